/*
 * Previews an edited material result and lets the user share or post it. init reads the result
 * type, MaterialItem, media paths and optional MusicBean from the Intent. initView wires the
 * toolbar, share buttons and MaterialPostViewModel, and initData adds a video or image result
 * fragment into the header. Share buttons call into that fragment and report an analytics event.
 * The post button uploads the video through the view model, whose load status drives
 * PostProgressTracker and the progress dialog.
 */
package com.ai.fly.biz.material.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.base.bean.VideoPostParams;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.biz.login.LoginActivity;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.RatioFrameLayout;
import com.bi.baseapi.media.MusicBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import app.material.edit.ImageResultFragment;
import app.material.edit.MaterialPostViewModel;
import app.material.edit.ResultHandler;
import app.material.edit.SocialShareBase;
import app.material.edit.VideoResultFragment;
import app.base.loading.CircleProgressDialog;
import app.live.TaskResult;
import app.util.analytics.AnalyticsReporter;
import app.util.ContextUtils;
import app.util.DigestUtils;
import app.util.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 编辑页返回预览的activity.
 */
public class MaterialEditResultActivity extends BizBaseActivity implements View.OnClickListener {
    /**
     * Result types are sent in "ext_result_type". Only TYPE_VIDEO and TYPE_IMAGE add a result
     * fragment; the other values leave the header empty.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_NORMAL1 = 1;
    private static final int TYPE_NORMAL2 = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_VOICE = 4;
    public static final int TYPE_IMAGE = 5;

    /**
     * 结果显示的类型
     */
    public int resultType = TYPE_NORMAL;
    public MaterialItem materialItem;
    public String imagePath;
    public String videoPath;
    public String firstImagePath;
    public String firstVideoPath;
    public MusicBean musicBean;
    public SocialShareBase resultFragment;
    public View facebookView;
    public View whatsappView;
    public View messengerView;
    public View tiktokView;
    public View instagramView;
    public View othersView;
    public AppToolbar toolbar;
    public RatioFrameLayout headerLayout;
    public TextView postButton;
    public CircleProgressDialog progressDialog;
    public MaterialPostViewModel viewModel;

    /**
     * Created with the activity; it observes the view model's post status once initListener runs.
     */
    public PostProgressTracker progress = new PostProgressTracker();

