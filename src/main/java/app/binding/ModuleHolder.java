/*
 * Holds only an empty nested Marker class, with no state or behavior.
 */
package app.binding;

public final class ModuleHolder {
    public static final class Marker {

    }
}
