/*
 * Shows an edited image result, copies it into the cache folder "result_image" and shares it.
 * newInstance stores the material item and path as arguments, which onCreate reads back.
 * initArguments loads the image through the image service. initListeners creates the share helper
 * and asks for storage permission, giving one runnable for a grant and one for the permission tip.
 * Each share override runs the base class's install check first, then sends imagePath.
 */
package app.material.edit;

import android.Manifest;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import app.files.MediaScanUtils;
import app.service.ServiceLocator;
import app.share2.ShareDialogHelper;
import app.share2.ShareIntentChooser;
import app.share2.SocialShareIntents;
import app.util.FileUtils;
import app.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 本地编辑结果页（图片/GIF）：显示、保存到相册及分享
 */
public class ImageResultFragment extends BaseShareFragment {

    public MaterialItem materialItem;
    public String imagePath;
    public boolean saved = false;
    public ShareDialogHelper shareHelper;

    /**
     * The bundle keys must match the ones onCreate reads.
     */
    public static ImageResultFragment newInstance(MaterialItem materialItem, String imagePath) {
        ImageResultFragment fragment = new ImageResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", materialItem);
        bundle.putString("image_path", imagePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs once the storage permission is granted: the image is saved to the gallery.
     */
    public static void resume(ImageResultFragment fragment) {
        fragment.saveImageToGallery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without newInstance has no arguments, and this line then throws.
        materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        imagePath = getArguments().getString("image_path");
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_image_result_fragment;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        ImageView imageView = findViewById2(R.id.result_image);
        // When the service is not registered or the view is missing, no image is loaded and
        // nothing fails.
        IImageService imageService = ServiceLocator.ServiceRegistry.getService(IImageService.class);
        if (imageService != null && imageView != null) {
            imageService.loadUrl(imagePath, imageView, -1);
        }
    }

    @Override
    public void initListeners() {
        shareHelper = new ShareDialogHelper(getActivity());
        // Request code 3. The first runnable is for a grant and the second shows the storage
        // permission tip.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3,
                new ResumeRunnable(this), new ShowStoragePermissionRunnable(this));
    }

    public void showPermissionTip(String tip) {
        showToast(tip);
    }

    /**
     * 将图片复制到相册目录 result_image，并通知系统扫描
     */
    public final void saveImageToGallery() {
        FragmentActivity activity = getActivity();
        File localFolder = AppCacheFileUtil.getCacheDir("result_image");
        // The saved flag keeps the copy to at most one per fragment. A later call returns without
        // a toast.
        if (activity == null || saved) {
            return;
        }
        // A missing source file or a missing cache folder gives the save-failed toast instead of a
        // copy.
        if (imagePath == null || !new File(imagePath).exists() || localFolder == null) {
            ToastUtils.showToastRes(R.string.str_save_video_fail);
            return;
        }
        // The copy keeps the source file name, so a path ending in out.gif becomes
        // result_image/out.gif.
        File target = new File(localFolder, new File(imagePath).getName());
        try {
            FileUtils.copyFile(new File(imagePath), target);
            MediaScanUtils.scanMediaFromActivity(activity, target);
            // The flag is set only after the copy and the scan both return, so a failed copy can
            // be tried again.
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToastRes(R.string.str_save_video_fail);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only if initListeners ran.
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    public void shareVideo() {
        super.shareVideo();
        // This uses the helper made in initListeners, so that method must have run before a share.
        shareHelper.sharePhoto(imagePath, null);
    }

    @Override
    public void shareToInstagram() {
        super.shareToInstagram();
        SocialShareIntents.shareImageToInstagram(getContext(), imagePath);
    }

    @Override
    public void shareToMessenger() {
        super.shareToMessenger();
        SocialShareIntents.shareImageToMessenger(getContext(), imagePath);
    }

    @Override
    public void shareToWhatsapp() {
        super.shareToWhatsapp();
        SocialShareIntents.shareImageToWhatsapp(getContext(), imagePath);
    }

    @Override
    public void shareToTikTok() {
        super.shareToTikTok();
        // The image path goes through the video share call here.
        SocialShareIntents.shareVideoToTikTok(getContext(), imagePath);
    }

    @Override
    public void shareToOthers() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The chooser leaves out the five packages listed here. To hide another target, add it to
        // this list.
        ArrayList<String> excludedPackage = new ArrayList<>();
        excludedPackage.add("com.facebook.katana");
        excludedPackage.add("com.whatsapp");
        excludedPackage.add("com.facebook.orca");
        excludedPackage.add("com.ss.android.ugc.trill");
        excludedPackage.add("com.instagram.android");
        ShareIntentChooser.shareExcluding(activity, imagePath, excludedPackage);
    }
}
