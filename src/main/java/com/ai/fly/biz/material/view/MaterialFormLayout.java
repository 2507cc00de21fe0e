/*
 * Builds a vertical input form from a list of MaterialFormItem and gathers its answers.
 * setFormItems creates one value-holding view per item plus a submit button, and tags each
 * clickable view with its item type so that onClick can dispatch taps to the image source dialog,
 * the date and time pickers, the select dialog, the SDK download or submission. Picker and dialog
 * callbacks write the chosen values back into those views' tags or text. Image picks come back
 * through the host's activity result into onImageSelected, which relies on the currentImageView
 * recorded at tap time. submitForm checks each view in order, stores its value by item id in
 * formValues and imageValues, and hands both maps to the FormCheckListener.
 */
package com.ai.fly.biz.material.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditBaseFragment;
import com.ai.fly.biz.material.edit.MaterialImageCropActivity;
import com.ai.fly.utils.ImageSelectorLoader;
import com.ai.fly.view.DownLoadSDKMaterialProgressBar;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.SelectChose;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import android.widget.ImageView;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import app.material.form.DatePickedListener;
import app.material.form.DateSelectCallback;
import app.material.form.DateTagCallback;
import app.material.form.LengthLimitTextWatcher;
import app.material.form.PermissionResultListener;
import app.material.form.SelectChoseListener;
import app.material.form.TimePickedListener;
import app.dialog.RadioDialog;
import app.dialog.RadioItem;
import app.dialog.StringRadioDialog;
import app.util.ToastUtils;
import app.widget.datepicker.DatePickerDialogHelper;
import core.base.widget.picker.DateTimePickerHelper;
import core.base.widget.picker.TimePickerHelper;
import app.resourceselector.ui.ResourceSelectorApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Public fields and static accessors let helper listener classes read and change this layout's
 * state, so those fields are shared with them rather than owned here alone.
 */
public class MaterialFormLayout extends LinearLayout implements View.OnClickListener {

    /**
     * The host must forward its activity result to onImageSelected unchanged, because that method
     * tells the selector's answer (7) from the crop screen's answer (8) only by these codes.
     */
    private static final int REQUEST_CODE_IMAGE_SELECTOR    = 7;
    private static final int REQUEST_CODE_IMAGE_CROP        = 8;

    /**
     * Set only in the constructor. The pickers need its support FragmentManager, so the context
     * must be a FragmentActivity.
     */
    public FragmentActivity activity;
    public LayoutInflater   layoutInflater;
    /**
     * Read in the shown code only through the static getDateFormat.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Becomes the button label only through setSubmitBtnText, which setFormItems calls again after
     * it rebuilds the button. A null value there falls back to the default label.
     */
    public String submitBtnText;

    /**
     * Created only when setFormItems meets a "load" item and stays null otherwise. The "load" tap
     * branch in onClick uses it without a null check.
     */
    public DownLoadSDKMaterialProgressBar progressBar = null;
    public ViewGroup container = null;

    public TextView submitButton     = null;
    public TextView submitSubTextView = null;

    public long lastUpdateTime = 0;

    /**
     * Set to true by submitForm the first time overall validation fails while errorMessage is
     * non-null.
     */
    public boolean     errorShown = false;
    /**
     * The image view tapped last. onImageSelected, startImageCrop, parseRatio and
     * isFormItemComplete all read it, so a selection result always lands in whichever image was
     * tapped most recently.
     */
    public ImageView currentImageView;

    /**
     * Crop aspect parsed from the item's ratio "w/h" by parseRatio. The pair 0/0 means no aspect
     * was found.
     */
    public int ratioWidth = 0, ratioHeight = 0;
    public String  errorMessage       = null;

