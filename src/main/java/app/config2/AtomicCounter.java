/*
 * Wraps a single public AtomicInteger counter that starts at zero.
 */
package app.config2;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounter {
    public AtomicInteger counter = new AtomicInteger();
}
