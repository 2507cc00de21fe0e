/*
 * Empty class with no fields or methods.
 */
package app.crash;

public class CrashPlaceholder {
}