    public View.OnFocusChangeListener        focusChangeListener;
    /**
     * Holds one value-holding view per item in setFormItems order, each tagged with its
     * MaterialFormItem. submitForm checks the items in this order.
     */
    public List<View>                        formViews;
    /**
     * Both maps are keyed by item id and are never cleared here: a later save overwrites the entry
     * with the same id, and entries from an earlier form stay in place. imageValues gets only the
     * "img" items, while formValues gets every item.
     */
    public HashMap<String, String>           formValues;
    public HashMap<String, String>           imageValues;
    public FormCheckListener                 formCheckListener;
    public ForceServerEditCallback           forceServerEditCallback;
    public SelectChooseListener              selectChooseListener;
    public MaterialEditBaseFragment materialEditBaseFragment;

    public MaterialFormLayout(Context context) {
        this(context, null);
    }

    public MaterialFormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The check accepts any Activity, but the cast needs a FragmentActivity. A plain Activity
        // therefore fails with a ClassCastException, and any non-Activity context gets the
        // RuntimeException.
        if (context instanceof Activity) {
            activity = (FragmentActivity) context;
        } else {
            throw new RuntimeException("Context must be Activity in MaterialFormLayout !!");
        }

        formViews = new ArrayList<>();
        formValues = new HashMap<>();
        imageValues = new HashMap<>();
        layoutInflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        // The layout fills its parent and stacks the labels, rows and submit button vertically.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
        );
        setOrientation(VERTICAL);
    }
    @Override
    public void onClick(View v) {

        // The type tag sits on the clickable view: the image itself, the row for picker and select
        // items, or the submit button. Labels and EditTexts carry no type tag, so they match no
        // branch.
        String type = (String) v.getTag(R.id.material_form_type);
        if ("img".equals(type)) {
            currentImageView = (ImageView) v;
            showImageSourceDialog();
        } else if ("date".equals(type)) {
            showDatePicker(v);
        } else if ("day".equals(type)) {
            showDayPicker(v);
        } else if ("time".equals(type)) {
            showTimePicker(v);
        } else if ("datetime".equals(type)) {
            showDateTimePicker(v);
        } else if ("select".equals(type)) {
            showSelectDialog(v);
        } else if ("submit".equals(type)) {
            // "submit" and "standby_submit" differ only in the flag given to the callback: false
            // here and true below. Both run a non-silent submit, so validation toasts are shown.
            if (forceServerEditCallback != null) {
                forceServerEditCallback.onForceServerEdit(false);
            }
            submitForm(false);
        }else if("load".equals(type)){
            if (forceServerEditCallback != null) {
                forceServerEditCallback.onForceServerEdit(false);
            }
            // progressBar is made with the "load" row (setFormItems); a tap starts its download.
            progressBar.cleanEmptyCache();
            progressBar.startLoading();
        }
        else if ("standby_submit".equals(type)) {
            if (forceServerEditCallback != null) {
                forceServerEditCallback.onForceServerEdit(true);
            }
            submitForm(false);
        }
    }


    public void setForceServerEditCallback(ForceServerEditCallback forceServerEditCallback) {
        this.forceServerEditCallback = forceServerEditCallback;
    }
    public void setFormCheckListener(FormCheckListener formCheckListener) {
        this.formCheckListener = formCheckListener;
    }

    /**
     * The listener is applied to the EditTexts that already exist and is stored for "input" rows
     * built later. A select item's hidden EditText gets it only through this loop, so this must be
     * called after setFormItems for those items.
     */
    public void setFormViewEditFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
        if (formViews != null && formViews.size() > 0) {
            for (View child : formViews) {
                if (child instanceof EditText) {
                    child.setOnFocusChangeListener(this.focusChangeListener);
                }
            }
        }
    }

    public void setMaterialEditBaseFragment(MaterialEditBaseFragment materialEditBaseFragment) {
        this.materialEditBaseFragment = materialEditBaseFragment;
    }

    public void setSelectChooseListener(SelectChooseListener selectChooseListener) {
        this.selectChooseListener = selectChooseListener;
    }

    /**
     * Before setFormItems has created the button, the text is dropped rather than stored. An empty
     * text is replaced by the fixed default label.
     */
    public void setSubmitBtnText(String text) {
        if (submitButton != null) {
            this.submitBtnText = TextUtils.isEmpty(text) ? "一键生成" : text;
            submitButton.setText(submitBtnText);
        }
    }
    /**
     * Builds the form from the material's bi_form: a label and one row per item, then the submit
     * button. Rows are tagged as onClick, validateItem and saveItemValue read them: an "img" item is
     * an ImageView holding the picked path; "input" an EditText; "select" a row whose value_tv shows
     * the choice, over a box with the value_et that holds its value; date items a row whose value_tv
     * holds the Date (or, for "day", "time" and "datetime", a Calendar starting now); a "load" row
     * holds the progressBar.
     */
    public void setFormItems(List<MaterialFormItem> items) {
        // Clears both the views and the view list so that rebuilding the form does not duplicate
        // rows. formValues and imageValues are left untouched.
        removeAllViews();
        formViews.clear();
        // 8dp converted to pixels, used for all padding. For example, at a density of 2.0 this
        // gives 16px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (MaterialFormItem item : items) {
            if (!TextUtils.isEmpty(item.label)) {
                TextView label = new TextView(activity);
                label.setText(item.label);
                label.setPadding(pad, pad, pad, 0);
                addView(label);
            }
            View formView;
            if ("img".equals(item.type)) {
                ImageView image = new ImageView(activity);
                image.setBackgroundColor(0xFFDDDDDD);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Ten times the padding, which is an 80dp square (160px at a density of 2.0).
                int size = pad * 10;
                addView(image, new LayoutParams(size, size));
                formView = image;
                image.setTag(R.id.material_form_type, "img");
                image.setOnClickListener(this);
            } else if ("input".equals(item.type)) {
                EditText editText = new EditText(activity);
                editText.setId(R.id.value_et);
                editText.setHint(item.printhit);
                // Uses whatever focus listener is set at build time, possibly null. A later call
                // to setFormViewEditFocusChangeListener updates it.
                editText.setOnFocusChangeListener(focusChangeListener);
                addView(editText);
                TextView tip = new TextView(activity);
                tip.setId(R.id.num_words_tip);
                addView(tip);
                // The character counter is attached only when the item's length is positive.
                bindTextCounter(editText, tip, item.length);
                formView = editText;
            } else {
                // Every other type, including types this class does not know, becomes a clickable
                // row. An unknown type matches no onClick branch and passes validateItem.
                LinearLayout row = new LinearLayout(activity);
                TextView valueView = new TextView(activity);
                valueView.setId(R.id.value_tv);
                valueView.setPadding(pad, pad, pad, pad);
                valueView.setHint(item.printhit);
                row.addView(valueView);
                addView(row);
                // The type tag goes on the row, which is the view onClick receives. The show*
                // methods therefore look up value_tv inside it.
                row.setTag(R.id.material_form_type, item.type);
                row.setOnClickListener(this);
                formView = valueView;
                if ("select".equals(item.type)) {
                    LinearLayout box = new LinearLayout(activity);
                    box.setOrientation(VERTICAL);
                    box.setVisibility(GONE);
                    EditText editText = new EditText(activity);
                    editText.setId(R.id.value_et);
                    box.addView(editText);
                    TextView tip = new TextView(activity);
                    tip.setId(R.id.num_words_tip);
                    box.addView(tip);
                    addView(box);
                    // showSelectDialog reads this plain tag back as the box that holds the real
                    // value.
                    row.setTag(box);
                    // For select items the hidden EditText, not the displayed value_tv, is the
                    // view that validateItem and saveItemValue read.
                    formView = editText;
                } else if ("load".equals(item.type)) {
                    // The load row's bar downloads the material's SDK package and font, those it names.
                    progressBar = new DownLoadSDKMaterialProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                    // Requires setMaterialEditBaseFragment to have been called before setFormItems
                    // whenever the items include a "load" row.
                    progressBar.materialItem = materialEditBaseFragment.getMaterialItem();
                    progressBar.needResource = !TextUtils.isEmpty(progressBar.materialItem.bi_video_resource);
                    progressBar.needFont = !TextUtils.isEmpty(progressBar.materialItem.bi_video_libraryFont);
                    progressBar.showMakingProgress();
                    // A weight of 1 with zero width lets the bar fill the rest of the row beside
                    // value_tv.
                    row.addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                } else if (!"date".equals(item.type)) {
                    valueView.setTag(Calendar.getInstance());
                }
            }
            // submitForm skips any view in formViews that lacks this tag.
            formView.setTag(R.id.material_form_item, item);
            formViews.add(formView);
        }
        submitButton = new TextView(activity);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setPadding(pad, pad * 2, pad, pad * 2);
        submitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        submitButton.setTextColor(0xFFFFFFFF);
        submitButton.setTag(R.id.material_form_type, "submit");
        submitButton.setOnClickListener(this);
        addView(submitButton);
        setSubmitBtnText(submitBtnText);
    }

    /**
     * The image selector's answer (REQUEST_CODE_IMAGE_SELECTOR): the first picked picture becomes the
     * value of the image item that opened it. A complete item's picture goes to the mask crop screen
     * first, and its cropped file (REQUEST_CODE_IMAGE_CROP) becomes the value.
     */
    public void onImageSelected(int requestCode, int resultCode, Intent data) {
        // The crop screen's answer is handled first. Its output path uses the same extra key under
        // which startImageCrop passed it, and it becomes the tag that validateItem and
        // saveItemValue read.
        if (requestCode == REQUEST_CODE_IMAGE_CROP && resultCode == Activity.RESULT_OK && currentImageView != null) {
            String path = data.getStringExtra("ext_key_output_path");
            currentImageView.setTag(path);
            currentImageView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(path));
            return;
        }
        // Any other request code is ignored, as is a result that arrives when no image has been
        // tapped.
        if (requestCode != REQUEST_CODE_IMAGE_SELECTOR || currentImageView == null) {
            return;
        }
        List<LocalResource> picked = ResourceSelectorApi.parseResult(resultCode, data);
        // Only the first picked resource is used. An empty or null result leaves the image
        // unchanged.
        if (picked != null && picked.size() > 0 && isFormItemComplete()) {
            startImageCrop(picked.get(0).path);
        } else if (picked != null && picked.size() > 0) {
            currentImageView.setTag(picked.get(0).path);
            currentImageView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(picked.get(0).path));
        }
    }

    /**
     * Starts the mask crop screen for the current (complete) image item: the picture under its
     * templateimg, cropped to its position "left,top,right,bottom", saved in the cache's temp folder.
     */
    public final void startImageCrop(String path) {
        // The position must be four comma-separated integers. For example, "0,0,300,400" becomes
        // Rect(0,0,300,400). Fewer parts or non-numbers throw here.
        MaterialFormItem formItem = (MaterialFormItem) currentImageView.getTag(R.id.material_form_item);
        String[] edges = formItem.position.split(",");
        Intent intent = new Intent(activity, MaterialImageCropActivity.class)
                .putExtra("ext_key_input_uri", Uri.fromFile(new File(path)))
                .putExtra("ext_key_mask_uri", Uri.parse(formItem.templateimg))
                .putExtra("ext_key_crop_rect", new Rect(Integer.parseInt(edges[0]), Integer.parseInt(edges[1]),
                        Integer.parseInt(edges[2]), Integer.parseInt(edges[3])))
                .putExtra("ext_key_output_path", new File(AppCacheFileUtil.getCacheDir("temp"), "crop_" + System.currentTimeMillis() + ".png").getPath());
        // The fragment is preferred as the starter so that the result reaches its
        // onActivityResult, which is expected to forward it to onImageSelected.
        if (materialEditBaseFragment != null) {
            materialEditBaseFragment.startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
        }
    }

    /**
     * True only when the current image item has both a position and a templateimg. Such items go
     * through the mask crop screen, while other items let the selector crop to the ratio.
     */
    public final boolean isFormItemComplete() {
        MaterialFormItem formItem = currentImageView == null ? null : (MaterialFormItem) currentImageView.getTag(R.id.material_form_item);
        return !(formItem == null || TextUtils.isEmpty(formItem.position) || TextUtils.isEmpty(formItem.templateimg));
    }

    /**
     * v is the row, and its value_tv tag holds the Date chosen earlier. It is null until the first
     * pick. DateTagCallback is given the text view so it can store the new Date back.
     */
    public final void showDatePicker(View v) {
        TextView textView = v.findViewById(R.id.value_tv);
        Date date = (Date) textView.getTag();
        new DateTimePickerHelper.Builder(activity.getSupportFragmentManager())
                .setDate(date)
                .setListener(new DateTagCallback(this,textView))
                .setShowTime(true)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    /**
     * The Calendar put on value_tv by setFormItems is passed to DatePickedListener, so a pick
     * changes that same object. Calendar.MONTH is zero-based and is handed over as it is.
     */
    public final void showDayPicker(View v) {
        TextView textView = v.findViewById(R.id.value_tv);
        Calendar calendar = (Calendar) textView.getTag();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDayOfMonth = calendar.get(Calendar.DATE);
        new DatePickerDialogHelper.Builder(activity.getSupportFragmentManager())
                .withYear(currentYear)
                .withMonth(currentMonth)
                .withDay(currentDayOfMonth)
                .withListener(new DatePickedListener(this,calendar,textView))
                .build()
                .show();
    }

    /**
     * Opens a 24-hour picker seeded from the shared Calendar, which TimePickedListener receives to
     * update.
     */
    public final void showTimePicker(View v) {
        TextView textView = v.findViewById(R.id.value_tv);
        Calendar calendar = (Calendar) textView.getTag();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerHelper.Builder(activity.getSupportFragmentManager())
                .setIs24Hour(true)
                .setHour(hour)
                .setMinute(minute)
                .setListener(new TimePickedListener(this,calendar,textView))
                .build()
                .show();
    }

    /**
     * The date-time picker starts from the shared Calendar's time, and DateSelectCallback receives
     * that Calendar to update.
     */
    public final void showDateTimePicker(View v) {
        TextView textView = v.findViewById(R.id.value_tv);
        Calendar calendar = (Calendar) textView.getTag();
        Date date = calendar.getTime();
        new DateTimePickerHelper.Builder(activity.getSupportFragmentManager())
                .setDate(date)
                .setShowTime(true)
                .setListener(new DateSelectCallback(this,calendar,textView))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }


    /**
     * v is the row. Its plain tag is the hidden box holding the EditText and the counter, and the
     * MaterialFormItem sits on that EditText.
     */
    public void showSelectDialog(View v) {
        View formLayout = (View) v.getTag();
        TextView mTextView = v.findViewById(R.id.value_tv);
        EditText mEditText = formLayout.findViewById(R.id.value_et);
        TextView mNumWordsTip = formLayout.findViewById(R.id.num_words_tip);
        String curText = mTextView.getText().toString();
        MaterialFormItem formItem = (MaterialFormItem) mEditText.getTag(R.id.material_form_item);
        // The preselected index defaults to the first entry when the shown text matches no title.
        int select = 0;

        final HashMap<String, SelectChose> choseMap = new HashMap<>();
        List<String> titles = new ArrayList<>();
        List<String> values = new ArrayList<>();
        int size = formItem.chose.size();
        for (int i = 0; i < size; i++) {
            SelectChose choose = formItem.chose.get(i);
            // Null choices are skipped before anything is added, which keeps titles and values
            // index-aligned. The preselected index is counted after skipping: for choices [A,
            // null, B] with "B" shown, select is 1.
            if (choose == null) {
                continue;
            }
            String title = choose.text;
            if (curText.equals(title)) {
                select = titles.size();
            }
            values.add(formItem.chose.get(i).value);
            titles.add(title);

            SelectChose selectChose = formItem.chose.get(i);
            if (!TextUtils.isEmpty(title) && selectChose != null) {
                // Choices are looked up by title. Empty titles are left out, and with duplicate
                // titles the later choice wins.
                choseMap.put(title, selectChose);
            }
        }

        new StringRadioDialog(activity)
                .setItems(titles, select)
                .setListener(new SelectChoseListener(this,values, mTextView,choseMap, formLayout, mEditText,
                        mNumWordsTip, formItem))
                .show();
    }

    /**
     * Does nothing unless both views exist and maxLen is positive. Otherwise it starts the counter
     * at, for example, "0/20" and lets LengthLimitTextWatcher update it.
     */
    public final void bindTextCounter(EditText editText, TextView textView, int maxLen) {
        if (editText == null || textView == null || maxLen <= 0) {
            return;
        }
        textView.setText(String.format("0/%s", maxLen));
        editText.addTextChangedListener(new LengthLimitTextWatcher(this,maxLen,textView,editText));
    }

    /**
     * Parses the current image item's ratio. "16/9" gives 16 and 9. "16" throws inside the try and
     * resets. "0/9" resets because a side is zero. A missing item or ratio also resets.
     */
    public final void parseRatio() {

        if (currentImageView != null) {
            MaterialFormItem formItem = (MaterialFormItem) currentImageView.getTag(R.id.material_form_item);
            if (formItem == null || TextUtils.isEmpty(formItem.ratio)) {
                resetRatio();
            } else {
                try {
                    String widthAndHeight[] = formItem.ratio.split("/");
                    ratioWidth = Integer.valueOf(widthAndHeight[0]);
                    ratioHeight = Integer.valueOf(widthAndHeight[1]);
                    if (ratioWidth == 0 || ratioHeight == 0) {
                        resetRatio();
                    }
                } catch (Exception e) {
                    resetRatio();
                }
            }
        } else {
            resetRatio();
        }
    }

    /**
     * 重置长宽比例
     */
    public final void resetRatio() {
        ratioWidth = 0;
        ratioHeight = 0;
    }


    /**
     * Builds the same single-image selector configuration as openImageSelector, but from the
     * view's context cast to Activity, with a crop aspect only for items that are not complete.
     */
    public final void configureImageSelector() {
        /**
         * 上一次解析的长宽比例
         * 若解析时没有找到位置，会重置
         */
        parseRatio();

        ResourceConfig.ConfigBuilder configBuilder = ResourceSelectorApi.builder((Activity)getContext())
                .setImageLoader(ImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(REQUEST_CODE_IMAGE_SELECTOR);

        if(!isFormItemComplete()){
            configBuilder.setCropAspect(ratioWidth,ratioHeight);
        }
    }

    /**
     * Offers three sources with ids 0 to 2. PermissionResultListener handles the choice, and an
     * exception while showing is caught and printed, so no dialog appears.
     */
    public void showImageSourceDialog() {
        String[] itemMenu = {"在线素材库", "本地相册", "拍  照"};
        List<RadioItem> radioItems = new ArrayList<>();
        for(int i = 0; i < itemMenu.length ; i++){
            radioItems.add(new RadioItem(i,0,itemMenu[i]));
        }
        RadioDialog dialog = new RadioDialog(activity);
        dialog.setListener(new PermissionResultListener(this));
        try {
            dialog.setItems(radioItems).setGravity(Gravity.CENTER).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment-based builder is preferred so that the result returns to the fragment. A crop
     * aspect is set only for items without a mask crop, and 0/0 is passed when no ratio was
     * parsed.
     */
    public final void openImageSelector() {
        /**
         * 上一次解析的长宽比例
         * 若解析时没有找到位置，会重置
         */
        parseRatio();

        ResourceConfig.ConfigBuilder configBuilder = (materialEditBaseFragment != null
                ? ResourceSelectorApi.builder(materialEditBaseFragment) : ResourceSelectorApi.builder(activity))
                .setImageLoader(ImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(REQUEST_CODE_IMAGE_SELECTOR);

        if(!isFormItemComplete()){
            configBuilder.setCropAspect(ratioWidth,ratioHeight);
        }
        configBuilder.start();
    }

    /**
     * Turns each view's stored value into a string. "img" uses the path tag and select/input use
     * the EditText text. "date" uses the Date's millisecond count as a decimal string. "day" gives
     * yyyyMMdd, with the zero-based month plus one, so month 0 becomes "01". "time" gives HHmmss,
     * so 9:05:03 becomes "090503". "datetime" gives yyyyMMdd-HHmmss. Unknown types store null.
     */
    public void saveItemValue(View v, MaterialFormItem formItem) {
        String value = null;
        if ("img".equals(formItem.type)) {
            value = (String) v.getTag();
        } else if ("select".equals(formItem.type) || "input".equals(formItem.type)) {
            EditText editText = (EditText) v;
            value = editText.getText().toString();
        } else if ("date".equals(formItem.type)) {
            Date date = (Date) v.getTag();
            // Throws if no date was picked, so this relies on validateItem having passed first, as
            // submitForm ensures.
            value = date.getTime() + "";
        } else if ("day".equals(formItem.type)) {
            Calendar calendar = (Calendar) v.getTag();
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.US, "%04d", calendar.get(Calendar.YEAR)))
                    .append(String.format(Locale.US, "%02d", (calendar.get(Calendar.MONTH) + 1)))
                    .append(String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
            value = builder.toString();
        } else if ("time".equals(formItem.type)) {
            Calendar calendar = (Calendar) v.getTag();
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY)))
                    .append(String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE)))
                    .append(String.format(Locale.US, "%02d", calendar.get(Calendar.SECOND)));
            value = builder.toString();
        } else if ("datetime".equals(formItem.type)) {
            Calendar calendar = (Calendar) v.getTag();
            Date date = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            value = format.format(date);
        }
        if ("img".equals(formItem.type)) {
            imageValues.put(formItem.id, value);
        }
        // Every item is stored here, including images. A repeated item id overwrites the earlier
        // value.
        formValues.put(formItem.id, value);
    }

    //验证素材
    public final boolean validateItem(View view, MaterialFormItem formItem, boolean silent) {
        // Returns false at the first failed check. A toast is shown only when silent is false, and
        // the label, or an empty string, prefixes the message.
        String label = TextUtils.isEmpty(formItem.label) ? "" : formItem.label;
        // 验证图片
        if ("img".equals(formItem.type)) {
            String tag = (String) view.getTag();
            if (TextUtils.isEmpty(tag)) {
                if (!silent) {
                    ToastUtils.showToastText(TextUtils.isEmpty(label) ? "图片内容不能为空" : label);
                }

                return false;
            }
        }
        // 验证字符串
        else if ("select".equals(formItem.type) || "input".equals(formItem.type)) {
            EditText editText = (EditText) view;
            String text = editText.getText().toString();

            if (TextUtils.isEmpty(text)) {
                if (!silent) {
                    ToastUtils.showToastText(label + "内容不能为空哦");
                }
                return false;
            }

            int maxLength = formItem.length;
            // The limit applies only when the item's length is positive. For example, with length
            // 10 an 11-character text fails.
            if (maxLength > 0 && text.length() > maxLength) {
                if (!silent) {
                    ToastUtils.showToastText(label + "内容最长" + maxLength + "字符哦");
                }
                return false;
            }
        }
        // 验证日期
        else if ("date".equals(formItem.type)) {
            Object tag = view.getTag();
            if (!(tag instanceof Date)) {
                if (!silent) {
                    ToastUtils.showToastText(label + "时间还未选择哦");
                }
                return false;
            }
        }
        // 验证日期、时间
        else if ("day".equals(formItem.type) || "time".equals(formItem.type) || "datetime".equals(formItem.type)) {
            // setFormItems always tags these rows with a Calendar, so this check passes unless the
            // tag was replaced.
            Object tag = view.getTag();
            if (!(tag instanceof Calendar)) {
                if (!silent) {
                    ToastUtils.showToastText(label + "时间还未选择哦");

                }
                return false;
            }
        }
        return true;
    }

    public final void onEmpty() {

    }

    /**
     * Does nothing unless a FormCheckListener is set and reports checking as enabled.
     */
    public void submitForm(boolean silent) {
        if (formCheckListener != null && formCheckListener.isCheckEnabled()) {
            for (View view : formViews) {
                MaterialFormItem item = (MaterialFormItem) view.getTag(R.id.material_form_item);
                if (item == null) {
                    continue;
                }
                // 验证
                if (!validateItem(view, item, silent)) {
                    // Stops at the first invalid item. Values saved for the items before it remain
                    // in the maps.
                    formCheckListener.onItemInvalid(item);
                    return;
                }
                saveItemValue(view, item);
            }
            // 总体合法性判断
            if (!validateValues(formValues, imageValues)) {
                ToastUtils.showToastText("素材有错误~");
                if (errorMessage != null && !errorShown) {
                    errorShown = true;

                }
                return;
            }

            // The listener receives this layout's own maps, which later saves keep changing.
            formCheckListener.onFormValidated(formValues, imageValues);

        }
    }

    // 相册选择图片
    public static void startImageSelector(MaterialFormLayout layout) {
        layout.openImageSelector();
    }

    // 选择图片的大小
    public static void prepareImageSelector(MaterialFormLayout layout) {
        layout.configureImageSelector();
    }

    public static void bindTextCounter(MaterialFormLayout layout, EditText editText, TextView textView, int maxLen) {
        layout.bindTextCounter(editText, textView, maxLen);
    }

    public static void notifyEmpty(MaterialFormLayout layout) {
        layout.onEmpty();
    }

    public static FragmentActivity getActivity(MaterialFormLayout layout) {
        return layout.activity;
    }

    /**
     * Opens the system details screen for this app's package in a new task that is kept out of
     * history and recents. A null context is ignored.
     */
    public static void openAppSettings(Activity context) {
        if (context == null) {
            return;
        }
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(localIntent);
    }

    /**
     * Returns false when either map is null or when any key, that is any item id, is empty. The
     * values themselves are not examined.
     */
    public boolean validateValues(HashMap<String, String> textValues, HashMap<String, String> imageValues) {
        if (textValues == null || imageValues == null) {
            return false;
        }
        boolean result = true;
        for (String value : textValues.keySet()) {
            if (TextUtils.isEmpty(value)) {
                result = false;
                break;
            }
        }
        for (String image : imageValues.keySet()) {
            if (TextUtils.isEmpty(image)) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static SimpleDateFormat getDateFormat(MaterialFormLayout layout) {

        return layout.dateFormat;
    }

    public static SelectChooseListener getSelectChooseListener(MaterialFormLayout materialFormLayout) {
        return materialFormLayout.selectChooseListener;
    }

    /**
     * Drives submitForm: isCheckEnabled gates it, onItemInvalid receives the first failing item,
     * and onFormValidated receives both value maps.
     */
    public interface FormCheckListener {
        boolean isCheckEnabled();
        void onItemInvalid(MaterialFormItem item);
        void onFormValidated(HashMap<String, String> textValues, HashMap<String, String> imageValues);
    }

    /**
     * Receives true before a "standby_submit" submit, and false before a "submit" submit or a
     * "load" download.
     */
    public interface ForceServerEditCallback {
        void onForceServerEdit(boolean forceServerEdit);
    }

    /**
     * Stored by setSelectChooseListener and read back through the static getSelectChooseListener.
     */
    public interface SelectChooseListener {
        void onChooseSelect(SelectChose selectChose);
    }
}
