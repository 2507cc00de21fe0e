// Stand-in for Xiaomi MiPush (not served): a pushed message as the SDK hands it to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries only five fields; the SDK's MiPushMessage also has getMessageId, getDescription and
 * more.
 */
public class MiPushMessage implements Serializable {
    private String content;
    private String title;
    private Map<String, String> extra;
    private String topic;
    private String alias;

    public MiPushMessage(String content, String title, Map<String, String> extra, String topic, String alias) {
        this.content = content;
        this.title = title;
        this.extra = extra;
        this.topic = topic;
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
