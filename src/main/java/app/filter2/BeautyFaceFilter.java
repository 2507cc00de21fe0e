package app.filter2;

public class BeautyFaceFilter extends BaseFilter {
}
