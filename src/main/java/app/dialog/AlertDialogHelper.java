/*
 * Builds a two-button alert dialog on top of an Activity. The constructor inflates a fixed layout,
 * sizes the window to a share of the screen width, looks up the title, message, image and button
 * views, and wires both buttons to listener objects that hold a reference back to this helper.
 * Callers chain the setters, each of which returns this, and finish with show(). A button click
 * dismisses the dialog first and then forwards to the single stored
 * DialogInterface.OnClickListener, with 0 for cancel and 1 for OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.fly.R;
import com.ai.fly.base.BaseActivity;

/**
 * 弹框提示dialog, 两个button的运行模式
 */
public class AlertDialogHelper implements BaseDialog {
    public Activity activity;
    /**
     * Read by the button listeners through getListener at click time; when it is null a click only
     * dismisses the dialog.
     */
    public DialogInterface.OnClickListener listener;     // 弹框按钮点击事件回调
    public ImageView aboveTitleImage;                    // 弹框标题上面展示的图片
    public ImageView belowTitleImage;                    // 弹框标题下面展示的图片
    public TextView titleView;                           // 弹框标题展示的文本
    public TextView messageView;                         // 弹窗内容展示的文本
    public Button okButton;                              // 弹框确认按钮
    public Button cancelButton;                          // 弹框取消按钮
    public Dialog dialog;                                // 弹框实例对象

    /**
     * 创建弹框实例
     *
     * @param actRef 所要显示的Activity对象
     */
    public AlertDialogHelper(Activity actRef) {
        this.dialog = new Dialog(actRef, R.style.bi_dialog);
        this.activity = actRef;
        this.dialog.setContentView(R.layout.bi_alert_dialog_layout);
        // Orientation is read once here, so the width chosen below does not follow a later
        // rotation while this instance lives.
        boolean landscape = actRef.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: a 1080-pixel-wide portrait screen gives (int)(1080 * 0.8) = 864 pixels; a
        // 2400-pixel-wide landscape screen gives 1200.
        params.width = (int) (dm.widthPixels * (landscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);
        // Touches outside the window do not close it, so the user has to press a button, or back
        // unless setCancelable(false) is called.
        dialog.setCanceledOnTouchOutside(false);
        aboveTitleImage = (ImageView) this.dialog.findViewById(R.id.above_title_iv);
        belowTitleImage = (ImageView) this.dialog.findViewById(R.id.below_title_iv);
        titleView = (TextView) this.dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = (TextView) this.dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // LinkMovementMethod lets clickable spans in the message text respond to taps.
        this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Both text views start GONE so that a title or message that is never set takes no space.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        this.okButton = (Button) this.dialog.findViewById(R.id.box_alert_dialog_ok_btn);
        // The listener objects look up listener only when clicked, so setOnClickListener may be
        // called any time before the click.
        this.cancelButton.setOnClickListener(new CancelButtonListener(this));
        this.okButton.setOnClickListener(new OkButtonListener(this));
    }

    /**
     * Static accessors used by CancelButtonListener and OkButtonListener to reach the helper's
     * listener and Dialog.
     */
    public static DialogInterface.OnClickListener getListener(AlertDialogHelper helper) {
        return helper.listener;
    }

    public static Dialog getDialog(AlertDialogHelper helper) {
        return helper.dialog;
    }

    /**
     * 设置标题信息
     *
     * @param title
     * @return
     */
    public AlertDialogHelper setTitle(CharSequence title) {
        // Null or empty text is ignored, leaving the title as it was, which is hidden if nothing
        // was set before.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * 设置标题信息
     *
     * @param resId
     * @return
     */
    public AlertDialogHelper setTitleRes(int resId) {
        // Unlike setTitle there is no empty check: the resource text is set and the view made
        // visible unconditionally.
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置内容信息
     *
     * @param message
     * @return
     */
    public AlertDialogHelper setMessage(CharSequence message) {
        // Null or empty text is ignored, so the message stays hidden unless real text or a
        // resource is set.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置内容信息
     *
     * @param resId
     * @return
     */
    public AlertDialogHelper setMessageRes(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置下面的图片
     *
     * @param resId
     * @return
     */
    public AlertDialogHelper setBelowTitleImage(int resId) {
        // Sets only the image; the image view's visibility is left as the layout defines it.
        belowTitleImage.setImageResource(resId);
        return this;
    }

    /**
     * 是否可以取消弹窗
     *
     * @param flag
     * @return
     */
    public AlertDialogHelper setCancelable(boolean flag) {
        // Controls whether the back key can close the dialog; touches outside were already
        // disabled in the constructor.
        dialog.setCancelable(flag);
        return this;
    }

    /**
     * 设置取消按钮的文本
     *
     * @param cancel
     * @return
     */
    public AlertDialogHelper setCancelText(CharSequence cancel) {
        cancelButton.setText(cancel);
        return this;
    }

    /**
     * 设置取消按钮的文本
     *
     * @param resId
     * @return
     */
    public AlertDialogHelper setCancelTextRes(int resId) {
        cancelButton.setText(resId);
        return this;
    }

    /**
     * 设置确认按钮的文本
     *
     * @param ok
     * @return
     */
    public AlertDialogHelper setOkText(CharSequence ok) {
        okButton.setText(ok);
        return this;
    }

    /**
     * 设置确认按钮的文本
     *
     * @param resId
     * @return
     */
    public AlertDialogHelper setOkTextRes(int resId) {
        okButton.setText(resId);
        return this;
    }

    /**
     * 设置确认按钮的可见性
     *
     * @param visibility
     * @return
     */
    public AlertDialogHelper setOkVisibility(int visibility) {
        // Takes a View visibility constant, for example View.GONE to remove the OK button so only
        // cancel remains.
        okButton.setVisibility(visibility);
        return this;
    }

    /**
     * 设置取消按钮文字颜色
     *
     * @param color
     * @return
     */
    public AlertDialogHelper setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    /**
     * 设置按钮点击事件
     *
     * @param listener
     * @return
     */
    public AlertDialogHelper setOnClickListener(DialogInterface.OnClickListener listener) {
        // Replaces any earlier listener; passing null makes both buttons dismiss without a
        // callback.
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1), so the test is split by API
        // level: on 17 and later the dialog appears only while the activity is not destroyed,
        // while below 17 the instanceof test alone passes for any non-null activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((activity instanceof BaseActivity && !((BaseActivity)activity).isDestroyed()) || (activity instanceof Activity && !activity.isDestroyed()))) {
            dialog.show();
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((activity instanceof BaseActivity && !((BaseActivity)activity).isDestroyed()) || activity instanceof Activity)) {
            dialog.show();
        }
    }
}
