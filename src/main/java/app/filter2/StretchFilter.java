package app.filter2;

/**
 * An effect filter type of its own (registered by FilterManager); the effect file it is given does
 * the work, as in EffectFilter.
 */
public class StretchFilter extends EffectFilter {
}
