/*
 * Declares an empty DeviceSensor class with no fields or methods.
 */
package app.device;

public class DeviceSensor {
}
