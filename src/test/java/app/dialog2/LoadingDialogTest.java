package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private static TextView message(LoadingDialog2 dialog) {
        return dialog.getDialog().findViewById(R.id.loading_dialog2_message);
    }

    /** UTIL-13: the loading dialog shows with its message, takes a new one while up, and closes. */
    @Test
    public void util13_loadingDialogShowsUpdatesAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingDialog2 dialog = new LoadingDialog2();
        dialog.setMessage("请稍候");
        dialog.show(activity, "loading progress");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("请稍候", message(dialog).getText().toString());

        dialog.setMessage("50%");
        assertEquals("50%", message(dialog).getText().toString());
        dialog.setMessage(null);
        assertEquals(View.GONE, message(dialog).getVisibility());

        // A second show while it is up keeps the one on screen.
        dialog.show(activity, "loading progress");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backingOutCancelsAndTellsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<LoadingDialog2> events = new ArrayList<>();
        LoadingDialog2 dialog = new LoadingDialog2();
        dialog.setEventListener(events::add);
        dialog.show(activity, "loading progress");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertSame(dialog, events.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFinishingActivityGetsNoDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.finish();
        LoadingDialog2 dialog = new LoadingDialog2();
        dialog.show(activity, "loading progress");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
