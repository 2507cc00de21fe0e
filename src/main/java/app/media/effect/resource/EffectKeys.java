package app.media.effect.resource;

/**
 * Keys of the JSON messages effects send.
 */
public class EffectKeys {
    public static final String FILE_NAME = "fileName";
}
