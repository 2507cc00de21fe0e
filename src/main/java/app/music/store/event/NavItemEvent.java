/*
 * Message carrying a single MusicNavItem, stored by reference and readable through the field or
 * getItem().
 */
package app.music.store.event;

import app.common.callback.MusicNavItem;
import app.handler.MessageTarget;

public final class NavItemEvent implements MessageTarget {
    public final MusicNavItem item;

    public NavItemEvent(MusicNavItem item) {
        this.item = item;
    }

    public MusicNavItem getItem() {
        return item;
    }
}
