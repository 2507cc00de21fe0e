/*
 * Inflates the shared status layout inside a real activity. It checks which child shows for each
 * status number and that custom empty and error texts reach the layout's TextView.
 */
package com.dralavo.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ai.fly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status view as the screens inflate it: 0 empty text, 1 spinner, 2 error text. */
@RunWith(RobolectricTestRunner.class)
public class MultiStatusViewTest {

    /**
     * Searches depth-first and returns the first view of the given type, the root included, or
     * null if there is none. Because the layout's single TextView and ProgressBar are the first
     * matches, these are the views whose visibility the test follows.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void statusesShowEmptyLoadingAndErrorTexts() {
        // The layout is inflated with the activity as its context, so it gets the activity's
        // theme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MultiStatusView view = (MultiStatusView) LayoutInflater.from(activity)
                .inflate(R.layout.include_multi_status_view, null);
        TextView text = find(view, TextView.class);
        ProgressBar spinner = find(view, ProgressBar.class);

        assertEquals(0, view.getStatus());
        assertEquals(activity.getString(R.string.multi_status_empty), text.getText().toString());
        assertEquals(View.GONE, spinner.getVisibility());

        view.setStatus(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        // The error text is set before the switch to status 2, and it appears once the status
        // changes.
        view.setErrorText("network down");
        view.setStatus(2);
        assertEquals(2, view.getStatus());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("network down", text.getText().toString());

        // The empty text is set while in status 2; on return to 0 the new text shows and is
        // visible again after the loading state hid it.
        view.setEmptyText(R.string.app_name);
        view.setStatus(0);
        assertEquals(activity.getString(R.string.app_name), text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }
}
