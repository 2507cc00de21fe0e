package app.filter2;

public class FadeBlendFilter extends BaseFilter {
}
