/*
 * Handles a tap on one dialog row: records that position as selected and rebinds all rows so the
 * check marks move. If a choice listener is set, it posts the listener's call to the row view so
 * it runs after the click finishes.
 */
package app.popup;

import android.view.View;

import app.popup.SingleChoiceDialog.ChoiceAdapter;
import app.popup.SingleChoiceDialog.ChoiceViewHolder;

public class ChoiceClickListener implements View.OnClickListener {

    public final ChoiceAdapter adapter;
    public final int position;
    public final ChoiceViewHolder holder;

    public ChoiceClickListener(ChoiceAdapter adapter, int position, ChoiceViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        SingleChoiceDialog.setSelected(adapter.dialog, position);
        adapter.notifyDataSetChanged();

        if (SingleChoiceDialog.getListener(adapter.dialog) != null) {
            holder.itemView.post(new ChoiceSelectRunnable(this));
        }
    }
}
