/*
 * Empty final class with no state or behaviour.
 */
package app.preview;

public final class UtilityStub {
}
