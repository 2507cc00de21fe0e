/*
 * Mutable holder for per-request options. Its defaults are GET, the normal address type, empty
 * params, no retries, enabled, and 30 for each timeout.
 */
package vfly.request;

import com.ai.fly.net.Address.AddressType;
import com.ai.fly.net.RequestMethod;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    public RequestMethod method = RequestMethod.GET;
    public AddressType addressType = AddressType.NORMAL;
    /**
     * A HashMap, so the params have no defined order and no synchronisation.
     */
    public Map<String, Object> params = new HashMap<>();

    public int retryCount = 0;
    public boolean enabled = true;
    public int connectTimeout = 30;
    public int readTimeout = 30;
    public int writeTimeout = 30;
}
