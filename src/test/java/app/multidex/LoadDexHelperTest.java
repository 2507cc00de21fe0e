package app.multidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import app.util3.dex.SyncDexManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import tv.athena.platform.multidex.LoadDexActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadDexHelperTest {

  /**
   * SHELL-2: from API 21 the runtime loads secondary dex files itself, so the start installs
   * nothing; on an older device the main process waits until the loader screen in its own
   * process replies, and remembers that this version's dex files are in.
   */
  @Test
  public void shell2_waitsForTheLoaderScreenToReply() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    LoadDexHelper.INSTANCE.installMultiDex(app, app, LoadDexActivity.class, ":athena_async_multiDex_load");
    assertNull(shadowApp.getNextStartedActivity());

    SyncDexManager dex = SyncDexManager.instance.get();
    assertFalse(dex.isLoaded(app, false));
    Thread main = new Thread(() -> LoadDexHelper.INSTANCE.waitForLoadDex(app, LoadDexActivity.class));
    main.start();
    Intent loader = null;
    for (int i = 0; i < 500 && loader == null; i++) {
      Thread.sleep(10);
      loader = shadowApp.getNextStartedActivity();
    }
    assertEquals(LoadDexActivity.class.getName(), loader.getComponent().getClassName());
    assertTrue(main.isAlive());

    Messenger reply = loader.getParcelableExtra(LoadDexHelper.INSTANCE.getMessageKey());
    reply.send(Message.obtain());
    main.join(5000);
    assertFalse(main.isAlive());
    assertTrue(dex.isLoaded(app, false));
  }
}
