/*
 * Chain step that writes the chosen music into the effect resource directory. When the component's
 * clear control is visible, it first rewrites the lyric file. It then replaces the file at
 * bean.path with a copy of the component's WAV. Next it either forwards to the next handler or, if
 * the bean asks for auto-segmenting, starts rhythm analysis. A failed copy reports onError and the
 * chain stops there.
 */
package app.videoedit.input;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;

import app.media2.FileUtil2;
import app.audio.rhythm.RhythmAnalyzer;
import app.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

import log.util.KLog;

/**
 * 复制音乐资源
 */

public class MusicInputHandler extends InputHandler<MusicInputComponent> {

    /**
     * Application context, used here only for error message strings.
     */
    public Context appContext;
    public String resourcePath;

    public MusicInputHandler(Context context, String resourcePath) {
        appContext = context.getApplicationContext();
        this.resourcePath = resourcePath;
    }

    public static void writeJsonFile(MusicInputHandler handler, JSONObject object, String path) {
        handler.writeJson(object, path);
    }

    @Override
    public void process(@NonNull MusicInputComponent component, TaskCallback callback) {
        InputBean bean = component.getBean();
        String wavPath = component.getMusicWavPath();
        String lyricPath = component.getLyricPath();

        // With no WAV path this step is skipped and the chain continues.
        if (wavPath == null) {
            forward(component, callback);
            return;
        }

        File newMusicFile = new File(VideoEditOptions.getResAbsolutePath(resourcePath, bean.path));

        if (component.isClearVisible()) {
            if (!TextUtils.isEmpty(lyricPath)) {
                // Opening the stream creates or truncates the lyric target before the checks
                // below, so on success the file holds either "[]" or the built subtitle JSON.
                try (FileOutputStream fos = new FileOutputStream(bean.getMusicLyric(resourcePath))) {
                    MusicBean musicBean = component.getMusicBean();

                    File musicFile = new File(bean.getMusicLyric(resourcePath));
                    File lyricAssetsFile = new File(lyricPath);
                    if (!lyricAssetsFile.exists() || !musicFile.exists()) {
                        fos.write("[]".getBytes());
                    } else {
                        int clipStartTime = 0;
                        // Subtitle times take the music clip start as offset, or 0 when there is
                        // no music bean.
                        if (musicBean != null) {
                            clipStartTime = musicBean.clipStartTime;
                        }
                        String json = OrangeFilterUtil.buildSubtitleJson(lyricAssetsFile.getPath(), clipStartTime, bean.auto_wrap_length);
                        fos.write(json.getBytes());
                    }
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    KLog.errorWithCause("InputMusicHandler", "copy lyric fail", e);
                }


            } else {
                // With no lyric source, an existing lyric file is reset to an empty JSON array so
                // no old lyrics remain; a missing file is not created.
                File oldLyricsFile = new File(bean.getMusicLyric(resourcePath));
                if (oldLyricsFile.exists()) {
                    try (FileOutputStream fos = new FileOutputStream(oldLyricsFile)) {
                        fos.write("[]".getBytes());
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        KLog.errorWithCause("InputMusicHandler", "copy lyric fail", e);
                    }
                }
            }
        }

        // The old target is removed before the WAV is copied into place.
        FileUtils.deleteRecursively(newMusicFile);
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(newMusicFile);
            fis = new FileInputStream(wavPath);

            FileUtil2.copyStream(fis, fos);

        } catch (FileNotFoundException e) {
            // The suffix shows which failure occurred: (1) file not found, (2) other I/O error,
            // (3) anything else. Each case returns without forwarding.
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(1)", e));
            return;
        } catch (IOException e) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(2)", e));
            return;
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(3)", e));
            return;
        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(fis);
        }

        // Rhythm analysis runs on the picked path, not on the copied WAV. Its callback gets the
        // segment file path, this handler, the component and the chain callback.
        if (bean.autoSegmenting) {

            String newJsonMeta = bean.getMusicSegmentFilePath(resourcePath);
            RhythmAnalyzer.Companion.analyzeFile(component.getPickedPath(), new RhythmDivideCallback(this, newJsonMeta, component, callback));
        } else {
            forward(component, callback);
        }


    }

    /**
     * Write failures are only printed; the caller is not told.
     */
    public final void writeJson(JSONObject object, String path) {
        File file = new File(path);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(object.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
