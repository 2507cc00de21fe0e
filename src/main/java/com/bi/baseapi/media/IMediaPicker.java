package com.bi.baseapi.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import e.f.video.VideoEditListener;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择接口
 */
@Keep
public interface IMediaPicker {

    /**
     * Types are single bits (1, 2, 4, 8), so JPG|PNG is 3; ALL is -1, which has every bit set.
     */
    int IMAGE_TYPE_ALL = -1;
    int IMAGE_TYPE_JPG = 1;
    int IMAGE_TYPE_PNG = 2;
    int IMAGE_TYPE_GIF = 4;
    int IMAGE_TYPE_WEBP = 8;

    String KEY_POSITION_IN_FORM_LIST = "position_in_form_list"; // 在表单中的位置
    /**
     * Arrives in onActivityResult, so it must not clash with other request codes used by the same
     * Activity.
     */
    int REQUEST_CODE_PICK_ONLINE_IMAGE = 102;

    /**
     * Source retention only: the marker is gone at runtime and cannot be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PickerMarker {

    }

    void setExtras(Bundle params);

    /**
     * 选择图片
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 放在 activity result中onActivityResult
     * @param maxSelect 支持图片最大选择数量
     * @param showCamera 是否显示相机
     * @param selectedPaths 已选择的路径
     */
    void startImagePickerForResult(Fragment fragment, int id, int maxSelect, boolean showCamera, boolean crop
            , int x, int y, ArrayList<String> selectedPaths, ArrayList<CropOption> cropOptions);

    void startImagePickerForResult(Fragment fragment, int id, int maxSelect, boolean showCamera, int x, int y);

    /**
     * 选择图片
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 最终在onActivityResult中回调
     * @param maxSelect 支持图片最大选择数量
     * @param showCamera 是否显示相机
     */
    void startImagePickerForResult(Fragment fragment, int id, int maxSelect, boolean showCamera);

    /**
     * 在线图片和拍照
     *
     * @param activity 回调触发的Activity
     * @param id 选择这个id 调起的 放在 activity result中onActivityResult
     */
    void startOnLineImagePickerForResult(Activity activity, int id);

    /**
     * Takes the three onActivityResult arguments unchanged; the List form returns several picked
     * items.
     */
    UriResource parseImageResult(int requestCode, int resultCode, Intent data);

    List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data);

    /**
     * 选择本地或者在线图片
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 结果最终在onActivityResult中回调
     * @param filterFormats 过滤文件格式
     */
    void startMediaPickerForResult(Fragment fragment, int id, int maxSelect, String[] filterFormats
            , int x, int y, boolean showCamera, boolean crop, int aspectX, int aspectY, ArrayList<String> selectedPaths, ArrayList<CropOption> cropOptions);

    /**
     * 选择本地或者在线图片
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 结果最终在onActivityResult中回调
     * @param filterFormats 过滤文件格式
     */
    void startMediaPickerForResult(Fragment fragment, int id, String[] filterFormats, int x, int y, boolean showCamera, int aspectX, int aspectY);

    /**
     * 选择本地或者在线图片
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 结果最终在onActivityResult中回调
     * @param filterFormats 过滤文件格式
     */
    void startMediaPickerForResult(Fragment fragment, int id, String[] filterFormats, int x, int y, boolean showCamera);

    /**
     * Returns the picked media as a String rather than a UriResource.
     */
    String parseMediaResult(int requestCode, int resultCode, Intent data);

    /**
     * 获取播放BGM
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 结果最终在onActivityResult中回调
     * @param filterFormats 过滤文件格式
     */
    void startMusicPickerForResult(Fragment fragment, int id, String[] filterFormats, int duration);

    /**
     * Result of startMusicPickerForResult, parsed from the same onActivityResult arguments.
     */
    MusicBean parseMusicResult(int requestCode, int resultCode, Intent data);

    /**
     * 直接调用音乐裁剪模块
     *
     * @param fragment 回调触发的Fragment
     */
    void startMusicCropperForResult(Fragment fragment, String inPath, String outPath, int duration,
                                    String musicTitle, String musicArtist, int requestCode);

    /**
     * 选择本地或者在线视频
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 结果最终在onActivityResult中回调
     * @param filterFormats 过滤文件格式
     */
    void startVideoPickerForResult(Fragment fragment, int id, String[] filterFormats, int duration);

    UriResource parseVideoResult(int requestCode, int resultCode, Intent data);

    List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data);


    /**
     * 文字转音频
     */
    void getTTS(String text, String path, int textType, int speaker
            , int duration, String fileName, VideoEditListener listener);

    Bitmap fetchHair(Bitmap sourceBitmap);

    Bitmap removeBackground(Bitmap sourceBitmap);

    /**
     * 对视频执行裁剪操作
     *
     * @param fragment 选择这个id  的 结果最终在onActivityResult中回调
     */
    void startVideoCropperForResult(Fragment fragment, String inPath, String outPath, long time, long duration,
        int outputX, int outputY, int aspectX, int aspectY, boolean crop, int id);

    /**
     * 对时长,长宽比不合适的视频进行裁剪
     *
     * @param fragment 回调触发的Fragment
     * @param id 选择这个id 调起的 结果最终在onActivityResult中回调
     */
    void startVideoCropperForResult(Fragment fragment, String inPath, String outPath,
                                    long duration, int outputX, int outputY, int aspectX, int aspectY, int id);

    /**
     * Video and music crop results come back as int, unlike the picker parsers.
     */
    int parseVideoCropResult(int requestCode, int resultCode, Intent data);

    int parseMusicCropResult(int requestCode, int resultCode, Intent data);

    /**
     * Serializable so it can travel in an Intent or Bundle extra. -1 marks aspect and output sizes
     * as not set; maskFilePath starts empty, not null.
     */
    class CropOption implements Serializable {
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        public String maskFilePath = "";
        public int maxLength = 0;
        public int aspectRatioType = 3;
    }
}
