package app.filter2;

public class TimeRangeEffectFilter extends BaseFilter {
}
