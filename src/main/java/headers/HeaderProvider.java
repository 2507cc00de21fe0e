/*
 * Supplies the request headers to send for a given request URL.
 */
package headers;

import java.util.Map;

/**
 * 请求headers的接口
 */

public interface HeaderProvider {

    Map<String, String> getHeaders(String requestUrl);
}
