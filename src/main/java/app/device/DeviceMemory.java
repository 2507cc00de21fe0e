/*
 * Declares an empty DeviceMemory class with no fields or methods.
 */
package app.device;

public class DeviceMemory {
}
