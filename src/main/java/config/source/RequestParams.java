package config.source;

import java.util.HashMap;
import java.util.Map;

/**
 * What a config request asks for: the business code (bssCode), the version the client holds, the
 * mode ("all"), extra info as JSON object text, and the query parameters.
 */
public class RequestParams {

    public String bssCode = "";

    public long bssVersion;

    public String bssMode = "";

    public String extendInfo = "";

    public Map<String, String> params = new HashMap<>();
}
