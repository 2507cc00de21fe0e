/*
 * Shows a titled dropdown for an InputBean whose dropdown list holds the choices. Tapping the
 * value or the button opens a SingleChoiceDialog of the choice names, with the current selection
 * pre-checked. Picking an entry stores it in selected, passes it to setSelectData, updates the
 * label and calls resume. bindData seeds the selection from the bean's saved selectData, or else
 * from the first list entry. createView must run before bindListeners and bindData, since both use
 * the views it looks up; validate always returns true.
 */
package app.videoedit.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;

import app.popup.SingleChoiceDialog;

import java.util.Arrays;

public class InputDropdownComponent extends InputComponent<InputBean.Dropdown> {

    public ImageButton dropdownButton;

    public TextView valueView;

    public TextView titleView;

    public View rootView;

    /**
     * Current choice, read by InputEffectHandler through getSelected to decide which resource
     * files to copy.
     */
    public InputBean.Dropdown selected;

    public InputDropdownComponent(@NonNull Context context, @NonNull ViewGroup container, int pos) {
        super(context, container, pos);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_effect, container, false);
        this.titleView = rootView.findViewById(R.id.title_tv);
        this.valueView = rootView.findViewById(R.id.value_tv);
        this.dropdownButton = rootView.findViewById(R.id.drop_down_ib);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public InputBean.Dropdown getSelected() {
        return selected;
    }

    public final void showDropdown() {
        InputBean bean = this.getBean();
        // With no bean or an empty choice list the tap does nothing, so no empty dialog is shown.
        if (bean == null || bean.dropdown == null || bean.dropdown.size() <= 0) {
            return;
        }

        FragmentActivity activity = this.getHostFragment().getActivity();
        if (activity == null) {
            return;
        }

        try {
            // Stays -1 when the current name matches no entry, for example when nothing is
            // selected yet, so the dialog opens with no item checked.
            int selectedIndex = -1;
            String selectedValue = selected == null ? "" : selected.name;
            String[] items = new String[bean.dropdown.size()];
            for (int i = 0; i < bean.dropdown.size(); i++) {
                items[i] = bean.dropdown.get(i).name;
                // Matching is by name, so if two entries share a name the later index wins.
                if (selectedValue.equals(bean.dropdown.get(i).name)) {
                    selectedIndex = i;
                }
            }

            SingleChoiceDialog dialog = new SingleChoiceDialog(activity);
            dialog.setItems(Arrays.asList(items), selectedIndex);
            dialog.setListener((choiceDialog, index, choices) -> {
                // Guards against an index outside the list, such as a negative value, before
                // reading the entry; the dialog is dismissed either way.
                if (index >= 0 && index < bean.dropdown.size()) {
                    InputBean.Dropdown item = bean.dropdown.get(index);
                    selected = item;
                    setSelectData(selected);
                    valueView.setText(item.name);
                    this.resume();
                }
                choiceDialog.dismiss();
            });
            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        View.OnClickListener listener = v -> showDropdown();
        valueView.setOnClickListener(listener);
        dropdownButton.setOnClickListener(listener);
    }

    @Override
    public void bindData(@NonNull InputBean bean) {
        titleView.setText(bean.title);

        // A saved selection takes precedence, so a restored form keeps the user's earlier choice
        // instead of resetting to the first entry.
        if (bean.selectData instanceof InputBean.Dropdown) {
            selected = (InputBean.Dropdown)bean.selectData;
        } else if (bean.dropdown != null && bean.dropdown.size() > 0) {
            selected = bean.dropdown.get(0);
        }

        if (selected != null) {
            valueView.setText(selected.name);
        } else {
            // The bean's tips text is shown as a placeholder only when there is neither a saved
            // selection nor any choice.
            valueView.setText(bean.tips);
        }
    }

    @Override
    public boolean validate(boolean showToast) {
        return true;
    }
}
