package app.filter2;

public class OFGameFilter extends BaseFilter {
}
