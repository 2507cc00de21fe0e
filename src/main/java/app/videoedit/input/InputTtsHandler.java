/*
 * Turns the component's text into speech audio at bean.ttsPath, using the bean's volume, pitch and
 * speed. The step is skipped, and the chain forwarded, when there is no value, no ttsPath, or an
 * audio file named by buildTtsName already exists in resDir. Synthesis reports through a
 * TtsResultListener, which copies the result to the output path and forwards the component, or
 * else reports the error. This handler therefore does not forward on the synthesis path itself.
 */
package app.videoedit.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.media2.Md5Util;
import app.media2.TtsSynthesizer;

import java.io.File;
import java.util.Locale;

public class InputTtsHandler extends InputHandler<InputStringComponent> {

    public String resDir;

    public Context appContext;

    public InputTtsHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    /**
     * Static accessor that TtsResultListener uses to reach the application context for its error
     * strings.
     */
    public static Context getContext(InputTtsHandler handler) {
        return handler.appContext;
    }

    @Override
    public void process(@NonNull InputStringComponent component, TaskCallback callback) {
        InputBean bean = component.getBean();
        String value = component.getValue();
        if (value == null) {
            Log.w("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            forward(component, callback);
            return;
        }

        // 如果不需要转语音，直接跳过
        if (!needsTts(bean, value)) {
            forward(component, callback);
            return;
        }

        String absoluteDocPath = VideoEditOptions.getResAbsolutePath(resDir, bean.ttsPath);

        TtsSynthesizer.convertText(value, bean.ttsVolume, bean.ttsPit, bean.ttsSpeed,
                new TtsResultListener(this, absoluteDocPath, component, callback));

    }

    public final boolean needsTts(InputBean bean, String value) {
        // Synthesis is needed only when ttsPath and value are both non-empty and no matching
        // hashed audio file exists.
        return !(TextUtils.isEmpty(bean.ttsPath) || TextUtils.isEmpty(value) || fileExists(bean, value));
    }

    public final boolean fileExists(InputBean bean, String value) {
        String ttsName = buildTtsName(bean, value);
        // Looks for the hashed name inside resDir, not at ttsPath.
        String existingAudio = VideoEditOptions.getResAbsolutePath(resDir, ttsName);
        File file = new File(existingAudio);
        return file.exists();
    }

    public final String buildTtsName(InputBean bean, String value) {
        // The key joins the content, path, name, volume and speed, so a change to any of these
        // yields a different name.
        String orderText = String.format(Locale.getDefault(),
                "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_speed:%d",
                value, bean.ttsPath, bean.ttsName, bean.ttsVolume, bean.ttsSpeed);
        // The MD5 of that key plus ".wav" gives a fixed-length file name for any content.
        return Md5Util.md5(orderText) + ".wav";
    }
}
