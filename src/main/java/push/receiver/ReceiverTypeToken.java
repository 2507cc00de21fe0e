/*
 * Captures HashMap<String, String> as a generic supertype so Gson can read the dispatcher's JSON
 * extras; owner is only stored.
 */
package push.receiver;

import java.util.HashMap;

/**
 * 用于解析 HashMap<String, String> 的类型令牌
 */
public class ReceiverTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {

    public final PushReceiverDispatcher owner;

    public ReceiverTypeToken(PushReceiverDispatcher dispatcher) {
        this.owner = dispatcher;
    }
}
