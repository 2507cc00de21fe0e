/*
 * Declares an empty annotation type with default retention and no elements.
 */
package app.precondition;

public @interface Marker {
}
