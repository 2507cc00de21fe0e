/*
 * Form input that lets the user pick an image, crops it to the size in the bound InputBean and
 * shows the result. A tap calls launchImagePicker. The pick-code result in onActivityResult copies
 * the picked file to originalFile2 and starts the cropper, which writes into tmpImageFile. The
 * crop-code result then sets selectedUri, stores the path in the bean and calls resume() so the
 * handler chain runs. The popup's ImageComponentListener re-enters through the static openPicker,
 * applyCrop and getter helpers.
 */
package app.videoedit.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.CommonUtils;

import app.login2.LoginHelper;
import app.media2.FileUtil2;
import app.popup.ImagePopWindow;

import java.io.File;
import java.io.Serializable;

import log.util.KLog;

/**
 * 图片输入组件
 */

public class ImageInputComponent extends ImageInputComponent2 {

    public View rootView4;

    public TextView titleView2;

    public XuanCornerImageView imageView2;
    /**
     * Copy of the picked image, kept so later crops start from the unmodified source.
     */
    public File originalFile2;
    /**
     * Cropper output target; bindData replaces it with the restored path when one exists.
     */
    public File tmpImageFile;
    /**
     * Null until an image is cropped or restored. validate and the image tap both branch on it.
     */
    public Uri selectedUri;
    /**
     * Set to the cropper's source path in cropImage2, not to the output file, and returned by
     * getResultPath.
     */
    public String croppedPath;

    public ImageInputComponent(@NonNull Context context, @NonNull ViewGroup container, int position) {
        super(context, container, position);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup container) {

        rootView4 = LayoutInflater.from(context).inflate(R.layout.ve_input_img, container, false);

        titleView2 = (TextView) rootView4.findViewById(R.id.title_tv);
        imageView2 = (XuanCornerImageView) rootView4.findViewById(R.id.choose_tv);

    }

    @Override
    public void bindListeners(@NonNull Context context) {
        // Shared by the title and the root. CommonUtils.isFastClick(500) drops repeat taps inside
        // that window, so the picker is not launched twice.
        final View.OnClickListener onClickListener = v -> {
            if (CommonUtils.isFastClick(500)) {
                return;
            }
            launchImagePicker();
        };

        titleView2.setOnClickListener(onClickListener);
        rootView4.setOnClickListener(onClickListener);
        imageView2.setOnClickListener(v -> {
            // With no image yet the tap opens the picker; once an image is chosen it shows the
            // replace/crop popup instead.
            if (selectedUri == null) {
                launchImagePicker();
            } else {

                rootView4.setOnClickListener(null);
                //选中了 图片出框框
                ImagePopWindow morePopWindow = new ImagePopWindow(getHostFragment().getContext(), v);
                morePopWindow.setClickListener(new ImageComponentListener(ImageInputComponent.this));
            }
        });
    }

    public static File getOriginalFile(ImageInputComponent imageInputComponent) {
        return imageInputComponent.originalFile2;
    }

    public static Uri getSelectedUri(ImageInputComponent imageInputComponent) {
        return imageInputComponent.selectedUri;
    }

    public static void openPicker(ImageInputComponent imageInputComponent) {
        imageInputComponent.launchImagePicker();
    }

    private void launchImagePicker() {
        // The list position travels in the picker extras; onActivityResult sets the same extras
        // again before parsing the result.
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(extras);
        getMediaPicker().startImagePickerForResult(getHostFragment(), 3, getPickRequestCode(), false);
    }

    @Override
    public void bindData(@NonNull InputBean bean) {

        // Both temp paths call getBean(), so this relies on setBean storing the bean first.
        // Example: pick code 501, crop code 502 and extension .jpg give
        // tmp_img_abc_original_501_502.jpg and tmp_img_abc_ttt_501_502.jpg under the resource dir.
        originalFile2 = createOriginalFile2();

        tmpImageFile = createTmpFile2();


        titleView2.setText(bean.title);


        Serializable selectData = bean.selectData;


        // A non-empty String in selectData is a path saved by an earlier crop. If the file still
        // exists it becomes tmpImageFile and selectedUri; otherwise the selection stays empty and
        // is only logged.
        if (selectData instanceof String && !TextUtils.isEmpty(((String) selectData))) {
            File path = new File(((String) bean.selectData));
            if (path.exists()) {
                tmpImageFile = path;
                selectedUri = Uri.fromFile(tmpImageFile);
                // Both caches are disabled, so a file rewritten at the same path is decoded again
                // instead of showing old pixels.
                Glide.with(imageView2).asBitmap().load(tmpImageFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView2);
                KLog.debug("InputImageComponent", "setImageURI %s", selectedUri);
            } else {
                KLog.warn("InputImageComponent", "Origin File Not Exist,Skip %s", path);
            }
        }

    }

