package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.component.InputLyricActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** INPUT-2: the lyric input opens the lyric screen; the edited lines are written back into the template. */
@RunWith(RobolectricTestRunner.class)
public class LyricInputTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void input2_editedLyricsAreWrittenIntoTemplate() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "inputs").commitNow();
        String resDir = tmp.newFolder("res").getAbsolutePath() + File.separator;
        File lyrics = new File(resDir, "lyric.json");
        Files.write(lyrics.toPath(), "[{\"text\":\"Hello\"},{\"text\":\"World\"}]".getBytes(StandardCharsets.UTF_8));
        List<String> events = new ArrayList<>();

        InputBean bean = new InputBean();
        bean.type = "lyric";
        bean.title = "Lyrics";
        bean.path = "lyric.json";
        LyricInputTask c = new LyricInputTask(activity, new LinearLayout(activity), 0);
        c.setResourceDir(resDir);
        c.setCallback(new TaskCallback() {
            public void onStart() { events.add("start"); }
            public void onResult(InputComponent ic, InputHandler h, boolean noInputRequired) { events.add("result"); }
            public void onError(InputComponent ic, VideoEditException e) { events.add("error"); }
            public void onCancel() { events.add("cancel"); }
            public boolean isCanceled() { return false; }
        });
        c.setChainHandler(new LyricJsonHandler(activity, resDir));
        c.setBean(bean);
        c.setHostFragment(fragment);
        c.setExtras2(new HashMap<>());
        assertEquals("Hello", c.valueView.getText().toString());

        c.valueView.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InputLyricActivity.class.getName(), sent.intent.getComponent().getClassName());
        InputLyricActivity screen = Robolectric.buildActivity(InputLyricActivity.class, sent.intent).setup().get();
        screen.textList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.textList.layout(0, 0, 600, 800);
        EditText line = screen.textList.findViewHolderForAdapterPosition(0).itemView.findViewById(com.yy.bi.videoeditor.R.id.value_et);
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        line.setText("Hi");
        screen.findViewById(com.yy.bi.videoeditor.R.id.right).performClick();
        assertTrue(screen.isFinishing());

        assertTrue(c.onActivityResult(c.getPickRequestCode(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Hi", c.valueView.getText().toString());
        String written = new String(Files.readAllBytes(lyrics.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("\"text\":\"Hi\"") && written.contains("World"));
        assertEquals("result", events.get(events.size() - 1));
    }
}
