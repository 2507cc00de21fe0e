/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package download.reserved;

public class ReservedMarker {

}
