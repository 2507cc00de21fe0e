/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.share.events;

public interface ShareEvents {
}
