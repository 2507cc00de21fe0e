package com.ai.fly;

import java.time.Duration;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's clock as a booted device's: Robolectric's starts 100 ms after boot, a device's uptime is
 * never that short. Robolectric calls this (src/test/resources/META-INF/services) before it starts
 * the Application.
 */
public final class BootedClock implements TestEnvironmentLifecyclePlugin {

  @Override
  public void onSetupApplicationState() {
    ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
  }
}
