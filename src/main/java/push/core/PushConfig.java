/*
 * Declares an empty final class with no members, so it cannot be subclassed.
 */
package push.core;

public final class PushConfig {
}
