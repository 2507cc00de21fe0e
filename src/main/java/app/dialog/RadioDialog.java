/*
 * Shows a single-choice list in a dialog. setItems copies the caller's list into items, which the
 * inner adapter reads directly, and tells the adapter to redraw. Tapping a row goes to
 * RadioItemClickListener, which dismisses the dialog and hands the chosen RadioItem and the tag
 * stored with the list to the RadioSelectListener. The title row and each row's icon are hidden,
 * so rows show text only. Row gravity is read when a row view is first inflated, so setGravity
 * belongs before show().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.fly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表弹框
 */
public class RadioDialog implements BaseDialog {

    public Activity activity;
    public TextView titleView;
    public View titleLayout;
    public ListView listView;
    public Dialog dialog;
    public RadioAdapter adapter;
    /**
     * The adapter holds this same List instance; setItems refills it in place rather than
     * replacing it, which is how the adapter sees new rows.
     */
    public List<RadioItem> items = new ArrayList<>();

    public RadioSelectListener listener;
    /**
     * Passed back unchanged in onItemSelected; setItems overwrites it on every call, with null
     * when the one-argument overload is used.
     */
    public Object tag;
    /**
     * Applied to each row's text; Gravity.CENTER additionally removes the text's left margin.
     */
    public int gravity = Gravity.LEFT;
    public boolean enabled = false;

    public RadioDialog(Activity actRef) {
        this.activity = actRef;
        this.dialog = new Dialog(actRef, R.style.bi_dialog);
        this.dialog.setContentView(R.layout.bi_radio_dialog_layout);
        boolean landscape = actRef.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: a 1080-pixel-wide portrait screen gives (int)(1080 * 0.7) = 756 pixels; in
        // landscape the dialog takes half the width.
        params.width = (int) (dm.widthPixels * (landscape ? 0.5 : 0.7));
        dialog.getWindow().setAttributes(params);
        // Unlike the alert dialog, a touch outside closes the list, and in that case no selection
        // callback runs.
        dialog.setCanceledOnTouchOutside(true);
        titleView = (TextView) this.dialog.findViewById(R.id.box_radio_dialog_title_tv);
        titleLayout = this.dialog.findViewById(R.id.box_radio_dialgo_title_layout);
        // The title row stays hidden; no method in this class makes it visible.
        titleLayout.setVisibility(View.GONE);
        listView = (ListView) this.dialog.findViewById(R.id.box_radio_dialog_content_lv);
        adapter = new RadioAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RadioItemClickListener(this));
    }

    public static RadioSelectListener getListener(RadioDialog dialog) {
        return dialog.listener;
    }

    /**
     * Returns the raw list type, so callers cast elements back to RadioItem.
     */
    public static List getItems(RadioDialog dialog) {
        return dialog.items;
    }

    public static Object getTag(RadioDialog dialog) {
        return dialog.tag;
    }

    public static int getGravity(RadioDialog dialog) {
        return dialog.gravity;
    }

    /**
     * 设置列表item的对齐方式
     *
     * @param alignment
     * @return
     */
    public RadioDialog setGravity(int alignment) {
        gravity = alignment;
        return this;
    }

    public void show() {
        // Skips showing when there is no activity or it is already finishing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public RadioDialog setItems(List<RadioItem> list, Object tag) {
        this.tag = tag;
        // Clearing first means a null list leaves the dialog empty instead of keeping the previous
        // rows.
        items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        // Needed because the list was changed in place; without it the ListView keeps drawing the
        // old rows.
        adapter.notifyDataSetChanged();

        return this;
    }

    public RadioDialog setItems(List<RadioItem> list) {
        return setItems(list, null);
    }

    public RadioDialog setListener(RadioSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface RadioSelectListener {

        public void onItemSelected(RadioDialog dialog, RadioItem selectedItem, Object tag);

    }

    /**
     * Binds items to row views; its list is the dialog's own items, so it never holds a separate
     * copy.
     */
    private class RadioAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<RadioItem> items;

        public RadioAdapter(Context context, List<RadioItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RadioItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the position itself; items carry no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.textView = (TextView) convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
                // Gravity is applied only when a row is first created; recycled rows keep what
                // they were built with, so a later setGravity affects only new rows.
                if (getGravity(RadioDialog.this) == Gravity.CENTER) {
                    // The cast requires the text view's parent in the row layout to be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.textView.getLayoutParams();
                    lp.leftMargin = 0;
                }
                viewHolder.textView.setGravity(getGravity(RadioDialog.this));
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
                // Icons are hidden for every row; this dialog shows no selection mark.
                viewHolder.iconView.setVisibility(View.GONE);
                // The holder is kept in the view's tag so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the text is bound per position; everything else was fixed at creation.
            viewHolder.textView.setText(items.get(position).text);
            return convertView;
        }
    }

    private static class ViewHolder {

        public TextView textView;
        public ImageView iconView;
    }

}
