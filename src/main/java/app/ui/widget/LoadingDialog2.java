/*
 * Wraps a non-cancelable progress dialog whose message can be followed by a percentage. The
 * constructors inflate the layout, size the window to the screen orientation and cache the
 * message, cancel button and progress bar views. Later calls change the text and progress.
 * loadingText, shared by the constructor, showMessage and setProgress, is the prefix shown before
 * the percent value.
 */
package app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bi.baseui.R;

public class LoadingDialog2 implements LoadingView{
    public Activity activity;
    public Dialog dialog;
    public TextView messageView;
    public View cancelButton;
    public ProgressBar progressBar;
    public CharSequence loadingText;

    public LoadingDialog2(Activity activity) {
        this(activity, null);
    }

    public LoadingDialog2(Activity activity, String message) {
        dialog = new Dialog(activity, R.style.com_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.biugo_progress_dialog_layout);
        // Default prefix for setProgress text until a message replaces it.
        loadingText = activity.getText(R.string.loading);

        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isHorizontal = orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is a fraction of the screen width. Portrait 1080 px gives 864 (0.8), and
        // landscape 2340 px gives 1170 (0.5). The height keeps the layout's own value.
        params.width = (int) (dm.widthPixels * (isHorizontal ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);

        // Back presses and outside touches are both ignored, so the dialog closes only through
        // hide() or the cancel button's listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        cancelButton = dialog.findViewById(R.id.progress_cancle);
        messageView = dialog.findViewById(R.id.progress_tv);
        progressBar = dialog.findViewById(R.id.progress_pb);
        // With a null message, the message view keeps the visibility it has in the layout, and the
        // prefix stays the default loading string.
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            loadingText = message;
        }
    }

    public void show() {
        // The dialog is shown only while its activity is alive, because showing a window for a
        // finishing activity can throw.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hide() {
        dialog.dismiss();
    }

    public LoadingDialog2 setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public LoadingDialog2 showMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        // The resolved text becomes the new prefix, so later setProgress calls keep this message
        // in front of the percentage.
        loadingText = messageView.getText().toString();
        return this;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The prefix and the value are joined with no space: prefix "Loading" and progress 40
        // display "Loading40%".
        messageView.setText(String.format("%s%d%s", loadingText, progress, "%"));
    }
}
