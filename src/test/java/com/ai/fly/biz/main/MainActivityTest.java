package com.ai.fly.biz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import androidx.fragment.app.Fragment;
import app.config2.RegionHelper;
import app.handler.EventBus;
import app.util.PrefsUtils;
import app.home.HomeFragment;
import app.me.MeFragment;
import com.ai.fly.Host;
import com.ai.fly.R;
import com.ai.fly.StartActivity;
import ads.overseas.formats.SplashAd;
import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.bi.baseapi.home.RefreshServerCountryEvent;
import com.dralavo.widget.MainTabItemLayout;
import app.repository.UserRepositoryImpl;
import e.o.a.repository.RepositoryManager;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import app.router.RouteNavigator;
import com.dralavo.router.service.IActivityLifecycleProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import replacement.backend.BackendServer;
import replacement.facebook.GraphStandIn;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.ai.fly.biz.login.LoginActivity;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.setting.SettingActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** One server for the class: the repositories keep their clients (and its url) across tests. */
  private static BackendServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = BackendServer.start();
    System.setProperty("vfly.backend", server.url());
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  /** Repositories and ARouter's providers are kept statically across the sandbox's tests: set them up for this test's application. */
  @Before
  public void setUp() throws Exception {
    RepositoryManager.repositories.clear();
    Host.prepare();
    RouteNavigator.navigate(IActivityLifecycleProvider.class).init(RuntimeEnvironment.getApplication());
  }

  private final java.util.List<ActivityController<MainActivity>> opened = new java.util.ArrayList<>();

  /** Opens a main screen; each is closed at the end of the test (its view model then leaves the event bus). */
  private ActivityController<MainActivity> open(Intent intent) {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    opened.add(controller);
    return controller;
  }

  /** Closes the main screens opened so far: the next one is then the only one in the task. */
  private void closeAll() {
    for (ActivityController<MainActivity> controller : opened) {
      controller.pause().stop().destroy();
    }
    opened.clear();
  }

  @After
  public void tearDown() {
    closeAll();
    System.clearProperty(GraphStandIn.DEFERRED_APP_LINK);
  }

  /** Waits (main looper run) until the condition holds or 10 s pass. */
  private static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return condition.getAsBoolean();
  }

  private static Fragment shown(MainActivity main, String tag) {
    Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment != null && fragment.isAdded() && !fragment.isDetached() ? fragment : null;
  }

  /** SHELL-3: the launcher opens the main screen (/main/main) and closes; the main screen shows the Home tab. */
  @Test
  public void shell3_launcherLeadsToMainScreen() {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    // the start screen waits up to 3 s for the splash ad, whose load it has asked for
    assertNotNull(SplashAd.getInstance().loader);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

    Intent next = shadowOf(start).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(start.isFinishing());

    MainActivity main = open(next).get();
    assertTrue(shown(main, MainActivity.TAG_TAB_HOME) instanceof HomeFragment);
    assertTrue(main.findViewById(R.id.tabHome).isSelected());
    assertFalse(main.findViewById(R.id.tabMe).isSelected());
  }

  /** SHELL-4: tabs switch on click (the selected one ignores it), a target tab extra and the saved tab are honoured, two backs exit. */
  @Test
  public void shell4_tabsAndDoubleBack() {
    ActivityController<MainActivity> controller = open(null);
    MainActivity main = controller.get();
    MainTabItemLayout tabHome = main.findViewById(R.id.tabHome);
    MainTabItemLayout tabMe = main.findViewById(R.id.tabMe);

    tabMe.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shown(main, MainActivity.TAG_TAB_ME) instanceof MeFragment);
    assertNull(shown(main, MainActivity.TAG_TAB_HOME));
    assertTrue(tabMe.isSelected());
    assertFalse(tabHome.isSelected());

    Fragment me = shown(main, MainActivity.TAG_TAB_ME);
    tabMe.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(me == shown(main, MainActivity.TAG_TAB_ME));

    // back to Home: the fragment made first is attached again
    Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TAB_HOME);
    tabHome.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(home == shown(main, MainActivity.TAG_TAB_HOME));

    // the saved tab comes back when the screen is recreated
    tabMe.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Bundle saved = new Bundle();
    controller.saveInstanceState(saved);
    assertEquals(MainActivity.TAG_TAB_ME, saved.getString("cur_tab_tag_key"));

    // double back to exit: the first press only tells how, a second one at once finishes
    main.onBackPressed();
    assertFalse(main.isFinishing());
    assertEquals("双击返回退出应用", ShadowToast.getTextOfLatestToast());
    main.onBackPressed();
    assertTrue(main.isFinishing());

    // a target tab in the intent opens on that tab (once the first main screen is gone)
    closeAll();
    MainActivity onMe = open(
        new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ext_target_tab", MainActivity.TAG_TAB_ME))
        .get();
    assertTrue(shown(onMe, MainActivity.TAG_TAB_ME) instanceof MeFragment);
  }

  /** SHELL-5: the main screen reports the launch (vfui.doLaunch) and records the country the server answers; a RefreshServerCountryEvent reports again. */
  @Test
  public void shell5_launchReportRecordsServerCountry() throws Exception {
    // view models get the application that lifecycle's factory kept from the sandbox's first test
    android.app.Application vmApp = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
        .getInstance(RuntimeEnvironment.getApplication()).create(androidx.lifecycle.AndroidViewModel.class).getApplication();
    TelephonyManager telephony = vmApp.getSystemService(TelephonyManager.class);
    shadowOf(telephony).setSimOperator("23410");
    RegionHelper.serverCountry = "";
    open(null);
    assertTrue(await(() -> "GB".equals(RegionHelper.serverCountry)));

    shadowOf(telephony).setSimOperator("44010");
    EventBus.INSTANCE.post(new RefreshServerCountryEvent());
    assertTrue(await(() -> "JP".equals(RegionHelper.serverCountry)));
    assertEquals("JP", RegionHelper.getServerCountry());
  }

  /** SHELL-6: with a cached login the main screen logs in again (vfui.login without token); a refused session clears the cache. */
  @Test
  public void shell6_autoLoginWithCachedCredentials() throws Exception {
    UserRepositoryImpl users = (UserRepositoryImpl) RepositoryManager.getRepository(UserRepository.class);
    // an earlier sign-in left its response, open id and method behind
    users.login(2, "google-mia", "id-token", null).blockingFirst();
    LoginRsp cached = users.getMWupCache().createCache(LoginRsp.class, users.getCacheKey()).load();
    assertEquals(10001L, cached.tProfile.tBase.lUid);
    users.setUid(0);
    users.setToken("");

    open(null);
    assertTrue(await(users::isLogin));
    assertEquals(10001L, users.getUid());
    assertEquals(cached.sToken, users.getToken());

    // a login method the server does not know (-2): the cached login is cleared
    PrefsUtils.putInt2(com.ai.fly.R.string.pre_key_login_method, 3);
    closeAll();
    open(null);
    assertTrue(await(() -> !users.isLogin() && users.getUid() == 0));
    LoginRsp after = users.getMWupCache().createCache(LoginRsp.class, users.getCacheKey()).load();
    assertTrue(after == null || after.tProfile == null);
  }

  /** SHELL-8: on start the main screen asks Facebook for a deferred app link and opens its route. */
  @Test
  public void shell8_facebookDeferredAppLinkOpensItsRoute() throws Exception {
    System.setProperty(GraphStandIn.DEFERRED_APP_LINK, "vfly://link.example/material/edit?bi_id=m1007");
    MainActivity main = open(null).get();
    assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(MaterialEditActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("m1007", next.getStringExtra("bi_id"));
  }

  /** HOME-8: the Me tab asks a logged-out user to log in (the avatar opens login); once logged in it shows the
   *  user's name, id and posted videos from the server; the gear opens settings. */
  @Test
  public void home8_meTabShowsTheProfileAndOwnVideos() throws Exception {
    MainActivity main = open(null).get();
    main.findViewById(R.id.tabMe).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    MeFragment me = (MeFragment) shown(main, MainActivity.TAG_TAB_ME);
    TextView nick = me.requireView().findViewById(R.id.mNicknameTv);
    assertEquals("Tap to log in", nick.getText().toString());
    me.requireView().findViewById(R.id.mUserIconIv).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    UserRepositoryImpl users = (UserRepositoryImpl) RepositoryManager.getRepository(UserRepository.class);
    users.login(2, "google-mia", "id-token", null).blockingFirst();
    RecyclerView grid = me.requireView().findViewById(R.id.mRv);
    assertTrue(await(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 2));
    assertEquals("Mia", nick.getText().toString());
    assertEquals("VFly ID: 10001", ((TextView) me.requireView().findViewById(R.id.mUserIdTv)).getText().toString());

    me.requireView().findViewById(R.id.mBtnSettingIv).performClick();
    assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }
}
