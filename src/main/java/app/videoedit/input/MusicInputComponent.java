/*
 * Form item that lets the user replace a template's default music with a picked track and toggle
 * its lyrics. createView and bindListeners wire the title, choose icon and lyric button; a click
 * backs up the default music, lyric and beat-segment files, then opens the music picker.
 * onActivityResult copies the picked clip into a per-input wav path, refreshes the view and loads
 * the lyric through a callback that stores lyricPath and refreshes the button. The clear action
 * restores the backups. lyricPath, lyricBakPath and hasLyric together decide whether the lyric
 * button or the choose icon is shown.
 */
package app.videoedit.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.MusicBean;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.config2.BitmapFileWriter;
import app.lyric.LyricLoader;
import app.login2.LoginHelper;
import app.media2.FileUtil2;
import app.util.DisplayUtils;
import app.util.StringUtils2;

import log.util.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

public class MusicInputComponent extends InputComponent<MusicBean> {

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextView titleText;
    public TextView clearText;
    public TextView lyricButton;
    public ImageView chooseImage;

    public MusicBean musicBean;
    /**
     * Source path of the last accepted pick, set even when no clip is copied.
     */
    public String pickedPath;
    /**
     * Wav file path for the music: the copied clip after a pick, or the default-music backup after
     * a clear.
     */
    public String musicWavPath;
    public View rootView;
    /**
     * Lyric file in use; empty means no lyric is applied, because none was loaded or the lyrics
     * are hidden.
     */
    public String lyricPath = "";
    /**
     * Whether the template input has a lyric file at all; while false the lyric button stays
     * hidden.
     */
    public boolean hasLyric = false;
    /**
     * Holds the lyric path while lyrics are hidden so closeMusicLyric can bring them back.
     */
    public String lyricBakPath = "";
    /**
     * Copy of the default music; null until bindData finds one on disk or backupDefaultMusic
     * succeeds.
     */
    public String backupMusicPath;

    /**
     * Constructor
     *
     * @param context context
     */
    public MusicInputComponent(@NonNull Context context, @NonNull ViewGroup container, int position) {
        super(context, container, position);
    }

    public static TextView getLyricButton(MusicInputComponent component) {
        return component.lyricButton;
    }

    public static void reportLyricShown(MusicInputComponent component) {
        component.reportLyricShown();
    }

    public static void reportLyricHidden(MusicInputComponent component) {
        component.reportLyricHidden();
    }

    public static void refreshLyricState(MusicInputComponent component) {
        component.applyLyricVisibility();
    }

    /**
     * true restores the saved lyric path and false hides the lyric, both through closeMusicLyric.
     */
    public static void setLyricShown(MusicInputComponent component, boolean isOpen) {
        component.closeMusicLyric(isOpen);
    }

    public static String setLyricPath(MusicInputComponent component, String lyricPath) {
        component.lyricPath = lyricPath;
        return lyricPath;
    }

