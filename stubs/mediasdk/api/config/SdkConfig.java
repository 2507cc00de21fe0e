// Stand-in for mediasdk.api.config.SdkConfig (not served): the media SDK's settings. applyConfig
// takes a JSON object of settings (as the remote config gives them) and keeps its entries; an
// unreadable string is ignored.
package mediasdk.api.config;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig {
    public static final SdkConfig instance = new SdkConfig();
    public final Map<String, Object> settings = new ConcurrentHashMap<>();

    public static SdkConfig getInstance() {
        return instance;
    }

    public void applyConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                settings.put(key, json.get(key));
            }
        } catch (Exception e) {
            // not a JSON object: nothing to apply
        }
    }
}
