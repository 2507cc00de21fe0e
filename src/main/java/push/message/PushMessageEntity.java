package push.message;

/**
 * A push message as the app reads it when it opens from a push: the push id, where a tap leads
 * (the action url) and the channel it came through.
 */
public class PushMessageEntity {

    /**
     * The push id, also the message's creation time in epoch seconds.
     */
    public long pushId;

    /**
     * Where a tap leads.
     */
    public String action;

    /**
     * The channel (2 Xiaomi, 3 Huawei, 4 Firebase), or the message's own "pt".
     */
    public int pushType;

    public String getActionUrl() {
        return action;
    }
}
