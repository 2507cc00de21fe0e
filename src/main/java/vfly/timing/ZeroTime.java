/*
 * Supplies a fixed time value of zero milliseconds through a static method.
 */
package vfly.timing;

public class ZeroTime {
    static public long zeroMillis() {
        return 0;
    }
}
