/*
 * Integer checks that throw AssertionError, an Error that catch (Exception) blocks do not catch.
 */
package app.tailor.frames;

public class Preconditions {
    public static void checkEquals(int check, int expected) {
        if (check != expected) {
            throw new AssertionError("unexpected " + check + " != " + expected);
        }
    }

    /**
     * Equality also fails: checkGreater(0, 0) throws.
     */
    public static void checkGreater(int check, int minimum) {
        if (check <= minimum) {
            throw new AssertionError("unexpected " + check + " <= " + minimum);
        }
    }
}
