/*
 * Drives a screen that prepares a downloadable video template and exports the user's edit of it.
 * onCreate reads the MaterialItem and three activity-scoped view models, and initListeners
 * resolves cache folders and derives the package file and font list. From the resource state it
 * then downloads and unzips the package, or rebuilds the view it last showed. switchEditorPreview
 * swaps the child in video_play_container between a preview player and the editor. A save passes
 * startSave's readiness checks (unzipStarted, materialReady, previewState), and saveVideo hands
 * the shared ExportSubscriber to the editor, whose result is routed to an image, GIF or video
 * result screen. Helper listeners and observers reach the shared fields through the static bridges
 * at the end.
 */
package com.ai.fly.biz.material.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.base.BaseActivity;
import com.ai.fly.biz.material.edit.localvideoedit.report.VEStatSrvImpl;
import com.ai.fly.biz.material.view.MaterialFormLayout;
import com.ai.fly.biz.material.view.MaterialSubmitLayout;
import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.VideoEditException;
import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.utils.HiicatReporter;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo;
import com.yy.bi.videoeditor.record.RecordState;

import app.base.loading.CircleProgressDialog;
import app.material.edit.EditorStartObserver;
import app.material.edit.FontListObserver;
import app.material.edit.GifExportCallback;
import app.material.edit.LocalVideoEditClickListener;
import app.material.edit.LocalVideoSubmitListener;
import app.material.edit.MaterialDownloadCallback;
import app.material.edit.MaterialLocalEditViewModel;
import app.material.edit.MultiFileDownloadListener;
import app.material.edit.PairDownloadCallback;
import app.material.edit.ProgressHandler;
import app.material.edit.UnzipObserver;
import app.material.edit.font.FontBean;
import app.material.edit.font.FontDownloadHelper;
import app.videoeditor.callbacks.NoOpReportEventSrv;
import app.videoeditor.callbacks.VEToastSrv;
import app.dialog.AlertDialogHelper;
import app.model2.NameHolder;
import app.model2.ProfileHolder;
import app.model2.TitleHolder;
import app.files.FileUtils;
import app.files.MaterialUtils;
import app.dialog2.ConfirmDialog;
import app.common.ViewSizeUtils;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import app.util3.NetworkUtils2;
import app.util.analytics.AnalyticsReporter;
import app.net.client.ApiClient;
import app.net.download.DownloadCallback;
import app.preview.PreviewViewModel;
import app.preview.VELog;
import app.preview.VideoEditValidator;
import media.edit.callback.EditResultCallback;
import app.material.effect.MaterialListHolder;
import app.clip.event.ClipEventFlag;
import app.clip.event.ClipEventMessage;
import app.videoeditor.export.ExportResultObserver;
import app.media2.FFmpegHelper;
import countdown.EffectRecordModel;
import app.editor.preview.page.main.ui.event.PreviewVisibilityEvent;
import config.annotation.RuntimeMethodMarker;
import app.handler.MessageDispatcher;
import app.service.ServiceLocator;
import app.util3.AppContext;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment {

    /**
     * 标识来自哪一个页面
     */
    public int fromFlag = 0;

    /**
     * Shown while the package is being prepared. It is sized square in initCoverView and hidden as
     * soon as recording starts.
     */
    public ImageView coverView;
    /**
     * Subscription of the font-info fetch, stored through setFontDisposable and dropped in
     * disposeDownload.
     */
    public Disposable downloadDisposable;

    /**
     * Holds the effect-switch and package subscriptions. It is created lazily by initViews or
     * trackDisposable, and cleared on each effect switch and in onDestroy.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Package download subscription, stored through setMaterialDisposable. releaseSaveDisposable
     * removes it and also resets unzipStarted.
     */
    public Disposable saveDisposable;

    /**
     * Package URL. setVideoSource stores it as given, and onEffectSelect stores it with its query
     * stripped.
     */
    public String videoUrl;
    /**
     * Path of the downloaded package: <.localVideo cache>/<id>_<bi_id>/<readable name of the URL>.
     * Whether it exists is one input of getResourceState and refreshSubmitLayout.
     */
    public File localVideoFile;
    /**
     * Unzip target. It ends with a separator because it becomes the editor's inputResourcePath,
     * and it is deleted whole on every effect switch.
     */
    public String editCacheDir;
    public String fontDir;
    public String waterEffectDir;

    /**
     * fontDialog and exportDialog are built once and reused. retryDialog is set to null on
     * dismissal, so each retry builds a fresh one.
     */
    public CircleProgressDialog fontDialog;
    public CircleProgressDialog retryDialog;
    public CircleProgressDialog exportDialog;
    public MaterialSubmitLayout submitLayout;
    public MaterialFormLayout formLayout;

    /**
     * Value parsed from the package URL by FontDownloadHelper.parseFontSize; it is only passed on
     * to submitLayout.updateState.
     */
    public float videoRatio;
    /**
     * Current child in video_play_container: a MaterialPreviewFragment in preview mode, or the
     * fragment from VideoEditValidator in edit mode. Callers check for VideoEditFragment before
     * casting.
     */
    public Fragment editorFragment;

    public MaterialItem materialItem;
    public VideoEditOptions videoEditOptions;
    public PreviewViewModel editViewModel;
    public EffectRecordModel recordModel;
    public MaterialLocalEditViewModel materialTracker;

    /**
     * unzipStarted means a package download or unzip is running, materialReady means unzipping
     * finished, and previewState true means the editor rather than the preview is shown. startSave
     * needs all three in the ready position at once.
     */
    public boolean unzipStarted = false, materialReady = false, previewState = false;

    /**
     * fontNames are the distinct fonts used by the inputs. fontItems pair each name with its .ttf
     * path and a downloaded flag, and are null when the material uses no fonts.
     */
    public List<FontBean> fontItems;
    public List<String> fontNames;
    /**
     * Starts true and turns false only when initListeners finds a font file missing; the font
     * observers set it again through setFontLoaded.
     */
    public boolean fontsReady = true;
    /**
     * Keeps downloadFonts from starting a second batch while one is running.
     */
    public boolean fontDownloading = false;
    /**
     * True only for a restore whose saved resource hash matches; a recovered fragment skips
     * unzipping and rebuilds its last view.
     */
    public boolean recovered = false;
    /**
     * Selects the export dialog message (str_app_save_ing when true, str_app_generate_ing
     * otherwise). It is reset when the user cancels the export.
     */
    public boolean saving2 = false;

    /**
     * Stores the material and origin flag under the keys onCreate reads back. The item goes in
     * through putSerializable, so MaterialItem has to be Serializable.
     */
    public static MaterialLocalVideoEditFragment newInstance(MaterialItem item, int from_flag) {
        MaterialLocalVideoEditFragment fragment = new MaterialLocalVideoEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_material_item", item);
        bundle.putInt("from_flag", from_flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // submitLayout is looked up here, before the optional form is inserted next to it;
        // initListeners also relies on it being set.
        submitLayout = findViewById2(R.id.submit_btn);
        initCoverView();
        // A material with a form (bi_form) shows it above the submit button; its submit validates
        // and uploads the form's pictures (onFormValidated) before submit() goes on.
        if (materialItem != null && materialItem.bi_form != null && !materialItem.bi_form.isEmpty()) {
            formLayout = new MaterialFormLayout(getActivity());
            formLayout.setFormCheckListener(this);
            formLayout.setMaterialEditBaseFragment(this);
            formLayout.submitBtnText = materialItem.bi_submit_name;
            formLayout.setFormItems(materialItem.bi_form);
            // addView at the button's current index moves the button one slot down, so the form
            // sits just before it in the same parent, which must be a ViewGroup.
            ViewGroup root = (ViewGroup) submitLayout.getParent();
            root.addView(formLayout, root.indexOfChild(submitLayout),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void initListeners() {
        File cacheFile = AppCacheFileUtil.getCacheDir("localVideoEdit");
        if (cacheFile == null) {
            showErrorDialog("缓存目录无法访问，请检查后稍候重试");
            return;
        }
        editCacheDir = cacheFile.getAbsolutePath() + File.separator;
        File fontFile = AppCacheFileUtil.getCacheDir(".localVideoLibFont");
        if (fontFile == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }

        fontDir = fontFile.getAbsolutePath();
        File waterFile = AppCacheFileUtil.getCacheDir(".waterEffect");
        if (waterFile == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        waterEffectDir = waterFile.getAbsolutePath();

        // Derives videoUrl, videoRatio and localVideoFile from the item's video_source; every
        // later package-presence check relies on these.
        setVideoSource(materialItem.video_source);
        submitLayout.setSubmitText(materialItem.bi_submit_name);

        fontNames = collectFontNames();
        fontItems = buildFontItems();
        // If any .ttf is missing, fontsReady goes false and font info is fetched without a user
        // request (userRequested is false).
        if (hasUndownloadedFonts()) {
            fontsReady = false;
            prepareFonts(false);
        }

        refreshSubmitLayout();
        submitLayout.setSubmitClickListener(submitClickListener);
        submitLayout.setWaterListener(waterClickListener);
        submitLayout.setNoWaterListener(noWaterClickListener);

        // Results 0, 2, 3 and 4 prepare the package now. A recovered fragment, or any other result
        // such as -1, instead marks the material ready and rebuilds the view with the saved
        // previewState; for example, result 1 takes the else branch.
        int result = getResourceState();
        if (!recovered && (result == 0 || result == 2 || result == 4 || result == 3)) {
            loadCoverImage();
            unzipMaterial(true);
        } else {
            materialReady = true;
            switchEditorPreview(previewState, true);
        }
    }

    @Override
    public void initViews() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        recordModel.getRecordState().observe(MaterialLocalVideoEditFragment.this, value -> {
            if (value == RecordState.RECORDING) {
                coverView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Receives the editor's export outcome. Between onSubscribe and the end it shows the export
     * dialog and runs a paced progress timer through ProgressHandler, while onProgressPercent
     * feeds in the real percent.
     */
    public class ExportSubscriber extends ExportResultObserver<String> {
        /**
         * Displayed percent. It only rises, because it is the maximum of the timer-driven and
         * reported values.
         */
        public int progress = 0;
        /**
         * Last percent actually reported by the export. At 95% or more it tells whether the real
         * export lags behind the displayed value.
         */
        public int reportedProgress = 0;
        /**
         * elapsedRealtime when the export began, later passed to reportExportSuccess.
         */
        public long startTime = 0;

        public boolean completed = false;
        /**
         * Handler on the main looper that is given this subscriber; message 0 is the only message
         * queued or removed here, one per timer tick.
         */
        public Handler progressHandler = new ProgressHandler(this,Looper.getMainLooper());
        public final MaterialLocalVideoEditFragment fragment = MaterialLocalVideoEditFragment.this;

        /**
         * Spaces the next tick by the current progress: below 50 every 100–399 ms at random, below
         * 75 every 2 s, below 95 every 3 s, and at 95 or more it stops. For example, progress 60
         * queues the next tick in 2000 ms.
         */
        public final void updateProgress(){
            if(progress < 50){
                progressHandler.sendEmptyMessageDelayed(0,100 + (int)(Math.random()*300));
            }else if(progress < 75){
                progressHandler.sendEmptyMessageDelayed(0,2000);
            }else if(progress < 95){
                progressHandler.sendEmptyMessageDelayed(0,3000);
            }else{
                // A real percent below the displayed one means the export is slower than the
                // timer. For example, reportedProgress 80 while showing 95 reports
                // EXPORT_TEMPLATE_OUT_OF_TIME with the template id and name.
                if(reportedProgress < progress && materialItem != null){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("remark1",materialItem.bi_id);
                    map.put("remark2",materialItem.bi_name);
                    HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_TEMPLATE_OUT_OF_TIME,map);
                }
                progressHandler.removeMessages(0);
            }
        }

        @Override
        public void onSubscribe(Disposable s) {
            startTime = SystemClock.elapsedRealtime();
            EditResultCallback callback = (EditResultCallback) editorFragment;
            callback.onCancel();
            progress = 0;

            updateProgress();

            showExportDialog();
        }

        public void cancelProgressTimer(){
            progressHandler.removeMessages(0);
        }

        @Override
        public void onFailure(Throwable e) {
            if(!isAdded()){
                return;
            }

            cancelProgressTimer();
            dismissExportDialog();

            materialTracker.onEditFinished();
            VELog.logError("MaterialLocalVideoEdit", "ExportVideo Failed", e);

            if(materialItem != null && materialItem.bi_id != null) {
                materialTracker.reportMakeResult(materialItem.bi_id, false);
                AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoSaveFailed", materialItem.bi_id);
            }

            if (getActivity() == null || getFragmentManager() == null) {
                return;
            }

            if (materialItem != null && isAdded()) {
                String title = null;
                if (materialItem != null) {
                    title = materialItem.getBiIdOrMateriaId();
                }

                // The first callback retries using the material's own watermark setting (watermark
                // > 0). The second posts ClipEventFlag(false), but only for camera materials.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.show(getFragmentManager(), () -> {
                    startSave(materialItem.watermark > 0);
                }, () -> {
                    if (materialItem != null && materialItem.containCameraType()) {
                        MessageDispatcher.dispatcher.post(new ClipEventFlag(false));
                    }
                }, AppContext.context.getString(R.string.export_error_title),
                        AppContext.context.getString(R.string.export_error_btn), 2, 1, -1L, title);
            }
        }

        @Override
        public void onResult(String value) {

        }

        @Override
        public void onProgressPercent(int percent) {
            reportedProgress = percent;
            progress = Math.max(percent,progress);
            setExportProgress(progress);
        }

        @Override
        public void onResultWithExtras(String value, Map extras) {
            if(!isAdded()){
                return;
            }
            if ("local_sdk_pic".equals(materialItem.bi_cate_type)) {
                exportImage(value);
            } else if ("local_sdk_gif".equals(materialItem.bi_cate_type)) {
                exportGif(value);
            } else {
                onExportSuccess(value, (Map) null);
            }
        }
    }

    /**
     * One subscriber per fragment, reused for every export. saveVideo resets its timer and
     * completed flag before each run, and onDestroy stops its timer.
     */
    public ExportSubscriber exportSubscriber = new ExportSubscriber();

    /**
     * Writes the GIF next to the video with the extension swapped, e.g. /x/out.mp4 becomes
     * /x/out.gif. A path with no '.' makes substring throw, which lands in the catch: the export
     * ends with a toast and a failure report.
     */
    public final void exportGif(String videoPath) {
        try {
            String gifFilePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".gif";
            final FFmpegHelper instance = new FFmpegHelper();
            // GifExportCallback is given this fragment, the helper and the target path, and
            // receives FFmpeg's outcome for the conversion.
            instance.setMediaListener(new GifExportCallback(this, instance, gifFilePath));
            instance.videoToGif(videoPath, gifFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            exportSubscriber.cancelProgressTimer();
            dismissExportDialog();
            ToastUtils.showToastRes(R.string.str_app_local_gif_error_retry);
            materialTracker.reportExportFailure(materialItem.bi_id);
            VELog.logInfo("MaterialLocalVideoEdit", "ExportGif Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        }
    }


    /**
     * Stops the progress UI first and takes one frame of the exported video. It saves that frame
     * as a quality-100 JPEG beside the video, then opens the image preview. Any exception ends in
     * a toast and a failure report, including a null frame failing at compress.
     */
    public final void exportImage(String videoPath) {
        try {
            exportSubscriber.cancelProgressTimer();
            dismissExportDialog();
            File file = new File(videoPath);
            String imagePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                media.setDataSource(file.getAbsolutePath());
                bitmap = media.getFrameAtTime();
            } finally {
                // The retriever is released in finally, so it is freed even when setDataSource or
                // getFrameAtTime throws.
                media.release();
            }

            // try-with-resources closes the stream even when compress or the activity start
            // throws.
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MaterialEditResultActivity.startForImagePreview(activity, materialItem, imagePath);
                }
                materialTracker.reportExportSuccess(exportSubscriber.startTime, materialItem.bi_id);
                VELog.logInfo("MaterialLocalVideoEdit", "ExportImage Success! Item: %s File: %s", materialItem.bi_id, file.getAbsolutePath());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToastRes(R.string.str_app_local_image_error_retry);
            materialTracker.reportExportFailure(materialItem.bi_id);
            VELog.logInfo("MaterialLocalVideoEdit", "ExportImage Failed! Item: %s Exception: %s", materialItem.bi_id, ex.getMessage());
        }
    }

    /**
     * The result is accepted only if the path names an existing, non-empty regular file. The host
     * activity is cast to MaterialEditActivity.
     */
    public final void onExportSuccess(String exportPath, Map extra) {
        exportSubscriber.cancelProgressTimer();
        dismissExportDialog();

        // An empty path only shows a toast and is not reported as an export failure, unlike a
        // missing file below.
        if (TextUtils.isEmpty(exportPath)) {
            ToastUtils.showToastRes(R.string.str_app_local_video_error_retry);
            return;
        }

        File videoFile = new File(exportPath);
        if (videoFile.exists() && videoFile.isFile() && videoFile.length() > 0) {
            MaterialEditActivity activity = (MaterialEditActivity) getActivity();
            if (activity == null) {
                return;
            }
            VELog.logInfo("MaterialLocalVideoEdit", "ExportVideo Success! Item: %s File: %s", materialItem.bi_id, videoFile.getAbsolutePath());

            // Request code 100 comes back through onActivityResult, which then posts
            // ClipEventFlag(false) for camera materials.
            MaterialEditResultActivity.startForVideoResult(activity,
                    materialItem, exportPath, getFirstAudioPath(),
                    getEditorInputPath(), getMusic(), 100);
            materialTracker.reportExportSuccess(exportSubscriber.startTime, materialItem.bi_id);
        } else {
            VELog.logInfo("MaterialLocalVideoEdit", "Video File is Not Exists! " + videoFile.getAbsolutePath());
            ToastUtils.showToastRes(R.string.str_app_local_video_error);
            materialTracker.reportExportFailure(materialItem.bi_id);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // triggerSubmitAfterDownload records downloadRes in the arguments, which survive
        // re-creation. Running it again here resumes a request that was pending when the fragment
        // was rebuilt.
        if (getArguments() != null && getArguments().getBoolean("downloadRes")) {
            triggerSubmitAfterDownload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the form first, for picked images, before request 100 from the
        // video result screen is handled.
        if (formLayout != null) {
            formLayout.onImageSelected(requestCode, resultCode, data);
        }
        if (requestCode == 100) {
            if (videoEditOptions != null && videoEditOptions.containCameraType()) {
                MessageDispatcher.dispatcher.post(new ClipEventFlag(false));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buses are registered before the argument checks below can return early, so the
        // unconditional unregistration in onDestroy always has a matching registration. The
        // isRegistered check avoids EventBus's exception on registering twice.
        MessageDispatcher.dispatcher.register(this);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Provisionally true on any restore; below it is narrowed to require a matching resource
        // hash.
        recovered = savedInstanceState != null;
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastUtils.showToastRes(R.string.str_app_param_error);
            VELog.logWarning("MaterialLocalVideoEdit", "Args null");
            return;
        }

        if (bundle.containsKey("arg_material_item")) {
            this.materialItem = (MaterialItem) getArguments().getSerializable("arg_material_item");
        }
        if (materialItem == null) {
            ToastUtils.showToastRes(R.string.str_app_param_error);
            VELog.logWarning("MaterialLocalVideoEdit", "MaterialItem NULL");
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Models scoped to the activity are shared with its other fragments. Without an
            // activity they stay null.
            editViewModel = ViewModelProviders.of(activity).get(PreviewViewModel.class);
            recordModel = ViewModelProviders.of(activity).get(EffectRecordModel.class);
            materialTracker = ViewModelProviders.of(activity).get(MaterialLocalEditViewModel.class);
        }

        if(savedInstanceState != null){
            // A value of 0 means no hash was saved, since onSaveInstanceState writes one only when
            // the package is fully unzipped.
            long recoverHashCode = savedInstanceState.getLong("bundle_resource_hash", 0);
            //检查hash code是否一致，一致的话说明资源完整
            recovered = recoverHashCode != 0 && recoverHashCode == materialTracker.computeCacheHash();

            // Only the editor is added under this tag, so a restored preview fragment is not found
            // here and editorFragment stays null.
            editorFragment = getChildFragmentManager().findFragmentByTag("tag_video_fragment");
            videoEditOptions = (VideoEditOptions) savedInstanceState.getSerializable("bundle_video_edit_options");
            previewState = savedInstanceState.getBoolean("bundle_preview_state", false);
            VELog.logInfo("MaterialLocalVideoEdit","is Recover Fragment: %s",recovered);
        }

        VELog.logInfo("MaterialLocalVideoEdit", "MaterialItem " + materialItem.bi_id);
        fromFlag = bundle.getInt("from_flag", 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("bundle_preview_state", previewState);
        outState.putSerializable("bundle_video_edit_options", videoEditOptions);
        // The hash is saved only when nothing is downloading or unzipping and the package is
        // unzipped, so a restore from a half-prepared state is never marked recovered.
        if (!unzipStarted && materialReady) {
            outState.putSerializable("bundle_resource_hash",materialTracker.computeCacheHash());
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy. Subscriptions and the export timer are
        // stopped afterwards so their callbacks stop reaching this fragment, and both buses are
        // unregistered.
        dismissFontDialog();
        dismissRetryDialog();
        dismissExportDialog();

        super.onDestroy();

        clearDisposables();
        if (exportSubscriber != null) {
            exportSubscriber.cancelProgressTimer();
        }
        VELog.logInfo("MaterialLocalVideoEdit", "MaterialLocalVideo Destroy");
        MessageDispatcher.dispatcher.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @RuntimeMethodMarker
    public void onEffectSelect(MaterialListHolder eventTagInfo) {
        if (editorFragment == null || !editorFragment.isAdded()) {
            return;
        }

        // Any running package download is dropped first, and unzipStarted is reset so the new
        // package can start.
        releaseSaveDisposable();

        compositeDisposable.clear();

        Observable.just(eventTagInfo.getMaterialItemList())
                .map(multiMaterialItemInfo -> {
                    boolean needReload = false;
                    // Only the first selected entry is applied. With none selected, needReload
                    // stays false and the current material is kept, but the cache folder is still
                    // wiped.
                    for (MaterialItemInfo info : multiMaterialItemInfo) {
                        if (info.getSelected()) {
                            needReload = materialItem.needReload(info.getMaterialItem());
                            materialItem = info.getMaterialItem();
                            editViewModel.getMessage().postValue(materialItem.getPreviewImgUrl());
                            break;
                        }
                    }

                    FileUtils.deleteRecursively(new File(editCacheDir));
                    FileUtils.deleteRecursively(new File(editCacheDir));

                    // Same derivation as setVideoSource, except that the query is stripped from
                    // the URL before it is stored and named, and video_source is not written back.
                    videoRatio = FontDownloadHelper.parseFontSize(materialItem.getVideoSource());
                    videoUrl = FontDownloadHelper.stripQuery(materialItem.getVideoSource());
                    localVideoFile = new File(AppCacheFileUtil.getCacheDir(".localVideo"),
                            materialItem.id + "_" + materialItem.bi_id + File.separator + FontDownloadHelper.toReadableName(videoUrl));
                    return needReload;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> trackDisposable(disposable))
                .subscribeOn(Schedulers.io())
                .subscribe(needReload -> {
                    // The inner download joins compositeDisposable too, so a later clear() cancels
                    // it as well.
                    FontDownloadHelper.downloadFontDefault(videoUrl, localVideoFile.getAbsolutePath(), editCacheDir)
                            .doOnSubscribe(disposable -> compositeDisposable.add(disposable))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new EditorStartObserver(this, needReload));
                });
    }

    @Subscribe
    public void onEventMainThread(NameHolder eventLoginUpdate) {
        if (eventLoginUpdate == null || materialItem == null) {
            return;
        }
        if (eventLoginUpdate.value.equals(materialItem.bi_id)
                || eventLoginUpdate.value.equals(materialItem.getWaterPayBiId())
                || MaterialUtils.isMemberType(eventLoginUpdate.value)) {
            refreshSubmitLayout();
            tryPrepareExport();
        }
    }

    @Subscribe
    public void onEventMainThread(ProfileHolder eventLoginOut) {

    }

    @Subscribe
    public void onEventMainThread(TitleHolder eventTitle) {
        if (submitLayout != null && eventTitle != null) {
            if (materialItem != null && (eventTitle.value.equals(materialItem.bi_id) || eventTitle.value.equals(materialItem.getWaterPayBiId()))) {
                submitLayout.setSubmitText(materialItem.bi_submit_name);
            }
        }
    }

    @RuntimeMethodMarker
    public void onRecordFinish(ClipEventMessage eventRecord) {
        if (app.util.FileUtils.isImageFile(videoEditOptions.videoOutputBean.type)) {
            startSave(materialItem.watermark > 0);

            if (editorFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) editorFragment).removeRecordFragment();
            }
        } else {
            if (editorFragment instanceof VideoEditFragment) {
                submitLayout.submitView.performClick();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (editorFragment != null) {
            editorFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Work deferred to the next onResume, where it runs once and is cleared.
     */
    public Runnable pendingRunnable = null;

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }



    /**
     * Hides the submit area for a camera material whose package is already on disk. Otherwise it
     * pushes the resource state, prices, ratio and goods/toast flag into submitLayout. State -1
     * (package or font missing) gets a 20dp top margin, and any other state gets 10dp.
     */
    public final void refreshSubmitLayout() {
        if (submitLayout != null) {
            //相机类型素材，存在本地视频，不需要下载，不显示按钮
            if (materialItem != null && materialItem.containCameraType() && localVideoFile != null && localVideoFile.exists()) {
                submitLayout.setVisibility(View.GONE);
                return;
            }

            int type = getResourceState();
            boolean getGoodToast = (MaterialUtils.hasGoodsToasts(materialItem) || MaterialUtils.hasToast(materialItem));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) submitLayout.getLayoutParams();
            if (type == -1) {
                layoutParams.topMargin = DisplayUtils.dpToPx(20f);
            } else {
                layoutParams.topMargin = DisplayUtils.dpToPx(10f);
            }
            submitLayout.updateState(type, materialItem.price, materialItem.display_price, videoRatio, getGoodToast);

        }
    }

    public final void triggerSubmitAfterDownload() {
        // The request is stored in the arguments before the isAdded check, so a call made while
        // detached is replayed by onActivityCreated. With state -1 it taps submit, taking the same
        // path as a user tap.
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("downloadRes", true);
        }

        if (!isAdded()) {
            VELog.logWarning("MaterialLocalVideoEdit", "download but is not added");
            return;
        }
        int result = getResourceState();

        //如果当前时素材加载失败的状态，尝试重新加载素材
        if (result == -1) {
            if (submitLayout != null) {
                View view = submitLayout.submitView;
                if (view != null) {
                    view.performClick();
                }
            }
        }
    }

    /**
     * Dismissal errors are printed and ignored. The dialog object is kept for reuse.
     */
    public final void dismissFontDialog() {
        if (fontDialog != null && fontDialog.isShowing()) {
            try {
                fontDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the export dialog once and resets it to 0% with a message chosen by saving2.
     * Cancelling it (outside touches are off) stops the progress UI and calls onFinish on the
     * editor, resets saving2, posts ClipEventFlag(false) for camera materials and notifies
     * materialTracker.
     */
    public final void showExportDialog(){
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (exportDialog == null) {
            exportDialog = new CircleProgressDialog(activity);
            exportDialog.setCanceledOnTouchOutside(false);
        }
        if(!saving2){
            exportDialog.setMessage(R.string.str_app_generate_ing);
        }else {
            exportDialog.setMessage(R.string.str_app_save_ing);
        }
        exportDialog.setProgress(0);
        exportDialog.setOnCancelListener(dialog -> {
            dismissExportDialog();
            ToastUtils.showToastResId(R.string.str_app_cancel_generate);
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoSaveCancelClick", materialItem.bi_name);

            saving2 = false;
            EditResultCallback callback = (EditResultCallback) editorFragment;
            callback.onFinish();

            if(exportSubscriber != null){
                exportSubscriber.cancelProgressTimer();
            }
            if(videoEditOptions.containCameraType()){
                MessageDispatcher.dispatcher.post(new ClipEventFlag(false));
            }

            materialTracker.onExportStarted();
        });
        exportDialog.show();
    }

    public final void dismissExportDialog() {
        if (exportDialog != null && exportDialog.isShowing()) {
            try {
                exportDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other dialogs, this one is set to null after dismissal so retryDownloadResource
     * builds a fresh one. A dialog that is not showing is left as it is.
     */
    public final void dismissRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            try {
                retryDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            retryDialog = null;
        }
    }



    /**
     * Watermarked save: after the base class's validate(false) passes, it saves with the watermark
     * on.
     */
    public View.OnClickListener waterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!validate(false)) {
                return;
            }
            startSave(true);
        }
    };

    /**
     * Both listener classes receive this fragment to carry out the no-watermark and submit taps.
     */
    public View.OnClickListener noWaterClickListener = new LocalVideoEditClickListener(this);
    public View.OnClickListener submitClickListener = new LocalVideoSubmitListener(this);

    /**
     * Refuses with a "preparing" toast unless there is an activity, no download or unzip is
     * running, the package is unzipped and the editor is shown. Below 10 MB of free external
     * storage (e.g. 9) it shows a dialog whose button finishes the activity. Otherwise it logs the
     * click, reports the make start and exports.
     */
    public final void startSave(boolean watermark) {
        if (getActivity() == null || unzipStarted || !materialReady || !previewState) {
            ToastUtils.showToastResId(R.string.str_app_material_prepare);
            return;
        }

        //判断剩余的存储空间是否足够
        if (FileUtils.getExternalAvailableMb() < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, (dialog, which) -> {
                dialog.dismiss();
                getActivity().finish();
            });
            builder.create().show();
            return;
        }

        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoSaveBtnClick", materialItem.bi_name);

        materialTracker.reportMakeStart(materialItem.bi_id);
        saveVideo(watermark);
    }


    /**
     * Removing the subscription from the CompositeDisposable also disposes it. Resetting
     * unzipStarted lets unzipMaterial or retryDownloadResource start again.
     */
    public final void releaseSaveDisposable() {
        disposeSubscription(saveDisposable);
        saveDisposable = null;
        unzipStarted = false;
    }

    /**
     * Writes the URL back into materialItem, then derives the ratio and package path. For example,
     * id 5 with bi_id "a" gives <.localVideo>/5_a/<readable name>.
     */
    public final void setVideoSource(String url) {
        materialItem.video_source = url;
        videoUrl = url;
        videoRatio = FontDownloadHelper.parseFontSize(videoUrl);
        localVideoFile = new File(AppCacheFileUtil.getCacheDir(".localVideo"),
                materialItem.id + "_" + materialItem.bi_id + File.separator + FontDownloadHelper.toReadableName(videoUrl));
    }

    /**
     * Square cover as wide as the screen minus 20dp; on a 1080 px screen at density 3 that is 1020
     * × 1020 px.
     */
    public final void initCoverView() {
        coverView = findViewById2(R.id.iv_cover);
        float width = DisplayUtils.getScreenWidth() - DisplayUtils.convertDpToPx(20f);
        float height = 1f * width;
        ViewSizeUtils.setViewSize(coverView, width, height);
    }

    /**
     * Does nothing when detached or finishing. The click listener dismisses the dialog and
     * finishes the activity, so these storage errors end the screen.
     */
    public final void showErrorDialog(String msg) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCancelText("取消");
        dialog.setOkText("确定");
        dialog.setOnClickListener((dialog1, which) -> {
            dialog1.dismiss();
            activity.finish();
        });
        dialog.show();
    }

    /**
     * Latched true once the user asks for fonts and never reset here; isMaterialReady and
     * waitForMaterial read it.
     */
    public boolean fontRequested = false;

    /**
     * The user request is latched before the fontPreparing guard, so it is recorded even while a
     * fetch runs. A fetch starts only with a network and an activity, and only while a font is
     * missing and fontsReady is false, and FontListObserver gets its result. Without a network it
     * shows a toast even for the automatic call from initListeners.
     */
    public final void prepareFonts(boolean userRequested) {
        if(userRequested && !fontRequested){
            fontRequested = true;
        }
        if (fontPreparing) {
            return;
        }

        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToastRes(R.string.str_null_network);
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (hasUndownloadedFonts() && !fontsReady) {
            showLoading(getActivity().getString(R.string.str_app_font_prepare_tips));
            fontPreparing = true;
            FontDownloadHelper.fetchFontInfos(fontDir, fontNames)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FontListObserver(this));
        } else {
            fontPreparing = false;
        }
    }

    /**
     * Returns the distinct, non-empty fontName values of input_list in first-seen order, and an
     * empty list when there are no inputs. For example, [A, "", A, B] gives [A, B].
     */
    public final List<String> collectFontNames() {
        List<String> result = new ArrayList<>();
        if (materialItem.input_list != null && materialItem.input_list.size() > 0) {
            for (InputBean inputBean : materialItem.input_list) {
                if (!TextUtils.isEmpty(inputBean.fontName) && !result.contains(inputBean.fontName)) {
                    result.add(inputBean.fontName);
                }
            }
        }
        return result;
    }

    /**
     * Creates one FontBean per name at <fontDir>/<name>.ttf, marked downloaded when that file
     * already exists; the download URL (fontPath) is not set here. With no names it returns null
     * rather than an empty list, which the null checks below handle.
     */
    public final List<FontBean> buildFontItems() {
        if (fontNames != null && !fontNames.isEmpty()) {
            List<FontBean> items = new ArrayList<>();
            for (int i = 0; i < fontNames.size(); i++) {
                FontBean item = new FontBean();
                item.name = fontNames.get(i);
                item.localPath = fontDir + File.separator + item.name + ".ttf";
                if (new File(item.localPath).exists()) {
                    item.downloaded = true;
                }
                items.add(item);
            }
            return items;
        }
        return null;
    }

    /**
     * Both the URL and the local path must match, and only the first match is flagged.
     */
    public final void markFontDownloaded(String url, String path) {
        if (fontItems != null) {
            for (FontBean item : fontItems) {
                if (TextUtils.equals(item.fontPath, url) && TextUtils.equals(item.localPath, path)) {
                    item.downloaded = true;
                    return;
                }
            }
        }
    }

    /**
     * Returns false for a null list, so a material without fonts counts as having all of them.
     */
    public final boolean hasUndownloadedFonts() {
        if (fontItems != null) {
            for (FontBean fontItem : fontItems) {
                if (!fontItem.downloaded) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With nothing fetchable left, it goes straight to the package download with three tries.
     * Otherwise, unless a batch is running or it is offline or detached, it shows a cancelable
     * dialog and downloads every missing font in one batch.
     */
    public final void downloadFonts() {
        List<FontBean> items = getUndownloadedFonts();
        if (items == null || items.size() <= 0) {
            retryDownloadResource(3,0);
            return;
        }
        if (fontDownloading) {
            return;
        }
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToastRes(R.string.str_null_network);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (fontDialog == null) {
            fontDialog = new CircleProgressDialog(activity);
            fontDialog.setCanceledOnTouchOutside(false);
        }
        fontDialog.setMessage(R.string.str_app_download_font);
        fontDialog.setProgress(0);
        fontDialog.setOnCancelListener(dialog -> {
            cancelFontDownloadTask();
            dismissFontDialog();
            ToastUtils.showToastResId(R.string.str_app_cancel_down_font);
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
        });
        fontDownloading = true;
        fontDialog.show();

        List<String> fontUrls = new ArrayList<>();
        List<String> fontPaths = new ArrayList<>();
        for (FontBean fontItem : items) {
            fontUrls.add(fontItem.fontPath);
            fontPaths.add(fontItem.localPath);
        }
        // The batch is tagged with hashCode() so cancelFontDownloadTask can cancel it. fontUrls
        // and fontPaths are parallel lists in the same order.
        ApiClient.getInstance().downloadFiles(hashCode(), fontUrls, fontPaths, new MultiFileDownloadListener(this, fontUrls), new PairDownloadCallback(this));
    }

    public final void cancelFontDownloadTask() {
        ApiClient.getInstance().cancelTag(hashCode());
        fontDownloading = false;
    }

    /**
     * Returns null for no fonts. It skips fonts already downloaded and those without a URL, so a
     * font lacking fontPath is never fetched here yet still counts in hasUndownloadedFonts.
     */
    public final List<FontBean> getUndownloadedFonts() {
        if (fontItems == null || fontItems.size() <= 0) {
            return null;
        }
        List<FontBean> fontBeans = new ArrayList<>();
        for (FontBean fontBean : fontItems) {
            if (fontBean.downloaded || TextUtils.isEmpty(fontBean.fontPath)) {
                continue;
            }
            fontBeans.add(fontBean);
        }
        return fontBeans;
    }

    public final void trackDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * The image loads only when both the URL and the IImageService exist. The cover is made
     * visible either way.
     */
    public final void loadCoverImage() {
        String url = materialItem.getPreviewImgUrl();
        if (!TextUtils.isEmpty(url)) {
            IImageService imageService = ServiceLocator.ServiceRegistry.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(url, coverView, R.drawable.default_pic_material_library, -1);
            }
        }
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the editor is not a VideoEditFragment or has no input paths.
     */
    public final String getFirstAudioPath() {
        List<String> audioPaths = getAudioPaths();
        if (audioPaths != null && audioPaths.size() > 0) {
            return audioPaths.get(0);
        }
        return null;
    }

    public final List<String> getAudioPaths() {
        if (editorFragment != null && editorFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) editorFragment).getUserInputPaths();
        }
        return new ArrayList<>(0);
    }

    public final String getEditorInputPath() {
        if (editorFragment != null && editorFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) editorFragment).getUserInputMaterialPath();
        }
        return null;
    }

    public final boolean isSubmitBlocked() {
        return false;
    }

    @Override
    public void submit(HashMap<String, String> hashMap) {
        // The form's pictures are uploaded (a null map: the upload failed) and its check is over.
        // The make goes on through the same submit tap as the user's, so it passes the same checks.
        uploading = false;
        dismissLoading();
        if (hashMap != null && submitLayout != null && submitLayout.submitView != null) {
            submitLayout.submitView.performClick();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_local_video_edit_fragment;
    }

    public MusicBean getMusic() {
        if (editorFragment != null && editorFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) editorFragment).getUserMusic();
        }
        return null;
    }

    /**
     * Starts from MaterialUtils.getDefaultToastType. For types 0 and 2 it returns -1 when the
     * package file or a font is missing; otherwise 0 maps to getDefaultCount's value and 2 stays
     * 2. Any other type is returned without checking files. For example, type 2 with the package
     * present but one font missing gives -1.
     */
    public final int getResourceState() {
        int state = MaterialUtils.getDefaultToastType(materialItem);
        //素材不存在或者字体不存在，需要重新下载
        if (state == 0) {
            if (localVideoFile == null || !localVideoFile.exists() || hasUndownloadedFonts()) {
                return -1;
            }
            return MaterialUtils.getDefaultCount(materialItem);
        }
        if (state == 2) {
            return localVideoFile == null || !localVideoFile.exists() || hasUndownloadedFonts() ? -1 : state;
        }
        return state;
    }

    /**
     * Only a showing dialog on an attached fragment is updated, so progress arriving after a
     * cancel or detach is ignored.
     */
    public final void setExportProgress(int progress) {
        if (exportDialog != null && exportDialog.isShowing() && getActivity() != null && isAdded()) {
            exportDialog.setProgress(progress);
        }
    }

    /**
     * Needs a VideoEditFragment as editor. It prepares the export, resets the shared subscriber's
     * timer and completed flag, then hands the subscriber and the watermark choice to the editor's
     * onResult.
     */
    public final void saveVideo(boolean hasWaterMark) {
        if (editorFragment == null || !(editorFragment instanceof VideoEditFragment)) {
            ToastUtils.showToastResId(R.string.str_app_material_prepare);
            return;
        }
        VideoEditFragment videoEditFragment = (VideoEditFragment) editorFragment;




        videoEditFragment.prepareExport();

        exportSubscriber.cancelProgressTimer();
        exportSubscriber.completed = false;
        VELog.logInfo("MaterialLocalVideoEdit","SaveVideo " + hasWaterMark + " Original Water:" + exportSubscriber.completed);

        EditResultCallback callback = (EditResultCallback) editorFragment;
        callback.onResult(hasWaterMark, exportSubscriber);

    }

    /**
     * Does nothing once the package is ready and the editor is shown. Otherwise the same states as
     * in initListeners (0, 2, 3, 4) start unzipping.
     */
    public final void tryPrepareExport() {
        if (materialReady && previewState) {
            return;
        }
        int result = getResourceState();
        if (result == 0 || result == 2 || result == 4 || result == 3) {
            unzipMaterial(true);
        }
    }

    /**
     * 素材解压
     */
    public final void unzipMaterial(boolean first) {

        // unzipStarted lets only one run go at a time. It is cleared by setMaterialUnzipped(true)
        // or releaseSaveDisposable, so every outcome must reach one of them or later calls stay
        // blocked.
        if (unzipStarted) {
            return;
        }
        unzipStarted = true;

        VELog.logInfo("MaterialLocalVideoEdit", "unzip Begin:" + localVideoFile.getAbsolutePath());

        FontDownloadHelper.downloadFontDefault(videoUrl, localVideoFile.getAbsolutePath(), editCacheDir)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnzipObserver(this, first));
    }


    /**
     * Package download with a retry count. A count of 0 or less gives up: it logs the failure,
     * reports progress 1, frees the slot and dialog, and shows a toast that depends on the
     * network. Otherwise it shows a cancelable loading dialog and starts the download, handing
     * MaterialDownloadCallback the count and last progress; downloadFonts, for example, calls it
     * with (3, 0).
     */
    public final void retryDownloadResource(int retryCount, int downloadProgress){

        if(retryCount <= 0){
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
            materialTracker.onProgress(1);

            releaseSaveDisposable();
            dismissRetryDialog();

            if (NetworkUtils2.getNetworkType() == -1) {
                ToastUtils.showToastRes(R.string.str_null_network);
            } else {
                ToastUtils.showToastRes(R.string.str_app_download_fail);
            }
            VELog.logWarning("MaterialLocalVideoEdit","retry count = " + retryCount
                    + ", downloadProgress = " + downloadProgress);
            return ;
        }

        // An in-flight download or unzip wins, and this call is dropped.
        if (unzipStarted) {
            return;
        }

        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToastRes(R.string.str_null_network);
            dismissRetryDialog();
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (retryDialog == null) {
            retryDialog = new CircleProgressDialog(activity);
            retryDialog.setCanceledOnTouchOutside(false);
        }

        retryDialog.setMessage(R.string.str_app_try_loading);
        retryDialog.setProgress(0);
        retryDialog.setOnCancelListener(dialog -> {
            materialTracker.onExportRetry();

            releaseSaveDisposable();
            dismissRetryDialog();
            ToastUtils.showToastResId(R.string.str_app_cancel_down_material);
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
        });

        // The slot is claimed just before the download starts. It is released by the cancel
        // listener or the give-up branch (both through releaseSaveDisposable).
        unzipStarted = true;
        retryDialog.show();

        materialTracker.onExportCancelled();

        DownloadCallback callback = new MaterialDownloadCallback(this,downloadProgress,retryCount);
        callback.setTag(videoUrl);
        FontDownloadHelper.downloadFont(videoUrl, localVideoFile.getAbsolutePath(), editCacheDir,callback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }


    public final void clearDisposables() {
        // clear() disposes everything but keeps the container usable, so later effect switches can
        // still add to it.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }


    /**
     * Removing from the composite also disposes the subscription; one never added stays running.
     */
    public final void disposeSubscription(Disposable disposable) {
        if (disposable != null && compositeDisposable != null) {
            compositeDisposable.remove(disposable);
        }
    }

    /**
     * Ends the font-info fetch and resets fontPreparing so prepareFonts can run again.
     */
    public final void disposeDownload() {
        disposeSubscription(downloadDisposable);
        downloadDisposable = null;
        fontPreparing = false;
    }

    /**
     * True while a font-info fetch runs. prepareFonts sets it, and disposeDownload (called by
     * onFontLoadEnd) clears it.
     */
    public boolean fontPreparing = false;

    /**
     * Creates only the last folder level with mkdir, not its parents. A failure is logged and
     * reported, not thrown, and the "exists" log also covers a folder just created.
     */
    public final void checkFolderExists(String path){
        if(TextUtils.isEmpty(path)){
            VELog.logError("MaterialLocalVideoEdit","checkFolderExists empty");
            return;
        }
        File file = new File(path);
        if(!file.exists() && !file.mkdir()){
            Log.e("MaterialLocalVideoEdit","checkFolderExists mkdir failed path=" + path);
            VELog.logError("MaterialLocalVideoEdit","checkFolderExists mkdir failed path=" + path);
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.FOLDER_NOT_EXISTS,
                    path,"","","");
        }else{
            Log.i("MaterialLocalVideoEdit","checkFolderExists exists path=" + path);
            VELog.logInfo("MaterialLocalVideoEdit","checkFolderExists exists path=" + path);
        }
    }



    /**
     * Acts only when there is no child yet or the mode changes. With preview true it shows the
     * editor: options are built once from the material (or kept from a restore), and the editor is
     * added under tag_video_fragment unless one is present. With preview false it shows a
     * MaterialPreviewFragment, image-only for pic and GIF materials. Each switch posts
     * PreviewVisibilityEvent saying whether the preview is visible.
     */
    public final void switchEditorPreview(boolean preview, boolean force) {
        boolean isSwitch = (editorFragment == null) || (previewState != preview);
        if (isSwitch) {
            // previewState is updated first, so the returns below leave it at the new value even
            // when no fragment was added.
            previewState = preview;
            if (preview) {
                if (videoEditOptions == null) {
                    videoEditOptions = new VideoEditOptions();
                    videoEditOptions.materialId = materialItem.bi_id;
                    videoEditOptions.isLowerEffect = materialItem.videoSourceIsLower();
                    videoEditOptions.materialName = materialItem.bi_name;
                    videoEditOptions.materialUrl = materialItem.getVideoSource();
                    videoEditOptions.inputResourcePath = editCacheDir;
                    videoEditOptions.inputWaterPath = null;
                    videoEditOptions.fontResourcePath = fontDir;
                    videoEditOptions.dispatchId = materialItem.dispatchId;
                    videoEditOptions.score = materialItem.score;
                    videoEditOptions.strategy = materialItem.strategy;

                    videoEditOptions.mFromFlag = fromFlag;

                    File appCacheFile = AppCacheFileUtil.getCacheDir("data");
                    if (appCacheFile == null) {
                        return;
                    }
                    String outputDir = appCacheFile.getAbsolutePath();
                    checkFolderExists(outputDir);
                    // The output path ends with a separator because it is a folder prefix for
                    // export files.
                    videoEditOptions.outputVideoPath = outputDir + File.separator;
                    videoEditOptions.coverUrl = materialItem.getPreviewImgUrl();
                    videoEditOptions.setInputBeanList(materialItem.input_list);
                    videoEditOptions.videoInputBean = materialItem.video_input;
                    videoEditOptions.videoOutputBean = materialItem.video_output;
                    videoEditOptions.reportEventClass = NoOpReportEventSrv.class;
                    videoEditOptions.statSrvClass = VEStatSrvImpl.class ;
                    videoEditOptions.toastSrvClass = VEToastSrv.class;
                    videoEditOptions.isAutoPlay = true;

                    // Picture and GIF materials hide the editor's control buttons; after export,
                    // the same categories go to exportImage and exportGif.
                    if ("local_sdk_pic".equals(materialItem.bi_cate_type)
                            || "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                        videoEditOptions.disableControlButtons = true;
                    }
                }

                try {
                    if (editorFragment == null || !(editorFragment instanceof VideoEditFragment)) {
                        // createFragment may throw VideoEditException, which shows its UI tip and
                        // reports LOAD_TEMPLATE_FAIL. commitAllowingStateLoss lets the swap happen
                        // even after state has been saved.
                        editorFragment = VideoEditValidator.createFragment(getActivity(),videoEditOptions);
                        getChildFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.rs_alpha_in, R.anim.rs_alpha_out)
                                .replace(R.id.video_play_container, editorFragment, "tag_video_fragment").commitAllowingStateLoss();
                    }

                    MessageDispatcher.dispatcher.post(new PreviewVisibilityEvent(false));
                } catch (VideoEditException e) {
                    ToastUtils.showToastText(e.getUiTips());
                    AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "初始化本地素材编辑功能失败");

                    HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.LOAD_TEMPLATE_FAIL,
                            e.getLocalizedMessage(),videoEditOptions.materialId,
                            videoEditOptions.materialName,videoEditOptions.materialUrl);
                    return;
                }
            } else {
                if (materialItem.bi_name != null) {
                    AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoEditPreview", materialItem.bi_name);
                } else {
                    AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoEditPreview", "null");
                }

                String haveAesPreviewVideo =  materialItem.getPreviewVideo();
                if (!(editorFragment != null && editorFragment instanceof MaterialPreviewFragment)) {
                    MaterialPreviewFragment.Option option = null;
                    if ("local_sdk_pic".equals(materialItem.bi_cate_type)
                            || "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                        option = new MaterialPreviewFragment.Option();
                        option.setJustForImagePreview(true);
                    }

                    editorFragment = MaterialPreviewFragment.newInstance(haveAesPreviewVideo, materialItem.getPreviewImgUrl(), option);
                    getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, editorFragment).commitAllowingStateLoss();
                }
                MessageDispatcher.dispatcher.post(new PreviewVisibilityEvent(true));
            }
        }
    }

    // Static bridges for the listeners and observers of app.material.edit, which reach this
    // fragment's state through them.
    public static void addDisposable(MaterialLocalVideoEditFragment f, Disposable d) { f.trackDisposable(d); }
    public static void setMaterialDisposable(MaterialLocalVideoEditFragment f, Disposable d) { f.saveDisposable = d; }
    public static void setFontDisposable(MaterialLocalVideoEditFragment f, Disposable d) { f.downloadDisposable = d; }
    public static void hideMaterialProgress(MaterialLocalVideoEditFragment f) { f.dismissRetryDialog(); }
    public static void releaseMaterialDownload(MaterialLocalVideoEditFragment f) { f.releaseSaveDisposable(); }
    public static void hideFontProgress(MaterialLocalVideoEditFragment f) { f.dismissFontDialog(); }
    public static void releaseFontDownload(MaterialLocalVideoEditFragment f) { f.fontDownloading = false; }
    public static void setFontDownloading(MaterialLocalVideoEditFragment f, boolean downloading) { f.fontDownloading = downloading; }
    public static void onFontLoadEnd(MaterialLocalVideoEditFragment f) { f.disposeDownload(); }
    public static void setFontLoaded(MaterialLocalVideoEditFragment f, boolean loaded) { f.fontsReady = loaded; }
    public static void setFontList(MaterialLocalVideoEditFragment f, ArrayList<FontBean> fonts) { f.fontItems = fonts; }
    public static void onFontDownloaded(MaterialLocalVideoEditFragment f, String url, String path) { f.markFontDownloaded(url, path); }
    public static boolean isFontsReady(MaterialLocalVideoEditFragment f) { return f.fontsReady; }
    public static boolean hasUndownloadedFonts(MaterialLocalVideoEditFragment f) { return f.hasUndownloadedFonts(); }
    public static void prepareFonts(MaterialLocalVideoEditFragment f, boolean userRequested) { f.prepareFonts(userRequested); }
    public static void downloadFonts(MaterialLocalVideoEditFragment f) { f.downloadFonts(); }

    /** The material counts as wanted once the user asked for it (tapped submit). */
    public static boolean isMaterialReady(MaterialLocalVideoEditFragment f) { return f.fontRequested && !f.hasUndownloadedFonts(); }

    /** The fonts the user asked for are fetched first; their download then fetches the package. */
    public static void waitForMaterial(MaterialLocalVideoEditFragment f) {
        if (f.fontRequested) {
            f.downloadFonts();
        }
    }

    /**
     * Only success clears unzipStarted; a false result leaves the slot to releaseSaveDisposable.
     */
    public static void setMaterialUnzipped(MaterialLocalVideoEditFragment f, boolean unzipped) {
        f.materialReady = unzipped;
        if (unzipped) {
            f.unzipStarted = false;
        }
    }

    /**
     * "Downloaded" means only that the package file exists; unzipping is tracked separately by
     * materialReady.
     */
    public static boolean isMaterialDownloaded(MaterialLocalVideoEditFragment f) { return f.localVideoFile != null && f.localVideoFile.exists(); }
    public static void unzipMaterial(MaterialLocalVideoEditFragment f) { f.unzipMaterial(true); }
    public static void preparePreview(MaterialLocalVideoEditFragment f, boolean first) { f.unzipMaterial(first); }
    /**
     * Both bridges lead to switchEditorPreview; editor true shows the editor.
     */
    public static void loadPreview(MaterialLocalVideoEditFragment f, boolean editor, boolean force) { f.switchEditorPreview(editor, force); }
    public static void switchEditorFragment(MaterialLocalVideoEditFragment f, boolean editor, boolean force) { f.switchEditorPreview(editor, force); }
    /**
     * Both bridges start a package download with a retry count.
     */
    public static void downloadMaterial(MaterialLocalVideoEditFragment f, int retryCount, int progress) { f.retryDownloadResource(retryCount, progress); }
    public static void setResourceState(MaterialLocalVideoEditFragment f, int retryCount, int progress) { f.retryDownloadResource(retryCount, progress); }
    public static void updateResourceState(MaterialLocalVideoEditFragment f) { f.refreshSubmitLayout(); }
    public static void refreshSubmitLayout(MaterialLocalVideoEditFragment f) { f.refreshSubmitLayout(); }
    public static int getSupportType(MaterialLocalVideoEditFragment f) { return f.getResourceState(); }
    public static int getResourceState(MaterialLocalVideoEditFragment f) { return f.getResourceState(); }
    /**
     * Starts a save, so it goes through startSave's readiness and storage checks.
     */
    public static void setNeedWatermark(MaterialLocalVideoEditFragment f, boolean watermark) { f.startSave(watermark); }
    public static boolean isCameraType(MaterialLocalVideoEditFragment f) { return f.materialItem.containCameraType(); }
    public static File getMaterialFile(MaterialLocalVideoEditFragment f) { return f.localVideoFile; }
    public static String getMaterialUrl(MaterialLocalVideoEditFragment f) { return f.videoUrl; }
    public static MaterialItem getMaterialItem(MaterialLocalVideoEditFragment f) { return f.materialItem; }
    public static MaterialLocalEditViewModel getMaterialTracker(MaterialLocalVideoEditFragment f) { return f.materialTracker; }
    public static MaterialLocalEditViewModel getLoadStat(MaterialLocalVideoEditFragment f) { return f.materialTracker; }
    public static CircleProgressDialog getMaterialProgressDialog(MaterialLocalVideoEditFragment f) { return f.retryDialog; }
    public static CircleProgressDialog getFontProgressDialog(MaterialLocalVideoEditFragment f) { return f.fontDialog; }
    public static ExportSubscriber getExportSubscriber(MaterialLocalVideoEditFragment f) { return f.exportSubscriber; }
    public static void dismissExportDialog(MaterialLocalVideoEditFragment f) { f.dismissExportDialog(); }
    public static void setExportProgress(MaterialLocalVideoEditFragment f, int progress) { f.setExportProgress(progress); }
    public static VideoEditOptions getEditOptions(MaterialLocalVideoEditFragment f) { return f.videoEditOptions; }
    public static void setEditOptions(MaterialLocalVideoEditFragment f, VideoEditOptions options) { f.videoEditOptions = options; }
    public static String getInputResourcePath(MaterialLocalVideoEditFragment f) { return f.editCacheDir; }
    public static String getFontResourcePath(MaterialLocalVideoEditFragment f) { return f.fontDir; }
    public static int getFromFlag(MaterialLocalVideoEditFragment f) { return f.fromFlag; }
    /**
     * Only creates the folder if it is absent; no field is written.
     */
    public static void setOutputDirPath(MaterialLocalVideoEditFragment f, String path) { f.checkFolderExists(path); }
    public static Fragment getEditorFragment(MaterialLocalVideoEditFragment f) { return f.editorFragment; }
    public static Fragment getPlayFragment(MaterialLocalVideoEditFragment f) { return f.editorFragment; }
    /**
     * Replaces the reference only; no fragment transaction is made.
     */
    public static void setPlayFragment(MaterialLocalVideoEditFragment f, Fragment fragment) { f.editorFragment = fragment; }
}
