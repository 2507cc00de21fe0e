/*
 * Checks the image service that the service locator hands out: it must be the Glide class, and it
 * must load a picture served by the local test backend into a laid-out view and report a Drawable
 * to the listener. It must also return no target for an empty URL or for a view whose activity is
 * finishing. Only the first test needs a server and looper polling, because Glide posts its
 * callbacks to the main thread. The other two check just the returned target and the view's
 * drawable.
 */
package app.image.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.service.ServiceLocator;
import replacement.backend.BackendServer;

/**
 * UTIL-1: images through the IImageService the Application binds (GlideImageService).
 */
@RunWith(RobolectricTestRunner.class)
public class GlideImageServiceTest {

    @Test
    public void util1_loadsAServerImageIntoTheView() throws Exception {
        BackendServer server = BackendServer.start();
        // The server is stopped in finally, so a failed assertion still shuts it down.
        try {
            // The service is looked up rather than built, so the test checks which class the
            // Application registered for the interface.
            IImageService images = ServiceLocator.INSTANCE.getService(IImageService.class);
            assertEquals(GlideImageService.class, images.getClass());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            // Glide waits for the view's size before it asks for the image.
            view.layout(0, 0, 64, 64);
            // Holds either the Drawable or the failure. It stays null until a callback has run,
            // which is what the wait loop below checks.
            AtomicReference<Object> result = new AtomicReference<>();
            images.loadUrl(server.url() + "/files/images/m1001.png", view, 0, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A null GlideException is replaced by a plain Exception, so the reference
                    // still becomes non-null and the loop ends on failure too.
                    result.set(e == null ? new Exception("failed") : e);
                    // Returning false lets Glide go on with its own failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    result.set(resource);
                    // Returning false lets Glide hand the drawable to the view target itself,
                    // which the getDrawable check at the end relies on.
                    return false;
                }
            }, 0);
            // At most 200 rounds of 50 ms, about ten seconds. Each round drains the main looper so
            // posted callbacks can run.
            for (int i = 0; i < 200 && result.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last drain so any main-thread work queued along with the callback has run before
            // the view is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(result.get());
            assertEquals(true, result.get() instanceof Drawable);
            assertNotNull(view.getDrawable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyUrlShowsThePlaceholderAndStartsNoRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The resource id is the placeholder. With an empty URL the call returns a null target,
        // yet the view already shows a drawable.
        Target<Drawable> target = new GlideImageService().loadUrl("", view, android.R.drawable.ic_menu_report_image, 0);
        assertNull(target);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void finishedActivityLoadsNothing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ImageView view = new ImageView(controller.get());
        // The activity is marked finishing before loadUrl runs, and the service then returns null.
        controller.get().finish();
        view.setImageDrawable(new ColorDrawable(0));
        assertNull(new GlideImageService().loadUrl("http://127.0.0.1/x.png", view, 0));
    }
}
