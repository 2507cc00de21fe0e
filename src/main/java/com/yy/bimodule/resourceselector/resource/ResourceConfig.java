/*
 * Carries the settings of one media selection session. ConfigBuilder collects counts, media type,
 * filters, preselected items and crop parameters through chained setters, and start() turns them
 * into a ResourceConfig and hands it to ResourceSelectorActivity, from an Activity if one was
 * given, otherwise from a Fragment. The config is Serializable because it travels as an intent
 * extra, so every object stored in its fields must serialize as well. Crop aspect and size fields
 * use -1 for unset, and the crop screen only applies values above zero.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IMediaPicker;
import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ResourceConfig implements Serializable {

    /**
     * Defaults used by ConfigBuilder: at least 1 and at most 9 items, single selection and 4 grid
     * columns.
     */
    public static final int MIN_NUMBER = 1;
    public static final int MAX_NUMBER = 9;
    public static final boolean IS_MULTI_SELECT = false;
    public static final int DEFAULT_SPAN_COUNT = 4;

    public boolean fixedNumber = false;
    public int maxNumber;
    public int minNumber;
    public boolean isMultiSelect;
    public int type;
    public ArrayList<LocalResource> selectedList;  //已选择的图片列表
    //视频时长
    public int targetDuration;
    public Class<? extends ImageLoader> imageLoader;
    public ArrayList<SelectableFilter> selectableFilters;
    public ArrayList<IMediaPicker.CropOption> mCropOptions;
    public ArrayList<DisplayFilter> displayFilters;
    public int spanCount;

    /**
     * -1 marks a crop ratio or output size as unset, since the crop screen only applies aspect and
     * output values greater than zero.
     */
    public boolean isAutoAspect = false;
    public int cropAspectX = -1;
    public int cropAspectY = -1;
    public int cropOutputX = -1;
    public int cropOutputY = -1;
    public int cropOutputFormat;

    public boolean pickImage = true;

    /**
     * Copies every builder field. Each filter array becomes a new ArrayList, so later writes to
     * the builder's array don't reach the config, and a null array stays null. selectedList and
     * mCropOptions keep the same list objects the builder held.
     */
    public ResourceConfig(ConfigBuilder builder) {
        this.type = builder.type;
        this.maxNumber = builder.maxNumber;
        this.minNumber = builder.minNumber;
        this.isMultiSelect = builder.isMultiSelect;
        this.fixedNumber = builder.fixedNumber;
        this.selectedList = builder.selectedList;
        this.imageLoader = builder.imageLoader;
        this.selectableFilters = builder.selectableFilters == null ? null : new ArrayList<>(Arrays.asList(builder.selectableFilters));
        this.mCropOptions = builder.mCropOptions;
        this.displayFilters = builder.displayFilters == null ? null : new ArrayList<>(Arrays.asList(builder.displayFilters));
        this.spanCount = builder.spanCount;
        this.isAutoAspect = builder.isAutoAspect;
        this.cropAspectX = builder.cropAspectX;
        this.cropAspectY = builder.cropAspectY;
        this.cropOutputX = builder.cropOutputX;
        this.cropOutputY = builder.cropOutputY;
        this.cropOutputFormat = builder.cropOutputFormat;
        this.pickImage = builder.pickImage;
        this.targetDuration = builder.targetDuration;
    }

    /**
     * 图片裁剪的宽比例，若不设置，则使用图片原比例
     *
     * @return the crop aspect x
     */
    public int getCropAspectX() {
        return cropAspectX;
    }

    /**
     * 图片裁剪的高比例，若不设置，则使用图片原比例
     *
     * @return the crop aspect y
     */
    public int getCropAspectY() {
        return cropAspectY;
    }

    public ArrayList<IMediaPicker.CropOption> getCropOptions() {
        return mCropOptions;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    /**
     * 图片裁剪的宽度，若不设置，则与原图宽度一致
     *
     * @return the crop output x
     */
    public int getCropOutputX() {
        return cropOutputX;
    }

    /**
     * 图片裁剪的高度，若不设置，则与原图高度一致
     *
     * @return the crop output y
     */
    public int getCropOutputY() {
        return cropOutputY;
    }

    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    /**
     * 是否固定选择数量
     */
    public boolean getFixedNumber() {
        return fixedNumber;
    }

    public Class<? extends ImageLoader> getImageLoader() {
        return imageLoader;
    }

    /**
     * 图片最大可选数量
     *
     * @return the max select number
     */
    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * 图片最小选择数量
     *
     * @return the min select number
     */
    public int getMinNumber() {
        return minNumber;
    }

    /**
     * 是否返回图片
     *
     * @return the pick image
     */
    public boolean getPickImage() {
        return pickImage;
    }

    public ArrayList<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    /**
     * Never returns null: a missing list is replaced by an empty one that is stored in the field,
     * so items added to the returned list stay in this config.
     */
    public ArrayList<LocalResource> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }

        return selectedList;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public int getType() {
        return type;
    }

    public boolean isAutoAspect() {
        return isAutoAspect;
    }

    /**
     * 是否多选
     */
    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * This is the only setter on the config itself, so the target duration can still change after
     * the config is built while every other value stays as the builder left it.
     */
    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    /**
     * The type Config builder.
     */
    public static class ConfigBuilder {
        /**
         * Each constructor sets one of these two hosts. If both are set through the public fields,
         * start() uses the activity.
         */
        public Activity activity;
        public Fragment fragment;
        /**
         * 媒体类型
         */
        public int type;
        /**
         * 最大可选数量，默认9张
         */
        public int maxNumber = MAX_NUMBER;
        /**
         * 最小选择数量，默认1张
         */
        public int minNumber = MIN_NUMBER;
        /**
         * 是否固定选择数量
         */
        public boolean fixedNumber = false;
        /**
         * 是否多选
         */
        public boolean isMultiSelect = IS_MULTI_SELECT;
        /**
         * 目标时长
         */
        public int targetDuration;
        /**
         * 已选择的图片列表
         */
        public ArrayList<LocalResource> selectedList;
        /**
         * 图片加载框架
         */
        public Class<? extends ImageLoader> imageLoader;
        /**
         * 自定义图片选择过滤条件
         */
        public SelectableFilter[] selectableFilters;
        /**
         * 图片裁剪选项
         */
        public ArrayList<IMediaPicker.CropOption> mCropOptions;
        /**
         * 图片展示的过滤条件
         */
        public DisplayFilter[] displayFilters;
        /**
         * 每行展示的列数
         */
        public int spanCount = DEFAULT_SPAN_COUNT;

        /**
         * setCropAspect clears this, so calling that setter after writing true here turns auto
         * aspect off again.
         */
        public boolean isAutoAspect = false;
        /**
         * 图片裁剪的宽比例
         */
        public int cropAspectX = -1;
        /**
         * 图片裁剪的高比例
         */
        public int cropAspectY = -1;
        /**
         * 图片裁剪的宽度
         */
        public int cropOutputX = -1;
        /**
         * 图片裁剪的高度
         */
        public int cropOutputY = -1;
        /**
         * 裁剪输出图片压缩格式
         */
        public int cropOutputFormat = ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_PNG;

        /**
         * 是否返回图片
         */
        public boolean pickImage = true;
        /**
         * Used both as the startActivityForResult code and as the request_code extra, so the host
         * must check for this same value in its onActivityResult.
         */
        public int requestCode = 0x0f31;

        public ConfigBuilder(Activity activity) {
            this.activity = activity;
        }

        public ConfigBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Builds a fresh ResourceConfig on every call, so the builder can be changed and started
         * again. With both hosts null, nothing is launched and no error is raised. A Fragment host
         * receives the result in its own onActivityResult, and an Activity host in the activity's.
         */
        public void start() {
            ResourceConfig config = new ResourceConfig(this);
            if (activity != null) {
                ResourceSelectorActivity.launch(activity, config, requestCode);
            } else if (fragment != null) {
                ResourceSelectorActivity.launch(fragment, config, requestCode);
            }
        }

        /**
         * Stored as given, with no comparison against maxNumber. For example, 12 is accepted even
         * though the default maximum is 9.
         */
        public ConfigBuilder setMinNumber(int minNumber) {
            this.minNumber = minNumber;
            return this;
        }

        /**
         * Sets request code.
         *
         * @param requestCode the request code
         * @return this builder
         */
        public ConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 目标时长
         */
        public ConfigBuilder setTargetDuration2(int targetDuration) {
            // Fills the builder value that the ResourceConfig constructor copies into
            // targetDuration. The config's own setTargetDuration can still change it later.
            this.targetDuration = targetDuration;
            return this;
        }

        /**
         * Sets resource type.
         *
         * @param type the resource type
         * @return this builder
         */
        public ConfigBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * 是否多选
         *
         * @param isMultiSelect the is multi select
         * @return this builder
         */
        public ConfigBuilder setMultiSelect(boolean isMultiSelect) {
            this.isMultiSelect = isMultiSelect;
            return this;
        }

        public ConfigBuilder setPickImage(boolean pickImage) {
            this.pickImage = pickImage;
            return this;
        }

        /**
         * 已选择的图片列表
         *
         * @param selectedList the selected list
         * @return this builder
         */
        public ConfigBuilder setSelectedList(ArrayList<LocalResource> selectedList) {
            // The list is kept by reference here and passed on as the same object to the config
            // built from this builder.
            this.selectedList = selectedList;
            return this;
        }

        /**
         * 图片加载框架
         *
         * @param loader the loader
         * @return this builder
         */
        public ConfigBuilder setImageLoader(Class<? extends ImageLoader> loader) {
            this.imageLoader = loader;
            return this;
        }

        /**
         * 最大可选数量
         */
        public ConfigBuilder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }

        /**
         * 是否固定选择数量
         *
         * @param fixedNumber the fixed number
         * @return this builder
         */
        public ConfigBuilder setFixedNumber(boolean fixedNumber) {
            this.fixedNumber = fixedNumber;
            return this;
        }

        /**
         * Sets selectable filters.
         *
         * @param filters the filters
         */
        public ConfigBuilder setSelectableFilters(SelectableFilter... filters) {
            // Varargs: a call with no arguments stores an empty array, not null, so the config
            // gets an empty filter list instead of null.
            this.selectableFilters = filters;
            return this;
        }

        /**
         * Sets crop aspect and turns off auto aspect.
         *
         * @param aspectX the aspect x
         * @param aspectY the aspect y
         * @return this builder
         */
        public ConfigBuilder setCropAspect(int aspectX, int aspectY) {
            // Stores the ratio pair as given, for example (4, 3) for a 4:3 frame, and clears
            // isAutoAspect so the explicit ratio is the one in force.
            this.cropAspectX = aspectX;
            this.cropAspectY = aspectY;
            isAutoAspect = false;
            return this;
        }

        /**
         * Sets crop options.
         *
         * @param mCropOptions the cropOptions
         * @return this builder
         */
        public ConfigBuilder setCropOptions(ArrayList<IMediaPicker.CropOption> mCropOptions) {
            // Kept by reference. Unlike the filter arrays, the config reuses this list object
            // instead of copying it.
            this.mCropOptions = mCropOptions;
            return this;
        }
    }
}
