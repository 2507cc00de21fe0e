/*
 * Message with no payload; receivers act on its type alone.
 */
package app.music.store.event;

import app.handler.MessageTarget;

public final class EmptyRefreshEvent implements MessageTarget {
    public EmptyRefreshEvent() {
    }
}
