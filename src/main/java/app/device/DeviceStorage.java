/*
 * Declares an empty DeviceStorage class with no fields or methods.
 */
package app.device;

public class DeviceStorage {
}
