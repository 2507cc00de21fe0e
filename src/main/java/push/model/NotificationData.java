package push.model;

import push.message.PushMessageEntity;

/**
 * A notification message parsed from a push's JSON: validity in days, title, text, type (0 shows
 * a notification, 1 passes the JSON on) and the vibrate, sound and led switches (1 is on).
 */
public class NotificationData extends PushMessageEntity {
    public int value;
    public String title;
    public String description;
    public int type;
    public int vibrate;
    public int sound;
    public int led;
}
