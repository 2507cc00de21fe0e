/*
 * Declares an empty DeviceLocale class with no fields or methods.
 */
package app.device;

public class DeviceLocale {
}
