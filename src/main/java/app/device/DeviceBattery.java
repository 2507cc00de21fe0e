/*
 * Declares an empty DeviceBattery class with no fields or methods.
 */
package app.device;

public class DeviceBattery {
}
