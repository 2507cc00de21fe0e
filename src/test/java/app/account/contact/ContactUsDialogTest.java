/*
 * Checks the contact button of ContactUsDialog under Robolectric in two cases: with a launcher
 * activity registered for the com.whatsapp package, and with nothing registered. Each test opens
 * the dialog over a started StartActivity and drains the activities already recorded as started.
 * It then clicks the button and reads what the click started or the toast it showed.
 */
package app.account.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.ai.fly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;

/**
 * SET-4 and UTIL-8: "contact us" opens WhatsApp (PackageUtils.launchPackage, then the chat) when it
 * is installed, and tells the user when it is not.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsDialogTest {

    /**
     * Builds StartActivity through setup so the dialog has a resumed host, and shows the dialog
     * before returning so findViewById reaches its views.
     */
    private ContactUsDialog openDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(com.ai.fly.StartActivity.class).setup().get();
        ContactUsDialog dialog = new ContactUsDialog(activity);
        dialog.show();
        return dialog;
    }

    @Test
    public void set4_util8_whatsAppInstalledIsLaunchedWithTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registering a MAIN/LAUNCHER filter for the component is what makes the package look
        // installed and launchable to the package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        ContactUsDialog dialog = openDialog();
        ShadowApplication shadowApp = shadowOf(app);
        // Empties the queue of intents started while the activity came up, so the next reads see
        // only what the click started.
        while (shadowApp.getNextStartedActivity() != null) { }
        dialog.findViewById(R.id.mContactUsBtn).performClick();

        assertFalse(dialog.isShowing());
        // most recent first: the chat, then the launch of WhatsApp's main screen
        Intent chat = shadowApp.getNextStartedActivity();
        Intent launch = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        // The launch intent may name the package through its component or only through its package
        // field, so either is accepted.
        assertEquals("com.whatsapp", launch.getComponent() != null ? launch.getComponent().getPackageName() : launch.getPackage());
        assertEquals("com.whatsapp", chat.getPackage());
        // The chat link carries the account number from resources as its phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=" + app.getString(R.string.setting_whatsapp_account),
                chat.getDataString());
    }

    @Test
    public void whatsAppMissingShowsATip() {
        ContactUsDialog dialog = openDialog();
        Application app = RuntimeEnvironment.getApplication();
        // Drains earlier starts as in the first test; with no package registered, the click must
        // then start nothing.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        dialog.findViewById(R.id.mContactUsBtn).performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.setting_uninstall_whatsapp_tips), ShadowToast.getTextOfLatestToast());
    }
}
