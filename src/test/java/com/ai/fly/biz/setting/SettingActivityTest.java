/*
 * Opens the settings screen the way the Me tab does, then tests cache clearing, logout, the
 * agreement page and the debug pages against one local backend server for the class. Before each
 * test, setUp resets the repositories, the host and the app context, and hands the current
 * application to the lifecycle provider. Navigation is followed by taking the next started intent
 * from the shadow activity and building that activity from it. Asynchronous screen updates are
 * awaited by polling while idling the main looper, and confirmation dialogs are answered through
 * the most recently shown dialog.
 */
package com.ai.fly.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ai.fly.Host;
import com.ai.fly.R;
import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.biz.venus.VenusImageActivity;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.webview.CommonWebViewActivity;

import app.account.SettingFragment;
import app.account.CacheCleanHelper;
import org.robolectric.shadows.ShadowToast;
import app.router.RouteNavigator;
import com.dralavo.router.service.IActivityLifecycleProvider;
import org.robolectric.android.controller.ActivityController;
import app.util3.AppContext;
import com.bi.baseapi.uriprovider.Env;
import com.yy.mobile.util.pref.CommonPref;
import e.o.a.repository.RepositoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ai.fly.biz.setting.local.LocalSettingActivity;
import com.google.android.material.tabs.TabLayoutEx;

import replacement.backend.BackendServer;