    private File createOriginalFile2() {
        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), "/tmp_img_abc_original_" + getPickRequestCode() + "_" + getCropRequestCode() + getBean().pathExtension()));
    }

    private File createTmpFile2() {

        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), "/tmp_img_abc_ttt_" + getPickRequestCode() + "_" + getCropRequestCode() + getBean().pathExtension()));
    }

    @Override
    public View getView() {
        return rootView4;
    }

    @Override
    public String getResultPath() {
        return croppedPath;
    }

    @Override
    public Uri getImageUri() {
        return selectedUri;
    }

    @Override
    public boolean validate(boolean showToast) {
        if (this.selectedUri == null && !getBean().ignoreValid) {
            if (getBean() != null && showToast) {
                VESrvMgr.getInstance().getToastSrv().error(getContext2(), getBean().tips);
            }
            return false;
        }
        return true;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes owned by other components return false so the caller can route them elsewhere;
        // each instance owns its own pick and crop code pair.
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        if (requestCode == getPickRequestCode()) {
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(extras);
            UriResource ur = getMediaPicker().parseImageResult(requestCode, resultCode, data);
            // A cancelled or empty pick returns false and leaves the current selection untouched.
            if (ur == null || ur.getUri() == null) {
                return false;
            }
            // The original is copied before cropping so that onCrop can later crop again from it.
            saveOriginalCopy(ur.getUri().getPath());
            cropImage2(getBean(), ur.getUri());

            //上报本地video编辑页面图片更换点击次数
            Property property = new Property();
            property.putString("key1", reportTag);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);

        } else if (resultCode == Activity.RESULT_OK) {
            // If tmpImageFile is null, the path is rebuilt from the request codes. It is used only
            // when that file exists and is non-empty; otherwise the result is consumed and
            // ignored.
            if (tmpImageFile == null) {
                File tmpImageFile2 = createTmpFile2();
                if (!tmpImageFile2.exists() || tmpImageFile2.length() == 0) {
                    KLog.warn("InputImageComponent", "Tmp File had destory, Skip!");
                    return true;
                }
                tmpImageFile = tmpImageFile2;
            }
            selectedUri = Uri.fromFile(tmpImageFile);
            Glide.with(imageView2).load(tmpImageFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(imageView2);
            KLog.debug("InputImageComponent", "setImageURI %s", selectedUri);
            // Storing the path in the bean is what lets bindData restore the image later.
            setSelectData(tmpImageFile.getAbsolutePath());

            // Restarts the handler chain with canceled cleared, now that an image exists.
            resume();
            //上报本地video编辑页面图片更换点击次数
            Property property = new Property();
            property.putString("key1", reportTag);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);
        }
        // Any result for the crop code, including a cancelled crop, is reported as handled.
        return true;
    }

    public static void applyCrop(ImageInputComponent imageInputComponent, InputBean bean, Uri uri) {
        imageInputComponent.cropImage2(bean, uri);
    }

    /**
     * If the copy fails the partial original copy is deleted. Failures of that delete are
     * ignored.
     */
    private void saveOriginalCopy(String path) {
        // A URI with no path leaves originalFile2 as it was.
        if (path == null) {
            return;
        }
        try {
            FileUtil2.copyFile(new File(path), originalFile2);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtil2.removeFile(originalFile2);
            } catch (Exception e1) {

            }
        }
    }

    private void cropImage2(InputBean bean, Uri originUri) {

        // Rebuilds the output path if it was never bound, so the cropper always has a target.
        if (tmpImageFile == null) {
            tmpImageFile = createTmpFile2();
        }
        if (needsMaskCrop()) {
            // The crop frame is the bean's full width by height; for example, 720 and 1280 give
            // Rect(0, 0, 720, 1280).
            Rect f = new Rect(0, 0, bean.width, bean.height);
            // Mask and mask background are optional; an empty name passes a null URI to the
            // cropper.
            File maskImg = TextUtils.isEmpty(bean.mask) ? null : new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), bean.mask));
            File maskBGImg = TextUtils.isEmpty(bean.mask_bg) ? null : new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), bean.mask_bg));
            Uri maskImgUri = maskImg == null ? null : Uri.fromFile(maskImg);
            Uri maskBGImgUri = maskBGImg == null ? null : Uri.fromFile(maskBGImg);
            croppedPath = originUri.getPath();
            VEMaskImageCropperActivity.startCropper(getHostFragment(), Uri.fromFile(new File(croppedPath)), maskImgUri, maskBGImgUri, f, tmpImageFile.getAbsolutePath(), true, getCropRequestCode());
        } else {
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            option.aspectX = bean.width;
            option.aspectY = bean.height;
            option.outputX = bean.width;
            option.outputY = bean.height;

            // The format value depends only on whether the extension is exactly ".jpg"; any other
            // extension, including ".JPG", takes the other value.
            if (bean.pathExtension().equals(".jpg")) {

                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }
            croppedPath = originUri.getPath();
            VEImageCropperActivity.start(getHostFragment(), originUri, Uri.fromFile(tmpImageFile), option, getCropRequestCode());
        }
    }

    private boolean needsMaskCrop() {
        return true;
    }


}
