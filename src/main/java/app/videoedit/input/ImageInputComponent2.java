/*
 * A form input that lets the user pick one image, keeps a copy of the pick, and crops it to the
 * bean's width and height. The flow is: a click calls pickImage; the pick result copies the source
 * to originalFile and starts a cropper; the crop result shows tmpFile, stores its path as the
 * select data and resumes. Which cropper runs depends on hasMask. bindData must run before any
 * result arrives, because it creates originalFile and tmpFile. A non-null imageUri means an image
 * is chosen, and both validate and the image click rely on that.
 */
package app.videoedit.input;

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
import log.util.KLog;

import java.io.File;
import java.io.Serializable;

public class ImageInputComponent2 extends InputComponent<String> {
    /**
     * Destination for copyToOriginal. It is created in bindData from the pick and crop request
     * codes.
     */
    public File originalFile;
    public View rootView;
    public XuanCornerImageView imageView;
    public TextView titleView;
    /**
     * Stays null until a crop succeeds or bindData restores an existing file.
     */
    public Uri imageUri;
    /**
     * Output target of the cropper. bindData replaces it with the restored file when one exists.
     */
    public File tmpFile;

    /**
     * Set to the picked source path just before either cropper starts.
     */
    public String resultPath;

    public ImageInputComponent2(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        imageView = (XuanCornerImageView) rootView.findViewById(R.id.choose_tv);
    }

    public final void pickImage() {
        // The list position goes into the picker extras so the result can be matched to this row.
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list",getPosition());
        getMediaPicker().setExtras(bundle);

        getMediaPicker().startImagePickerForResult(getHostFragment(),
                3,
                getPickRequestCode(),false);
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        View.OnClickListener clickListener = v -> {
            // 防止被多次调用
            if (!CommonUtils.isFastClick(500)) {
                pickImage();
            }
        };
        titleView.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);

