/*
 * A Gson TypeToken capturing Map<String, Object>; FilterProcessor uses its getType() to parse the
 * built filter message.
 */
package filter;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class FilterMapCallback extends TypeToken<Map<String, Object>> {

    public final FilterProcessor filterParams;

    public FilterMapCallback(FilterProcessor filterParams) {
        this.filterParams = filterParams;
    }
}
