/*
 * Holds a shared constant: the marker text as bytes in the platform's default charset.
 */
package download.marker;

public class PartMarker {

    public static final byte[] partMarker = "#PART#".getBytes();

}
