/*
 * A form input that accepts an mp4 video or an image. The pick result starts a cropper: the video
 * cropper writes into a per-component mp4, and the image cropper writes into a per-component png.
 * Either way the target path is stored in videoPath. On the crop result, an mp4 path becomes the
 * select data and gets a thumbnail, while a png is only shown in the thumbnail view.
 * ImageInputHandler later reads videoPath through getVideoPath and either copies the mp4 or
 * converts the png to video.
 */
package app.videoedit.input;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.mobile.util.CommonUtils;

import app.util.StringUtils2;

import media.sdk.core.VideoInfo;
import media.sdk.core.VideoReader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoInputComponent extends InputVideoComponent {

    public VideoInputComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        View.OnClickListener listener = v -> {
            // Taps within 500 ms of the previous one are ignored.
            if (CommonUtils.isFastClick(500)) {
                return;
            }
            //使用当前Index打开视频选择页面

            Bundle bundle = new Bundle();

            bundle.putInt("position_in_form_list",getPosition());
            getMediaPicker().setExtras(bundle);

            // The picker type list holds only mp4. The bean's maxLength is passed for both length
            // arguments, and the list position travels in the extras.
            getMediaPicker().startMediaPickerForResult(getHostFragment()
                    , getBean().maxLength, getBean().maxLength, new String[]{"mp4"}, 3, getPickRequestCode(), false, false, 1, 9, new ArrayList<String>(), null);
        };
        thumbnailView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }


    /**
     * The image cropper keeps the bean's aspect ratio and outputs exactly the bean's width and
     * height. It always uses format 1, matching the png target path.
     */
    public final VEImageCropperActivity.CropOption buildCropOption(InputBean bean) {

        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = bean.width;
        option.aspectY = bean.height;
        option.outputX = bean.width;
        option.outputY = bean.height;

        option.outputFormat = 1;

        return option;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }

        if (requestCode == getPickRequestCode()) {

            //资源选择
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list",getPosition());
            getMediaPicker().setExtras(bundle);

            String thePath = getMediaPicker().parseMediaResult(requestCode, resultCode, data);
            // A null or empty pick result returns false and changes nothing.
            if (thePath == null || thePath.length() <= 0) {
                return false;
            }

            pickedPath = thePath;
            if (isVideoPath(thePath)) {
                // For example, pick code 7 and crop code 8 give video_wtp7_8.mp4 under the
                // resource directory.
                this.videoPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "video_wtp" + getPickRequestCode() + "_" + getCropRequestCode() + ".mp4");
                InputBean inputBean = getBean();
                int tWidth = inputBean.width;
                int tHeight = inputBean.height;

                // The output size is taken from the template's existing video at bean.path, when
                // that video can be read.
                String sourcePath = VideoEditOptions.getResAbsolutePath(getResourceDir(),inputBean.path);
                VideoInfo info = VideoReader.read(sourcePath,false);
                if(info != null) {
                    int videoWidth = info.width;
                    int videoHeight = info.height;

                    // The template video's size replaces the bean's only when both width and
                    // height differ. A bean of 720x1280 with a 1080x1920 video uses 1080x1920, but
                    // a 720x1920 video keeps 720x1280.
                    if(videoWidth != tWidth && videoHeight != tHeight) {
                        //取视频高宽比例
                        tWidth = videoWidth;
                        tHeight = videoHeight;
                    }
                }

                getMediaPicker().startVideoCropperForResult(getHostFragment(),
                        thePath,
                        this.videoPath,
                        inputBean.maxLength,
                        tWidth,
                        tHeight,
                        getBean().aspectRatioType,
                        0,
                        getCropRequestCode());
            } else {
                // Images get a png target built from the same request codes.
                this.videoPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "video_img_wtp" + getPickRequestCode() + "_" + getCropRequestCode() + ".png");
                VEImageCropperActivity.start(getHostFragment(), Uri.fromFile(new File(thePath)), Uri.fromFile(new File(this.videoPath)), buildCropOption(getBean()), getCropRequestCode());
            }


        } else {

            int theRet = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data);

            // When the parsed crop result is -1, the path chosen at pick time takes effect.
            if (theRet == -1
                    || requestCode == -1) {
                // A blank videoPath skips straight to resume.
                if (!StringUtils2.isBlank(videoPath)) {
                    if (this.isVideoPath(videoPath)) {
                        setSelectData(videoPath);
                        loadThumbnail();
                        resume();
                        return true;
                    } else {
                        // A cropped image is only displayed here. It is not set as select data.
                        thumbnailView.setImageURI(Uri.fromFile(new File(videoPath)));
                    }
                }
                resume();
            }
        }

        return true;

    }

    /**
     * Same extension-only test as ImageInputHandler.isVideoPath. The two must stay in step,
     * because this check chooses the cropper and that one chooses copy or conversion.
     */
    public boolean isVideoPath(String localPath) {
        return localPath != null && localPath.toLowerCase().endsWith(".mp4");
    }
}
