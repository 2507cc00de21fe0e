package app.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread safety id generator, based on Atomic int
 */
public class IdGenerator {
  public static final AtomicInteger sequence = new AtomicInteger(1);
}
