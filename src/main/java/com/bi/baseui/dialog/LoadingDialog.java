/*
 * Shows a small loading dialog whose options live in a Serializable Builder stored in the fragment
 * arguments. The order of lifecycle calls matters. onCreate loads the Builder and sets the dialog
 * style, onCreateView applies the full-screen flags and the text, and onStart sizes the window,
 * applies full screen again and sets cancelability; all of these read the builder field loaded in
 * onCreate. The listener field is called from onDismiss but lives outside the arguments, so it is
 * not kept if the fragment is recreated.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

/**
 * General Loading Dialog
 */
public class LoadingDialog extends DialogFragment {

    /**
     * Dismiss Callback
     */
    public interface DialogListener extends Serializable {
        /**
         * dismiss callback
         */
        void onDismiss();
    }

    /**
     * Serializable so newInstance can place it in the arguments Bundle. A zero or null field means
     * the default: the library style, a 124 x 100 dp size, or the layout's own text.
     */
    public static class Builder implements Serializable {

        public int styleId;
        public int width;
        public int height;
        /**
         * onStart passes it to Dialog.setCancelable, so false also stops the back key from closing
         * the dialog.
         */
        public boolean canceledOnTouchOutside = true;
        public boolean showFullScreen;
        public String content;

        /**
         * build, create and newInstance all produce the same kind of fragment, with this builder
         * in its arguments.
         */
        public LoadingDialog build() {
            return LoadingDialog.create(this);
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }
        
        public Builder text(String text) {
            this.content = text;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }
    }

    private static final String TAG = "LoadingDialog";

    private static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * The Builder in the arguments survives recreation, but these public fields do not. onCreate
     * reloads builder from the arguments.
     */
    public DialogListener listener;
    public LoadingDialog.Builder builder;
    public TextView contentView;

    /**
     * Create a new instance of LoadingDialog, providing the builder
     * as an argument.
     */
    public static LoadingDialog create(LoadingDialog.Builder builder) {
        return LoadingDialog.newInstance(builder);
    }

    /**
     * Create a new instance of LoadingDialog, providing the builder
     * as an argument.
     */
    public static LoadingDialog newInstance(LoadingDialog.Builder builder) {
        MLog.info(TAG, "newInstance，" + builder);
        LoadingDialog dialogFm = new LoadingDialog();
        // Supply builder as an argument.
        Bundle args = new Bundle();
        // Stored under ARG_BUILDER so loadBuilder can read it back in onCreate, including after
        // the system recreates the fragment.
        args.putSerializable(ARG_BUILDER, builder);
        dialogFm.setArguments(args);

        return dialogFm;
    }
    
    public final int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public final void loadBuilder() {
        // Requires arguments set by newInstance. A LoadingDialog made with its bare constructor
        // has none and fails here.
        builder = (LoadingDialog.Builder) getArguments().getSerializable(ARG_BUILDER);
        MLog.info(TAG, "builder: " + builder);
    }

    public final void applyStyle() {
        // A styleId of 0 means no style was chosen, so the library's LoadingDialog style is used.
        // This runs from onCreate because DialogFragment reads the style when it creates the
        // dialog.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    /**
     * Does nothing without a dialog window or when showFullScreen is false. FLAG_FULLSCREEN hides
     * the status bar, and the system UI flags hide the navigation bar in sticky immersive mode,
     * where a swipe shows the bars only briefly.
     */
    public final void applyFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (builder.showFullScreen) {
                // the following is use for hide the navigation and status bar.
                final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getDialog().getWindow().setFlags(flag, flag);
                // which layout state we would like to use
                int mNavigationStatusSticky = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // immersive sticky mode
                        ;
                // commit
                getDialog().getWindow().getDecorView().setSystemUiVisibility(mNavigationStatusSticky);
            }
        }
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // While getDialog() is still null, calling onGetLayoutInflater sends DialogFragment
        // through its dialog-creation path before super.onActivityCreated runs.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadBuilder must come first, because applyStyle and every later callback read the
        // builder field.
        loadBuilder();
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass result is ignored; the view comes from layout_dialog_loading.
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View layout = inflater.inflate(R.layout.layout_dialog_loading, container, false);
        bindContent(layout);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // In full-screen mode the window is made non-focusable before super.onStart shows the
        // dialog. Focus is restored only after the immersive flags are applied again below.
        if (builder.showFullScreen && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.onStart();
        if (dialog != null) {
            if (dialog.getWindow() != null) { // set dialog size
                // Both sizes must be nonzero to be used. A width of 300 with a height of 0 falls
                // back to the default 124 x 100 dp, which is 372 x 300 px at density 3.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                }

                if (builder.showFullScreen) {
                    applyFullScreen();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            }
            // whether click-outside-dialog is able to dismiss dialog
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }
    
    public final void bindContent(View layout) {
        contentView = layout.findViewById(R.id.content);
        // Null or empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        }
    }

    public void showIfNotAdded(FragmentActivity activity) {
        // Returns early when the fragment is already added, so repeated calls show it only once.
        // Any exception from show, such as one thrown after the host saved its state, is logged
        // instead of thrown.
        try {
            if (isAdded()) {
                //the dialog has been show
                return;
            }
            show(activity.getSupportFragmentManager(), "login_dialog");
        } catch (Exception e) {
            MLog.error(TAG, "loading dialog show failed:" + e);
        }
    }
}
