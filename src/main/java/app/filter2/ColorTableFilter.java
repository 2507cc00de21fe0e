package app.filter2;

public class ColorTableFilter extends BaseFilter {
}
