package e.f.redhot;

import app.handler.MessageTarget;

/**
 * Empty message type that carries no count or name of its own.
 */
public class RedHotPlaceholder implements MessageTarget {
}
