package app.filter2;

public class EffectFilter extends BaseFilter {
}
