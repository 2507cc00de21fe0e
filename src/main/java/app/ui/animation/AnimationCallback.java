/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.ui.animation;

public interface AnimationCallback {
}
