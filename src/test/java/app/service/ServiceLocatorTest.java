package app.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;
import org.junit.Test;

public class ServiceLocatorTest {

  /** An unbound service is a miss (null); a bound one is built on first use and then kept, until bound again. */
  @Test
  public void buildsABoundServiceOnceAndMissesAnUnboundOne() throws Exception {
    ServiceLocator locator = ServiceLocator.INSTANCE;
    assertNull(locator.getService(Runnable.class));

    locator.register(Callable.class, c -> () -> "built");
    Callable<?> first = locator.getService(Callable.class);
    assertSame(first, ServiceLocator.ServiceRegistry.get(Callable.class));
    assertSame(first, locator.getService(Callable.class));

    locator.register(Callable.class, c -> () -> "rebuilt");
    assertNotSame(first, locator.getService(Callable.class));
  }
}
