package app.filter2;

public class ThinFaceFilter extends BaseFilter {
}
