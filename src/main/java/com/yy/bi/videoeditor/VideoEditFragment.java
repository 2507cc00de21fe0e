/*
 * Runs a template video editor screen: options from the arguments feed an activity-shared view
 * model, and startEditing loads fonts, compositor data, the looping background video with its
 * audio tracks, the user inputs and the effect mapping in a fixed order. When the player reports
 * onPrepared, startPreviewEffect rebuilds the filter chain from the effect list, using a
 * transition, face-model or single-effect setup. Audio tracks are logged in effectTimeline and
 * their ids in the edit bean, so a reset can remove them. Camera materials swap in an
 * EffectRecordFragment on ClipEventFlag events, and onResult exports the result through
 * ExportHandler.
 */
package com.yy.bi.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.widget.TranslucentRoundView;
import com.yy.bi.videoeditor.bean.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.bean.VideoUIInfoConfig;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.yy.bi.videoeditor.record.EditLayoutProxy;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.mobile.util.pref.CommonPref;

import lib.app.pref.CacheKeys;
import lib.media.base.audio.AudioExtractor;
import app.config.FeatureSwitch;
import app.camera.vision.model.DetectionPointInfo;
import lib.media.filter.info.AVFilterInfo;
import app.filter2.PlayerFilter;
import media.sdk.audio.AudioMixer;
import app.preview.GameDataCallback;
import app.preview.EntryList;
import app.preview.ExportBeanCallback;
import app.preview.FaceDetectUtils;
import app.preview.NoopErrorConsumer;
import app.preview.NoopStringConsumer;
import app.preview.PreviewStateListener;
import app.preview.PreviewViewModel;
import app.preview.SaveResultAdapter;
import app.preview.VideoBaseFragment;
import app.preview.VideoEditDataLoader;
import app.preview.VideoPathHandler;
import media.edit.callback.EditResultCallback;
import media.edit.callback.PlayerEventListener;
import app.clip.event.ClipEventFlag;
import app.clip.event.ClipEventMessage;
import app.videoeditor.export.ExportHandler;
import app.videoeditor.export.ExportResultObserver;
import filter.FilterProcessor;
import countdown.EffectRecordFragment;
import countdown.EffectRecordModel;
import app.media2.EffectConfigParser;
import app.media2.FileUtil2;
import app.media2.MaterialLocationPermissionUtils;
import app.media2.TimeFormat;
import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.StringUtils2;
import config.annotation.RuntimeMethodMarker;
import log.util.KLog;
import app.handler.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player listener, the export result callback and the record listener, so the
 * preview player, ExportHandler and EffectRecordFragment all call back into this one fragment.
 */
