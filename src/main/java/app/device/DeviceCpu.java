/*
 * Declares an empty DeviceCpu class with no fields or methods.
 */
package app.device;

public class DeviceCpu {
}
