/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.net.download;

public class ConstructorMarker {
}