public class VideoEditFragment extends VideoBaseFragment
        implements PlayerEventListener, EditResultCallback, EffectRecordFragment.EffectRecordListener {

    private static final String TAG = "VideoEditFragment";

    /**
     * Found by tag in onActivityCreated; the small preview wrappers check it for null, but
     * isPreviewPlaying, startPreviewEffect and getSingleAudioPath use it directly, so they must
     * run after that point.
     */
    public VideoPreviewFragment previewFragment = null;

    public UserInputFragment userInputFragment;
    /**
     * Either found by tag in onActivityCreated or created by onRecordStart, and removed again by
     * onRecordDone or removeRecordFragment.
     */
    public EffectRecordFragment recordFragment;
    /**
     * Set in onViewCreated; its on-screen visibility decides whether the preview resumes, and its
     * context is used for the audio mixer and the cache directory.
     */
    public View previewContainerView;

    public Context appContext;
    /**
     * Activity-scoped view model holding the options and the edit bean, set in onCreate and read
     * throughout.
     */
    public VideoEditDataLoader editViewModel;
    public EffectRecordModel cameraRecordHolder;
    public PreviewViewModel cameraDataModel;

    /**
     * Recreated by each initBackgroundVideo call and null before it, which onResult, onCancel,
     * onFinish, onResume and onDestroy all allow for.
     */
    public ExportHandler exportTask;
    /**
     * Built in onActivityCreated from the material id and resource path; buildInputPathList needs
     * it, and onDestroy resets it.
     */
    public FilterProcessor renderSession;
    /**
     * Receives input-validity changes and onReset; it may be null, and each use checks for that.
     */
    public PreviewStateListener finishCallback;
    public TranslucentRoundView roundPreviewView;

    /**
     * Filled from the preview view's size by posted runnables, so both stay 0 until one of them
     * has run.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * One entry per audio track added to the preview (path, start, end); getSingleAudioPath reads
     * it to tell whether one track covers the whole video.
     */
    public EntryList effectTimeline = new EntryList();
    /**
     * Cleared by addEffectTask; the face-detect map in startPreviewEffect is a separate local of
     * the same name, not this field.
     */
    public Map<String, String> effectParams = new HashMap<String, String>();

    /**
     * Set by onPrepared; until then onResume and onPause leave the player alone.
     */
    public boolean previewStarted = false;
    /**
     * Set by onPause only when it paused a playing preview, so the next onResume plays again even
     * when autoplay is off.
     */
    public boolean resumePending = false;

    /**
     * Output file of the latest export; onResult deletes that file before writing the next one.
     */
    public String exportPath;

    /**
     * Created in onCreate because onCreateView asks it for the layout id and the optional round
     * preview view id.
     */
    public EditLayoutProxy layoutProxy;

    /**
     * Attached to each effect filter's callback manager by addEffectTask.
     */
    public OFEventCallBackManager.EffectListener effectEventListener = new GameDataCallback(this);

    // 供外部回调类访问内部状态
    public static Map<String, String> accessEffectParams(VideoEditFragment fragment) {
        return fragment.effectParams;
    }

    public static void accessResetEditData(VideoEditFragment fragment) {
        fragment.resetEditData();
    }

    public static void accessResumeIfVisible(VideoEditFragment fragment) {
        fragment.resumeIfVisible();
    }

    public static String accessSingleAudioPath(VideoEditFragment fragment) {
        return fragment.getSingleAudioPath();
    }

    public static VideoEditDataLoader accessEditViewModel(VideoEditFragment fragment) {
        return fragment.editViewModel;
    }

    public static VideoPreviewFragment accessPreviewFragment(VideoEditFragment fragment) {
        return fragment.previewFragment;
    }

    public static void accessApplyEffectMapping(VideoEditFragment fragment) {
        fragment.applyEffectMapping();
    }

    public static void accessResetCompositor(VideoEditFragment fragment) {
        fragment.resetCompositor();
    }

    public static View accessPreviewContainer(VideoEditFragment fragment) {
        return fragment.previewContainerView;
    }

    public static void accessResetMagicAudio(VideoEditFragment fragment) {
        fragment.resetMagicAudio();
    }

    public static void accessSetupBackgroundMusic(VideoEditFragment fragment, Context context) {
        fragment.setupBackgroundMusic(context);
    }

    public static void accessStartPreviewEffect(VideoEditFragment fragment, boolean isAutoPlayWithStart) {
        fragment.startPreviewEffect(isAutoPlayWithStart);
    }

    public boolean isPreviewPlaying() {
        return previewFragment.isPlaying();
    }

    /**
     * Resumes only a preview that is on screen and not already playing; player errors are logged,
     * not rethrown. The rect only receives the visible area and is not read afterwards.
     */
    public final void resumeIfVisible() {
        Rect rect = new Rect();
        if (isPreviewVisibleOnScreen(rect)) {
            try {
                if (!isPreviewPlaying())
                    resumePreview();
            } catch (Exception e) {
                KLog.error(TAG, e.toString());
            }
        }
    }

    /**
     * The inputs are done: the listener hears whether they are now valid.
     */
    public void finishEditing() {
        if (finishCallback != null) {
            finishCallback.onStateChanged(checkUserInputValid(false));
        }
    }

    /**
     * Stores the options under KEY_OPTIONS, the key onCreate reads back; putSerializable requires
     * VideoEditOptions to be Serializable.
     */
    public static VideoEditFragment newInstance(VideoEditOptions options) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_OPTIONS", options);
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds the player's filter chain. synchronized keeps two calls on this fragment from
     * interleaving the remove and add steps. The branch comes from the edit bean: transition
     * videos get a compositor filter plus an optional second effect, modeling materials get a
     * face-mesh avatar filter, and all others get one effect filter whose time range depends on
     * the video type.
     */
    public final synchronized void startPreviewEffect(boolean isAutoPlayWithStart) {
        KLog.info(TAG, "startPreviewEffect isAutoPlayWithStart=%d", isAutoPlayWithStart ? 1 : 0);

        PlayerFilter playerFilterSessionWrapper = previewFragment.getPlayerFilterSessionWrapper();
        if (playerFilterSessionWrapper == null)
            return;

        // Removing before the early return means an empty effect list, or a modeling material
        // called without autoplay, leaves the session with no effect filter.
        playerFilterSessionWrapper.removeAllFilters();
        final int duration = previewFragment.getDuration();
        List<String> effectList = buildEffectList();

        if (effectList.size() <= 0)
            return;

        // 滤镜配置键：1 效果路径，2 效果参数，8 自定义参数，64 视频区间
        String effect = effectList.get(0);
        VideoEditBean.VideoType videoType = editViewModel.getEditBean().videoPlayInfo.type;
        // Transition videos switch the orange filter feature on globally before the compositor
        // filter is added.
        if (VideoEditBean.VideoType.TRANSITION_VIDEO == videoType) {
            FeatureSwitch.setOrangeFilterEnabled(true);
            Map<Integer, Object> filterConfMap = new HashMap<Integer, Object>();
            filterConfMap.put(1, effect);
            List<VideoUIInfoConfig> uiInfoList = editViewModel.getEditBean().videoConfig.videos;
            // Key 128 gets the resolved path of the first configured video; with no videos the key
            // is left out.
            if (uiInfoList.size() > 0) {
                String presets = editViewModel.resolveResPath(uiInfoList.get(0).filePath);
                filterConfMap.put(128, presets);
            }
            addTransitionSettings(filterConfMap);
            // addFilter returns the new filter id, which updateFilterConf then configures.
            playerFilterSessionWrapper.updateFilterConf(playerFilterSessionWrapper.addFilter(23, "-1"), filterConfMap);

            if (effectList.size() > 1) {
                String movie = effectList.get(1);
                Map<Integer, Object> ftConfMap = new HashMap<Integer, Object>();
                ftConfMap.put(1, movie);
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> effectFilterParam = new HashMap<String, Object>();
                effectFilterParam.put(AVFilterInfo.FC_EFF_INPUT_START_TIME, 0L);
                effectFilterParam.put(AVFilterInfo.FC_EFF_INPUT_PATHS, buildInputPathList());
                // This second filter spans 0 to 999999 rather than the measured duration.
                ftConfMap.put(64, new long[]{0, 999999});
                ftConfMap.put(2, params);
                ftConfMap.put(8, effectFilterParam);
                playerFilterSessionWrapper.updateFilterConf(playerFilterSessionWrapper.addFilter(14, "-1"), ftConfMap);
            }
        } else if (editViewModel.getEditBean().needModeling) {
            KLog.info(TAG, "startPreviewEffect needModeling");
            // onPrepared passes false, so on that path this branch adds no filter at all.
            if (isAutoPlayWithStart) {

                showLoadingDelayed(0, null);
                int filterid = playerFilterSessionWrapper.addFilter(8, "-1");
                Map<String, Object> params = new HashMap<>();
                File androidAvatar = new File(editViewModel.resolveResPath("avatar.jpg"));
                // Each call copies avatar.jpg to a fresh name such as <resource
                // path>/avatar<millis>.jpg, so the filter gets a new image path every time.
                String avatarPath = String.format(Locale.US, "%s%savatar%d.jpg",
                        editViewModel.getOptions().inputResourcePath,
                        File.separator,
                        System.currentTimeMillis());
                FileUtil2.copyFileByPath(androidAvatar.getPath(), avatarPath);
                params.put("mFaceMeshAvatarImagePath", avatarPath);
                params.put("mFaceMeshAvatarModelPath", editViewModel.getOptions().inputResourcePath + "/model/fitfacemesh");
                // The avataroutfile folder under the cache directory is emptied, deleted and
                // recreated on each run, and the filter is told to write to
                // <cache>/avataroutfile/out.
                File outputDir = new File(String.format(Locale.US, "%s%s%s",
                        FileUtil2.getCacheDirectory(previewContainerView.getContext()).getPath(), File.separator, "avataroutfile"));

                if (outputDir.exists()) {
                    File[] files = outputDir.listFiles();
                    for (File file : files) {
                        FileUtils.deleteRecursively(file);
                    }
                    FileUtils.deleteRecursively(outputDir);
                }
                outputDir.mkdirs();
                params.put("mFaceMeshAvatarOutPutFile", outputDir + File.separator + "out");

                Map<Integer, Object> filterConfMap = new HashMap<Integer, Object>();
                filterConfMap.put(1, effect);
                filterConfMap.put(8, params);
                playerFilterSessionWrapper.updateFilterConf(filterid, filterConfMap);
            }
        } else {

            Map<Integer, Object> filterConfMap = new HashMap<Integer, Object>();
            filterConfMap.put(1, effect);

            // Every listed random key gets the same value, an int from 0 to 99 drawn once per
            // call; e.g. Math.random() returning 0.427 gives 42 for all keys.
            Map<String, Object> magicParamMap = new HashMap<String, Object>();
            List<String> randomFilterParams = editViewModel.getEditBean().randomFilterParams;
            if (randomFilterParams.size() > 0) {
                KLog.info(TAG, " load randomFilterParam:" + randomFilterParams);
                int randomNum = (int) (Math.random() * 100);
                for (String filterKey : randomFilterParams) {
                    magicParamMap.put(filterKey, randomNum);
                }
            }

            Map<String, Object> effectParams = new HashMap<String, Object>();
            // 人脸检测
            if (editViewModel.getEditBean().faceDetectFile.length() > 0) {
                // faceDetectFile is appended straight to the resource path with no separator
                // added; the detection result is passed on only when detectFaces returns non-null.
                String input = String.format(Locale.US, "%s%s", editViewModel.getOptions().inputResourcePath, editViewModel.getEditBean().faceDetectFile);
                DetectionPointInfo pointInfo = FaceDetectUtils.detectFaces(input);
                if (pointInfo != null)
                    effectParams.put(AVFilterInfo.FC_EFF_FACE_DETECT_KEY, pointInfo);
            }

            // MERGED_VIDEO always sends the video list as JSON, even an empty one; VIDEO_LIST does
            // so only when the list is non-empty, otherwise falling back like other types to a
            // 0-to-duration range. E.g. an empty VIDEO_LIST with duration 15000 gets filter type
            // 14 and range {0, 15000}.
            List<VideoEffectConfig> videoEffectList = editViewModel.getEditBean().videoPlayInfo.videoList;
            int filterType;
            if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
                filterType = 21;
                filterConfMap.put(64, new com.google.gson.Gson().toJson(videoEffectList));
            } else if (videoType == VideoEditBean.VideoType.VIDEO_LIST && videoEffectList.size() > 0) {
                filterType = 20;
                filterConfMap.put(64, new com.google.gson.Gson().toJson(videoEffectList));
            } else {
                filterConfMap.put(64, new long[] { 0, duration });
                filterType = 14;
            }

            filterConfMap.put(2, magicParamMap);

            effectParams.put(AVFilterInfo.FC_EFF_INPUT_START_TIME, 0L);
            effectParams.put(AVFilterInfo.FC_EFF_INPUT_PATHS, buildInputPathList());

            filterConfMap.put(8, effectParams);

            // Only this default branch registers an effect-event callback, and it does so before
            // updateFilterConf so key 16 is in the map that call receives.
            int filterid = playerFilterSessionWrapper.addFilter(filterType, "-1");
            addEffectTask(filterid, filterConfMap);

            playerFilterSessionWrapper.updateFilterConf(filterid, filterConfMap);
        }

        // A visible preview is paused and force-started only when autoplay was requested; a hidden
        // one is always paused, and with autoplay it is also rewound to position 0.
        if (isPreviewVisibleOnScreen(new Rect())) {
            if (isAutoPlayWithStart) {
                pausePreview();
                startPreview();
            }
        } else {
            pausePreview();
            if (isAutoPlayWithStart) {
                setPreviewPosition(0);
            }
        }
    }

    /**
     * Puts the compositor JSON under key 32 and, under key 512, a JSON object whose gl_functions
     * array holds each transition's shader source. Shader paths come from transition.path, or from
     * the name when the path is empty, both resolved against the resource folder. Blank shader
     * text leaves its index unset, and org.json pads skipped indices with null: three transitions
     * with the second blank give [s0, null, s2]. A JSONException skips key 512 but keeps key 32.
     */
    public final void addTransitionSettings(Map<Integer, Object> filterConfMap) {
        String transitionJson = editViewModel.getEditBean().videoConfig.getCompositorJson(editViewModel.getOptions().inputResourcePath);
        filterConfMap.put(32, transitionJson);

        KLog.info(TAG, "transitionJson = " + transitionJson);
        JSONArray shaders = new JSONArray();
        JSONObject debugSetting = new JSONObject();
        try {
            List<VideoTransitionBean.GLTransition> transitions = editViewModel.getEditBean().videoConfig.transitions;
            for (int i=0; i<transitions.size(); i++) {
                VideoTransitionBean.GLTransition transition = transitions.get(i);
                String shaderPath = transition.path;
                if (shaderPath == null || shaderPath.isEmpty()) {
                    shaderPath = editViewModel.resolveResPath(transition.name);
                } else {
                    shaderPath = editViewModel.resolveResPath(shaderPath);
                }
                String shaderContents = FileUtil2.readString(shaderPath);
                if (!StringUtils2.isBlank(shaderContents)) {
                    shaders.put(i, shaderContents);
                }
            }
            debugSetting.put("gl_functions", shaders);
            filterConfMap.put(512, debugSetting.toString());
        } catch (JSONException e) {
            KLog.error(TAG, "videoTransitionSetting crash " + e.toString());
        }
    }

    /**
     * Puts a callback manager carrying the filter id and the fragment's effect listener under key
     * 16, then clears the effectParams field; the caller's same-named local map is untouched.
     */
    public final void addEffectTask(int filterid, Map<Integer, Object> filterConfMap) {
        OFEventCallBackManager callBackManager = new OFEventCallBackManager();
        callBackManager.setEffectID(filterid);
        callBackManager.setListener(effectEventListener);
        filterConfMap.put(16, callBackManager);
        effectParams.clear();
    }

    /**
     * Collects resolved effect paths: videoEffect first when not blank, then each multiVideoEffect
     * entry in order. With effect mapping on, the first multiMapping model whose counts equal the
     * current image and video inputs replaces the whole list; e.g. two images and no videos pick
     * the model with imageCount 2 and videoCount 0, leaving just its path. With no match the list
     * stays as built.
     */
    public final List<String> buildEffectList() {
        List<String> effectList = new ArrayList();
        if (!StringUtils2.isBlank(editViewModel.getOptions().videoInputBean.videoEffect)) {
            effectList.add(editViewModel.resolveResPath(editViewModel.getOptions().videoInputBean.videoEffect));
        }
        List<String> multiEffect = editViewModel.getOptions().videoInputBean.multiVideoEffect;
        if (multiEffect != null) {
            for (String effect : multiEffect) {
                effectList.add(editViewModel.resolveResPath(effect));
            }
        }
        if (editViewModel.getEditBean().useEffectMapping) {
            int imageCount = userInputFragment.getImageCount();
            int videoCount = userInputFragment.getVideoCount();
            for (VideoEditBean.MultiMappingModel model : editViewModel.getEditBean().multiMapping) {
                if (model.imageCount == imageCount
                        && model.videoCount == videoCount) {
                    effectList.clear();
                    effectList.add(editViewModel.resolveResPath(model.effectPath));
                    break;
                }
            }
        }

        return effectList;
    }

    /**
     * Returns true when the view model reports orange filter support. Otherwise it reports the
     * failure, shows a dialog whose buttons both finish the activity (confirm calls onReset
     * first), and returns false so startEditing skips all setup; with no activity it returns false
     * without a dialog.
     */
    public final boolean checkOrangeFilterVersion() {
        if (!editViewModel.isOrangeFilterSupported()) {
            VideoEditException ex = new VideoEditException(getString(R.string.orange_filter_effect),
                    new Exception("orange filter version is low to effect version"));
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5c", VESrvMgr.getInstance().getMaterialName(), ex.toString());
            Activity activity = getActivity();
            if (activity == null) return false;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
            builder.setMessage(R.string.orange_filter_version);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> activity.finish());
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                if (finishCallback != null) {
                    finishCallback.onReset();
                }
                activity.finish();
                activity.finish();
            });
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Flattens the user inputs into one path list: multi_image and multi_video inputs add each of
     * their sub-paths, null-typed inputs are skipped, and any other type adds its single path.
     * E.g. one image then a two-clip multi_video give three paths, image first. renderSession must
     * already exist to turn the list into filter JSON.
     */
    public final String buildInputPathList() {
        List<String> inputPaths = new ArrayList<>();
        for (InputBean inputBean : editViewModel.getOptions().inputBeanList) {
            if (inputBean.type == null)
                continue;
            switch (inputBean.type) {
                case "multi_image":
                case "multi_video":
                    for (InputMultiBean inputMultiBean : inputBean.getMultiPath()) {
                        inputPaths.add(inputMultiBean.path);
                    }
                    break;
                default:
                    inputPaths.add(inputBean.path);
            }
        }

        return renderSession.buildFilterJson(
                editViewModel.getOptions().inputResourcePath,
                inputPaths,
                editViewModel.getEditBean().faceDetectFiles
        );
    }

    /**
     * Before an export the preview stops playing.
     */
    public void prepareExport() {
        pausePreview();
    }

    /**
     * These wrappers do nothing before previewFragment is found.
     */
    public void setPreviewPosition(int pos) {
        if (previewFragment != null)
            previewFragment.seekTo(pos);
    }

    public void pausePreview() {
        if (previewFragment != null)
            previewFragment.pause();
    }

    public void resumePreview() {
        if (previewFragment != null)
            previewFragment.resume();
    }

    public void startPreview() {
        if (previewFragment != null)
            previewFragment.forceStart();
    }

    /**
     * Stops the player; startEditing calls this only when autoplay is off, while initEditor always
     * does.
     */
    public void refreshPreview() {
        if (previewFragment != null)
            previewFragment.stop();
    }

    public void playPreview() {
        if (previewFragment != null)
            previewFragment.forceResume();
    }

    // 只有一段从头覆盖整段视频的音频时返回其路径
    public final String getSingleAudioPath() {
        int videoDuration = previewFragment.getDuration();
        // A path comes back only for exactly one timeline entry starting at 0 and ending at or
        // past the video duration; e.g. background music logged as 0 to 10000000 on a 15000 video
        // qualifies, but any second track makes the result empty.
        if (effectTimeline.entries.size() == 1) {
            EntryList.Entry entry = effectTimeline.entries.get(0);
            if (entry.startTime == 0 && entry.endTime >= videoDuration) {
                return entry.text;
            }
        }
        return "";
    }

    /**
     * These three forward to the view model: parseExtendInfo, copyFonts and loadVideoInfo
     * respectively.
     */
    public final void resetEditData() {
        editViewModel.parseExtendInfo();
    }

    public final void resetEditOptions() {
        editViewModel.copyFonts();
    }

    public final void resetCompositor() {
        editViewModel.loadVideoInfo();
    }

    /**
     * Clears effectTimeline and gives the player an AudioMixer, reusing an existing one. When the
     * bgMusic file exists, the mixer gets its path and both volume rates, and the timeline logs it
     * from 0 to 10000000. A missing file or an empty path still sets both volumes; a missing file
     * also shows a toast and reports the error. Because the timeline is cleared here, this must
     * run before resetMagicAudio adds its tracks.
     */
    public final void setupBackgroundMusic(Context context) {
        effectTimeline.clear();
        AudioMixer audioMixer = previewFragment.getVFilters();
        if (audioMixer == null) {
            audioMixer = new AudioMixer(context);
            previewFragment.setVFilters(audioMixer);
        }

        // loadBgMusic runs first so bgMusicPath is filled before it is read.
        editViewModel.loadBgMusic();
        String bgMusic = editViewModel.getEditBean().bgMusicPath;
        if (!TextUtils.isEmpty(bgMusic)) {
            File mp3File = new File(bgMusic);
            if (mp3File.exists()) {
                audioMixer.setBgMusic(bgMusic,
                        editViewModel.getEditBean().bgVideoVolRate,
                        editViewModel.getEditBean().bgMusicVolRate,
                        0);
                previewFragment.setVFilters(audioMixer);
                effectTimeline.add(bgMusic, 0, 10000000);
            } else {
                audioMixer.setMusicVolume(editViewModel.getEditBean().bgMusicVolRate);
                audioMixer.setVideoVolume(editViewModel.getEditBean().bgVideoVolRate);
                previewFragment.setVFilters(audioMixer);

                VideoEditException ex = new VideoEditException(bgMusic + " 音乐文件不存在，请检查素材包",
                        new Exception("bg music is not find!"));

                VESrvMgr.getInstance().getToastSrv()
                        .error(getContext(), ex.getUiTips());
                VESrvMgr.getInstance().getReportEventSrv()
                        .onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5c", VESrvMgr.getInstance().getMaterialName(), ex.toString());
            }
        } else {
            audioMixer.setMusicVolume(editViewModel.getEditBean().bgMusicVolRate);
            audioMixer.setVideoVolume(editViewModel.getEditBean().bgVideoVolRate);
            previewFragment.setVFilters(audioMixer);
        }
    }

    /**
     * Reruns setup after options change; unlike startEditing it skips the version check, camera
     * sizing and user-input init, always stops the preview, and returns at once when the fragment
     * is not added.
     */
    public void initEditor() {
        if (!isAdded()) return;
        previewFragment.stopRepeatRender();
        resetEditOptions();
        resetCompositor();
        initBackgroundVideo();
        refreshPreview();
        resetEditData();
        applyEffectMapping();
        loadUiInfoConfig();
    }

    /**
     * Rebuilds the effect audio tracks: ids from the last run are removed from the player and
     * cleared, or the list is created when null, then tracks are added from uiinfo.conf music
     * configs and from each audioEnable video. Each new id goes into magicAudioIds so the next
     * call can remove it. Any exception is reported and logged, and tracks added before it stay.
     */
    public final void resetMagicAudio() {
        try {
            if (editViewModel.getEditBean().magicAudioIds != null) {
                for (Integer audioId : editViewModel.getEditBean().magicAudioIds) {
                    previewFragment.removeAudio(audioId, true);
                }
                editViewModel.getEditBean().magicAudioIds.clear();
            } else {
                editViewModel.getEditBean().magicAudioIds = new ArrayList<>();
            }
            previewFragment.disableMagicAudioCache();

            String uiInfoFile = editViewModel.resolveResPath("uiinfo.conf");
            File ref = new File(uiInfoFile);
            if (ref.exists()) {
                List<MusicEffectConfig> musicConfigs = EffectConfigParser.parseMusicConfigs(uiInfoFile);
                if (musicConfigs != null && musicConfigs.size() > 0) {
                    for (MusicEffectConfig musicEffectConfig : musicConfigs) {
                        if (musicEffectConfig.name != null && musicEffectConfig.name.length() > 0) {
                            String musicPath = editViewModel.resolveResPath(musicEffectConfig.name);
                            // Music tracks start at their configured beginTime with a volume from
                            // getBgMusicVolume; configs with an empty or null name are skipped.
                            int audioId = previewFragment.addAudioFileToPlay(musicPath, 0, 10000000,
                                    false, musicEffectConfig.beginTime);
                            effectTimeline.add(musicPath, musicEffectConfig.beginTime, 10000000);
                            editViewModel.getEditBean().magicAudioIds.add(audioId);
                            previewFragment.setAudioVolume(audioId, editViewModel.getBgMusicVolume(musicEffectConfig.name));
                        }
                    }
                }
            }


            AudioExtractor audioExtractor = new AudioExtractor();
            for (VideoEffectConfig config : editViewModel.getEditBean().videoPlayInfo.videoList) {
                if (config.audioEnable) {
                    File videoFile = new File(config.videoPath);
                    String videoName = videoFile.getName();
                    // The wav goes next to the video, named after it with a trailing .mp4 removed
                    // plus the current millis: /v/clip.mp4 gives /v/clip<millis>.wav, while a.mov
                    // gives a.mov<millis>.wav.
                    String audioPath = videoFile.getParent() + File.separator + (videoName.endsWith(".mp4") ? videoName.substring(0, videoName.length() - 4) : videoName) + System.currentTimeMillis() + ".wav";
                    audioExtractor.extract(videoFile.getPath(), audioPath);
                    File audio = new File(audioPath);
                    // A track is added only when extraction left a file; tracks from videos that
                    // are user inputs are set to 0.7 volume, others get no volume call.
                    if (audio.exists()) {
                        int audioId = previewFragment.addAudioFileToPlay(audioPath, 0, 10000000, false,
                                config.startTime);
                        effectTimeline.add(audioPath, (int) config.startTime, 10000000);
                        editViewModel.getEditBean().magicAudioIds.add(audioId);
                        if (editViewModel.hasVideoInput(config.videoPath)) {
                            previewFragment.setAudioVolume(audioId, 0.7f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e = new VideoEditException(getString(R.string.video_ex_init_tts_fail), e.getMessage());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5c", VESrvMgr.getInstance().getMaterialName(),
                    "初始化音效失败，错误：" + e.toString());
            KLog.errorWithCause(TAG, "resetMagicAudio Failed!", e);
        }
    }

    /**
     * For every multiMapping model matching the current image and video counts, reads the mapped
     * effect JSON and uses its duration as both the preview loop length and the edit bean's
     * videoDuration. It does not stop at a match, so the last readable match wins; a missing
     * duration gives 0 through optLong, and read errors are only printed.
     */
    public final void applyEffectMapping() {
        if (editViewModel.getEditBean().useEffectMapping) {
            int imageCount = userInputFragment.getImageCount();
            int videoCount = userInputFragment.getVideoCount();

            for (VideoEditBean.MultiMappingModel model : editViewModel.getEditBean().multiMapping) {
                if (model.imageCount == imageCount
                        && model.videoCount == videoCount) {
                    String path = editViewModel.resolveResPath(model.effectPath);
                    JSONObject param = null;
                    try {
                        param = EffectConfigParser.readJsonFile(path);
                        long duration = param.optLong("duration");
                        previewFragment.setLoopDuration(duration);
                        editViewModel.getEditBean().videoDuration = duration;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Requests location permission with code 12 when uiinfo.conf exists, an activity is attached
     * and the file's flag is true; if reading the flag throws, the request is still made. A
     * missing file or activity only logs an error.
     */
    public final void loadUiInfoConfig() {
        String uiInfoFile = editViewModel.resolveResPath("uiinfo.conf");
        if (uiInfoFile != null && new File(uiInfoFile).exists() && getActivity() != null) {
            try {
                boolean requestLocationPermission = EffectConfigParser.getRequestLocationPermission(uiInfoFile);
                if (!requestLocationPermission) return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            MaterialLocationPermissionUtils.Companion.requestLocationPermission(getActivity(), 12);
            return;
        }
        KLog.error(TAG, "initVideoInfo filepath not exists");
    }

    /**
     * Replaces the options, hands each camera input to the record model so the last one wins, then
     * reruns initEditor.
     */
    public void updateEditOptions(VideoEditOptions newOptions) {
        editViewModel.setOptions(newOptions);
        for (InputBean input : editViewModel.getOptions().inputBeanList) {
            if ("camera".equals(input.type)) {
                cameraRecordHolder.setInputBean(input);
            }
        }
        initEditor();
    }

    /**
     * Camera materials give the record model the resource path, the last camera input and its id
     * parsed as an int, where a non-numeric id throws NumberFormatException. Then, if the preview
     * view exists, changes to the record data and to the screen height each rerun
     * applyCameraLayout, with observers tied to this fragment's lifecycle. Other materials read
     * the preview size in a runnable posted to its view.
     */
    public final void initCameraOrPreviewSize() {
        if (editViewModel.getOptions().containCameraType()) {
            cameraRecordHolder.setInputResourcePath(editViewModel.getOptions().inputResourcePath);
            int cameraId = 0;
            for (InputBean inputBean : editViewModel.getOptions().inputBeanList) {
                if ("camera".equals(inputBean.type)) {
                    cameraRecordHolder.setInputBean(inputBean);
                    cameraId = Integer.parseInt(inputBean.id);
                }
            }
            cameraRecordHolder.setCameraId(cameraId);

            if (previewFragment == null || previewFragment.getView() == null)
                return;
            cameraRecordHolder.getDataInfo().observe(this, cameraReady -> {
                applyCameraLayout(null);
            });

            cameraDataModel.getScreenHeight().observe(this, screenHeight -> {
                applyCameraLayout(null);
            });

        } else {
            previewFragment.getView().post(() -> {
                if (previewFragment == null || previewFragment.getView() == null)
                    return;
                previewWidth = previewFragment.getView().getWidth();
                previewHeight = previewFragment.getView().getHeight();
            });
        }
    }

    /**
     * Makes a new ExportHandler, sets the preview to loop and rotate, and loads the resolved
     * background video with coverUrl as the cover when set, the video path otherwise. A missing
     * video file is only reported; the path is still set and started. Background music and then
     * effect audio are set up, in that order because setupBackgroundMusic clears the timeline
     * resetMagicAudio adds to.
     */
    public final void initBackgroundVideo() {
        exportTask = new ExportHandler(appContext);
        FeatureSwitch.init();

        previewFragment.setLoopPlay(true);
        // initEditor calls this again, so the listener is removed before it is added.
        previewFragment.removeListener(this);
        previewFragment.addListener(this);
        previewFragment.setOnErrorListener(null);
        previewFragment.setRotateEnabled(true);
        String bgVideo = editViewModel.resolveResPath(editViewModel.getOptions().videoInputBean.videoPath);
        editViewModel.getEditBean().srcVideoPath = bgVideo;
        String coverUrl = editViewModel.getOptions().coverUrl;
        previewFragment.loadCover(TextUtils.isEmpty(coverUrl) ? bgVideo : coverUrl);
        KLog.info(TAG, "bgVideo = " + bgVideo);
        File videoRef = new File(bgVideo);
        if (!videoRef.exists()) {
            KLog.info(TAG, "bgVideo = is not exists");
            VideoEditException ex = new VideoEditException(getString(R.string.bg_video_is_none_find),
                    new Exception("bg video is not find!"));
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5c", VESrvMgr.getInstance().getMaterialName(), ex.toString());
        }
        previewFragment.setVideoPath(bgVideo);
        previewFragment.start();
        setupBackgroundMusic(previewContainerView.getContext());
        resetMagicAudio();
    }

    @Override
    public void onStop2() {
        cancelAndDismiss();
    }

    /**
     * Marks the preview started, builds the filters without autoplay, and starts playback for
     * modeling or autoplay materials unless the material has a camera input.
     */
    @Override
    public void onPrepared() {
        previewStarted = true;
        startPreviewEffect(false);
        if ((editViewModel.getEditBean().needModeling || editViewModel.getOptions().isAutoPlay)
                && !editViewModel.getOptions().containCameraType()) {
            startPreview();
        }
    }

    /**
     * The user cancelled the export: it is stopped and the preview plays on.
     */
    @Override
    public void onFinish() {
        if (exportTask != null) exportTask.clearDisposables();
        resumeIfVisible();
    }

    /**
     * Same cleanup as onFinish, but the preview resumes before the export's disposables are
     * cleared.
     */
    @Override
    public void onCancel() {
        KLog.info(TAG, "cancelSave");
        resumeIfVisible();
        if (exportTask != null) exportTask.clearDisposables();
    }

    /**
     * Starts an export. A stored debug flag forces one simulated failure and is reset at once, so
     * only the next export fails. Otherwise inputs must pass the export check and exportTask must
     * exist, or it returns without calling the observer. The previous output is deleted and the
     * new path is outputVideoPath + formatted time + .mp4, with no separator added; e.g. /out/
     * gives /out/<time>.mp4.
     */
    @Override
    public void onResult(boolean withWatermark, ExportResultObserver<String> observer) {
        // 模拟失败
        if (CommonPref.instance().getBoolean(CacheKeys.SIMULATED_SAVE_ERROR_KEY, false)) {
            if (observer != null) {
                observer.onFailure(new Throwable("Simulated Save Video Error"));
            }
            CommonPref.instance().putBoolean(CacheKeys.SIMULATED_SAVE_ERROR_KEY, false);
            return;
        }

        if (!checkUserInputValid(true))
            return;
        if (exportTask == null)
            return;
        if (previewFragment != null)
            previewFragment.stopRepeatRender();
        deleteLastExportVideo(exportPath);

        VideoExportBean exportBean = new VideoExportBean();

        FileUtil2.makeDirectory(editViewModel.getOptions().outputVideoPath);

        exportPath = editViewModel.getOptions().outputVideoPath
                + TimeFormat.formatNow()
                + ".mp4";
        exportBean.dstPath = exportPath;
        exportBean.videoDuration = previewFragment.getDuration();
        exportBean.videoEditBean = editViewModel.getEditBean();
        // Without a watermark the bean keeps its default watermark value.
        if (withWatermark)
            exportBean.watermark = 1;

        // Bitrate is set only when the options carry an output bean.
        if (editViewModel.getOptions().videoOutputBean != null) {
            exportBean.setVideoBitrate(editViewModel.getOptions().videoOutputBean.bps);
        }

        SaveResultAdapter adapter = new SaveResultAdapter(this, observer);
        KLog.info(TAG, "saveVideo videoExportBean=%s", exportBean.toString());

        exportTask.exportVideo(previewFragment.getPlayerFilterSessionWrapper(), exportBean, adapter, new ExportBeanCallback(this));
    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onProgress(long position, long duration) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Deletes the file on an RxJava io-scheduler thread, so the caller does not wait; an empty
     * path returns at once, and errors go to NoopErrorConsumer.
     */
    public final void deleteLastExportVideo(String exportVideoPath) {
        if (TextUtils.isEmpty(exportVideoPath)) {
            return;
        }

        io.reactivex.Observable.just(exportVideoPath)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(path -> {
                    if (!TextUtils.isEmpty(path)) {
                        KLog.info(TAG, "deleteLastExportVideo exportVideoPath=" + exportVideoPath);
                        FileUtil2.removeFile(new File(path));
                    }
                })
                .subscribe(new NoopStringConsumer(this), new NoopErrorConsumer(this));
    }

    /**
     * Registers the report, stat and toast service classes and the material id and name before any
     * setup that reports. The three child fragments are looked up by tag, and previewFragment is
     * used at once, so it must already exist. renderSession is created before startEditing because
     * buildInputPathList needs it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VideoEditOptions opts = editViewModel.getOptions();
        VESrvMgr.getInstance().setReportEventSrvClass(opts.reportEventClass);
        VESrvMgr.getInstance().setStatSrvClass(opts.statSrvClass);
        VESrvMgr.getInstance().setIVEToastSrv(opts.toastSrvClass);
        VESrvMgr.getInstance().setMaterialId(opts.materialId);
        VESrvMgr.getInstance().setMaterialName(opts.materialName);

        previewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag("video_preview_fragment");
        userInputFragment = (UserInputFragment) getChildFragmentManager().findFragmentByTag("user_input_fragment");
        recordFragment = (EffectRecordFragment) getChildFragmentManager().findFragmentByTag("tag_record_fragment");
        previewFragment.setOperatorHidden(opts.disableControlButtons);
        renderSession = new FilterProcessor(opts.materialId, opts.inputResourcePath);
        startEditing(savedInstanceState);
    }

    /**
     * Runs first-time setup only after the version check passes. Camera sizing and fonts come
     * first, then compositor data, background video and audio, then user inputs so effect mapping
     * can read their counts, then the preview stop when autoplay is off, extended info, effect
     * mapping and the permission check.
     */
    public final void startEditing(Bundle savedInstanceState) {
        if (checkOrangeFilterVersion()) {
            initCameraOrPreviewSize();
            resetEditOptions();
            resetCompositor();
            initBackgroundVideo();
            initUserInput();
            if (!editViewModel.getOptions().isAutoPlay)
                refreshPreview();
            resetEditData();
            applyEffectMapping();
            loadUiInfoConfig();
        }
    }

    /**
     * Gives the input fragment the material info, inputs, resource path, a VideoPathHandler
     * callback and the preview's video view, then inits it and reports the initial validity. A
     * VideoEditException is shown as a toast and reported, and setup carries on.
     */
    public final void initUserInput() {
        try {
            userInputFragment.setMaterialInfo(
                    editViewModel.getOptions().materialId,
                    editViewModel.getOptions().materialName
            );
            userInputFragment.setInputBeans(editViewModel.getOptions().inputBeanList);
            userInputFragment.setResourcePath(editViewModel.getOptions().inputResourcePath);
            userInputFragment.initMediaPicker();
            userInputFragment.setCallback(new VideoPathHandler(this));
            Map<String, Object> extras = new HashMap<>();
            extras.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
            userInputFragment.setExtras(extras);

            userInputFragment.init();
            if (finishCallback != null) {
                finishCallback.onStateChanged(checkUserInputValid(false));
            }
        } catch (VideoEditException e) {
            e.printStackTrace();
            VESrvMgr.getInstance().getToastSrv()
                    .error(getContext(), e.getUiTips());
            VESrvMgr.getInstance().getStatSrv()
                    .onEvent("MaterialLocalVideoInputComponentFail", e.toString());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5cUI\u8f93\u5165\u5668\u64cd\u4f5c", VESrvMgr.getInstance().getMaterialName(),
                    e.toString());
        }
    }

    /**
     * Without an activity it returns before setting anything, leaving editViewModel null. The view
     * models come from the activity, so other fragments of the same activity share them. Missing
     * arguments throw; options are read from KEY_OPTIONS as written by newInstance. The EventBus
     * registration is undone in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        appContext = activity.getApplicationContext();
        EventBus.INSTANCE.register(this);

        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new RuntimeException("onCreate(): get VideoEditOptions from arguments failed. null");
        }

        VideoEditOptions options = (VideoEditOptions) arguments.getSerializable("KEY_OPTIONS");
        editViewModel = ViewModelProviders.of(activity).get(VideoEditDataLoader.class);
        editViewModel.setOptions(options);
        cameraRecordHolder = ViewModelProviders.of(activity).get(EffectRecordModel.class);
        cameraDataModel = ViewModelProviders.of(activity).get(PreviewViewModel.class);

        layoutProxy = new EditLayoutProxy(activity, options);
    }

    /**
     * Does nothing before onPrepared or while already playing. With the record fragment shown,
     * playback stays paused; otherwise it resumes if onPause paused it or autoplay is on, unless
     * an export is running. resumePending is cleared whenever the first check is passed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!previewStarted || isPreviewPlaying())
            return;

        if (recordFragment != null && recordFragment.isAdded()) {
            KLog.warn(TAG, "record fragment is showing, don't resume preview");
        } else if (resumePending || editViewModel.getOptions().isAutoPlay) {
            if (exportTask == null || !exportTask.isExporting()) {
                playPreview();
            }
        }
        resumePending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewStarted && isPreviewPlaying()) {
            pausePreview();
            resumePending = true;
        }
    }

    /**
     * The source value and the listener are set before onRecordStart adds the fragment.
     */
    private void initRecordFragment() {
        recordFragment = new EffectRecordFragment();
        recordFragment.setSourceFrom("3");
        recordFragment.setEffectRecordListener(this);
    }

    /**
     * 移除EffectRecordFragment
     */
    public void removeRecordFragment() {
        // The listener is cleared before the removal, and commitAllowingStateLoss lets the removal
        // run even after state has been saved; camera materials then get the preview view back.
        if (recordFragment != null && recordFragment.isAdded()) {
            recordFragment.setEffectRecordListener(null);
            getChildFragmentManager().beginTransaction().remove(recordFragment).commitAllowingStateLoss();
            if (editViewModel.getOptions().containCameraType()) {
                if (previewFragment.getView() != null) {
                    previewFragment.getView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated comes after onViewCreated, so startEditing already sees this
        // container.
        previewContainerView = view.findViewById(R.id.video_preview_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from layoutProxy; roundPreviewView stays null when the proxy gives no
        // id, and applyCameraLayout uses it.
        View rootView = inflater.inflate(layoutProxy.getLayoutId(), container, false);
        if (layoutProxy.getRoundPreviewViewId() != null) {
            roundPreviewView = rootView.findViewById(layoutProxy.getRoundPreviewViewId());
        }
        return rootView;
    }

    /**
     * Stops export work, resets the filter processor, drops the input callback, releases the
     * service manager and unregisters from EventBus before the super call.
     */
    @Override
    public void onDestroy() {
        if (exportTask != null) {
            exportTask.clearDisposables();
        }

        if (renderSession != null) {
            renderSession.reset();
        }


        if (userInputFragment != null)
            userInputFragment.setCallback(null);
        VESrvMgr.getInstance().release();
        EventBus.INSTANCE.unregister(this);
        super.onDestroy();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 matches the location request made by loadUiInfoConfig.
        switch (requestCode) {
            case 12:
                allPermissionsGranted(grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * 判断一共权限是否就绪
     *
     * @param perms
     * @return
     */
    public final boolean allPermissionsGranted(int[] perms) {
        // A null or empty array counts as not granted; otherwise one non-granted entry gives
        // false, e.g. {GRANTED, DENIED}.
        if (perms == null) {
            return false;
        }
        if (perms.length == 0) {
            return false;
        }

        boolean granted = true;
        for (int p : perms) {
            if (p != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    @Nullable
    public String getUserInputMaterialPath() {
        // These getters return null when the input fragment is missing.
        if (userInputFragment != null) {
            return userInputFragment.getFirstInputPath();
        }
        return null;
    }

    @Nullable
    public List<String> getUserInputPaths() {
        if (userInputFragment != null) {
            return userInputFragment.getImagePaths();
        }
        return null;
    }

    @Nullable
    public MusicBean getUserMusic() {
        if (userInputFragment != null) {
            return userInputFragment.getMusicBean();
        }
        return null;
    }

    /**
     * False without an input fragment; onResult passes true for the export check, while the state
     * callbacks pass false.
     */
    public boolean checkUserInputValid(boolean forExport) {
        if (userInputFragment == null)
            return false;
        return userInputFragment.checkComponents(forExport);
    }

    /**
     * 效果是否在屏幕区域内
     *
     * @return true：可见
     */
    public boolean isPreviewVisibleOnScreen(Rect rect) {
        // Needs the container, some part of it visible on screen (written into rect), and this
        // fragment itself visible.
        return previewContainerView != null && previewContainerView.getGlobalVisibleRect(rect) && isVisible();
    }

    /**
     * Reached through the binder for ClipEventFlag messages. When handleRecordStart is false, as
     * applyCameraLayout sets it on a restore with no record fragment, one event is swallowed and
     * the flag set back to true. Otherwise, for camera materials, the record model restarts, the
     * preview pauses, the record fragment is added if not already, and a true flag presses its
     * record button.
     */
    @RuntimeMethodMarker
    public void onRecordStart(ClipEventFlag eventFlag) {
        if (!handleRecordStart) {
            handleRecordStart = true;
            return;
        }
        if (!editViewModel.getOptions().containCameraType())
            return;
        cameraRecordHolder.restart();
        previewFragment.pause();

        if (isAdded()) {
            if (recordFragment == null || !recordFragment.isAdded()) {
                initRecordFragment();
                getChildFragmentManager().beginTransaction().add(R.id.video_record_fragment,
                        recordFragment, "tag_record_fragment").commitAllowingStateLoss();
            }
        }

        if (eventFlag.getFlag()) {
            recordFragment.performRecordButton();
        }
    }

    /**
     * Starts true; cleared by applyCameraLayout and set back by onRecordStart.
     */
    public boolean handleRecordStart = true;

    /**
     * Hands the recorded file to the input fragment as a RESULT_OK activity result with extra
     * result_path under the given request code, removes the record fragment, posts a
     * ClipEventMessage with the path, and shows the preview view again for camera materials.
     */
    @Override
    public void onRecordDone(int request, @org.jetbrains.annotations.Nullable String filePath) {
        Intent data = new Intent();
        data.putExtra("result_path", filePath);
        userInputFragment.onActivityResult(request, Activity.RESULT_OK, data);
        recordFragment.setEffectRecordListener(null);
        getChildFragmentManager().beginTransaction().remove(recordFragment).commitAllowingStateLoss();
        EventBus.INSTANCE.post(new ClipEventMessage(filePath));

        if (editViewModel.getOptions().containCameraType()) {
            if (previewFragment.getView() != null) {
                previewFragment.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For each input whose type ends with camera and has camera info, sizes the preview view to
     * the screen width minus 20dp and to the screen height minus its top edge minus 130dp. E.g. at
     * 3 px per dp with a 1080 by 2000 screen and top 300: height 2000 - 300 - 390 = 1310, width
     * 1080 - 60 = 1020. The round view takes the first camera's output ratio, e.g. 720/1280 =
     * 0.5625, and its padding.
     */
    public final void applyCameraLayout(Bundle savedInstanceState) {
        for (InputBean input : editViewModel.getOptions().inputBeanList) {
            if (input.type != null && input.type.endsWith("camera")) {
                int padding;

                final int[] viewBound = new int[2];
                previewFragment.getView().getLocationInWindow(viewBound);

                int screenHeight = cameraDataModel.getScreenHeight().getValue();
                int screenWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(20);

                int s = viewBound[1];
                if (input.multiCameraInfo == null || input.multiCameraInfo.size() < 1)
                    continue;

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewFragment.getView().getLayoutParams();
                int e = screenHeight - s;
                int realPreviewHeight = e - DisplayUtils.dpToPx(130);
                int realPreviewWidth = screenWidth;

                layoutParams.width = realPreviewWidth;
                layoutParams.height = realPreviewHeight;
                previewFragment.getView().setLayoutParams(layoutParams);
                InputBean.CameraInfo cameraInfo = input.multiCameraInfo.get(0);
                //这里需要计算一下，计算相机预览框框的UI位置
                roundPreviewView.setSrcRatio(1f * cameraInfo.output_width / cameraInfo.output_height);
                padding = DisplayUtils.dpToPx(input.multiCameraInfo.get(0).preview_padding);
                roundPreviewView.setPadding(padding, padding, padding, padding);

                // On a restore with no record fragment the round view is hidden and the next
                // record-start event is skipped; otherwise the preview view itself is hidden, and
                // onRecordDone or removeRecordFragment show it again.
                if (savedInstanceState != null && getChildFragmentManager().findFragmentByTag("tag_record_fragment") == null) {
                    roundPreviewView.setVisibility(View.INVISIBLE);
                    handleRecordStart = false;
                } else {
                    previewFragment.getView().setVisibility(View.INVISIBLE);
                }

                // The new size is read later, in a runnable posted to the preview view.
                previewFragment.getView().post(() -> {
                    previewWidth = previewFragment.getView().getWidth();
                    previewHeight = previewFragment.getView().getHeight();
                });
            }
        }
    }
}
