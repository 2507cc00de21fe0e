package app.filter2;

public class BlurFilter extends BaseFilter {
}
