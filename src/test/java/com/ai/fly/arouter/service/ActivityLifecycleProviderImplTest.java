package com.ai.fly.arouter.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.router.RouteNavigator;
import com.ai.fly.Host;
import com.ai.fly.biz.main.MainActivity;
import com.dralavo.router.service.IActivityLifecycleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import replacement.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleProviderImplTest {

  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = BackendServer.start();
    System.setProperty("vfly.backend", server.url());
    Host.prepare();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** SHELL-10: the provider (/appProvider/lifecycle/provider) tells whether another MainActivity is in the task; a second main screen then hands its intent over and closes. */
  @Test
  public void shell10_otherMainActivityInTask() {
    IActivityLifecycleProvider provider = RouteNavigator.navigate(IActivityLifecycleProvider.class);
    // ARouter keeps its providers across the sandbox's tests: point it at this test's application
    provider.init(RuntimeEnvironment.getApplication());
    assertTrue(provider instanceof ActivityLifecycleProviderImpl);
    assertSame(provider, RouteNavigator.navigate(IActivityLifecycleProvider.class));

    MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertFalse(first.isFinishing());
    assertFalse(provider.existOtherMainActivityInTask(first));

    MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(provider.existOtherMainActivityInTask(first));
    // the second one saw the first: it was intercepted and finished before its setup
    assertTrue(second.isFinishing());
  }
}
