/*
 * Header provider that returns a new empty map on every call, so entries added by one caller are
 * not shared.
 */
package headers;

import java.util.HashMap;
import java.util.Map;

/**
 * 空的Header提供器
 */

public class EmptyHeaderProvider implements HeaderProvider {
    @Override
    public Map<String, String> getHeaders(String requestUrl) {
        return new HashMap<>();
    }
}
