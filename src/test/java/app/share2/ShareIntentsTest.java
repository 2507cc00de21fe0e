/*
 * Checks that the share helpers hand an exported file to other apps as a content URI under the
 * app's FileProvider authority. exported() writes an 8-byte file under the cache directory's
 * result_video folder. installSendHandler registers a fake ACTION_SEND activity for a package in
 * Robolectric's package manager, so that handler lookups find it. Tests call SocialShareIntents
 * for one dedicated app, or ShareIntentChooser.shareExcluding for the remaining apps, and then
 * read the started intent from the shadow application or activity.
 */
package app.share2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** SHARE-2: the share buttons send the exported file to other apps as a content URI of the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots of the first app it saw; each test has a new data dir. */
    @Before
    public void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes 8 bytes so that the content test can confirm, through available(), that the provider
     * URI opens this exact file.
     */
    private File exported() throws Exception {
        File file = new File(app.getCacheDir(), "result_video/out.mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    private void installSendHandler(String pkg) {
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("video/*");
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The literal MIME types are well formed, so this only turns the checked exception
            // into a test failure.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void share2_instagramGetsTheFileAsContentUri() throws Exception {
        File file = exported();
        assertTrue(SocialShareIntents.shareMediaToInstagram(app, file.getAbsolutePath()));

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("video/mp4", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ai.fly.fileprovider", uri.getAuthority());
        // Opening the URI through the content resolver proves that the provider maps it back to
        // the 8-byte file.
        assertEquals(8, app.getContentResolver().openInputStream(uri).available());
    }

    @Test
    public void share2_otherAppsChooserLeavesOutTheDedicatedApps() throws Exception {
        installSendHandler("com.whatsapp");
        installSendHandler("org.example.mail");
        File file = exported();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The one excluded package also has a handler installed, so the chooser's target must be
        // the remaining mail handler alone.
        ShareIntentChooser.shareExcluding(activity, file.getAbsolutePath(), new ArrayList<>(Arrays.asList("com.whatsapp")));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", target.getPackage());
        Uri uri = target.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ai.fly.fileprovider", uri.getAuthority());
        // The target must carry a read-URI grant so that the receiving app can open the content
        // URI.
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void share2_noPathOrNoHandlerSendsNothing() throws Exception {
        // An empty path returns false, and a dedicated share with no installed handler also
        // returns false; neither starts an activity.
        assertFalse(SocialShareIntents.shareMediaToWhatsapp(app, ""));
        assertFalse(SocialShareIntents.shareVideoToTikTok(app, exported().getAbsolutePath()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // only a dedicated app takes the file: the other-apps chooser has no one to offer
        installSendHandler("com.whatsapp");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The only installed handler is excluded, so shareExcluding starts nothing rather than an
        // empty chooser.
        ShareIntentChooser.shareExcluding(activity, exported().getAbsolutePath(), new ArrayList<>(Arrays.asList("com.whatsapp")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
