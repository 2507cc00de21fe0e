/*
 * Calls NewChannelTextManager.getSpannableString on sample strings, passing the features to
 * enable, and checks both the resulting text and the spans placed on it. It also builds a
 * NewEmoticonsView inside a Robolectric activity and taps its grid cells. The pager test idles the
 * main looper first, so the views have their children before the test reads them.
 */
package com.yy.mobile.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.ui.widget.CustomImageSpan;
import com.yy.mobile.ui.widget.emoticons.NewEmoticonsView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * UTIL-11 (rich-text helpers): the channel text manager turns emoticon codes into pictures and a
 * channel ticket into a plane icon with a clickable "enter channel" text; the emoticon pager inserts
 * the code tapped into an edit box, and its delete key deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void UTIL11_channelTextGetsEmoticonsAndAClickableTicket() {
        long[] clicked = new long[2];
        NewChannelTextManager manager = new NewChannelTextManager();
        // The callback records the sid and subSid that a ticket click passes on.
        manager.init((sid, subSid) -> {
            clicked[0] = sid;
            clicked[1] = subSid;
        });
        // Both features are on, and the ticket carries sid 123 and subid 4.
        SpannableStringBuilder text = manager.getSpannableString(BasicConfig.getInstance().getAppContext(),
                "hi /{wx yy://pd-[sid=123&subid=4]", Arrays.asList(Feature.CHANNELAIRTICKET, Feature.EMOTICON), 0);

        // The emoticon code stays in the text under an image span, while the ticket is replaced by
        // {air} and the channel text naming sid 123.
        assertEquals("hi /{wx {air}点击进入123频道", text.toString());
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, images.length);
        for (ImageSpan span : images) {
            if (span instanceof CustomImageSpan) {
                // {air} occupies indices 8 to 12 of the result, so the plane span runs from 8 to
                // the exclusive end 13.
                assertEquals(8, text.getSpanStart(span));
                assertEquals(13, text.getSpanEnd(span));
            } else {
                // The plain ImageSpan is the emoticon: it starts at index 3, where /{wx follows
                // "hi ", and its drawable is as wide as the manager's emotionSize.
                assertEquals(3, text.getSpanStart(span));
                assertEquals(manager.emotionSize, span.getDrawable().getBounds().width());
            }
        }
        ClickableSpan[] clicks = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, clicks.length);
        // Clicking the one clickable span, here with a null view, calls the init callback with the
        // ticket's ids.
        clicks[0].onClick(null);
        assertEquals(123, clicked[0]);
        assertEquals(4, clicked[1]);
    }

    @Test
    public void everyTicketInTheTextGetsItsOwnClickableText() {
        NewChannelTextManager manager = new NewChannelTextManager();
        // A null callback is accepted when nothing is clicked.
        manager.init(null);
        SpannableStringBuilder text = manager.getSpannableString(BasicConfig.getInstance().getAppContext(),
                "a yy://pd-[sid=1] b yy://pd-22 c", Arrays.asList(Feature.CHANNELAIRTICKET), 0);
        assertEquals("a {air}点击进入1频道 b {air}点击进入22频道 c", text.toString());
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void textWithoutMarksIsLeftAsItIs() {
        NewChannelTextManager manager = new NewChannelTextManager();
        manager.init(null);
        SpannableStringBuilder text = manager.getSpannableString(BasicConfig.getInstance().getAppContext(),
                "plain /{nope", Arrays.asList(Feature.CHANNELAIRTICKET, Feature.EMOTICON), 0);
        assertEquals("plain /{nope", text.toString());
        // Counting spans of type Object finds spans of every kind, and an unknown code such as
        // /{nope gets none.
        assertEquals(0, text.getSpans(0, text.length(), Object.class).length);
    }

    @Test
    public void emoticonPagerInsertsTheTappedCodeAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        NewEmoticonsView emoticons = new NewEmoticonsView(activity, edit);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(edit);
        root.addView(emoticons.getRootView());
        activity.setContentView(root);
        // Idling the main looper runs the pending layout and posted work, so the grid has its
        // children.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup pager = (ViewGroup) emoticons.getRootView().findViewById(com.yy.mobile.framework.R.id.emoticons_pager);
        GridView grid = (GridView) pager.getChildAt(0);
        assertTrue(grid.getChildCount() > 1);
        // The first two cells insert their codes in order, and the cursor ends after both, at 4 +
        // 4 = 8.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("/{wx/{dx", edit.getText().toString());
        assertEquals(8, edit.getSelectionStart());

        // The last cell is the delete key: one press removes one character, the x of /{dx, not the
        // whole code.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        assertEquals("/{wx/{d", edit.getText().toString());
        assertEquals(1, emoticons.cursorLayout.getChildCount());
    }
}
