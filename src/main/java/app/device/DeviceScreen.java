/*
 * Declares an empty DeviceScreen class with no fields or methods.
 */
package app.device;

public class DeviceScreen {
}