    /**
     * Launches for a result, and onBackPressed later reports RESULT_OK. The music bean is
     * optional, but init needs the item and a video or image path.
     */
    public static void startForVideoResult(
            Activity activity,
            MaterialItem item,
            String videoPath,
            String firstImagePath,
            String firstVideoPath,
            MusicBean musicBean,
            int requestCode) {
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", TYPE_VIDEO);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("ext_video_path", videoPath);
        intent.putExtra("ext_first_image_path", firstImagePath);
        intent.putExtra("ext_first_video_path", firstVideoPath);
        intent.putExtra("ext_music_bean", musicBean);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Image previews are started without a request code and show no post button.
     */
    public static void startForImagePreview(Activity activity, MaterialItem item, String imagePath) {
        if(activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", TYPE_IMAGE);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("ext_image_path", imagePath);

        activity.startActivity(intent);
    }

    public final void bindResultFragment() {
        // The post button is hidden first and shown again only for video results.
        postButton.setVisibility(View.GONE);
        switch (resultType) {
            // These types, and TYPE_VOICE, add no fragment, so resultFragment stays null.
            case TYPE_NORMAL:
            case TYPE_NORMAL1:
            case TYPE_NORMAL2:

                break;
            case TYPE_VIDEO:
                postButton.setVisibility(View.VISIBLE);
                resultFragment = VideoResultFragment.newInstance(materialItem, videoPath);
                // commitAllowingStateLoss lets the add go through even if state has already been
                // saved.
                getSupportFragmentManager().beginTransaction().add(R.id.header_layout, resultFragment).commitAllowingStateLoss();
                break;
            case TYPE_VOICE:
                break;
            case TYPE_IMAGE:
                resultFragment = ImageResultFragment.newInstance(materialItem, imagePath);
                getSupportFragmentManager().beginTransaction().add(R.id.header_layout, resultFragment).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Builds a JPG path in the "temp" cache directory named from a hex digest of videoPath, as
     * "vfly_<hex>.jpg", so the same video always maps to the same file. Returns null if the
     * directory is missing or videoPath is empty. The file itself is not created here.
     */
    public final String getTempImagePath() {
        File file = AppCacheFileUtil.getCacheDir("temp");
        if (file != null && file.exists() && !TextUtils.isEmpty(videoPath)) {
            String targetFileName = "vfly_" + DigestUtils.digestToHex(videoPath) + ".jpg";
            File targetFile = new File(file, targetFileName);
            return targetFile.getAbsolutePath();
        }
        return null;
    }

    public final void initShareViews() {
        facebookView = findViewById(R.id.share_facebook);
        whatsappView = findViewById(R.id.share_whatsapp);
        messengerView = findViewById(R.id.share_messenger);
        tiktokView = findViewById(R.id.share_tiktok);
        instagramView = findViewById(R.id.share_instagram);
        othersView = findViewById(R.id.share_others);

        postButton = findViewById(R.id.material_edit_result_post);
        headerLayout = findViewById(R.id.header_layout);
        headerLayout.setRatio(1.025f);

        facebookView.setOnClickListener(this);
        whatsappView.setOnClickListener(this);
        messengerView.setOnClickListener(this);
        tiktokView.setOnClickListener(this);
        instagramView.setOnClickListener(this);
        othersView.setOnClickListener(this);
        postButton.setOnClickListener(this);

        // For each platform whose app package isn't installed, only the icon inside the button is
        // disabled; the button itself keeps its click listener.
        if (!ContextUtils.isPackageInstalled("com.facebook.katana", 16384)) {
            View shareView = findViewById(R.id.share_facebook_iv);
            shareView.setEnabled(false);
        }

        if (!ContextUtils.isPackageInstalled("com.whatsapp", 16384)) {
            View shareView = findViewById(R.id.share_whatsapp_iv);
            shareView.setEnabled(false);
        }

        if (!ContextUtils.isPackageInstalled("com.facebook.orca", 16384)) {
            View shareView = findViewById(R.id.share_messenger_iv);
            shareView.setEnabled(false);
        }

        if (!ContextUtils.isPackageInstalled("com.ss.android.ugc.trill", 16384)) {
            View shareView = findViewById(R.id.share_tiktok_iv);
            shareView.setEnabled(false);
        }

        if (!ContextUtils.isPackageInstalled("com.instagram.android", 16384)) {
            View shareView = findViewById(R.id.share_instagram_iv);
            shareView.setEnabled(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the result fragment when one exists.
        if (resultFragment != null) {
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Post the video.
     */
    public void postVideo() {
        // Does nothing, without any message, unless the item has a bi_id and both the video path
        // and the temp image path are non-empty.
        String tempImagePath = getTempImagePath();
        if (TextUtils.isEmpty(materialItem.bi_id) || TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(tempImagePath)) {
            return;
        }

        // Without a music bean, the MusicInfo is sent with its default fields.
        MusicInfo musicInfo = new MusicInfo();
        if (musicBean != null) {
            musicInfo.lMusicId = musicBean.id;
            musicInfo.sMusicName = musicBean.name;
        }

        VideoPostParams postParams = new VideoPostParams(materialItem.bi_id,
                videoPath,
                tempImagePath,
                firstImagePath,
                firstVideoPath,
                musicInfo);
        viewModel.postMoment(postParams);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK to the caller, whether or not anything was shared or
        // posted.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Stays null for the post button and for unknown ids, so only share clicks are reported
        // below.
        String shareType = null;
        switch (v.getId()) {
            case R.id.share_facebook:
                resultFragment.shareFacebook();
                shareType = "Facebook";
                break;
            case R.id.share_whatsapp:
                resultFragment.shareWhatsapp();
                shareType = "WhatsApp";
                break;
            case R.id.share_messenger:
                resultFragment.shareMessenger();
                shareType = "Messenger";
                break;
            case R.id.share_tiktok:
                resultFragment.shareTiktok();
                shareType = "Tiktok";
                break;
            case R.id.share_instagram:
                resultFragment.shareInstagram();
                shareType = "Instagram";
                break;
            case R.id.share_others:
                resultFragment.shareOthers();
                shareType = "Other";
                break;
            case R.id.material_edit_result_post:
                // Without a login it opens the login page and posts nothing. If a post was already
                // made, it only shows a toast.
                if (!viewModel.isLogin()) {
                    //登陆页
                    LoginActivity.start(this, "Video Preview");
                    return;
                }
                // 视频已经发布成功
                if (viewModel.isHadPost()) {
                    ToastUtils.showToastRes(R.string.str_app_had_post_video);
                    return;
                }

                AnalyticsReporter.getInstance().onEvent("MaterialVideoPostClick");
                postVideo();
                break;
            default:
                break;
        }
        // Each share click logs an analytics event and also reports the share to the view model
        // with the item's bi_id and platform name.
        if (shareType != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", materialItem.bi_id);
            paramsMap.put("platform", shareType);
            AnalyticsReporter.getInstance().reportEvent("MaterialShareBtnClick", "content", paramsMap);
            viewModel.reportShareMaterial(materialItem.bi_id, shareType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog and drops any pending tick messages.
        dismissProgressDialog();
        if (progress != null) {
            progress.stopTicking();
        }
    }

    /**
     * 页面的参数初始化
     */
    @Override
    public boolean init() {
        Intent intent = getIntent();
        // A missing result type defaults to TYPE_NORMAL.
        resultType = intent.getIntExtra("ext_result_type", TYPE_NORMAL);
        materialItem = (MaterialItem) intent.getSerializableExtra("ext_material_item");
        videoPath = intent.getStringExtra("ext_video_path");
        imagePath = intent.getStringExtra("ext_image_path");
        firstImagePath = intent.getStringExtra("ext_first_image_path");
        firstVideoPath = intent.getStringExtra("ext_first_video_path");
        Serializable serializable = intent.getSerializableExtra("ext_music_bean");
        // The music extra is kept only if it is actually a MusicBean.
        if (serializable instanceof MusicBean) {
            musicBean = (MusicBean) serializable;
        }
        // Returns false without a material item, or with a toast when both the video and the image
        // path are empty.
        if (materialItem == null) {
            return false;
        } else if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToastText("video path or image path is null!");
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_edit_result_activity;
    }

    @Override
    public void initListener() {
        viewModel.getPostLoadStatus().observe(this, progress);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        bindResultFragment();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar = findViewById(R.id.toolbar_layout);
        toolbar.setTitle(materialItem.bi_name);
        initToolbar(toolbar);

        initShareViews();

        // initListener, onClick, postVideo and the dialog's cancel listener all read viewModel, so
        // they need this line to have run first.
        viewModel = ViewModelProviders.of(this).get(MaterialPostViewModel.class);
    }

    /**
     * Turns post status updates into dialog progress. scheduleTick posts delayed message 0 to a
     * ResultHandler built with this tracker on the main looper, and stopTicking removes those
     * messages.
     */
    public class PostProgressTracker implements Observer<TaskResult> {

        /**
         * currentProgress is the value pushed to the dialog on real updates; targetProgress is the
         * last real value, in percent.
         */
        public int currentProgress = 0;
        public int targetProgress = 0;
        public long startTime = 0L;
        public Handler handler = new ResultHandler(this, Looper.getMainLooper());
        public final MaterialEditResultActivity activity = MaterialEditResultActivity.this;

        /**
         * 主线程调用，开启模拟动画
         */
        public final void scheduleTick() {
            // The delay depends on progress: below 50 it is a random 100 to 399 ms, below 75 it is
            // 2000 ms and below 95 it is 3000 ms. At 95 or more, pending ticks are removed and
            // none is scheduled. For example, at 60 the next tick comes after 2000 ms.
            if (currentProgress < 50) {
                handler.sendEmptyMessageDelayed(0, 100 + (int) (Math.random() * 300));
            } else if (currentProgress < 75) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else if (currentProgress < 95) {
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                handler.removeMessages(0);
            }
        }

        public void stopTicking() {
            handler.removeMessages(0);
        }

        @Override
        public void onChanged(TaskResult status) {
            if (status == null) {
                return;
            }
            switch (status.code) {
                // Code 3 restarts the clock and the progress from 0, shows the dialog and starts
                // ticking.
                case 3: {
                    // 启动定时器
                    startTime = SystemClock.elapsedRealtime();
                    currentProgress = 0;
                    showProgressDialog();
                    scheduleTick();
                }
                break;
                case 1: {
                    // 如果实际进度大于等于模拟进度，实际进度立即生效
                    targetProgress = (int) (status.progress * 100);
                    currentProgress = Math.max(targetProgress, currentProgress);
                    applyProgress(currentProgress);
                }
                break;
                // Code 0 stops ticking, closes the dialog, marks the post button as done and
                // disables it, then reports the elapsed time.
                case 0: {
                    stopTicking();
                    dismissProgressDialog();
                    ToastUtils.showToastRes(R.string.material_video_post_success);

                    postButton.setText(R.string.str_app_had_post_video);
                    postButton.setEnabled(false);
                    // Elapsed time is reported in whole seconds: 12500 ms since code 3 gives 12.
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    viewModel.reportPostStatus("MaterialVideoPostSuceess", materialItem.bi_id, duration / 1000);
                }
                break;
                // Code 2 stops the same way but leaves the post button enabled, so the user can
                // try again.
                case 2: {
                    stopTicking();
                    dismissProgressDialog();
                    ToastUtils.showToastRes(R.string.material_video_post_fail);
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    viewModel.reportPostStatus("MaterialVideoPostFail", materialItem.bi_id, duration / 1000);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Static entry point for code outside the class to push a progress value into the dialog.
     */
    public static void setProgress(MaterialEditResultActivity activity, int progress) {
        activity.applyProgress(progress);
    }

    public final void applyProgress(int progress) {
        // Ignored unless the dialog exists, is showing and the activity is not destroyed.
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * 显示等待框
     */
    public final void showProgressDialog() {
        // The dialog is made once and reused. Its message, progress 0 and cancel listener are set
        // again on every show.
        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(R.string.str_app_post_video_ing);
        progressDialog.setProgress(0);
        progressDialog.setOnCancelListener(dialog -> {
            dismissProgressDialog();
            ToastUtils.showToastResId(R.string.str_app_cancel_generate);
            viewModel.cancelPost();
            // Cancel reports a duration of -1 rather than an elapsed time.
            viewModel.reportPostStatus("MaterialVideoPostCancel", materialItem.bi_id, -1L);
        });
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismiss errors are caught and printed, so closing during teardown does not throw.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
