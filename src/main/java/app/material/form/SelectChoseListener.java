/*
 * Handles a choice in a string radio dialog for a select-type form field: shows the picked label,
 * notifies the layout's choose listener with the matching SelectChose, and either reveals an input
 * view or fills the input with the option's code.
 */
package app.material.form;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.fly.biz.material.view.MaterialFormLayout;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.SelectChose;

import app.dialog.StringRadioDialog;

import java.util.HashMap;
import java.util.List;

public class SelectChoseListener implements StringRadioDialog.ItemSelectListener {
    public final MaterialFormLayout formLayout;
    /**
     * Holds option codes at the same positions as the dialog's labels; elements are cast to String
     * when read.
     */
    public final List list;
    public final TextView textView;
    /**
     * Keyed by the displayed label, mapping to its SelectChose; a label with no entry skips the
     * listener callback.
     */
    public final HashMap map;
    public final View view;
    public final EditText editText;
    public final TextView errorView;
    public final MaterialFormItem formItem;

    public SelectChoseListener(MaterialFormLayout formLayout, List list,
                        TextView textView, HashMap map, View view,
                        EditText editText, TextView errorView,
                        MaterialFormItem materialFormItem) {
        this.formLayout = formLayout;
        this.list = list;
        this.textView = textView;
        this.map = map;
        this.view = view;
        this.editText = editText;
        this.errorView = errorView;
        this.formItem = materialFormItem;
    }

    @Override
    public void onItemSelected(StringRadioDialog dialog, int parentPosition,
                               List<String> items) {
        // parentPosition indexes both items and list, so both must share order and length or get
        // throws.
        String selectStr = items.get(parentPosition);
        String code = (String) list.get(parentPosition);
        textView.setText(selectStr);
        SelectChose currentChose = (SelectChose) map.get(selectStr);
        if (MaterialFormLayout.getSelectChooseListener(formLayout) != null && currentChose != null) {
            MaterialFormLayout.getSelectChooseListener(formLayout).onChooseSelect(currentChose);
        }
        if ("".equals(code) || "".equals(code)) {
            // For an empty code the extra view is shown, its input cleared and a length counter
            // bound using formItem.length.
            view.setVisibility(View.VISIBLE);
            editText.setText("");
            MaterialFormLayout.bindTextCounter(formLayout, editText, errorView, formItem.length);
        } else {
            // Otherwise the view is hidden and the input holds the code, so the field's value
            // comes from the chosen option.
            view.setVisibility(View.GONE);
            editText.setText(code);
        }

    }
}
