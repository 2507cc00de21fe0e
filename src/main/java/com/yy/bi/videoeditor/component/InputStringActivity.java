/*
 * Shows a full-screen text editor for one template input field and returns the typed text to the
 * caller through the activity result under the CONTENT extra. start() packs the InputBean, current
 * text and material/resource identifiers into the intent. onCreate binds the views in initViews()
 * and only then applies the bean's rules in loadIntentData(), which needs those views to exist.
 * Text can be confirmed (RESULT_OK with text) or cancelled (RESULT_CANCELED), and the random
 * button can replace it with a line picked from a text file named by the bean. Clicks and opening
 * the screen are reported as analytics events keyed by material id.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.dialog2.TextDialogBuilder;
import app.login2.LoginHelper;
import app.util.StringUtils2;
import app.videoedit.input.InputStringConfirmListener;
import app.videoedit.input.InputStringCounterWatcher;
import app.media2.InputFilters;
import log.util.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InputStringActivity extends FragmentActivity {
    public String materialId;
    public String materialName;
    public InputBean inputBean;
    public String resourcePath;
    public String content;
    /**
     * Built at field initialisation with this activity and attached to the edit text in
     * initViews().
     */
    public TextWatcher textWatcher = new InputStringCounterWatcher(this);
    public EditText valueEditText;
    public TextView lengthLimitText;
    public ImageView okButton;
    public TextView randomButton;
    public ImageView cancelButton;
    public ViewGroup rootView;

    /**
     * 输入时不允许返回键取消
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed for every key event, so the screen can only be left through
        // the ok or cancel buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 禁止可退出
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Checks the same two sources, in the same order, that fillRandomText() reads: the first
     * dropdown entry's file, then the bean's own file. The random button is shown only when this
     * is true.
     */
    public final boolean hasRandomText() {
        return inputBean != null && ((inputBean.dropdown != null && inputBean.dropdown.size() > 0 && !StringUtils2.isBlank(inputBean.dropdown.get(0).randomTextFromFile)) || !StringUtils2.isBlank(inputBean.randomTextFromFile));
    }

    /**
     * The keyboard is hidden before finishing, while the edit text still has focus and a window
     * token.
     */
    public final void submitInput() {
        hideKeyboard(this);
        finishWithContent();

        Property property = new Property();
        property.putString("key1", materialId);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0002", property);
    }

    public final void loadIntentData() {
        materialId = getIntent().getStringExtra(INPUT_STRING_MATERIAL_ID);
        materialName = getIntent().getStringExtra(INPUT_STRING_MATERIAL_NAME);
        resourcePath = getIntent().getStringExtra(INPUT_STRING_RESOURCE_PATH);
        inputBean = (InputBean) getIntent().getSerializableExtra(INPUT_STRING_INPUT_BEAN);
        content = getIntent().getStringExtra(INPUT_STRING_CONTENT);
        // With no bean, the default layout state stays and the incoming content is not put in the
        // edit text.
        if (inputBean == null) {
            return;
        }

        // A positive maxLength caps the typed length and shows the counter; zero or less removes
        // every filter and hides the counter.
        if (inputBean.maxLength > 0) {
            valueEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(inputBean.maxLength)});
            lengthLimitText.setVisibility(View.VISIBLE);
        } else {
            valueEditText.setFilters(new InputFilter[0]);
            lengthLimitText.setVisibility(View.GONE);
        }

        if (hasRandomText()) {
            randomButton.setVisibility(View.VISIBLE);
        } else {
            randomButton.setVisibility(View.GONE);
        }
        valueEditText.setText(content);
        valueEditText.setHint(inputBean.tips);
        // A multiline value of 1 gives a 99-line box; any other value forces a single line whose
        // keyboard action is Done.
        if (inputBean.multiline == 1) {
            valueEditText.setLines(99);
            valueEditText.setMaxLines(99);
        } else {
            valueEditText.setMaxLines(1);
            valueEditText.setSingleLine(true);
            valueEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // Runs after the length filter above, so any filters it sets act on a field already set up
        // for length.
        InputFilters.applyInputFilter(valueEditText, inputBean);
        // Counter reads current length over the limit, e.g. "3/20" for a 3-character prefill with
        // maxLength 20.
        lengthLimitText.setText(String.format(Locale.getDefault(), "%d/%d", valueEditText.getText().length(), inputBean.maxLength));
        // Posted to the UI thread so the cursor lands after the text once the text set above is in
        // place.
        runOnUiThread(() -> valueEditText.setSelection(valueEditText.getText().length()));
    }

    public final void initViews() {
        rootView = findViewById(R.id.root_view);
        valueEditText = findViewById(R.id.value_et);
        lengthLimitText = findViewById(R.id.length_limit_tv);
        okButton = findViewById(R.id.ok_btn);
        randomButton = findViewById(R.id.random_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        valueEditText.addTextChangedListener(textWatcher);
        okButton.setOnClickListener(view -> submitInput());
        cancelButton.setOnClickListener(view -> {
            hideKeyboard(InputStringActivity.this);
            cancelInput();
        });
        randomButton.setOnClickListener(view -> {
            // Existing text is only overwritten after the user confirms in a dialog; an empty
            // field is filled at once.
            if (valueEditText.getText().toString().length() > 0) {
                new TextDialogBuilder.Builder()
                    .title(getString(R.string.template_random_text_tips))
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.confirm))
                    .canceledOnTouchOutside(false)
                    .confirmListener(new InputStringConfirmListener(this))
                    .showFullScreen(true)
                    .build()
                    .show(this);
            } else {
                fillRandomText();
            }

            Property property = new Property();
            property.putString("key1", materialId);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0003", property);
        });

        Property property = new Property();
        // Reads the id straight from the intent because materialId is only filled later, in
        // loadIntentData().
        property.putString("key1", getIntent().getStringExtra(INPUT_STRING_MATERIAL_ID));
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0001", property);
    }

    /**
     * Static accessors that take the activity as an argument and return its fields or run
     * fillRandomText().
     */
    public static TextView getLengthLimitText(InputStringActivity inputStringActivity) {
        return inputStringActivity.lengthLimitText;
    }

    public static InputBean getInputBean(InputStringActivity inputStringActivity) {
        return inputStringActivity.inputBean;
    }

    public static EditText getValueEditText(InputStringActivity inputStringActivity) {
        return inputStringActivity.valueEditText;
    }

    public static void invokeRandomText(InputStringActivity inputStringActivity) {
        inputStringActivity.fillRandomText();
    }

    public final void fillRandomText() {
        String runtimePath;
        List<String> fileArg = null;
        try {
            // The dropdown's first entry takes priority over the bean's own file; with neither
            // set, nothing changes.
            if (inputBean.dropdown != null && !inputBean.dropdown.isEmpty() && !StringUtils2.isBlank(inputBean.dropdown.get(0).randomTextFromFile)) {
                runtimePath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.dropdown.get(0).randomTextFromFile);
            } else if (!StringUtils2.isBlank(inputBean.randomTextFromFile)) {
                runtimePath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.randomTextFromFile);
            } else {
                return;
            }

            List<String> nameArr = new ArrayList<>();

            try {
                File file = new File(runtimePath);
                if (file.isFile() && file.exists()) { //判断文件是否存在
                    InputStreamReader read = new InputStreamReader(
                            new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(read);
                    try {
                        String lineTxt;
                        int index = 0;
                        // Each non-empty line is kept up to its first '+', e.g. "Alice+note" gives
                        // "Alice"; lines holding only spaces are kept as they are.
                        while ((lineTxt = bufferedReader.readLine()) != null) {
                            if (!"".equals(lineTxt)) {
                                String nickName = lineTxt.split("\\+")[0];
                                nameArr.add(index, nickName);
                                index++;
                            }
                        }
                    } finally {
                        read.close();
                        bufferedReader.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            fileArg = nameArr;

            // Picks a uniform index in [0, size). For an empty file the index is 0 and get()
            // throws, which the outer catch logs, leaving the text unchanged.
            int index = (int) (Math.random() * fileArg.size());
            String name = fileArg.get(index).toString();
            valueEditText.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.errorWithCause("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }

    public void cancelInput() {
        // No CONTENT extra is set, so getContentFromResult() yields null for a cancel.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void finishWithContent() {
        Intent intent = new Intent();
        intent.putExtra(INPUT_STRING_CONTENT, valueEditText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 26 is the orientation left unspecified; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ve_input_string_activity);
        initViews();
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static final String INPUT_STRING_MATERIAL_ID = "MATERIAL_ID";
    public static final String INPUT_STRING_MATERIAL_NAME = "MATERIAL_NAME";
    public static final String INPUT_STRING_RESOURCE_PATH = "RESOURCE_PATH";
    public static final String INPUT_STRING_INPUT_BEAN = "INPUT_BEAN";
    public static final String INPUT_STRING_CONTENT = "CONTENT";

    public static void start(Fragment fragment, @NonNull InputBean inputBean, String content, int requestCode, String materialId, String materialName, String resourcePath) {
        Intent intent = new Intent(fragment.getContext(), InputStringActivity.class);
        intent.putExtra(INPUT_STRING_INPUT_BEAN, inputBean);
        intent.putExtra(INPUT_STRING_CONTENT, content);
        intent.putExtra(INPUT_STRING_MATERIAL_ID, materialId);
        intent.putExtra(INPUT_STRING_MATERIAL_NAME, materialName);
        intent.putExtra(INPUT_STRING_RESOURCE_PATH, resourcePath);

        fragment.startActivityForResult(intent, requestCode);
    }

    public static String getContentFromResult(Intent intent) {
        // A null intent, for example from a cancelled result with no data, gives null instead of
        // throwing.
        return intent != null ? intent.getStringExtra(INPUT_STRING_CONTENT) : null;
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view holding a window token, there is nothing to hide and no call is
        // made.
        if (activity == null || activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), 0);
    }
}
