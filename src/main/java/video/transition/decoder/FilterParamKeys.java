package video.transition.decoder;

/**
 * Keys of a filter parameter's private config.
 */
public class FilterParamKeys {
    public static final String FILTER_MESSAGE = "filterMessage";
}
