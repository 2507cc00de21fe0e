/*
 * Row click handler for StringRadioDialog: it marks the clicked position as selected in the
 * adapter, so the check icon sits there if the dialog is shown again, dismisses the dialog, and
 * when an ItemSelectListener is set reports the position and the full item list.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

/** 用于处理 {@link StringRadioDialog} 列表的点击事件 */
public class StringItemClickListener implements AdapterView.OnItemClickListener {

    public final StringRadioDialog dialog;

    public StringItemClickListener(StringRadioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StringRadioDialog.getAdapter(dialog).setSelected(position);
        dialog.dismiss();
        if (StringRadioDialog.getListener(dialog) != null) {
            StringRadioDialog.getListener(dialog).onItemSelected(dialog, position, StringRadioDialog.getItems(dialog));
        }
    }

}