        // With no image yet, a tap picks one. Once an image exists, the tap opens a popup whose
        // clicks are reported through InputReportListener.
        imageView.setOnClickListener(v -> {
            if(imageUri == null) {
                pickImage();
            } else {
                // After this runs, rootView ignores taps until bindListeners is called again. The
                // title and image keep their listeners.
                rootView.setOnClickListener(null);

                new ImagePopWindow(getHostFragment().getContext(),v)
                        .setClickListener(new InputReportListener(ImageInputComponent2.this));
            }
        });
    }

    @Override
    public void bindData(@NonNull InputBean bean) {

        // Both names include the pick and crop request codes and the bean extension, so each
        // component writes to its own pair of files.
        originalFile = createOriginalFile();
        tmpFile = createTmpFile();
        titleView.setText(bean.title);

        // A selection is restored only when selectData is a non-empty String naming an existing
        // file. Skipping both caches makes a file rewritten under the same name show its new
        // content.
        if (bean.selectData instanceof  String && !TextUtils.isEmpty((String)bean.selectData)) {
            File file = new File((String)bean.selectData);
            if (file.exists()) {
                tmpFile = file;
                imageUri = Uri.fromFile(file);
                Glide.with(imageView)
                        .asBitmap()
                        .load(tmpFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);

                KLog.debug("InputImageComponent", "setImageURI %s", imageUri);
            } else {
                KLog.errorWithCause("InputImageComponent", "Origin File Not Exist,Skip %s", null, file);
            }
        }
    }

    @Override
    public boolean validate(boolean showError) {
        // Fails when no image is chosen, unless the bean sets ignoreValid. The toast with
        // bean.tips appears only when showError is true.
        if (imageUri == null && !getBean().ignoreValid) {
            if(getBean() != null && showError){
                VESrvMgr.getInstance().getToastSrv().error(getContext2(),getBean().tips);
            }
            return false;
        }
        return true;
    }


    public final File createOriginalFile() {
        // For example, pick code 5, crop code 6 and extension .png give
        // /tmp_img_abc_original_5_6.png, resolved under the resource directory.
        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), "/tmp_img_abc_original_" + getPickRequestCode() + "_" + getCropRequestCode() + getBean().pathExtension()));
    }

    public final File createTmpFile() {
        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), "/tmp_img_abc_ttt_" + getPickRequestCode() + "_" + getCropRequestCode() + getBean().pathExtension()));
    }

    public String getResultPath(){
        return this.resultPath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for any other request code so that other components can handle it.
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        if (requestCode == getPickRequestCode()) {

            // The position extras are set again before parsing, the same way pickImage sets them.
            Bundle extr = new Bundle();
            extr.putInt("position_in_form_list",getPosition());
            getMediaPicker().setExtras(extr);

            UriResource imgResult = getMediaPicker().parseImageResult(requestCode,resultCode,data);



            // A cancelled or empty pick copies and crops nothing.
            if(imgResult == null || imgResult.getUri() == null){
                return false;
            }

            // The source is copied before cropping, so the uncropped pick stays available in
            // originalFile.
            copyToOriginal(imgResult.getUri().getPath());

            cropImage(getBean(),imgResult.getUri());


            Property property = new Property();
            property.putString("key1",reportKey);
            // key2 is 2 for a completed pick. The crop branch below reports 1.
            property.putString("key2","2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(),"13601","0016",property);

        } else {
            // -1 is Activity.RESULT_OK. Any other result code falls through to return true and
            // leaves the state unchanged.
            if (resultCode == /*Activity.RESULT_OK*/-1) {
                // If tmpFile is null, the expected crop path is rebuilt. It is accepted only if it
                // exists and is non-empty; otherwise the result is consumed without showing
                // anything.
                if (tmpFile == null) {
                    File testFile = createTmpFile();
                    if (testFile.exists() && testFile.length() != 0L) {
                        tmpFile = testFile;
                    } else {
                        KLog.error("InputImageComponent", "Tmp File had destory, Skip!");

                        return true;
                    }
                }

                imageUri = Uri.fromFile(tmpFile);
                Glide.with(imageView)
                        .load(tmpFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);

                KLog.debug("InputImageComponent", "setImageURI %s", imageUri);
                // bindData reads this absolute path back from selectData to restore the image
                // later.
                setSelectData(tmpFile.getAbsolutePath());
                resume();

                Property property = new Property();
                property.putString("key1",reportKey);
                property.putString("key2","1");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(),"13601","0016",property);
            }
        }
        return true;
    }

    /**
     * A null path is ignored. If the copy throws, the trace is printed and the file at
     * originalPath is removed. Errors from that removal are swallowed, so the method never throws.
     */
    public final void copyToOriginal(String originalPath) {
        if (originalPath == null) {
            return;
        }
        try {
            FileUtil2.copyFile(new File(originalPath), originalFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtil2.removeFile(new File(originalPath));
            } catch (Exception e2) {
            }
        }
    }

    /**
     * True only when bean.mask is non-empty and the resolved mask file exists and can be read.
     */
    public final boolean hasMask() {
        InputBean bean = getBean();
        String mask = bean.mask;

        if (mask != null && mask.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), bean.mask));
            return file.exists() && file.canRead();
        }
        return false;
    }

    public final void cropImage(InputBean bean, Uri origin) {

        // tmpFile is created lazily if it is null. The cropper then writes its output to that
        // path.
        if (tmpFile == null) {
            tmpFile = createTmpFile();
        }
        if (hasMask()) {

            // The crop rectangle is the bean's full width by height. The background mask is
            // optional and becomes a null Uri when mask_bg is empty.
            Rect cropRect = new Rect(0, 0, bean.width, bean.height);
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), bean.mask));
            File bgMaskFile = TextUtils.isEmpty(bean.mask_bg) ? null : new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), bean.mask_bg));
            Uri bgUri = bgMaskFile == null ? null : Uri.fromFile(bgMaskFile);

            this.resultPath = origin.getPath();
            VEMaskImageCropperActivity.startCropper(getHostFragment(),origin, Uri.fromFile(maskFile), bgUri, cropRect, tmpFile.getAbsolutePath(), getCropRequestCode());
        } else {
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            option.aspectX = bean.width;
            option.aspectY = bean.height;
            option.outputX = bean.width;
            option.outputY = bean.height;

            // outputFormat is 2 only for a .jpg extension, and 1 for every other extension.
            if (bean.pathExtension().equals(".jpg")) {
                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }

            this.resultPath = origin.getPath();
            VEImageCropperActivity.start(getHostFragment(), origin, Uri.fromFile(tmpFile), option, getCropRequestCode());
        }
    }
}
