/*
 * Plain holder for a push message's title, content, extra text, channel type and an arbitrary tag,
 * with a multi-line toString.
 */
package push.model;

/**
 * 推送的消息内容
 */
public class PushPayload {

    /**
     * Text fields start as empty strings, so toString prints no null unless a setter stores one.
     */
    public String title = "";
    public String content = "";
    public String extra = "";//通知内容的扩展字段
    public int pushType = 4;//推送哪个通道(2:小米,3:华为,4:firebase)
    /**
     * Set only through setTag; no getter is defined here.
     */
    public Object tag;

    public PushPayload(int pushType) {
        this.pushType = pushType;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getPushType() {
        return pushType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("pushType : " + pushType + "\n");
        // Only types 4, 2 and 3 add a target line; the constructor accepts any int.
        if (pushType == 4) {
            sb.append("target : " + "FCM" + "\n");
        } else if (pushType == 2) {
            sb.append("target : " + "小米" + "\n");
        } else if (pushType == 3) {
            sb.append("target : " + "华为" + "\n");
        }
        sb.append("title : " + title).append("\n");
        sb.append("content : " + content).append("\n");
        sb.append("extra : " + extra).append("\n");
        return sb.toString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
