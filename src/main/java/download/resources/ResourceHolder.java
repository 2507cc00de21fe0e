/*
 * Declares an empty class; it holds no state and no behaviour.
 */
package download.resources;

public class ResourceHolder {
}
