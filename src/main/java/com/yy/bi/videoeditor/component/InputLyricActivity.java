/*
 * Lets the user edit a template's lyric lines, one EditText row per LyricLine in a vertical
 * RecyclerView, and returns the edited list to the caller. start() packs the bean, lines, material
 * ids and resource path into the intent. onCreate then runs initViews, readIntentExtras and
 * setupRecyclerView in that order, so views exist before extras touch them and the list is loaded
 * before the adapter is set. The random button picks a line from a resource text file, and
 * applyLyricText spreads it across the existing lines. Listener objects are built with this
 * activity and reach its fields through the static accessors at the bottom.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.HiicatReporter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.pref.SharedPrefUtils;
import com.yy.sdk.crashreport.ReportUtils;

import app.dialog2.TextDialogBuilder;
import app.login2.LoginHelper;
import app.lyric.LyricLine;
import app.media2.SoftKeyboardWatcher;
import app.util.StringUtils2;
import app.videoedit.input.LyricClearListener;
import app.videoedit.input.LyricConfirmListener;
import app.videoedit.input.LyricFocusListener;
import app.videoedit.input.LyricKeyboardListener;
import app.videoedit.input.LyricTextWatcher;
import app.videoedit.input.LyricTouchListener;
import com.gyf.barlibrary.ImmersionBar;
import log.util.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class InputLyricActivity extends FragmentActivity {
    public ViewGroup rootView;
    public RecyclerView textList;
    public TextView titleView;
    public TextView randomButton;
    public InputBean inputBean;
    public String materialId;
    public String materialName;
    public List<LyricLine> lyricItems = new ArrayList<LyricLine>();
    public LyricAdapter adapter;
    public View.OnClickListener clearClickListener = new LyricClearListener(this);
    public TextView countView;
    public EditText editText;
    public TextWatcher textWatcher = new LyricTextWatcher(this);

    public View countContainer;
    public Handler handler = new Handler(Looper.getMainLooper());

    public String resourcePath;
    public SoftKeyboardWatcher helper;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, down and up, is consumed here, so the hardware back key never
        // closes the screen; only the left and right buttons leave it.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void resetBeanNameFromFile() {
        try {
            // Any failure outside the file read, including picking from an empty list, falls
            // through to the outer catch and is only logged.
            String filePath  = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.randomTextFromFile);
            List<String> nameList = new ArrayList<String>();
            try {
                File mFile = new File(filePath);
                if (mFile.isFile() && mFile.exists()) {
                    InputStreamReader inputReader = new InputStreamReader(new FileInputStream(mFile));
                    BufferedReader bufReader = new BufferedReader(inputReader);

                    try {
                        String line = "";
                        int showNum = 0;
                        while ((line = bufReader.readLine()) != null) {
                            if(!"".equals(line)) {
                                // showNum always equals the list size here, so this appends. Only
                                // text before the first '+' is kept, so "hello world+x" stores
                                // "hello world".
                                nameList.add(showNum, line.split("\\+")[0]);
                                showNum++;
                            }
                        }
                    } finally {
                        // The reader wraps the stream it was built on, so closing the inner reader
                        // here releases the file even though bufReader is closed second.
                        inputReader.close();
                        bufReader.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gives an index in [0, size). With no usable lines, size is 0 and get(0) throws,
            // which the outer catch logs, leaving the lyrics unchanged.
            int randomNum = (int) (Math.random() * nameList.size());
            String name = nameList.get(randomNum).toString();
            applyLyricText(name);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.errorWithCause("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }

    public void applyStatusBarStyle() {

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.3f)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init();

    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 26 (O) alone gets an unspecified orientation; every other level is locked to
        // portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ve_input_lyric_activity);
        applyStatusBarStyle();
        initViews();
        readIntentExtras();
        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(helper != null) {
            // onPause normally already removed the listener and nulled helper; this covers a
            // destroy that arrives while helper is still set.
            helper.removeListener(helperListener);
        }
    }

    public SoftKeyboardWatcher.SoftKeyboardListener helperListener = new LyricKeyboardListener(this);

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(helper != null) {
            helper.removeListener(helperListener);
            // Dropping the watcher here makes onResume build a fresh one on rootView each time the
            // screen returns.
            helper = null;
        }
        // Releasing views clears countView, countContainer and editText, so updateCounter does
        // nothing until listeners set them again.
        releaseViews();
        hideKeyboard(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if(helper == null) {
            helper = new SoftKeyboardWatcher(rootView);
            helper.addListener(helperListener);
        }
    }

    /**
     * Shows typed length against the wrap limit, for example "3/12", only while the counter is
     * visible. Locale.US keeps the digits ASCII.
     */
    public final void updateCounter() {
        if(countView != null && editText != null) {
            if(countView.getVisibility() == View.VISIBLE && inputBean != null) {
                countView.setText(String.format(Locale.US, "%d/%d",
                        editText.getText().length(), inputBean.auto_wrap_length));
            }
        }

    }

    public final boolean hasRandomText() {
        return inputBean != null && !StringUtils2.isBlank(inputBean.randomTextFromFile);
    }

    /**
     * Row holder. The listeners it attaches are single activity fields shared by every row, not
     * built per row.
     */
    private class MultiTextViewHolder extends BaseViewHolder {
        public TextView mTitle;
        public ImageView mClear;
        public EditText  mEditText;

        public MultiTextViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
            mClear = view.findViewById(R.id.value_et_clear);
            mEditText = view.findViewById(R.id.value_et);
            mEditText.setHint(inputBean.tips);
            // A limit of zero or less adds no filter, so typing in the row is then not capped.
            if(inputBean.auto_wrap_length > 0) {
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.auto_wrap_length)});
            }
            mEditText.setOnTouchListener(touchListener);
            mEditText.setOnFocusChangeListener(focusListener);
            mClear.setOnClickListener(clearClickListener);
        }
    }

    public final void submitLyrics() {
        hideKeyboard(this);
        Intent i = new Intent();
        // The cast needs lyricItems to be an ArrayList. getContentFromIntent reads this same
        // "CONTENT" key back on the caller side.
        i.putParcelableArrayListExtra("CONTENT", (ArrayList<? extends Parcelable>) lyricItems);
        InputLyricActivity.this.setResult(Activity.RESULT_OK, i);
        InputLyricActivity.this.finish();

        // finish() only schedules the close, so the analytics reports below still run after the
        // result is set.
        HashMap<String, String> map = new HashMap<>();
        map.put("remark1", materialId);
        map.put("remark2", materialName);
        HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.TEMPLATE_CHANGED_TEXT, map);

        //hido统计
        Property property = new Property();
        property.putString("key1", materialId);
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0002", property);
    }

    public final void releaseViews() {
        if(countView != null) {
            countView.setVisibility(View.GONE);
            countView.setText("");
            countView = null;
        }

        if(countContainer != null) {
            countContainer.setVisibility(View.GONE);
            countContainer = null;
        }

        if(editText != null) {
            if(editText.isFocusable()) {
                editText.clearFocus();
            }
            // The watcher is detached before the reference is dropped, so a released field stops
            // receiving text callbacks.
            editText.removeTextChangedListener(textWatcher);
            editText = null;
        }
    }

    public final void readIntentExtras() {
        materialId = getIntent().getStringExtra("MATERIAL_ID");
        materialName = getIntent().getStringExtra("MATERIAL_NAME");
        resourcePath = getIntent().getStringExtra("RESOURCE_PATH");
        inputBean = (InputBean) getIntent().getSerializableExtra("INPUT_BEAN");
        // This replaces the empty list created at field init with the caller's lines, which the
        // adapter and applyLyricText then edit in place.
        lyricItems = getIntent().getParcelableArrayListExtra("CONTENT");

        // When the bean has no path, the random button container keeps whatever visibility the
        // layout gives it.
        if(inputBean != null && !StringUtils2.isBlank(inputBean.path)) {
            if(hasRandomText()) {
                findViewById(R.id.random_btn_container).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.random_btn_container).setVisibility(View.GONE);
            }
        }
    }

    public final void setupRecyclerView() {
        adapter = new LyricAdapter();
        // The layout manager is built from the application context returned by ReportUtils, not
        // from this activity.
        LinearLayoutManager llm = new LinearLayoutManager(ReportUtils.getAppContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        textList.setLayoutManager(llm);
        textList.setAdapter(adapter);
    }

    public View.OnFocusChangeListener focusListener = new LyricFocusListener(this);

    public View.OnTouchListener touchListener = new LyricTouchListener(this);

    private class LyricAdapter extends RecyclerView.Adapter<MultiTextViewHolder> {

        @Override
        @androidx.annotation.NonNull
        public MultiTextViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(InputLyricActivity.this)
                    .inflate(R.layout.ve_simple_lyric_text_item, parent, false);
            return new MultiTextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull MultiTextViewHolder holder, int position) {
            // The position tag on each EditText is how shared listeners can tell which lyric line
            // a row belongs to.
            holder.mEditText.setTag(position);
            holder.mTitle.setText(String.format(Locale.US, getResources().getString(R.string.template_lyric_tips), position+1));
            LyricLine lyric = lyricItems.get(position);
            holder.mEditText.setText(lyric.text);
            Log.d("jdoe_lyric", "position:" + position + "  txt:" + holder.mEditText.getText().toString());
        }

        @Override
        public int getItemCount() {
            return lyricItems.size();
        }
    }

    public final void initViews() {
         rootView = findViewById(R.id.root_view);
        textList = rootView.findViewById(R.id.text_list);
        titleView = rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.left).setOnClickListener((v) -> {
            hideKeyboard(this);
            // Cancelling returns an empty intent, so getContentFromIntent yields null for the
            // caller.
            InputLyricActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
            InputLyricActivity.this.finish();
        });
        rootView.findViewById(R.id.right).setOnClickListener((v) -> {
            submitLyrics();
        });

        randomButton = findViewById(R.id.random_btn);
        randomButton.setOnClickListener((v) -> {
            boolean hasText = false;
            // The check stops at the first line with any text. All-empty lines skip the confirm
            // dialog.
            for(LyricLine line : lyricItems) {
                if(line.text.length() > 0) {
                    hasText = true;
                    break;
                }
            }
            // The flag is cleared on the first click whether or not the dialog appears, so the
            // dialog can show at most once, and only if lines already had text on that first
            // click.
            boolean isFirst = SharedPrefUtils.getBoolean("sp_first_random_lyric", true);

            if(isFirst){
                SharedPrefUtils.put("sp_first_random_lyric", false);
            }
            if(hasText && isFirst) {
                new TextDialogBuilder.Builder()
                        .title(getString(R.string.template_random_text_tips))
                        .cancelText(getString(R.string.cancel))
                        .confirmText(getString(R.string.confirm))
                        .canceledOnTouchOutside(false)
                        .confirmListener(new LyricConfirmListener(this))
                        .showFullScreen(true)
                        .build()
                        .show(this);
            } else {
                // With no existing text, or after the first click, the random line is applied at
                // once without asking.
                resetBeanNameFromFile();
            }

            //hido统计
            Property property = new Property();
            property.putString("key1", materialId);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0003", property);
        });

        //hido统计
        Property property = new Property();
        // The opening event reads the id straight from the intent because readIntentExtras has not
        // run yet when initViews is called.
        property.putString("key1", getIntent().getStringExtra("MATERIAL_ID"));
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13703", "0001", property);
    }

    public static void start(Fragment fragment, @androidx.annotation.NonNull InputBean inputBean, List<LyricLine> lyricObjects,
                             int requestCode, String materialId, String materialName, String resourcePath) {
        Intent intent = new Intent(fragment.getContext(), InputLyricActivity.class);
        intent.putExtra("INPUT_BEAN", inputBean);
        // The cast requires the caller's list to be an ArrayList at runtime.
        intent.putParcelableArrayListExtra("CONTENT", (ArrayList<? extends Parcelable>) lyricObjects);
        intent.putExtra("MATERIAL_ID", materialId);
        intent.putExtra("MATERIAL_NAME", materialName);
        intent.putExtra("RESOURCE_PATH", resourcePath);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static List getContentFromIntent(Intent data) {
        if(data != null) {
            return data.getParcelableArrayListExtra("CONTENT");
        }
        // Returns null when there is no result intent. The raw List holds whatever the "CONTENT"
        // extra holds.
        return null;
    }

    //将歌词文本按自动换行长度分配到各行
    public final void applyLyricText(String text) {
        //empty first
        for(LyricLine line : lyricItems) {
            // Every line is blanked first, so lines past the pieces of the new text end up empty
            // rather than keeping old text.
            line.text = "";
        }
        // Splitting only happens with a positive limit and text longer than it. Otherwise the else
        // branch puts the whole text on the first line.
        if(inputBean.auto_wrap_length > 0 && text.length() > inputBean.auto_wrap_length) {
            int index = 0;
            int maxLength = inputBean.auto_wrap_length;
            String toSet = "";
            int len = 0;
            for(int i=0; i<text.length(); i++) {
                char c = text.charAt(i);
                // A newline restarts the count. The len++ below then makes it 1, not 0, for the
                // newline itself.
                if(c  == '\n') {
                    len = 0;
                }
                toSet += c;
                // Breaks fall only after a space or comma, and that delimiter stays at the end of
                // the piece. When len is within 2 of the limit or past it, the piece goes to the
                // next line slot. With limit 5, "ab cd,efgh ij" gives "ab cd,", "efgh " and "ij".
                // The first space, at len 2, is 3 away from the limit, so no break happens there.
                if(c == ' ' || c == ',') {
                    if( Math.abs(len - maxLength) < 3 || len > maxLength) {
                        // Pieces beyond the number of lyric lines are dropped, but index still
                        // advances.
                        if(lyricItems.size() > index) {
                            lyricItems.get(index).text = toSet;
                        }
                        index ++;
                        toSet = "";
                        len = 0;
                    }
                }
                len++;
            }
            // Text after the last break, or all of it if no space or comma qualified, goes to the
            // next free slot if one exists.
            if(toSet.length() > 0 && lyricItems.size() > index) {
                lyricItems.get(index).text = toSet;
            }
            adapter.notifyDataSetChanged();
        } else {
            //直接设置随机的第一行
            if(lyricItems.size() > 0) {
                lyricItems.get(0).text = text;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * These static accessors give code outside this class, such as the listener objects built with
     * this activity, read and write access to its fields and private steps.
     */
    public static EditText getEditText(InputLyricActivity activity) {
        return activity.editText;
    }

    public static void setEditText(InputLyricActivity activity, EditText editText) {
        activity.editText = editText;
    }

    public static List<LyricLine> getLyricItems(InputLyricActivity activity) {
        return activity.lyricItems;
    }

    public static TextView getCountView(InputLyricActivity activity) {
        return activity.countView;
    }

    public static void setCountView(InputLyricActivity activity, TextView countView) {
        activity.countView = countView;
    }

    public static View getCountContainer(InputLyricActivity activity) {
        return activity.countContainer;
    }

    public static void setCountContainer(InputLyricActivity activity, View countContainer) {
        activity.countContainer = countContainer;
    }

    public static TextWatcher getTextWatcher(InputLyricActivity activity) {
        return activity.textWatcher;
    }

    public static Handler getHandler(InputLyricActivity activity) {
        return activity.handler;
    }

    /**
     * Each invoke method forwards to the instance method of the same purpose on the given
     * activity.
     */
    public static void invokeUpdateCounter(InputLyricActivity activity) {
        activity.updateCounter();
    }

    public static void invokeReleaseViews(InputLyricActivity activity) {
        activity.releaseViews();
    }

    public static void invokeResetBeanName(InputLyricActivity activity) {
        activity.resetBeanNameFromFile();
    }
}
