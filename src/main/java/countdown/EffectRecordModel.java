package countdown;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.bi.baseapi.media.EffectRecordData;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.record.RecordState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State of an effect recording, shared by the recorder activity and its fragment: the input being recorded, the
 * clip index, and per clip the video path, its length, its first frame and its last frame (the "shadow" shown while
 * the next clip is framed). Files go to the app's files dir under effect_record/.
 */
public class EffectRecordModel extends AndroidViewModel {
    private final MutableLiveData<RecordState> recordState = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> videoList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Float>> durationList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> shadowList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> firstFrameList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> imageList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Float>> recordProgress = new MutableLiveData<>();
    private final MutableLiveData<String> filterPath = new MutableLiveData<>();
    private String queuedFilter;
    private final MutableLiveData<EffectRecordData> dataInfo = new MutableLiveData<>();
    private final MutableLiveData<String> emojiData = new MutableLiveData<>();
    private final MutableLiveData<InputBean.CameraInfo> cameraLiveData = new MutableLiveData<>();
    private int cameraId;
    private InputBean inputBean;
    private String inputResourcePath;
    private int currentIndex;
    private int replaceIndex = -1;
    private long recordStartTime;
    private MediaPlayer player;

    public EffectRecordModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<RecordState> getRecordState() {
        return recordState;
    }

    public MutableLiveData<RecordState> recordState() {
        return recordState;
    }

    public MutableLiveData<RecordState> getRecordStateLiveData() {
        return recordState;
    }

    /**
     * Progress of each clip's take, 0 to 1.
     */
    public MutableLiveData<ArrayList<Float>> getRecordProgress() {
        return recordProgress;
    }

    public void setProgress(float progress) {
        putAt(recordProgress, currentIndex, progress);
    }

    /**
     * The effect applied to the preview.
     */
    public MutableLiveData<String> getFilterPath() {
        return filterPath;
    }

    /**
     * Keeps an effect to apply once the take in progress is over.
     */
    public void queueFilter(String path) {
        queuedFilter = path;
    }

    /**
     * Applies the effect; a queued one is done with.
     */
    public void applyFilter(String path) {
        queuedFilter = null;
        filterPath.setValue(path);
    }

    /**
     * Keeps path as the current clip's video.
     */
    public void saveRecord(String path) {
        putAt(videoList, currentIndex, path);
    }

    public MutableLiveData<ArrayList<String>> getVideoPathList() {
        return videoList;
    }

    public MutableLiveData<ArrayList<String>> videoList() {
        return videoList;
    }

    public MutableLiveData<ArrayList<Float>> durationList() {
        return durationList;
    }

    public MutableLiveData<ArrayList<String>> shadowList() {
        return shadowList;
    }

    public MutableLiveData<ArrayList<String>> getShadowListLiveData() {
        return shadowList;
    }

    public MutableLiveData<ArrayList<String>> firstFrameList() {
        return firstFrameList;
    }

    public MutableLiveData<ArrayList<String>> getImageList() {
        return imageList;
    }

    public MutableLiveData<EffectRecordData> getDataInfo() {
        return dataInfo;
    }

    public MutableLiveData<String> getEmojiData() {
        return emojiData;
    }

    public InputBean getInputBean() {
        return inputBean;
    }

    public InputBean inputBean() {
        return inputBean;
    }

    public void setInputBean(InputBean inputBean) {
        this.inputBean = inputBean;
    }

    public void setInputResourcePath(String path) {
        inputResourcePath = path;
    }

    /**
     * The template directory that the camera info's relative paths start from.
     */
    public String getInputResDir() {
        return inputResourcePath;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int currentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        cameraLiveData.setValue(getCameraInfo());
    }

    /**
     * The camera settings of the clip being framed, set anew each time the clip changes.
     */
    public MutableLiveData<InputBean.CameraInfo> getCameraLiveData() {
        return cameraLiveData;
    }

