/*
 * Holds an index and three size constants, and serializes the object to JSON through GsonUtils.
 */
package filter;

import app.common.GsonUtils;

public class FilterParams {

    public static int SIZE_SMALL  = 10;
    public static int SIZE_MEDIUM = 11;
    public static int SIZE_LARGE  = 14;
    
    public int index;

    public String toJson() {
        return GsonUtils.toJson(this);
    }
}
