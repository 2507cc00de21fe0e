/*
 * Message carrying one path string, exposed only as a public field.
 */
package app.music.store.event;

import app.handler.MessageTarget;

public final class MusicPathEvent implements MessageTarget {
    public final String path;

    public MusicPathEvent(String path) {
        this.path = path;
    }
}
