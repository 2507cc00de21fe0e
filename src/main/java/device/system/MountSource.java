/*
 * Marker interface with no methods, implemented by FstabReader.
 */
package device.system;

public interface MountSource {
}
