/*
 * Message carrying a list of MusicNavItem by reference, so the receiver sees the sender's list
 * rather than a snapshot.
 */
package app.music.store.event;

import app.common.callback.MusicNavItem;
import app.handler.MessageTarget;

import java.util.List;

public final class NavListEvent implements MessageTarget {
    public final List<MusicNavItem> navItems;

    public NavListEvent(List<MusicNavItem> navItems) {
        this.navItems = navItems;
    }

    public List<MusicNavItem> getNavItems() {
        return navItems;
    }
}
