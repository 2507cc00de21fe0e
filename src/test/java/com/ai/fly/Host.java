package com.ai.fly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import replacement.facebook.GraphStandIn;

/**
 * What a device gives the program here, beyond what Robolectric does: the manifest's content
 * providers created (Android creates them before the app starts; Robolectric does not), no Google
 * Play services (its advertising-id service can't be bound), Facebook's Graph service answered
 * by its stand-in, and mounted external storage with free space.
 */
public final class Host {

  private Host() {
  }

  public static void prepare() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    GraphStandIn.install();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    ProviderInfo[] providers = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
    if (providers != null) {
      for (ProviderInfo provider : providers) {
        Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
            .create(provider);
      }
    }
  }
}
