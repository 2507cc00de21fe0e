/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.share.listener;

public interface ShareListener {
}
