package app.filter2;

public class DoubleColorTableFilter extends BaseFilter {
}
