/*
 * Plain holder of a status, a retry count and a timestamp as public mutable fields, implementing
 * MessageTarget with no behavior of its own.
 */
package app.music.holder;

import app.handler.MessageTarget;

public class PlayProgressState implements MessageTarget {
    public int status;
    public int retryCount;
    public long timestamp;
}