    @Override
    public boolean validate(boolean checked) {
        // Any state passes, including no music picked.
        return true;
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_music, parent, false);

        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        clearText = (TextView) rootView.findViewById(R.id.clear_tv);
        chooseImage = (ImageView) rootView.findViewById(R.id.choose_image);
        lyricButton = (TextView) rootView.findViewById(R.id.lyric_btn);
        // Caps the title width, e.g. on a 1080 px wide screen at density 3 the cap is 1080 minus
        // 480, which is 600 px.
        titleText.setMaxWidth(DisplayUtils.getScreenWidth() - DisplayUtils.convertDpToPx(160.0F));
        lyricButton.setOnClickListener(new LyricToggleListener(this));
    }

    @Override
    public void bindData(@NonNull InputBean bean) {
        Serializable selectData = bean.selectData;
        if (selectData instanceof MusicBean) {
            musicBean = (MusicBean) selectData;
            // Per-input name, e.g. type 2 and id 7 give music_wtp_2_7.wav in the resource
            // directory; onActivityResult copies picked clips to the same name.
            musicWavPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "music_wtp_" + bean.type + "_" + bean.id + ".wav");
            // A backup left by an earlier pick is picked up here, so backupDefaultMusic will not
            // copy over it.
            File backupMusicFile = new File(getResourceDir(), "backup_original_music_" + bean.type + "_" + bean.id + ".wav");
            if (backupMusicFile.exists()) {
                backupMusicPath = backupMusicFile.getAbsolutePath();
            }
        }
        // Asks the bean whether the template has a lyric file in the resource directory;
        // applyLyricVisibility checks this flag.
        hasLyric = getBean().hasMusicLyric(getResourceDir());
        refreshView();
    }

    /**
     * 创建组件相关的监听器
     *
     * @param context
     */
    @Override
    public void bindListeners(@NonNull Context context) {
        View.OnClickListener listener = (view) -> {
            // Backups are taken before the picker opens, so the originals are saved before a pick
            // replaces them. The lyric and segments backups are each only made once.
            backupDefaultMusic(); //给默认音乐打备注
            bakOrResumeLyric(false); // 备份音乐歌词
            bakOrResumeSegments(false);// 备份音乐时间戳


            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);

            // The picker accepts only mp3 and aac files up to the bean's maxLength; its result
            // returns to onActivityResult under getPickRequestCode.
            getMediaPicker().startMusicPickerForResult(getHostFragment(), getBean().maxLength,
                new String[]{"mp3", "aac"}, getPickRequestCode());

            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoSelectMusic",
                VESrvMgr.getInstance().getMaterialId());
        };

        titleText.setOnClickListener(listener);
        chooseImage.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
        // Clearing returns to the template title and the default music; restoreDefaultMusic then
        // hides the lyric button and shows the choose icon.
        clearText.setOnClickListener((view) -> {
            clearText.setVisibility(View.GONE);
            titleText.setText(getBean().title);
            restoreDefaultMusic();
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoRestoreDefaultMusic",
                VESrvMgr.getInstance().getMaterialId());
        });
    }

    /**
     * Event 13702 with code 0001 for shown, as reportLyricHidden uses 0002 for hidden, both keyed
     * by reportKey.
     */
    public final void reportLyricShown() {
        Property property = new Property();
        property.putString("key1", reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13702", "0001", property);
    }

    public final void reportLyricHidden() {
        Property property = new Property();
        property.putString("key1", reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13702", "0002", property);
    }

    /**
     * 在显示歌词的阶段， 取消选中音乐，用默认音乐替换
     */
    public final void restoreDefaultMusic() {
        // When no backup was made, backupMusicPath is null and musicWavPath becomes null too.
        musicWavPath = backupMusicPath;
        lyricPath = "";
        //强制恢复默认音乐的卡点信息
        bakOrResumeLyric(true);
        // Together with the lyric restore above, this copies each .bak file back over the file a
        // pick may have changed; a missing .bak only logs an error.
        bakOrResumeSegments(true);

        lyricButton.setVisibility(View.GONE);
        chooseImage.setVisibility(View.VISIBLE);
        resume();
    }


    @Override
    public View getView() {
        return rootView;
    }

    public final void backupDefaultMusic() {
        // A path already set, by bindData or an earlier successful call, skips the copy, so the
        // copy runs only while no backup path is known.
        if (backupMusicPath != null) {
            return;
        }
        InputBean inputBean = getBean();
        // The default music is the bean's path resolved under the resource directory; the copy is
        // named backup_original_music_<type>_<id>.wav in the same directory.
        String musicFilePath = VideoEditOptions.getResAbsolutePath(getResourceDir(), inputBean.path);
        File backupMusicFile = new File(getResourceDir(), "backup_original_music_" + inputBean.type + "_" + inputBean.id + ".wav");
        backupMusicPath = backupMusicFile.getAbsolutePath();
        try {
            FileUtil2.copyFile(
                new File(musicFilePath),
                new File(backupMusicPath)
            );
        } catch (Exception e) {
            e.printStackTrace();
            VESrvMgr.getInstance().getToastSrv().error(getContext2(), "failed to backup music file");
            KLog.errorWithCause("InputMusicComponent", "backupDefaultMusic copyFile error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            // Reset on failure so the next picker click tries the backup again.
            backupMusicPath = null;
        }
    }

    /**
     * 获取歌词文件的路径
     *
     * @return
     */
    public final String getMusicLyricPath() {
        return getBean().getMusicLyric(getResourceDir());
    }

    /**
     * 获取 音乐卡点 文件路径
     *
     * @return
     */
    public final String getSegmentPath() {
        final InputBean inputBean = getBean();
        // Joined as a plain string with no separator added, e.g. "/res/" and "seg.json" give
        // "/res/seg.json", so one of the two parts has to supply the slash.
        return getResourceDir() + inputBean.segmentRelativePath;
    }


    public String getLyricPath() {
        return lyricPath;
    }

    public String getPickedPath() {
        return pickedPath;
    }

    public MusicBean getMusicBean() {
        return musicBean;
    }

    public String getMusicWavPath() {
        return musicWavPath;
    }

    public boolean isClearVisible() {
        // refreshView makes clear visible only when musicBean has a name or path, and the clear
        // action hides it again.
        return clearText.getVisibility() == View.VISIBLE;
    }

    public final void applyLyricVisibility() {
        if (!hasLyric || StringUtils2.isBlank(lyricPath)) { //没有歌词图标，切换成默认音乐的图标
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
            return;
        }
        //刷新歌词按钮状态
        lyricButton.setTag(0);
        // Tag 0 with the hide text matches LyricToggleListener, whose next click hides the lyrics
        // and stores tag 1.
        lyricButton.setText(R.string.hide_lyric);
        lyricButton.setVisibility(View.VISIBLE);
        chooseImage.setVisibility(View.GONE);
        // A shown event is reported each time the button appears this way, even without a click.
        reportLyricShown();
    }

    public final void refreshView() {
        // Three cases choose the title: a non-empty name; else a path shown by its file name; else
        // the template title with clear hidden. When getBean() is null, title and clear keep their
        // current state.
        if (musicBean != null && musicBean.name != null && musicBean.name.length() > 0) {
            titleText.setText(musicBean.name);
            clearText.setVisibility(View.VISIBLE);
        } else if (musicBean != null && musicBean.path != null) {
            File f = new File(musicBean.path);
            // Only a null or empty name reaches here, so the file name is always used, e.g.
            // /sdcard/a/song.mp3 shows song.mp3.
            titleText.setText(TextUtils.isEmpty(musicBean.name) ? f.getName() : musicBean.name);
            clearText.setVisibility(View.VISIBLE);
        } else {
            if (getBean() != null) {
                titleText.setText(getBean().title);
                clearText.setVisibility(View.GONE);
            }
        }
        // The lyric button is considered only while a picked music is shown; otherwise the choose
        // icon returns.
        if (clearText.getVisibility() == View.VISIBLE) {
            applyLyricVisibility();
        } else { //没有清除图标，切换成编辑图标
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    //隐藏歌词， 输出 直接合成音乐 歌词文件
    public final void closeMusicLyric(boolean isOpen) {
        // true moves lyricBakPath back into lyricPath; false moves lyricPath into lyricBakPath and
        // empties it. With nothing to move only a warning is logged, and resume() runs in every
        // case.
        if (isOpen) {
            if (!StringUtils2.isBlank(lyricBakPath)) {
                lyricPath = lyricBakPath;
                lyricBakPath = "";
            } else {
                KLog.warn("InputMusicComponent", "close music lyric fail: lrcBakFile not found");
            }
        } else {
            if (!StringUtils2.isBlank(lyricPath)) {
                lyricBakPath = lyricPath;
                lyricPath = "";
            } else {
                KLog.warn("InputMusicComponent", "close music lyric fail: lrcFile not found");
            }
        }
        resume();
    }

    /**
     * 备份/恢复歌词时间戳
     */
    public final void bakOrResumeLyric(boolean isResume) {
        // This local lyricBakPath shadows the field: here it is the lyric file's path plus ".bak"
        // on disk, and the field is not changed.
        String lyricOriginPath = getMusicLyricPath();
        String lyricBakPath = lyricOriginPath + ".bak";
        if (isResume) { //有备份， 恢复音乐原始 歌词时间戳
            if (BitmapFileWriter.exists(lyricBakPath)) {
                BitmapFileWriter.copy(lyricBakPath, lyricOriginPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicLyric fail: lrcBakFile not found");
            }
        } else { //备份音乐原始 歌词时间戳
            // A backup is made only while none exists, so the first copy, taken before any pick,
            // survives later picks; bakOrResumeSegments follows the same rule.
            if (BitmapFileWriter.exists(lyricOriginPath) && !BitmapFileWriter.exists(lyricBakPath)) {
                BitmapFileWriter.copy(lyricOriginPath, lyricBakPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
            }

        }
    }

    public final void bakOrResumeSegments(boolean isResume) {
        //音乐原始的 卡点时间戳
        String musicSegmentsPath = getSegmentPath();
        String segmentsBakPath = musicSegmentsPath + ".bak";
        if (isResume) { //有备份，保留音乐原始时间戳
            if (BitmapFileWriter.exists(segmentsBakPath)) {
                BitmapFileWriter.copy(segmentsBakPath, musicSegmentsPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicSegments fail: bak not found");
            }
        } else {
            if (BitmapFileWriter.exists(musicSegmentsPath) && !BitmapFileWriter.exists(segmentsBakPath)) {
                BitmapFileWriter.copy(musicSegmentsPath, segmentsBakPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicSegments fail: segmentsPath not found");
            }
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unrelated request codes return false so the result is left to other handlers; pick and
        // crop codes are always consumed with true.
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        KLog.info("InputMusicComponent", "onActivityResult==");
        if (requestCode == getPickRequestCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            // A null result, or one with an empty path, changes nothing and still returns true.
            MusicBean musicBean = getMediaPicker().parseMusicResult(requestCode, resultCode, data);
            KLog.info("InputMusicComponent", "result==" + musicBean);
            if (musicBean != null && musicBean.path != null && musicBean.path.length() > 0) {
                File file = new File(musicBean.path);
                // The picked path must be an existing regular file; otherwise a toast is shown and
                // the current state is kept.
                if (!file.exists() || !file.isFile()) {
                    VESrvMgr.getInstance().getToastSrv().error(getContext2(), getContext2().getString(R.string.video_ex_music_path_error, musicBean.path));
                    return true;
                }

                pickedPath = musicBean.path;
                // Cleared so the old lyric is not used with the new music before this pick's lyric
                // is loaded.
                lyricPath = "";

                // Only a pick with a clip file is copied into musicWavPath and stored as
                // musicBean; a pick without one keeps the earlier musicBean and musicWavPath and
                // only loads the lyric, with no resume().
                if (!TextUtils.isEmpty(musicBean.clipPath)) {
                    File clipFile = new File(musicBean.clipPath);
                    if (!clipFile.exists() || !clipFile.isFile()) {
                        VESrvMgr.getInstance().getToastSrv().error(getContext2(), getContext2().getString(R.string.video_ex_music_path_error, musicBean.path));
                        return true;
                    }

                    //保存一份剪切好了的音频
                    this.musicBean = musicBean;
                    setSelectData(musicBean);
                    musicWavPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "music_wtp_" + getBean().type + "_" + getBean().id + ".wav");
                    FileOutputStream output = null;
                    FileInputStream src = null;
                    try {
                        output = new FileOutputStream(musicWavPath);
                        src = new FileInputStream(clipFile);
                        // A failed copy falls back to the default music and skips the lyric load.
                        FileUtil2.copyStream(src, output);
                    } catch (Exception e) {
                        e.printStackTrace();
                        VESrvMgr.getInstance().getToastSrv().error(getContext2(), getContext2().getString(R.string.video_ex_music_path_error, musicBean.path));
                        this.musicBean = null;
                        setSelectData(null);
                        refreshView();
                        restoreDefaultMusic();
                        return true;
                    } finally {
                        // Both streams are closed here whether or not the copy succeeded; either
                        // may still be null if opening it failed.
                        BitmapFileWriter.closeQuietly(output);
                        BitmapFileWriter.closeQuietly(src);
                    }
                    refreshView();
                    // This callback also calls resume() after storing the lyric path, unlike the
                    // one used for picks without a clip.
                    LyricLoader.getInstance().loadLyric(musicBean.lyricUrl, new LyricDownloadCallback(this));

                } else {
                    LyricLoader.getInstance().loadLyric(musicBean.lyricUrl, new LyricDownloadCallbackSimple(this));
                }
            }
        } else { //requestCode == getCropRequestCode
            // A crop result refreshes the view and resumes only on RESULT_OK.
            int retCode = getMediaPicker().parseMusicCropResult(requestCode, resultCode, data);
            if (retCode == Activity.RESULT_OK) {
                refreshView();
                resume();
            }
        }
        return true;
    }
}
