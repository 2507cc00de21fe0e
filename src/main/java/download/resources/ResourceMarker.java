/*
 * An empty class body with no members of any kind.
 */
package download.resources;

public class ResourceMarker {

}
