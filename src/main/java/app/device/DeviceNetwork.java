/*
 * Declares an empty DeviceNetwork class with no fields or methods.
 */
package app.device;

public class DeviceNetwork {
}
