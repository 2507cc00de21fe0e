/*
 * Copies the given strings and shows them as an AlertDialog item list on the activity. A tap
 * dismisses the dialog and passes the tapped index and its string to the listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本列表弹框: 点击一项后关闭, 并把位置和文本交给监听者
 */
public class ListPopup implements BaseDialog, DialogInterface.OnClickListener {

    public Activity activity;
    /**
     * A copy is kept, so later changes to the caller's list can't shift which string an index maps
     * to.
     */
    public List<String> items = new ArrayList<>();
    public ListPopupListener listener;
    public AlertDialog dialog;

    public ListPopup(Activity activity, List<String> items) {
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public ListPopup setListener(ListPopupListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(ListPopupListener listener) {
        setListener(listener);
        // A missing or finishing activity shows nothing, though the listener has already been
        // stored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(items.toArray(new CharSequence[0]), this)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (listener != null) {
            // which is the tapped row's index in the array built from items, so it indexes items
            // directly.
            listener.onItemClick(which, items.get(which));
        }
    }

    public interface ListPopupListener {
        void onItemClick(int position, String text);
    }
}
