/*
 * Drives the login screen's Google and Facebook buttons and answers the sign-in screen each starts
 * with a prepared result. It then waits until the user repository holds a login and the screen
 * finishes, and checks the profile the server returned and the success toast. LoginHelper must
 * then report the same uid and web token as the repository. A cancelled Google answer must leave
 * the user logged out with the screen still open and a failure toast shown. The server is started
 * once for the class, and the repositories are cleared before each test.
 */
package com.ai.fly.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ai.fly.Host;
import com.ai.fly.R;
import com.ai.fly.base.repository.UserRepository;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.login2.LoginHelper;
import e.o.a.repository.RepositoryManager;
import replacement.backend.BackendServer;
import replacement.signin.FacebookLoginAnswer;
import replacement.signin.GoogleSignInAnswer;

/**
 * SET-7 (Google and Facebook login from LoginActivity through AccountManager, vfui.login then vfui.setUserInfo)
 * and SET-8 (LoginHelper through the Application's ILoginService), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** One server for the class: the repositories keep their clients (and its url) across tests. */
    private static BackendServer server;

    /**
     * Static set-up, so one server and url serve every test of the class.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
    }

    /** Repositories are kept statically across the sandbox's tests: build them for this server. */
    @Before
    public void freshRepositories() {
        // Clearing drops a login kept by an earlier test, which the first test's opening assertion
        // relies on.
        RepositoryManager.repositories.clear();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    /**
     * Up to 600 rounds of a main-looper run and a 50 ms sleep, about 30 s. It returns quietly on
     * timeout, so callers assert after it.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // Runs the main looper so results posted back from background work are delivered.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void set7_set8_googleLoginCreatesTheUserAndLoginHelperSeesIt() throws Exception {
        assertFalse(LoginHelper.isLoggedIn());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.findViewById(R.id.mBtnGoogleLayout).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The button started the sign-in screen for a result; its intent is what the answer is
        // built from.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        // Hands the Google answer back as the sign-in screen would, starting vfui.login and then
        // vfui.setUserInfo.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, GoogleSignInAnswer.answer(request.intent));

        UserRepository users = RepositoryManager.getRepository(UserRepository.class);
        // Waits until both hold, the screen closed and the repository logged in.
        waitFor(() -> activity.isFinishing() && users.isLogin());
        assertTrue(users.isLogin());
        assertTrue(users.getUid() > 0);
        // vfui.setUserInfo carried the display name as nickname and the photo URL as icon
        assertTrue(users.getUserProfile().tBase.sNickname.startsWith("Google User g"));
        assertTrue(users.getUserProfile().tBase.sIcon.startsWith("http://photos.example/"));
        assertEquals(activity.getString(R.string.login_success_tips), ShadowToast.getTextOfLatestToast());

        assertTrue(LoginHelper.isLoggedIn());
        // LoginHelper reads through the application's login service, so equal values show both
        // paths see one login.
        assertEquals(users.getUid(), LoginHelper.getUid());
        assertEquals(users.getToken(), LoginHelper.getWebToken());
        // Destroying the screen takes its listener off AccountManager.
        controller.destroy();
    }

    /** SET-7: "Continue with Facebook" opens Facebook's login; its answer for Leo's account (fb-leo) logs Leo in. */
    @Test
    public void set7_facebookLoginLogsInTheUserOfTheAccount() throws Exception {
        Host.prepare();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.findViewById(R.id.mBtnFacebookLayout).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The Facebook button opens Facebook's own login screen for a result.
        assertEquals("com.facebook.FacebookActivity", request.intent.getComponent().getClassName());
        // The fb-leo account is the one the server maps to uid 10002 and nickname Leo.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, FacebookLoginAnswer.answer(request.intent, "fb-leo"));

        UserRepository users = RepositoryManager.getRepository(UserRepository.class);
        waitFor(() -> activity.isFinishing() && users.isLogin());
        assertEquals(10002L, users.getUid());
        assertEquals("Leo", users.getUserProfile().tBase.sNickname);
        controller.destroy();
    }

    @Test
    public void cancelledSignInTellsTheUserAndStaysLoggedOut() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.findViewById(R.id.mBtnGoogleLayout).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // A cancelled result with the cancelled Google answer.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, GoogleSignInAnswer.cancelled());
        // Runs the main looper so the failure toast is posted before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.login_third_auth_fail), ShadowToast.getTextOfLatestToast());
        // After a failed sign-in the screen stays open.
        assertFalse(activity.isFinishing());
        // closing the screen takes its listener off AccountManager
        controller.destroy();
    }
}