    /**
     * The editor's camera input id: the request its recorded clip is handed back under.
     */
    public void setCameraId(int id) {
        cameraId = id;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setReplaceIndex(int index) {
        replaceIndex = index;
    }

    /**
     * The camera settings of the current clip; null without an input or past its list.
     */
    public InputBean.CameraInfo getCameraInfo() {
        if (inputBean == null || inputBean.multiCameraInfo == null || currentIndex < 0
                || currentIndex >= inputBean.multiCameraInfo.size()) {
            return null;
        }
        return inputBean.multiCameraInfo.get(currentIndex);
    }

    public InputBean.CameraInfo cameraInfo() {
        return getCameraInfo();
    }

    /**
     * Video unless the camera info asks for a picture (an output that is neither mp4 nor gif).
     */
    public boolean isRecordVideo() {
        InputBean.CameraInfo info = getCameraInfo();
        return info == null || info.isTakeVideo();
    }

    /**
     * 0 video, 1 picture.
     */
    public int getRecordMode() {
        return isRecordVideo() ? 0 : 1;
    }

    /**
     * A picture take: its result is the snapshot, shown in the player rather than handed on.
     */
    public boolean recordIsCover() {
        return !isRecordVideo();
    }

    /**
     * A take with a record_duration set ends by itself at that length.
     */
    public boolean isDurationLimited() {
        InputBean.CameraInfo info = getCameraInfo();
        return info != null && info.record_duration > 0;
    }

    public boolean needConvertGif() {
        InputBean.CameraInfo info = getCameraInfo();
        return info != null && info.output_path != null && info.output_path.endsWith("gif");
    }

    /**
     * Turns the current clip into a GIF (ffmpeg, off the main thread): once written, the GIF becomes the clip's file
     * and the callback hears of it on the main thread (EncodeListener); a failure keeps the mp4 and tells the callback.
     */
    public void convertGif(ResultCallback callback) {
        String gif = recordFile("gif_" + currentIndex + "_" + System.currentTimeMillis() + ".gif");
        app.media2.FFmpegHelper helper = new app.media2.FFmpegHelper();
        helper.setMediaListener(new EncodeListener(this, helper, callback, gif));
        helper.videoToGif(pathAt(videoList, currentIndex), gif);
    }

    /**
     * A player over the current clip, made once.
     */
    public MediaPlayer getPlayer() {
        if (player == null) {
            String path = pathAt(videoList, currentIndex);
            if (path == null) {
                return null;
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
            } catch (IOException e) {
                player.release();
                player = null;
            }
        }
        return player;
    }

    /**
     * The file the current clip records to; it is kept as the clip's video.
     */
    public String current_record_path() {
        String path = recordFile("video_" + currentIndex + "_" + System.currentTimeMillis() + ".mp4");
        putAt(videoList, currentIndex, path);
        return path;
    }

    public String getFirstFramePath() {
        String path = recordFile("first_" + currentIndex + "_" + System.currentTimeMillis() + ".jpg");
        putAt(firstFrameList, currentIndex, path);
        return path;
    }

    public String getLastFramePath() {
        String path = recordFile("shadow_" + currentIndex + "_" + System.currentTimeMillis() + ".jpg");
        // Listed now (the take's data carries it), shown after this turn: the caller writes the frame there first.
        shadowList.postValue(listWith(shadowList, currentIndex, path));
        return path;
    }

    public void startRecording() {
        recordStartTime = SystemClock.uptimeMillis();
        recordState.setValue(RecordState.RECORDING);
    }

    /**
     * Ends the take in progress: its length (ms) is kept for the clip, the state becomes FINISH and an effect queued
     * during the take is applied.
     */
    public void stopRecording() {
        if (recordState.getValue() != RecordState.RECORDING) {
            return;
        }
        putAt(durationList, currentIndex, (float) (SystemClock.uptimeMillis() - recordStartTime));
        recordState.setValue(RecordState.FINISH);
        if (queuedFilter != null) {
            applyFilter(queuedFilter);
        }
    }

    /**
     * Drops the last recorded clip (the one before the current index) and its files, and frames that clip again.
     */
    public void deleteLastVideo() {
        if (currentIndex <= 0) {
            return;
        }
        setCurrentIndex(currentIndex - 1);
        String video = removeAt(videoList, currentIndex);
        if (video != null) {
            new File(video).delete();
        }
        removeAt(durationList, currentIndex);
        removeAt(recordProgress, currentIndex);
        deletePath(removeAt(shadowList, currentIndex));
        deletePath(removeAt(firstFrameList, currentIndex));
        recordState.setValue(RecordState.NONE);
    }

    /**
     * Starts the recording over: every clip and its files are dropped and the first clip is framed again.
     */
    public void restart() {
        ArrayList<String> videos = videoList.getValue();
        if (videos != null) {
            for (String video : videos) {
                if (video != null) {
                    new File(video).delete();
                }
            }
        }
        deleteAll(shadowList);
        deleteAll(firstFrameList);
        if (player != null) {
            player.release();
            player = null;
        }
        setCurrentIndex(0);
        videoList.setValue(new ArrayList<String>());
        recordProgress.setValue(new ArrayList<Float>());
        durationList.setValue(new ArrayList<Float>());
        shadowList.setValue(new ArrayList<String>());
        firstFrameList.setValue(new ArrayList<String>());
        recordState.setValue(RecordState.NONE);
    }

    /**
     * The crop page is not part of the recorder: the take in progress is given up and the clip framed again.
     */
    public void jumpVideoCrop() {
        recordState.setValue(RecordState.NONE);
    }

    public EffectRecordData recordData() {
        EffectRecordData data = new EffectRecordData();
        RecordState state = recordState.getValue();
        data.state = state == null ? RecordState.NONE.getState() : state.getState();
        data.videoList = videoList.getValue();
        data.durationList = durationList.getValue();
        data.index = currentIndex;
        data.shadowList = shadowList.getValue();
        data.replaceIndex = replaceIndex;
        data.firstFrameList = firstFrameList.getValue();
        return data;
    }

    @Override
    protected void onCleared() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private String recordFile(String name) {
        File dir = new File(getApplication().getFilesDir(), "effect_record");
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    private static <T> void putAt(MutableLiveData<ArrayList<T>> live, int index, T value) {
        live.setValue(listWith(live, index, value));
    }

    private static <T> ArrayList<T> listWith(MutableLiveData<ArrayList<T>> live, int index, T value) {
        ArrayList<T> list = live.getValue() == null ? new ArrayList<T>() : live.getValue();
        while (list.size() <= index) {
            list.add(null);
        }
        list.set(index, value);
        return list;
    }

    private static <T> T removeAt(MutableLiveData<ArrayList<T>> live, int index) {
        List<T> list = live.getValue();
        if (list == null || index >= list.size()) {
            return null;
        }
        T removed = list.remove(index);
        live.setValue(live.getValue());
        return removed;
    }

    private static String pathAt(MutableLiveData<ArrayList<String>> live, int index) {
        List<String> list = live.getValue();
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private static void deletePath(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    private static void deleteAll(MutableLiveData<ArrayList<String>> live) {
        ArrayList<String> paths = live.getValue();
        if (paths != null) {
            for (String path : paths) {
                deletePath(path);
            }
        }
    }

    // The effects the editor's camera input offers; empty until they are listed.
    private final MutableLiveData<List<com.yy.bi.videoeditor.component.camera.MaterialItemInfo>> materialItemInfoList =
            new MutableLiveData<>(new ArrayList<>());

    public MutableLiveData<List<com.yy.bi.videoeditor.component.camera.MaterialItemInfo>> getMaterialItemInfoList() {
        return materialItemInfoList;
    }
}
