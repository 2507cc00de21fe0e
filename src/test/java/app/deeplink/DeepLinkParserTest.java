/*
 * Checks that DeepLinkParser.INSTANCE.handleDeepLink routes a vfly link on host deeplink.example
 * to the activity for its path and copies decoded query parameters into extras. It must return
 * false without starting anything for other hosts, other schemes or an intent without data. A
 * StartActivity built through create alone serves as the host whose started activities are read
 * back.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.ai.fly.StartActivity;
import com.dralavo.webview.CommonWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkParserTest {

  /** SHELL-7: a vfly://deeplink.example link opens its route, with its query parameters as extras. */
  @Test
  public void shell7_deepLinkOpensItsRoute() {
    StartActivity host = Robolectric.buildActivity(StartActivity.class).create().get();
    ShadowActivity shadow = shadowOf(host);

    Intent link = new Intent(Intent.ACTION_VIEW,
        Uri.parse("vfly://deeplink.example/web/interweb?url=https%3A%2F%2Fwww.site.example%2Fnews"));
    assertTrue(DeepLinkParser.INSTANCE.handleDeepLink(host, link));
    Intent opened = shadow.getNextStartedActivity();
    assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("https://www.site.example/news", opened.getStringExtra("url"));

    // another host or scheme is no deep link: not routed
    assertFalse(DeepLinkParser.INSTANCE.handleDeepLink(host, new Intent(Intent.ACTION_VIEW, Uri.parse("vfly://link.example/web/interweb"))));
    assertFalse(DeepLinkParser.INSTANCE.handleDeepLink(host, new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/web/interweb"))));
    assertFalse(DeepLinkParser.INSTANCE.handleDeepLink(host, new Intent()));
    // None of the three rejected intents started an activity.
    assertNull(shadow.getNextStartedActivity());
  }
}
