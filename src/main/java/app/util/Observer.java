/*
 * Declares an empty Observer interface with no methods for implementers.
 */
package app.util;

public interface Observer {
}