/** SET-1, 2, 3, 5, 9 and 10: the settings screen as the Me tab opens it, and the debug pages behind it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** One server for the class: the repositories keep their clients (and its url) across tests. */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        // Set in the class setup, before any test builds an activity, so the address is already in
        // place when the app reads it.
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Empties the static repository collection so that each test gets newly made repositories;
        // the login state of the logout test is set up on a new repository.
        RepositoryManager.repositories.clear();
        Host.prepare();
        // Called with the current test's application before any activity is built.
        AppContext.get(RuntimeEnvironment.getApplication());
        // ARouter keeps its providers statically across the sandbox's tests: give the lifecycle provider this test's application
        RouteNavigator.navigate(IActivityLifecycleProvider.class).init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper between
     * checks; the final check is returned so a timeout fails the caller's assert.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** The next screen the activity started, built and set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the shadow's queue of started activities, so each call
        // consumes one start and repeated calls follow the navigation in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click opened a different screen, instead of building the wrong
        // activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the captured intent, so its extras arrive as the real start
        // would give them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** SET-1: the Me tab's settings icon opens the settings screen, which shows SettingFragment. */
    private SettingActivity openFromMeTab() {
        // The ext_target_tab extra opens the Me tab directly, where the settings icon clicked
        // below lives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra("ext_target_tab", MainActivity.TAG_TAB_ME)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.mBtnSettingIv).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        // The settings screen hosts its content in setting_container, and it must be a
        // SettingFragment.
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.setting_container);
        assertTrue(fragment instanceof SettingFragment);
        // Only the main activity is torn down; the settings screen is returned still in its
        // resumed state.
        controller.pause().stop().destroy();
        return settings;
    }

    private static void confirmDialog() {
        // The latest dialog is the confirmation just opened by the preceding click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.box_alert_dialog_ok_btn).performClick();
    }

    @Test
    public void set1_set2_cacheSizeShownThenZeroAfterClearing() throws Exception {
        // Granted before the screen opens, so the size and clean steps run with write permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the helper's own "temp" folder (its list is made once for the process)
        File cached = new File(CacheCleanHelper.Companion.getCacheDirs()[0], "frame.jpg");
        cached.getParentFile().mkdirs();
        // 4096 zero bytes give the folder a non-zero size, which the screen is expected to show as
        // 0.1MB.
        Files.write(cached.toPath(), new byte[4096]);

        SettingActivity settings = openFromMeTab();
        TextView size = settings.findViewById(R.id.mCacheSizeTv);
        // The size label is filled in asynchronously, so its text is polled rather than read once.
        assertTrue(await(() -> "0.1MB".contentEquals(size.getText())));

        settings.findViewById(R.id.mClearCacheLayout).performClick();
        confirmDialog();
        // After clearing, the label uses a different form, "0M" rather than "0.0MB", so both texts
        // are asserted as they stand.
        assertTrue(await(() -> "0M".contentEquals(size.getText())));
        assertFalse(cached.exists());
    }

    @Test
    public void set3_logoutClearsTheLogin() throws Exception {
        UserRepository users = RepositoryManager.getRepository(UserRepository.class);
        // blockingFirst waits for the first emission, so the login has finished before the
        // settings screen is opened.
        users.login(2, "google-mia", "id-token", null).blockingFirst();
        assertTrue(users.isLogin());

        SettingActivity settings = openFromMeTab();
        View logout = settings.findViewById(R.id.mBtnLogout);
        // Visible only because a login exists; the next test expects GONE when signed out.
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        confirmDialog();
        // The button hides at once after confirming, while the repository's logout is awaited
        // separately below.
        assertEquals(View.GONE, logout.getVisibility());
        // Both the login flag and a zero uid must hold, so the user is fully cleared.
        assertTrue(await(() -> !users.isLogin() && users.getUid() == 0));
    }

    @Test
    public void set5_set9_set10_privacyPageAndDebugPages() throws Exception {
        SettingActivity settings = openFromMeTab();
        // signed out: no logout button
        assertEquals(View.GONE, settings.findViewById(R.id.mBtnLogout).getVisibility());

        // SET-5: the user agreement and privacy page
        settings.findViewById(R.id.mUserAgreementPrivacyLayout).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement URL is passed to the web activity as its "url" extra.
        assertEquals("http://static.example/userpolicy/agreement.html", web.getStringExtra("url"));

        // SET-9: the debug page switches the server environment and opens the test room
        settings.findViewById(R.id.mDebugLayout).performClick();
        DebugActivity debug = next(settings, DebugActivity.class);
        TextView env = debug.findViewById(R.id.mTestSwitcherText);
        // a release build always runs on the product servers; the choice is kept for the next start
        assertEquals("正式环境", env.getText().toString());
        debug.findViewById(R.id.mTestSwitcherLayout).performClick();
        // The toast text, not the label, is what tells the user of the switch.
        assertEquals("重启应用后才生效", ShadowToast.getTextOfLatestToast());
        // The switch is stored as the Env.Dev ordinal under PREF_URI_SETTING; -1 as the default
        // means a missing value fails the assert.
        assertEquals(Env.Dev.ordinal(), CommonPref.instance().getInt("PREF_URI_SETTING", -1));

        // the localization settings open under their toolbar, with the country page
        debug.findViewById(R.id.mDebugCountryLayout).performClick();
        LocalSettingActivity local = next(debug, LocalSettingActivity.class);
        // The first tab of the localization screen is the country page.
        assertEquals("Country", ((TabLayoutEx) local.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());

        debug.findViewById(R.id.mTestRoomLayout).performClick();
        VFlyTestRoomActivity room = next(debug, VFlyTestRoomActivity.class);

        // SET-10: the test room's segmentation screen segments a picked photo
        room.findViewById(R.id.bottom_btn1).performClick();
        VenusImageActivity venus = next(room, VenusImageActivity.class);
        venus.findViewById(R.id.bottom_btn).performClick();
        // The picker request is kept so the result below can be delivered against the same intent.
        Intent pick = shadowOf(venus).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // a white photo with a red square in the middle: the square is the subject
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // A red square from (10,10) to (30,30) fills the middle 20×20 of the 40×40 white image.
        new Canvas(photo).drawRect(10, 10, 30, 30, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file as if the user had picked it from the gallery.
        shadowOf(venus).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        ImageView shown = venus.findViewById(R.id.img);
        // Segmentation finishes asynchronously; a BitmapDrawable in the view marks the result as
        // shown.
        assertTrue(await(() -> shown.getDrawable() instanceof BitmapDrawable));
        Bitmap result = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // the background is cut away
        assertEquals(0, Color.alpha(result.getPixel(1, 1)));
    }
}
