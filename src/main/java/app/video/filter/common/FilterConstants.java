/*
 * Holds the sentinel used where a filter id is invalid.
 */
package app.video.filter.common;

public class FilterConstants {
    public static final int INVALID_FILTER_ID = -1;
}
