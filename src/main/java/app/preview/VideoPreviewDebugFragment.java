/*
 * Debug screen showing four static preview settings as pairs of radio buttons. The static flags
 * are set from remote config by loadSettings or by the setters. refreshRadios then pushes them
 * into whichever fragment is held in the static instance, which onViewCreated sets and onDestroy
 * clears. loadSettings and the setters do nothing unless the app is debuggable. They catch and
 * print exceptions, so a bad config leaves the earlier values in place.
 */
package app.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.mobile.config.BasicConfig;

import app.media2.EffectConfigParser;

import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

public class VideoPreviewDebugFragment extends VideoBaseFragment {
    /**
     * Static, so the values outlive any fragment instance; each starts as true until config or a
     * setter changes it.
     */
    public static boolean ffmpegDecodeDisabled = true;
    public static boolean flagEnabled = true;
    public static boolean mergedVideoMode = true;
    public static boolean swExportEnabled = true;

    public RadioButton hardDecodeOnRadio;
    public RadioButton hardDecodeOffRadio;
    public RadioButton flagOnRadio;
    public RadioButton flagOffRadio;
    public RadioButton mergedOnRadio;
    public RadioButton mergedOffRadio;
    public RadioButton swExportOnRadio;
    public RadioButton swExportOffRadio;

    /**
     * Null whenever no fragment has bound its views; refreshRadios then changes nothing on screen.
     */
    public static VideoPreviewDebugFragment instance;

    public static void loadSettings(String cfgName) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }

        try {
            // Merged mode is true only when the config's parsed video type is MERGED_VIDEO.
            VideoEditBean.VideoType videoType = EffectConfigParser.parseVideoType(cfgName);
            mergedVideoMode = videoType == VideoEditBean.VideoType.MERGED_VIDEO;

            String decodeStr = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
            // An empty or non-JSON setting makes the JSONObject constructor throw, which skips the
            // remaining steps and refreshRadios. mergedVideoMode, already assigned above, keeps
            // its new value.
            JSONObject decodeObj = new JSONObject(decodeStr);
            if (decodeObj.has("player-ffmpeg-dec")) {
                // Disabled unless the value is exactly 1: a value of 1 gives false, while 0 or 2
                // gives true. A missing key leaves the previous value.
                ffmpegDecodeDisabled = decodeObj.getInt("player-ffmpeg-dec") != 1;
            }

            String exportStr = AppConfig.INSTANCE.getString("media_recorder_settings", "");
            JSONObject exportObj = new JSONObject(exportStr);
            if (exportObj.has("export_swdecoder")) {
                // Enabled unless export_swdecoder is 1 and ffmpeg-export is 0. For example, 1 and
                // 0 gives false, and 1 and 1 gives true. ffmpeg-export is read only when
                // export_swdecoder is 1; if it is missing then, getInt throws before refreshRadios
                // runs.
                swExportEnabled = exportObj.getInt("export_swdecoder") != 1 ||
                        exportObj.getInt("ffmpeg-export") != 0;
            }

            refreshRadios();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFlagEnabled(boolean enabled) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }

        try {
            flagEnabled = enabled;
            refreshRadios();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each flag checks one radio of its pair and unchecks the other. Unlike loadSettings and the
     * setters, this method has no debuggable check of its own.
     */
    public static void refreshRadios() {
        try {
            if (instance != null) {
                instance.hardDecodeOnRadio.setChecked(ffmpegDecodeDisabled);
                instance.hardDecodeOffRadio.setChecked(!ffmpegDecodeDisabled);

                instance.flagOnRadio.setChecked(flagEnabled);
                instance.flagOffRadio.setChecked(!flagEnabled);

                instance.mergedOnRadio.setChecked(mergedVideoMode);
                instance.mergedOffRadio.setChecked(!mergedVideoMode);

                instance.swExportOnRadio.setChecked(swExportEnabled);
                instance.swExportOffRadio.setChecked(!swExportEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSwExportEnabled(boolean enabled) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }

        try {
            swExportEnabled = enabled;
            refreshRadios();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ve_video_preview_debug_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference means later refreshRadios calls no longer touch this
        // destroyed fragment's views.
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the radios on resume only in debuggable builds, picking up flags that changed
        // while the screen was away.
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }

        refreshRadios();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hardDecodeOnRadio = view.findViewById(R.id.txt1_rb1);
        hardDecodeOffRadio = view.findViewById(R.id.txt1_rb2);

        flagOnRadio = view.findViewById(R.id.txt2_rb1);
        flagOffRadio = view.findViewById(R.id.txt2_rb2);

        mergedOnRadio = view.findViewById(R.id.txt3_rb1);
        mergedOffRadio = view.findViewById(R.id.txt3_rb2);

        swExportOnRadio = view.findViewById(R.id.txt4_rb1);
        swExportOffRadio = view.findViewById(R.id.txt4_rb2);
        // Assigned only after all eight radios are bound, so refreshRadios never sees this
        // instance with unset radio fields.
        instance = this;

        view.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
    }
}
