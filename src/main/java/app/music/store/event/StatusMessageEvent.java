/*
 * Message pairing an int code with a text; the constructor takes the code first, and only the code
 * has a getter.
 */
package app.music.store.event;

import app.handler.MessageTarget;

public final class StatusMessageEvent implements MessageTarget {
    public final String message;
    public final int code;

    public StatusMessageEvent(int code, String message) {
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
