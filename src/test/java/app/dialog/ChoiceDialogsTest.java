package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog2.ConfirmDialog;
import app.dialog2.TextDialogBuilder;
import app.popup.ImagePopWindow;
import app.popup.SingleChoiceDialog;
import app.popup.TipsPopWindow;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest {

    private FragmentActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** UTIL-14: confirm, option and radio dialogs and the popups hand back what was chosen. */
    @Test
    public void util14_dialogsAndPopupsHandBackTheChoice() {
        ConfirmDialog confirm = new ConfirmDialog.Builder().title("放弃拍摄?").cancelText("取消").confirmText("确定")
                .confirmListener(() -> calls.add("confirm")).canceledOnTouchOutside(false).showFullScreen(true).build();
        confirm.show(activity);
        idle();
        assertEquals("放弃拍摄?", ((TextView) confirm.getDialog().findViewById(R.id.confirm_dialog_title)).getText().toString());
        click(confirm.getDialog(), R.id.confirm_dialog_confirm);
        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(confirm.isAdded());

        ListPopup popup = new ListPopup(activity, Arrays.asList("卡顿", "闪退", "其他"));
        popup.show((position, text) -> calls.add(position + ":" + text));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("2:其他", calls.get(1));
        assertFalse(popup.dialog.isShowing());

        RadioDialog radio = new RadioDialog(activity);
        RadioItem album = new RadioItem(1, 0, "本地相册");
        radio.setItems(Arrays.asList(new RadioItem(0, 0, "在线素材库"), album), "tag")
                .setListener((dialog, item, tag) -> calls.add(item.text + "/" + tag)).show();
        ListView list = radio.dialog.findViewById(R.id.box_radio_dialog_content_lv);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        assertEquals("本地相册/tag", calls.get(2));
        assertFalse(radio.dialog.isShowing());

        View anchor = new Button(activity);
        activity.setContentView(anchor);
        ImagePopWindow image = new ImagePopWindow(activity, anchor);
        image.setClickListener(new ImagePopWindow.OnImgPopWindowClickListener() {
            @Override
            public void onReplace() {
                calls.add("replace");
            }

            @Override
            public void onCrop() {
                calls.add("crop");
            }
        });
        assertTrue(image.isShowing());
        image.getContentView().findViewById(R.id.pop_window_crop).performClick();
        assertEquals("crop", calls.get(3));
        assertFalse(image.isShowing());

        TipsPopWindow tips = new TipsPopWindow(activity);
        tips.showTips(anchor, "长按可拖动排序");
        assertTrue(tips.isShowing());
        assertEquals("长按可拖动排序", ((TextView) tips.getContentView().findViewById(R.id.tips_text)).getText().toString());
    }

    @Test
    public void confirmNeedsTheNetworkAndAnyOtherWayOutCancels() {
        ConfirmDialog retry = new ConfirmDialog();
        retry.show(activity.getSupportFragmentManager(), () -> calls.add("retry"), () -> calls.add("cancel"),
                "导出失败", "重试", 2, 1, -1L, "m1");
        idle();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(retry.getDialog(), R.id.confirm_dialog_confirm);
        assertTrue(calls.isEmpty());
        assertTrue(retry.getDialog().isShowing());
        assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());

        retry.getDialog().onBackPressed();
        idle();
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(retry.isAdded());
    }

    @Test
    public void textDialogConfirmsAfterClosingAndCanHideCancel() {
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
        click(shown, R.id.confirm_dialog_confirm);
        assertEquals(Arrays.asList("random"), calls);
        assertFalse(shown.isShowing());
    }

    @Test
    public void singleChoiceMarksTheRowAndReportsAfterTheClick() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity);
        dialog.setListener((d, choice, items) -> calls.add(choice + ":" + items.get(choice)));
        dialog.show();
        dialog.setItems(Arrays.asList("春\n天", "夏天"), 0);
        RecyclerView rows = dialog.findViewById(com.yy.bi.videoeditor.R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 1000);
        assertEquals("春天", ((TextView) rows.getChildAt(0).findViewById(com.yy.bi.videoeditor.R.id.text)).getText().toString());
        assertTrue(rows.getChildAt(0).findViewById(com.yy.bi.videoeditor.R.id.checkbox).isActivated());

        rows.getChildAt(1).performClick();
        assertEquals(1, SingleChoiceDialog.getSelected(dialog));
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(Arrays.asList("1:夏天"), calls);
    }

    @Test
    public void stringRadioMarksTheChosenRow() {
        StringRadioDialog dialog = new StringRadioDialog(activity)
                .setItems(Arrays.asList("男", "女"), 0)
                .setListener((d, position, items) -> calls.add(items.get(position)));
        dialog.show();
        ListView list = dialog.dialog.findViewById(R.id.box_radio_dialog_content_lv);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        assertEquals(Arrays.asList("女"), calls);
        assertEquals(1, StringRadioDialog.getAdapter(dialog).selected);
        assertFalse(dialog.dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }
}
