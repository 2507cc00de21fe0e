/*
 * Checks that resource ids held by R classes of several packages resolve, through Robolectric's
 * loaded resources, to the app name, the launcher icon and a raw file.
 */
package com.ai.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt packages are what Robolectric loads, under the ids the first commit's R classes hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

  @Test
  public void pinnedIdsOfTheFirstCommitResolveToTheAppResources() {
    Context context = RuntimeEnvironment.getApplication();
    // Two R classes must hold the same id for app_name, or one of them points at another resource.
    assertEquals(R.string.app_name, com.dralavo.retrofithttpclient.R.string.app_name);
    assertEquals("VFly", context.getString(com.zalsaza.mediarecord.R.string.app_name));
    // The entry-name lookup shows the id maps to a resource of that name, not merely to some
    // resource.
    assertEquals("ic_launcher", context.getResources().getResourceEntryName(com.zalsaza.mediarecord.R.drawable.ic_launcher));
    assertNotNull(context.getDrawable(com.zalsaza.mediarecord.R.drawable.ic_launcher));
    assertEquals("bg_frag", context.getResources().getResourceEntryName(com.zalsaza.mediarecord.R.raw.bg_frag));
  }
}
