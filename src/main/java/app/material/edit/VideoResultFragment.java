/*
 * Shows the finished video in a child preview fragment, copies it into an app cache folder for the
 * gallery as soon as listeners are set up, and hands the same file to share targets. The path and
 * material item arrive as fragment arguments read in onCreate. initArguments then adds the preview
 * and reads the video's width and height off the main thread, and onGlobalLayout sizes the preview
 * from that ratio. onDestroy cancels the lookup, releases the share helper and queues the
 * temporary video for deletion.
 */
package app.material.edit;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialPreviewFragment;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.baseui.widget.TranslucentRoundView;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.mobile.config.BasicConfig;

import app.concurrent.ThreadUtils;
import app.files.MediaScanUtils;
import app.permission2.PermissionChecker;
import app.share2.ShareDialogHelper;
import app.share2.ShareIntentChooser;
import app.share2.SocialShareIntents;
import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 本地编辑结果页：预览、保存及分享视频
 */
public class VideoResultFragment extends BaseShareFragment
        implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Both are read from the arguments in onCreate; videoPath is the source file for preview,
     * saving, sharing and cleanup, and is null if the argument was never put.
     */
    public MaterialItem materialItem;
    public String videoPath;

    /**
     * Set before the copy so a second call does nothing, and cleared again if the copy throws,
     * which lets the fallback scan branch run.
     */
    public boolean saved = false;
    public View rootView3;

    public MaterialPreviewFragment previewFragment;
    public TranslucentRoundView maskView;
    /**
     * Width divided by height, set on the main thread from the background metadata lookup. It
     * stays 0 until that finishes or if it fails, and onGlobalLayout then picks the no-gap layout.
     */
    public float srcRatio;
    /**
     * Created in initListeners; shareVideo dereferences it, so initListeners must run first, and
     * onDestroy checks for null because it may never have been made.
     */
    public ShareDialogHelper shareHelper;

    /**
     * Holds the metadata lookup's subscription; clearing it in onDestroy stops a late ratio from
     * reaching views of a destroyed fragment.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static accessor for the video path, for code that holds only the fragment instance.
     */
    public static String getVideoPath(VideoResultFragment fragment) {
        return fragment.videoPath;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        videoPath = getArguments().getString("video_path");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        if (shareHelper != null) {
            shareHelper.release();
        }
        cleanupTempVideo();
    }

    @Override
    public void onGlobalLayout() {
        int width = DisplayUtils.getScreenWidth();
        // Preview height is fixed at 1.025 times the screen width whatever the video's shape; a
        // 1080 px wide screen gives (int) 1107.0 = 1107.
        int height = (int)(width * 1.025f);
        int gapY;
        // A landscape or square video, e.g. 1920/1080 ≈ 1.78, gets a gap of 16; a portrait one,
        // 1080/1920 = 0.5625, or the initial 0 gets none.
        if(srcRatio >= 1f) {
            // 宽高比大（横屏），留出上下间距
            gapY = 16;
        }else {
            // 宽高比小（竖屏），不留间距
            gapY = 0;
        }
        previewFragment.setPreviewLayout(width, height, gapY);
        // The listener removes itself, so the preview size is set on the first layout pass and
        // again on the pass after the ratio lookup succeeds.
        rootView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void initListeners() {
        shareHelper = new ShareDialogHelper(getActivity());
        // Saving starts here, once per fragment setup, with no user action; shareHelper is built
        // first because shareVideo needs it.
        saveVideoToGallery();
    }

    @Override
    public void shareVideo() {
        super.shareVideo();
        shareHelper.shareVideo(videoPath, null);
    }

    @Override
    public void shareToInstagram() {
        super.shareToInstagram();
        SocialShareIntents.shareMediaToInstagram(getContext(), videoPath);

    }

    @Override
    public void shareToMessenger() {
        super.shareToMessenger();
        SocialShareIntents.shareVideoToMessenger(getContext(), videoPath);
    }

    /**
     * Unlike the other share methods this does not call super; it returns early without an
     * activity and opens a chooser for the video that leaves out five listed app packages.
     */
    @Override
    public void shareToOthers() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        ArrayList<String> excludedPackage = new ArrayList<>();
        excludedPackage.add("com.facebook.katana");
        excludedPackage.add("com.whatsapp");
        excludedPackage.add("com.facebook.orca");//messenger
        excludedPackage.add("com.ss.android.ugc.trill");//tiktok
        excludedPackage.add("com.instagram.android");

        ShareIntentChooser.shareExcluding(activity, videoPath, excludedPackage);
    }

    @Override
    public void shareToTikTok() {
        super.shareToTikTok();
        SocialShareIntents.shareVideoToTikTok(getContext(), videoPath);
    }

    @Override
    public void shareToWhatsapp() {
        super.shareToWhatsapp();
        SocialShareIntents.shareMediaToWhatsapp(getContext(), videoPath);

    }

    public final void cleanupTempVideo() {
        // Only an existing file is queued; a null path or an already removed file means no task is
        // submitted.
        boolean videoFileExist = videoPath != null && new File(videoPath).exists();
        if (videoFileExist) {
            ThreadUtils.submit(new FileDeleteTask(this));
        }
    }

    /**
     * 将视频保存到相册
     */
    public final void saveVideoToGallery() {
        // Without an activity, or without storage permission, the method returns silently and
        // shows no failure toast.
        if(getActivity() == null) {
            return;
        }
        if (!PermissionChecker.checkStoragePermission(getActivity(), 3)) {
            return;
        }

        File localFolder = AppCacheFileUtil.getCacheDir("result_video");
        // Both the source video and the cache folder must already exist; the folder is not created
        // here.
        if (videoPath == null || !(new File(videoPath).exists()) || localFolder == null || !(localFolder.exists())) {
            // 视频或缓存目录不存在
            ToastUtils.showToastRes(R.string.str_save_video_fail);
            return;
        }

        if (saved) {
            return;
        }
        saved = true;
        // 复制该文件到本地存储
        String localName = BasicConfig.getVideoFilenName();
        File file = new File(localFolder, localName);
        try {
            FileUtils.copyFile(new File(videoPath), file);
            MediaScanUtils.scanMediaFromActivity(getActivity(), file);
            MediaScanUtils.scanMediaFromActivity(getActivity(), localFolder);
        } catch (IOException e) {
            // A failed copy resets the flag so the fallback block below runs once in its place.
            e.printStackTrace();
            saved = false;
        }

        // 视频不存在
        if (videoPath == null || !(new File(videoPath).exists())) {
            ToastUtils.showToastRes(R.string.str_save_video_fail);
            return;
        }

        // 复制失败时，通知系统扫描视频及相册目录
        if (!saved) {
            saved = true;
            // Falls back to a DCIM path built from the external storage root when the public DCIM
            // directory is missing or not a folder.
            File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (savePath == null || !savePath.exists() || !savePath.isDirectory()) {
                savePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM);
            }

            if (savePath.exists() && savePath.isDirectory()) {
                File temp;
                temp = new File(savePath, "Camera");
                File f = new File(videoPath);
                try {
                    // The broadcast names the source video, not a copy, and the scan targets the
                    // Camera folder under DCIM; newer releases use MediaScannerConnection, older
                    // ones a mounted broadcast, and any throwable is swallowed.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(getContext(), new String[] { temp.getAbsolutePath() }, null, null);
                    } else {
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(temp)));
                    }
                } catch (Throwable th) {
                }
            } else if (!savePath.exists()) {
                // Reached when the DCIM folder is missing; the else below covers a path that
                // exists but is not a folder, and both show the same failure toast.
                ToastUtils.showToastRes(R.string.str_save_video_fail);
            } else {
                ToastUtils.showToastRes(R.string.str_save_video_fail);
            }
        }
    }

    /**
     * The keys put here are the ones onCreate reads; renaming one on either side leaves that field
     * null.
     */
    public static VideoResultFragment newInstance(MaterialItem materialItem, String videoPath) {
        VideoResultFragment fragment = new VideoResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", materialItem);
        bundle.putString("video_path", videoPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // The layout listener is registered before the ratio is known, so the first pass lays the
        // preview out with srcRatio 0, that is with no gap.
        rootView3 = findViewById2(R.id.root_layout);
        maskView = (TranslucentRoundView) findViewById2(R.id.maskView);
        rootView3.getViewTreeObserver().addOnGlobalLayoutListener(this);
        String path = videoPath;
        previewFragment = MaterialPreviewFragment.newInstance(path, null);
        // commitAllowingStateLoss lets the child be added even after state was saved, at the cost
        // of that change not surviving a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, previewFragment).commitAllowingStateLoss();

        // Reads width and height on the io scheduler and delivers width divided by height on the
        // main thread; a 1280x720 file gives about 1.78.
        Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposables::add)
                .map(url -> {
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    try {
                        retr.setDataSource(url);
                        String widthString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        // A missing width or height makes Float.valueOf throw, and the empty error
                        // consumer below ignores it, leaving srcRatio at 0; a zero height gives
                        // Infinity or NaN instead of an error.
                        return Float.valueOf(widthString) / Float.valueOf(heightString);
                    } finally {
                        // Released in finally so the retriever is freed whether reading succeeds
                        // or fails.
                        retr.release();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ratio -> {
                    srcRatio = ratio;
                    maskView.setSrcRatio(ratio);
                    // Removing before adding keeps exactly one registration whether or not the
                    // first pass already removed the listener; requestLayout then forces the pass
                    // that applies the new ratio.
                    rootView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rootView3.getViewTreeObserver().addOnGlobalLayoutListener(this);
                    rootView3.requestLayout();
                }, throwable -> {

                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_local_edit_result_activity;
    }
}
