/*
 * Edits one text field of a material form on a full-screen entry screen. bindData reads the
 * MaterialFormItem and the starting text from the Intent, applies the item's length limit, hint
 * and counter, and attaches a soft-keyboard listener. The OK button and a tap on the root view
 * both hide the keyboard and call finishWithResult, which returns the typed text with the item's
 * id. onDestroy detaches the keyboard listener that bindData added.
 */
package com.ai.fly.biz.material.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialFormItem;

import app.material.edit.InputCounterWatcher;
import app.material.edit.InputKeyboardListener;
import app.util.KeyboardUtils;
import app.media2.SoftKeyboardWatcher;

import java.util.Locale;

public class InputStringActivity extends Activity {
    public ViewGroup rootView;
    public TextView titleView;
    public EditText valueEditText;
    public TextView lengthLimitView;
    public ImageView okButton;
    public TextView randomButton;
    public SoftKeyboardWatcher keyboardHelper;
    public SoftKeyboardWatcher.SoftKeyboardListener keyboardListener;

    public MaterialFormItem formItem;
    public String initialContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_input_string_activity);
        initViews();
        bindData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // keyboardHelper stays null when bindData returned early for a missing form item, hence
        // the check.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(keyboardListener);
        }
    }

    public final void initViews() {
        rootView = findViewById(R.id.root_view);
        titleView = findViewById(R.id.title_tv);
        valueEditText = findViewById(R.id.value_et);
        lengthLimitView = findViewById(R.id.length_limit_tv);
        okButton = findViewById(R.id.ok_btn);
        randomButton = findViewById(R.id.random_btn);

        randomButton.setVisibility(View.GONE);

        // Tapping outside the field counts as confirming, not cancelling: it also returns the
        // current text.
        rootView.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(InputStringActivity.this);
            finishWithResult();
        });
        valueEditText.addTextChangedListener(new InputCounterWatcher(this));
        okButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(InputStringActivity.this);
            finishWithResult();
        });
    }

    /**
     * Without formItem (null when the "ext_form_item" extra is missing) it finishes with no result.
     */
    public void finishWithResult() {
        if (formItem == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        // The caller gets the text under the same extra key it used to send the starting content,
        // plus the form item id to match it back.
        intent.putExtra("ext_input_content", valueEditText.getText().toString());
        intent.putExtra("form_item_id", formItem.id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void bindData() {
        formItem = (MaterialFormItem) getIntent().getSerializableExtra("ext_form_item");
        initialContent = getIntent().getStringExtra("ext_input_content");

        // With no form item the field keeps its layout defaults and no keyboard listener is
        // attached.
        if (formItem == null) {
            return;
        }

        int limit = formItem.length;
        // A positive length, for example 20, installs a LengthFilter that stops input past 20
        // characters and shows the counter. A length of zero or less clears all filters and hides
        // the counter.
        if (limit > 0) {
            valueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            lengthLimitView.setVisibility(View.VISIBLE);
        } else {
            valueEditText.setFilters(new InputFilter[]{});
            lengthLimitView.setVisibility(View.GONE);
        }
        valueEditText.setText(initialContent);
        valueEditText.setHint(formItem.printhit);
        valueEditText.setSingleLine(true);

        // Sets the initial counter; for example, starting text "abc" with length 20 gives "3/20".
        // The text is set first so that its length is counted.
        lengthLimitView.setText(String.format(Locale.getDefault(), "%d/%d", valueEditText.getText().length(), formItem.length));

        keyboardHelper = new SoftKeyboardWatcher(rootView);
        keyboardListener = new InputKeyboardListener(this);
        keyboardHelper.addListener(keyboardListener);

        // Places the cursor after the starting text.
        runOnUiThread(() -> valueEditText.setSelection(valueEditText.getText().length()));
    }

    /**
     * These static accessors hand an activity's views and form item to code outside the class.
     */
    public static ImageView getOkButton(InputStringActivity activity) {
        return activity.okButton;
    }

    public static TextView getLengthLimitView(InputStringActivity activity) {
        return activity.lengthLimitView;
    }

    public static MaterialFormItem getFormItem(InputStringActivity activity) {
        return activity.formItem;
    }

    public static EditText getValueEditText(InputStringActivity activity) {
        return activity.valueEditText;
    }
}
