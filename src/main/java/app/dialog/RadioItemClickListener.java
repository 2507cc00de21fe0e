/*
 * Row click handler for RadioDialog: it dismisses the dialog, then, when a RadioSelectListener is
 * set, takes the RadioItem at the clicked position from the dialog's items and passes it along
 * with the dialog's tag.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

/** 用于处理 RadioDialog 列表的点击事件 */
public class RadioItemClickListener implements AdapterView.OnItemClickListener {

    public final RadioDialog dialog;

    public RadioItemClickListener(RadioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (RadioDialog.getListener(dialog) != null) {
            RadioDialog.getListener(dialog).onItemSelected(dialog, (RadioItem) RadioDialog.getItems(dialog).get(position), RadioDialog.getTag(dialog));
        }
    }

}
