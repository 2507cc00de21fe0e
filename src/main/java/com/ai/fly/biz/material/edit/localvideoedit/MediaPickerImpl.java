/*
 * Implements IMediaPicker by starting selector, cropper and music store screens from a fragment,
 * then turning their result intents into paths, UriResource objects or a MusicBean. Short
 * overloads fill in defaults (one to nine images, nothing preselected, no crop options) and pass
 * on to the full launch methods. Those methods build a ResourceSelectorApi request with filters
 * and the caller's request code. The parse methods read the selector result back and keep only
 * entries whose file exists and can be read. removeBackground and fetchHair turn a bitmap into
 * RGBA bytes, obtain a segmentation mask, and erase the image where the mask is opaque.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.utils.ImageSelectorLoader;
import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bimodule.resourceselector.resource.filter.DurationSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.jetbrains.annotations.NotNull;
import app.filter.BitmapDecodeUtils;
import app.filter.ModelFileUtils;
import app.filter.VenusSegmentUtils;
import app.resourceselector.ui.ResourceSelectorApi;
import app.service.ServiceLocator;
import app.tailor.ui.CropConfigFactory;
import app.util.ToastUtils;
import e.f.video.VideoEditListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerImpl implements IMediaPicker {

    public MediaPickerImpl() {

    }

    public Bundle extras;

    /**
     * Each preselected path becomes a LocalResource with only its path set. chooseList is iterated
     * directly, so it must not be null. Which items can be picked is decided by one
     * MediaPickerSelectableFilter built from the duration, the formats and the image type flag.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment,
                                          int videoDuration,
                                          int imageSize,
                                          String[] videoFormat,
                                          int imageTypeFlag,
                                          int requestCode,
                                          boolean supportMix,
                                          boolean supportVideoFrame,
                                          int imageMinSelectNum,
                                          int imageMaxSelectNum,
                                          ArrayList<String> chooseList,
                                          ArrayList<CropOption> cropOptions) {
        ArrayList<LocalResource> list = new ArrayList<>();
        for (String path : chooseList) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            list.add(resource);
        }
        ResourceSelectorApi.builder(fragment)
                .setSelectedList(list)
                .setType(3)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(supportMix)
                .setTargetDuration2(imageSize)
                .setFixedNumber(supportVideoFrame)
                .setMaxNumber(imageMaxSelectNum)
                .setMinNumber(imageMinSelectNum)
                .setSelectableFilters(new SelectableFilter[]{new MediaPickerSelectableFilter(videoDuration, videoFormat, imageTypeFlag)})
                .setRequestCode(requestCode)
                .setCropOptions(cropOptions)
                .setPickImage(false)
                .start();
    }

    @Override
    public void startVideoPickerForResult(Fragment fragment, int videoDuration, String[] videoFormat, int requestCode) {
        // A single-choice request with two filters: FileTypeSelectableFilter in MODE_ONLY on the
        // given formats, and DurationSelectableFilter in MODE_AT_LEAST on videoDuration.
        ResourceSelectorApi.builder(fragment)
                .setType(2)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(false)
                .setSelectableFilters(new SelectableFilter[]{new FileTypeSelectableFilter(FileTypeSelectableFilter.MODE_ONLY, videoFormat), new DurationSelectableFilter(DurationSelectableFilter.MODE_AT_LEAST, videoDuration)})
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public void startMediaPickerForResult(Fragment fragment, int videoDuration, String[] videoFormat, int imageType, int requestCode, boolean showVideo) {
        // Defaults to a selection of one to nine items.
        startMediaPickerForResult(fragment, videoDuration, videoFormat, imageType, requestCode, showVideo, 1, 9);
    }

    @Override
    public void startMediaPickerForResult(Fragment fragment, int videoDuration, String[] videoFormat, int imageType, int requestCode, boolean showVideo, int imageMinSelectNum, int imageMaxSelectNum) {
        // Fills in imageSize 0, supportVideoFrame false, an empty preselection and null crop
        // options.
        startMediaPickerForResult(fragment, videoDuration, 0, videoFormat, imageType, requestCode, showVideo, false, imageMinSelectNum, imageMaxSelectNum, new ArrayList<>(), null);
    }

    @Override
    public void startImagePickerForResult(Fragment fragment, int imageType, int requestCode, boolean adjust, boolean supportVideoFrame, int imageMinSelectNum, int imageMaxSelectNum, ArrayList<String> chooseList, ArrayList<CropOption> cropOptions) {
        launchImagePicker(fragment, imageType, requestCode, adjust, supportVideoFrame, imageMinSelectNum, imageMaxSelectNum, chooseList, cropOptions);
    }

    /**
     * Same preselection conversion as the media picker, but with setType(1) and no duration
     * filter. If the GIF bit is clear in imageType, a filter excludes gif and bmp files. If the
     * bit is set, the filter array's single entry is null.
     */
    public final void launchImagePicker(Fragment fragment, int imageType, int requestCode, boolean adjust, boolean supportVideoFrame, int imageMinSelectNum, int imageMaxSelectNum, ArrayList<String> chooseList, ArrayList<CropOption> cropOptions) {
        ArrayList<LocalResource> list = new ArrayList<>();
        for (String path : chooseList) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            list.add(resource);
        }
        ResourceSelectorApi.builder(fragment)
                .setSelectedList(list)
                .setType(1)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(adjust)
                .setFixedNumber(supportVideoFrame)
                .setMaxNumber(imageMaxSelectNum)
                .setMinNumber(imageMinSelectNum)
                .setSelectableFilters(new SelectableFilter[]{(imageType & IMAGE_TYPE_GIF) == 0 ? new FileTypeSelectableFilter(FileTypeSelectableFilter.MODE_EXCLUDE, "gif", "bmp") : null})
                .setCropOptions(cropOptions)
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public void startImagePickerForResult(Fragment fragment, int imageType, int requestCode, boolean adjust, int imageMinSelectNum, int imageMaxSelectNum) {
        launchImagePicker(fragment, imageType, requestCode, adjust, false, imageMinSelectNum, imageMaxSelectNum, new ArrayList<>(), null);
    }

    @Override
    public void startImagePickerForResult(Fragment fragment, int imageType, int requestCode, boolean adjust) {
        // Uses the same defaults as the media overload: one to nine images and nothing
        // preselected.
        launchImagePicker(fragment, imageType, requestCode, adjust, false, 1, 9, new ArrayList<>(), null);
    }

    @Override
    public void startOnLineImagePickerForResult(Activity activity, int requestCode) {
        launchOnlineImagePicker(activity, requestCode);
    }

    public final void launchOnlineImagePicker(Activity activity, int requestCode) {
    }

    @Override
    public void startMusicPickerForResult(Fragment fragment, int maxCropTime, String[] musicFormat, int requestCode) {
        IMusicStoreService iMusicStoreService = ServiceLocator.ServiceRegistry.getService(IMusicStoreService.class);
        // The integer division drops the remainder, so 15500 becomes 15.
        iMusicStoreService.launchMusicStoreActivityByFragment(fragment, requestCode, maxCropTime/1000, "music_from_template");
    }

    /**
     * Only the first selected entry is used; any later entries are ignored. A missing or
     * unreadable file shows a toast and returns null. A null or empty result returns null with no
     * message.
     */
    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> list = ResourceSelectorApi.parseResult(resultCode, data);
        if (list != null && list.size() > 0) {
            File file = new File(list.get(0).path);
            if (file.exists() && file.canRead()) {
                return file.getAbsolutePath();
            } else {
                // The toast appends the LocalResource object itself, not its path string.
                ToastUtils.showToastString("文件不存在或无法访问:" + list.get(0));
            }
        }
        return null;
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputVideoPath, String outputVideoPath, long maxCropTime, int stickWidth, int stickHeight, int cropType, int srcFrom, int requestCode) {
        // Starts at time 0, so the crop duration equals maxCropTime.
        boolean canTransCode = true;
        startVideoCropperForResult(fragment, inputVideoPath, outputVideoPath, 0, maxCropTime, stickWidth, stickHeight, cropType, srcFrom, canTransCode, requestCode);
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputVideoPath, String outputVideoPath, long startTime, long endTime, int stickWidth, int stickHeight, int cropType, int srcFrom, boolean isDeleteSource, int requestCode) {
        // The duration is end minus start: start 2000 and end 7000 request a 5000 ms clip.
        CropConfigFactory.newConfigBuilder(fragment)
                .setCropType(cropType)
                .setInputPath(inputVideoPath)
                .setOutputPath(outputVideoPath)
                .setStartTimeMs(startTime)
                .setDurationMs(endTime - startTime)
                .setSize(stickWidth, stickHeight)
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public void startMusicCropperForResult(Fragment fragment, String inputMusicPath, String outputMusicPath, int duration, String musicInfo, String artist, int requestCode) {
    }

    @Override
    public int parseMusicCropResult(int requestCode, int resultCode, Intent data) {
        return 0;
    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        // Follows the same first-entry rule as parseMediaResult. The UriResource wraps Uri.parse
        // of the bare absolute path, which has no file scheme, unlike the Uri.fromFile used by
        // parseImageUri.
        List<LocalResource> list = ResourceSelectorApi.parseResult(resultCode, data);
        if (list != null && list.size() > 0) {
            File file = new File(list.get(0).path);
            if (file.exists() && file.canRead()) {
                return new UriResource(Uri.parse(file.getAbsolutePath()), 10000L);
            } else {
                ToastUtils.showToastString(RuntimeContext.getContext().getString(R.string.str_app_video_no_find) + list.get(0));
            }
        }
        return null;
    }

    @Override
    public int parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        // The value from resolveResultCode is not used; the incoming resultCode is returned
        // unchanged.
        CropConfigFactory.resolveResultCode(requestCode, resultCode, data);
        return resultCode;
    }

    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        return parseImageUri(requestCode, resultCode, data);
    }

    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        MusicBean musicBean = null;
        // A bean is built only for RESULT_OK with non-null data. Any other result, or a missing
        // music_info extra, gives null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            MusicStoreInfoData musicInfo = data.getParcelableExtra("music_info");
            if (musicInfo == null) {
                return null;
            }
            // The chosen start time replaces mStartClipTime on the parcelled object only when the
            // extra is present. Otherwise the object's own value is kept.
            if (data.hasExtra("music_start_time")) {
                int selectStartTimeMs = data.getIntExtra("music_start_time", 0);
                musicInfo.mStartClipTime = selectStartTimeMs;
            }
            // The title is the singer, then " - " and the name. Singer A with name B gives "A -
            // B"; with no singer it is " - B"; with neither it stays empty.
            String musicTitle = "";
            if (musicInfo.singer != null) {
                musicTitle += musicInfo.singer;
            }
            if (musicInfo.name != null) {
                musicTitle += " - " + musicInfo.name;
            }

            musicBean = new MusicBean(musicInfo.id, musicTitle, musicInfo.musicPath, musicInfo.imgUrl,
                    musicInfo.lyricUrl, musicInfo.musiClipPath, musicInfo.mStartClipTime);
        }
        return musicBean;
    }

    /**
     * Follows the same first-entry and readability rules as parseVideoResult, but builds a
     * file-scheme Uri with Uri.fromFile.
     */
    public final UriResource parseImageUri(int requestCode, int resultCode, Intent data) {
        List<LocalResource> list = ResourceSelectorApi.parseResult(resultCode, data);
        if (list != null && list.size() > 0) {
            File file = new File(list.get(0).path);
            if (file.exists() && file.canRead()) {
                return new UriResource(Uri.fromFile(file), 10000L);
            } else {
                ToastUtils.showToastString(RuntimeContext.getContext().getString(R.string.str_app_image_no_find) + list.get(0));
            }
        }
        return null;
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        return collectUriResults(requestCode, resultCode, data);
    }

    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        return collectUriResults(requestCode, resultCode, data);
    }

    /**
     * Converts every entry whose file exists and can be read, and drops the rest without a
     * message. When nothing was picked the result is an empty list, never null.
     */
    public final List<UriResource> collectUriResults(int requestCode, int resultCode, Intent data) {
        List<LocalResource> list = ResourceSelectorApi.parseResult(resultCode, data);
        List<UriResource> result = new ArrayList<>();
        if (list != null) {
            for (LocalResource dto : list) {
                File file = new File(dto.path);
                if (file.exists() && file.canRead()) {
                    UriResource resource = new UriResource(Uri.fromFile(file), 10000L);
                    result.add(resource);
                }
            }
        }
        return result;
    }

    /**
     * On success both srcBitmap and the mask are recycled, so the caller must not draw srcBitmap
     * afterwards. A failure before the recycle calls returns null and leaves srcBitmap usable, and
     * any exception also gives null.
     */
    @Override
    public Bitmap removeBackground(Bitmap srcBitmap) {
        Bitmap maskBitmap = null;
        try {
            Context context = RuntimeContext.getContext();
            ModelFileUtils.isModelReady(context);
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            byte[] dstBytes = BitmapDecodeUtils.toRgbaBytes(srcBitmap);
            // A new segmentation model is created from the model directory on every call. An id of
            // zero or less means creation failed, and the method returns null.
            int venusID = VenusSegmentUtils.createSegmentModel(ModelFileUtils.getModelDir(context));
            if (venusID <= 0) {
                // The exception is created only to print its stack trace; it is never thrown.
                new VideoEditException("create venusId failed!", "create venusId failed!").printStackTrace();
                return null;
            }
            maskBitmap = VenusSegmentUtils.segmentImage(venusID, width, height, dstBytes);
            if (maskBitmap == null) {
                new VideoEditException("create maskBitmap failed!", "create maskBitmap failed!").printStackTrace();
                return null;
            }
            VenusSegmentUtils.toGrayscale(maskBitmap);
            Bitmap dstBitmap = applyMask(srcBitmap, maskBitmap);
            srcBitmap.recycle();
            maskBitmap.recycle();
            return dstBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap fetchHair(Bitmap srcBitmap) {
        Bitmap maskBitmap = null;
        try {
            Bitmap dstBitmap;
            ModelFileUtils.isModelReady(RuntimeContext.getContext());
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            byte[] dstBytes = BitmapDecodeUtils.toRgbaBytes(srcBitmap);
            maskBitmap = VenusSegmentUtils.segmentHair(width, height, dstBytes);
            if (maskBitmap == null) {
                new VideoEditException("create maskBitmap failed!", "create maskBitmap failed!").printStackTrace();
                return null;
            }

            VenusSegmentUtils.toGrayscale(maskBitmap);
            dstBitmap = applyMask(srcBitmap, maskBitmap);

            srcBitmap.recycle();
            maskBitmap.recycle();
            return dstBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getTTS(String string, String path, int pitch, int speed, int volume, String voiceName, VideoEditListener videoEditListener) {

    }

    /**
     * Copies srcBitmap into a new ARGB_8888 bitmap of the same size, then draws the mask over it
     * with DST_OUT. This mode scales each destination pixel's alpha by one minus the mask pixel's
     * alpha. An opaque mask pixel clears the image there, a transparent one keeps it, and alpha
     * 128 leaves about half.
     */
    @NotNull
    public final Bitmap applyMask(Bitmap srcBitmap, Bitmap maskBitmap) {
        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The source and destination rects stretch the mask to the image's size, so a mask with
        // other dimensions still covers the whole image.
        canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight()), paint);
        return dstBitmap;
    }

    @Override
    public void setExtras(Bundle bundle) {
        extras = bundle;
    }
}
