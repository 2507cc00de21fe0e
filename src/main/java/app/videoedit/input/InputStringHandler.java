/*
 * Writes the component's text into the JSON document at bean.path. The text is first wrapped by
 * the bean's multiline rule, then the document is read and parsed. JsonReplacer.replaceTemplate
 * substitutes the text into the parsed tree according to bean.keys, and the whole tree is written
 * back to the same file. A null value, or a bean without keys, leaves the file untouched and
 * forwards. A read failure or a replacement failure reports onError and returns without
 * forwarding, which stops the chain for this component.
 */
package app.videoedit.input;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.common.TextUtil;
import app.media2.FileUtil2;
import app.media2.JsonReplacer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import log.util.KLog;

public class InputStringHandler extends InputHandler<InputStringComponent> {

    public String resDir;

    public Context appContext;

    public InputStringHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    public void process(@NonNull InputStringComponent component, TaskCallback callback) {
        InputBean bean = component.getBean();
        String value = component.getValue();
        String absoluteDocPath = VideoEditOptions.getResAbsolutePath(resDir, bean.path);

        // Only null is skipped; an empty string continues and is substituted as is.
        if (value == null) {
            KLog.warn("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            forward(component, callback);
            return;
        }

        //如果需要换行，把文字换行
        if (bean.multiline == 1 && bean.auto_wrap_length > 0 && value.length() > bean.auto_wrap_length) {
            value = TextUtil.Companion.wrapText(value, bean.auto_wrap_length);
        }

        if (bean.keys != null && bean.keys.size() > 0) {
            String content = FileUtil2.readString(absoluteDocPath);
            if (content == null) {
                callback.onError(component, new VideoEditException(String.format(appContext.getString(R.string.video_ex_read_file_error), absoluteDocPath), "InputStringHandler Can not read file." + absoluteDocPath));
                // Returns without forward, so a missing or unreadable document ends processing
                // here.
                return;
            }

            try {
                Gson jsonUtils = new Gson();
                JsonParser mapBuilder = new JsonParser();
                // The keys are round-tripped through Gson to obtain a JsonArray whatever element
                // type the list holds.
                JsonArray replaceMap = mapBuilder.parse(jsonUtils.toJson(bean.keys, List.class)).getAsJsonArray();
                JsonElement root = mapBuilder.parse(content);
                JsonReplacer.replaceTemplate(value, root, replaceMap);
                // The whole modified tree is serialized over the original file.
                FileUtil2.writeString(absoluteDocPath, jsonUtils.toJson(root));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_replace_word_fail), e));
                return;
            }

        }

        forward(component, callback);
    }


}
