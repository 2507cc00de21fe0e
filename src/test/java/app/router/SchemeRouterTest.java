package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import com.dralavo.webview.CommonWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

  /** SHELL-9: a URL with no route opens in the in-app web page; an action URL goes to its route. */
  @Test
  public void shell9_routesOrFallsBackToTheWebPage() {
    CommonWebViewActivity host = Robolectric.buildActivity(CommonWebViewActivity.class).setup().get();
    ShadowActivity shadow = shadowOf(host);

    String page = "https://www.site.example/help?lang=en";
    assertFalse(SchemeRouter.routeOrFallback(host, page));
    Intent web = shadow.getNextStartedActivity();
    assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals(page, web.getStringExtra("url"));

    // waitResult: no route, no fallback
    assertFalse(SchemeRouter.route(host, page, true));
    assertNull(shadow.getNextStartedActivity());

    // ?action=web/interweb is a route of its own, carrying the whole URL
    String action = "https://www.site.example/go?action=web/interweb&title=Help";
    assertTrue(SchemeRouter.route(host, action, true));
    web = shadow.getNextStartedActivity();
    assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals(action, web.getStringExtra("url"));

    // a vfly link with no route: the unsupported page, its parameters kept
    assertFalse(SchemeRouter.routeOrFallback(host, "vfly://route.app.example/no/such?id=7"));
    Uri unsupported = Uri.parse(shadow.getNextStartedActivity().getStringExtra("url"));
    assertEquals("web/unsupport", unsupported.getQueryParameter("r"));
    assertEquals("7", unsupported.getQueryParameter("id"));

    // neither scheme nor host: nothing happens
    assertFalse(SchemeRouter.routeOrFallback(host, "no-scheme"));
    assertNull(shadow.getNextStartedActivity());

    CommonWebViewActivity opened = Robolectric.buildActivity(CommonWebViewActivity.class, web).setup().get();
    assertEquals(action, shadowOf((WebView) opened.findViewById(com.ai.fly.R.id.web_view)).getLastLoadedUrl());
  }
}
