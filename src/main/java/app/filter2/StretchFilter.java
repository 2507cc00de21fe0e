package app.filter2;

public class StretchFilter extends BaseFilter {
}
