/*
 * Final class with no fields, methods or constructors of its own.
 */
package app.resourceselector;

public final class ResourceSelectorUtils {
}
