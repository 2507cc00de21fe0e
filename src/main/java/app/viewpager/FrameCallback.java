/*
 * Declares an empty interface; implementers gain no methods from it.
 */
package app.viewpager;

public interface FrameCallback {
}
