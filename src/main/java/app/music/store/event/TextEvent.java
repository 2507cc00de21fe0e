/*
 * Message carrying one string, exposed only as a public field.
 */
package app.music.store.event;

import app.handler.MessageTarget;

public final class TextEvent implements MessageTarget {
    public final String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
