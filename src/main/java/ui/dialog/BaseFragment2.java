package ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseFragment;

/**
 * Base of the pages of a pager (the music store's): on top of the loading dialog and toasts of
 * {@link BaseFragment}, a "no data" status (a picture and a line of text) laid over the page, which
 * retries when tapped, and a hook for the page becoming the selected one.
 */
public class BaseFragment2 extends BaseFragment {

    public View statusView;

    /**
     * Called by the pager's listener when this page becomes the selected one.
     */
    public void onPageSelected(int position) {
    }

    /**
     * What a tap on the "no data" status does; none by default.
     */
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    /**
     * What a tap on the status does when the page retries a failed load; it wins over
     * {@link #getOnClickListener()}. None by default.
     */
    public View.OnClickListener getRetryClickListener() {
        return null;
    }

    /**
     * True when the network is up; otherwise tells the user with a toast.
     */
    public boolean checkNetToast() {
        return checkNetworkAvailable();
    }

    public void showNoData(int drawableRes, String text) {
        showNoData(getView(), drawableRes, text);
    }

    /**
     * Lays the status over {@code parent} (the page's root when it is not a container).
     */
    public void showNoData(View parent, int drawableRes, String text) {
        ViewGroup container = parent instanceof ViewGroup ? (ViewGroup) parent
                : getView() instanceof ViewGroup ? (ViewGroup) getView() : null;
        if (container == null || getContext() == null) {
            return;
        }
        if (statusView != null && statusView.getParent() != container) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
            statusView = null;
        }
        if (statusView == null) {
            LinearLayout status = new LinearLayout(getContext());
            status.setOrientation(LinearLayout.VERTICAL);
            status.setGravity(Gravity.CENTER);
            status.addView(new ImageView(getContext()));
            status.addView(new TextView(getContext()));
            container.addView(status, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            statusView = status;
        }
        LinearLayout status = (LinearLayout) statusView;
        ((ImageView) status.getChildAt(0)).setImageResource(drawableRes);
        ((TextView) status.getChildAt(1)).setText(text);
        View.OnClickListener retry = getRetryClickListener() != null ? getRetryClickListener() : getOnClickListener();
        status.setOnClickListener(retry);
        status.setClickable(retry != null);
        status.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        hideStatus();
    }

    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }
}
