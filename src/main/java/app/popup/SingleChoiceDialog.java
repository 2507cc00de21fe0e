/*
 * A dialog listing strings in a vertical RecyclerView, with one row marked as chosen. setItems
 * copies the list and the chosen position into the dialog and refreshes. The inner adapter binds
 * each row from those fields and gives it a ChoiceClickListener. That listener updates the
 * selection through the static accessors and calls back an OnChoiceListener. The adapter exists
 * only after onCreate, so refreshes before then do nothing, and show refreshes again.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.yy.bi.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends Dialog {

    public RecyclerView recyclerView;
    public ChoiceAdapter adapter;

    /**
     * -1 matches no row position, so no row is marked.
     */
    public int selected = -1;
    /**
     * Owned by the dialog; setItems copies into it rather than keeping the caller's list.
     */
    public List<String> items = new ArrayList<>();

    public OnChoiceListener listener;

    public SingleChoiceDialog(@NonNull Context context) {
        super(context, R.style.VESingleChoiceDialogStyle);
    }

    public static List getItems(SingleChoiceDialog dialog) {
        return dialog.items;
    }

    public static int getSelected(SingleChoiceDialog dialog) {
        return dialog.selected;
    }

    public static OnChoiceListener getListener(SingleChoiceDialog dialog) {
        return dialog.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ve_single_choice_dialog);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ChoiceAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void show() {
        // Any exception from showing is printed and swallowed, and refresh still runs.
        try {
            super.show();
        } catch (Exception ins) {
            ins.printStackTrace();
        }

        refresh();
    }

    /**
     * Changes only the field; callers must notify the adapter to redraw.
     */
    public static int setSelected(SingleChoiceDialog dialog, int selected) {
        dialog.selected = selected;
        return selected;
    }

    public void setItems(List<String> items, int clickPos) {
        this.items.clear();
        // A null or empty list leaves the dialog with no rows.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }

        // Not checked against the list size: clickPos 5 with three items marks no row.
        this.selected = clickPos;
        refresh();
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceListener {
        void onChoice(SingleChoiceDialog dialog, int choice, List<String> items);
    }

    public final void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class ChoiceAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {
        public LayoutInflater inflater;

        public Drawable checkedIcon;
        public Drawable uncheckedIcon;

        // 外部的 dialog，供点击回调使用
        final SingleChoiceDialog dialog = SingleChoiceDialog.this;


        public ChoiceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            checkedIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ve_ic_checked);
            if (checkedIcon != null) {
                checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(),
                        checkedIcon.getIntrinsicHeight());
            }

            uncheckedIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ve_unchecked_shape);
            if (uncheckedIcon != null) {
                uncheckedIcon.setBounds(0, 0, uncheckedIcon.getIntrinsicWidth(),
                        uncheckedIcon.getIntrinsicHeight());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ChoiceViewHolder holder, final int position) {
            // Reads the outer dialog's items and selected, so they must be changed through the
            // dialog and followed by a refresh.
            String item = items.get(position);
            // Removes every line feed, so "a\nb" is shown as "ab".
            String itemStr = item.replaceAll("\n", "");
            ChoiceViewHolder.getText(holder).setText(itemStr);

            boolean selectedItem = position == selected;
            // The row's check mark is driven by its activated state.
            ChoiceViewHolder.getCheckBox(holder).setActivated(selectedItem);

            // The first row hides its divider, so dividers appear only between rows.
            ChoiceViewHolder.getDivider(holder).setVisibility(position > 0 ? View.VISIBLE : View.GONE);

            //绑定每一个ChoiceViewHolder内容
            holder.itemView.setOnClickListener(new ChoiceClickListener(this, position, holder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            return new ChoiceViewHolder(inflater.inflate(R.layout.ve_single_choice_dialog_item, parent, false));
        }
    }

    /**
     * Holds the row's text, check mark and divider views, found once when the row is created.
     */
    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public View checkBox;
        public View divider;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.checkbox);
            divider = itemView.findViewById(R.id.divider);
        }

        public static TextView getText(ChoiceViewHolder holder) {
            return holder.text;
        }

        public static View getCheckBox(ChoiceViewHolder holder) {
            return holder.checkBox;
        }

        public static View getDivider(ChoiceViewHolder holder) {
            return holder.divider;
        }
    }
}
