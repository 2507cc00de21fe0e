/*
 * Shows a list of strings in a dialog with one row marked by a check icon. setItems copies strings
 * into items, which the adapter shares by reference, and sets the selected index, which also
 * triggers a redraw. A row tap goes to StringItemClickListener, which moves the selection,
 * dismisses the dialog, and reports the index and list to the ItemSelectListener. The window is
 * sized to a share of the screen width and inset from top and bottom by a fifth of the screen
 * height.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.fly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择弹框
 */
public class StringRadioDialog implements BaseDialog {

    public Activity activity;
    public TextView titleView;
    public ListView listView;
    public Dialog dialog;
    public StringRadioAdapter adapter;
    /**
     * The same List instance the adapter reads; setItems refills it in place.
     */
    public List<String> items = new ArrayList<>();

    public ItemSelectListener listener;

    public StringRadioDialog(Activity actRef) {
        this.activity = actRef;
        this.dialog = new Dialog(actRef, R.style.bi_dialog);
        this.dialog.setContentView(R.layout.bi_radio_dialog_layout);
        boolean landscape = actRef.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: a 1080-pixel-wide portrait screen gives (int)(1080 * 0.8) = 864 pixels; in
        // landscape the dialog takes half the width.
        params.width = (int) (dm.widthPixels * (landscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);
        // Outside touches do not close it; back still does, since cancelable is left at the Dialog
        // default.
        dialog.setCanceledOnTouchOutside(false);

        // android.R.id.content is the dialog window's content container, and the margins set on it
        // below keep the list away from the screen's top and bottom.
        FrameLayout content = (FrameLayout) dialog.findViewById(android.R.id.content);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // Example: a 2400-pixel-tall screen gives 480-pixel margins above and below, leaving at
        // most 1440 pixels for the content.
        int vertical = dm.heightPixels / 5;
        marginParams.setMargins(0, vertical, 0, vertical);

        titleView = (TextView) this.dialog.findViewById(R.id.box_radio_dialog_title_tv);
        listView = (ListView) this.dialog.findViewById(R.id.box_radio_dialog_content_lv);
        adapter = new StringRadioAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StringItemClickListener(this));
    }

    public static StringRadioAdapter getAdapter(StringRadioDialog dialog) {
        return dialog.adapter;
    }

    public static ItemSelectListener getListener(StringRadioDialog dialog) {
        return dialog.listener;
    }

    public static List getItems(StringRadioDialog dialog) {
        return dialog.items;
    }

    /**
     * The index is not checked against the list size; a value outside 0 to size-1 simply leaves no
     * row marked.
     */
    public StringRadioDialog setItems(List<String> list, int selected) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        // setSelected calls notifyDataSetChanged, so this line both stores the index and redraws
        // the rows for the new items.
        adapter.setSelected(selected);
        return this;
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public StringRadioDialog setListener(ItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ItemSelectListener {
        void onItemSelected(StringRadioDialog dialog, int position, List<String> items);
    }

    static class StringRadioAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<String> items;
        /**
         * Index of the row showing the check icon; starts at 0, the first row.
         */
        public int selected = 0;

        public void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public StringRadioAdapter(Context context, List<String> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.textView = (TextView) convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(items.get(position));


            // The icon is set or cleared on every bind because a recycled row view may still carry
            // another row's check mark.
            if (position == selected) {
                viewHolder.iconView.setImageResource(R.drawable.bi_raido_dialog_selected_icon);
            } else {
                viewHolder.iconView.setImageDrawable(null);
            }
            return convertView;
        }
    }

    private static class ViewHolder {

        public TextView textView;
        public ImageView iconView;
    }

}
