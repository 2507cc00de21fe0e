/*
 * Generic type over an Entity subtype with no members of its own.
 */
package app.data;

public class ObjectStore<T extends Entity> {
}
