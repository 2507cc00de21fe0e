/*
 * Checks the choice dialogs both from real screens and on their own. The first test walks the
 * settings cache-clear confirmation, the feedback problem list and the template text screen's
 * random-text confirmation, each time asserting what the screen does with the choice. The other
 * two tests show ConfirmDialog and TextDialogBuilder over a plain FragmentActivity and record
 * their callbacks in calls. Background work on these screens is waited for with await, which polls
 * a condition while letting the main looper run.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.R;

import com.ai.fly.Host;
import com.ai.fly.biz.setting.FeedbackActivity;
import com.ai.fly.biz.setting.SettingActivity;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.router.service.IActivityLifecycleProvider;
import com.yy.bi.videoeditor.component.InputStringActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.CacheCleanHelper;
import app.dialog2.ConfirmDialog;
import app.router.RouteNavigator;
import app.util3.AppContext;
import app.dialog2.TextDialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest {

    private FragmentActivity activity;
    /**
     * JUnit runs each test on a fresh instance, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so posted dialog and view work
        // completes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** UTIL-14 from the program's screens: the settings screen's confirm dialog, the feedback screen's option list and the text screen's confirm hand back the choice. */
    @Test
    public void util14_screensGetTheChoiceBack() throws Exception {
        // Host, AppContext and the lifecycle provider are set up first because the screens started
        // below are built on them.
        Host.prepare();
        AppContext.get(RuntimeEnvironment.getApplication());
        RouteNavigator.navigate(IActivityLifecycleProvider.class).init(RuntimeEnvironment.getApplication());
        // Settings: clearing the cache asks first (AlertDialogHelper); cancel keeps the files, yes clears them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cached = new File(CacheCleanHelper.Companion.getCacheDirs()[0], "frame.jpg");
        // The helper's folder list is made once for the process, maybe under an earlier test's files.
        cached.getParentFile().mkdirs();
        // 4096 zero bytes give the folder a size to show before clearing.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(com.ai.fly.R.id.mCacheSizeTv);
        // The size is polled until the text shows it, since it does not appear at once.
        await(() -> "0.1MB".contentEquals(size.getText()));
        settings.findViewById(com.ai.fly.R.id.mClearCacheLayout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(com.ai.fly.R.string.setting_clear_cache_msg),
                ((TextView) ask.findViewById(R.id.box_alert_dialog_message_tv)).getText().toString());
        ask.findViewById(R.id.box_alert_dialog_cannel_btn).performClick();
        // Cancel closes the dialog at once; idle then lets any queued work run before the file
        // check.
        assertFalse(ask.isShowing());
        idle();
        assertTrue(cached.exists());
        settings.findViewById(com.ai.fly.R.id.mClearCacheLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        // After confirming, the shown size drops to "0M" and the file is gone.
        await(() -> "0M".contentEquals(size.getText()));
        assertFalse(cached.exists());

        // Feedback: the problem list (ListPopup) hands back the picked row.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(activity, FeedbackActivity.class).putExtra("from", 2).putExtra("material_id", "m1")).setup().get();
        feedback.findViewById(com.ai.fly.R.id.problem_layout).performClick();
        // Rows are read from the same array resource the list shows, so the last index picks the
        // last row.
        String[] rows = feedback.getResources().getStringArray(com.ai.fly.R.array.fb_material_problem_list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(rows.length - 1);
        // Picking the row stores its type on the screen and shows its text in problemText.
        assertEquals(9, feedback.problemType);
        assertEquals(rows[rows.length - 1], feedback.problemText.getText().toString());

        // The template's text screen: replacing typed text with a random one asks first (TextDialogBuilder).
        File res = new File(activity.getCacheDir(), "tpl");
        res.mkdirs();
        // The resource folder holds one text file, named by randomTextFromFile; the random text
        // chosen from it shows as "Ann" below.
        Files.write(new File(res, "names.txt").toPath(), "Ann+1\n".getBytes(StandardCharsets.UTF_8));
        InputBean bean = new InputBean();
        bean.type = "string";
        bean.randomTextFromFile = "names.txt";
        InputStringActivity text = Robolectric.buildActivity(InputStringActivity.class, new Intent(activity, InputStringActivity.class)
                .putExtra(InputStringActivity.INPUT_STRING_INPUT_BEAN, bean).putExtra(InputStringActivity.INPUT_STRING_CONTENT, "Bob")
                .putExtra(InputStringActivity.INPUT_STRING_RESOURCE_PATH, res.getPath())).setup().get();
        EditText value = text.findViewById(com.yy.bi.videoeditor.R.id.value_et);
        // The first tap asks because the field already holds "Bob"; cancelling leaves that text
        // unchanged.
        text.findViewById(com.yy.bi.videoeditor.R.id.random_btn).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_cancel);
        assertEquals("Bob", value.getText().toString());
        text.findViewById(com.yy.bi.videoeditor.R.id.random_btn).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text.getString(com.yy.bi.videoeditor.R.string.template_random_text_tips),
                ((TextView) confirm.findViewById(R.id.confirm_dialog_title)).getText().toString());
        // Confirm closes the dialog and puts the random text in the field.
        click(confirm, R.id.confirm_dialog_confirm);
        assertFalse(confirm.isShowing());
        assertEquals("Ann", value.getText().toString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, idling the looper between checks, then fails
        // if the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void confirmNeedsTheNetworkAndAnyOtherWayOutCancels() {
        ConfirmDialog retry = new ConfirmDialog();
        retry.show(activity.getSupportFragmentManager(), () -> calls.add("retry"), () -> calls.add("cancel"),
                "导出失败", "重试", 2, 1, -1L, "m1");
        idle();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, confirm must not run the retry callback; the dialog stays up and
        // a no-network toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(retry.getDialog(), R.id.confirm_dialog_confirm);
        assertTrue(calls.isEmpty());
        assertTrue(retry.getDialog().isShowing());
        assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());

        // Back press is another way out: it runs the cancel callback once and removes the
        // fragment.
        retry.getDialog().onBackPressed();
        idle();
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(retry.isAdded());
    }

    @Test
    public void textDialogConfirmsAfterClosingAndCanHideCancel() {
        // hideCancel(true) leaves only the confirm button visible.
        TextDialogBuilder dialog = new TextDialogBuilder.Builder().title("使用随机文案?").hideCancel(true)
                .confirmListener(new TextDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        calls.add("random");
                    }
                }).build();
        dialog.show(activity);
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, shown.findViewById(R.id.confirm_dialog_cancel).getVisibility());
        // Confirm runs the callback once and dismisses the dialog.
        click(shown, R.id.confirm_dialog_confirm);
        assertEquals(Arrays.asList("random"), calls);
        assertFalse(shown.isShowing());
    }
}
