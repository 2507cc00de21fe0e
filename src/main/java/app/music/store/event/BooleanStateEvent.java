/*
 * Immutable message carrying a single on/off flag, readable through the public field or
 * isEnabled().
 */
package app.music.store.event;

import app.handler.MessageTarget;

public final class BooleanStateEvent implements MessageTarget {
    public final boolean enabled;

    public BooleanStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
