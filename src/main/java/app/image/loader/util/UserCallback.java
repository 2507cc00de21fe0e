/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.image.loader.util;

public interface UserCallback {
}
