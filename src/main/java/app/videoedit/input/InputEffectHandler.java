/*
 * Applies the chosen dropdown item by copying its resource files over the bean's target paths
 * inside resDir. The UI-info file is copied first, and a failure there is only logged. The main
 * file is copied second; failure there is reported through callback.onError with one of two
 * messages, depending on whether the cause was an IOException. forward runs in a finally block, so
 * the task chain continues even after an error was reported.
 */
package app.videoedit.input;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.media2.FileUtil2;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class InputEffectHandler extends InputHandler<InputDropdownComponent> {

    public Context appContext;

    public String resDir;

    public InputEffectHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    public void process(@NonNull InputDropdownComponent component, TaskCallback callback) {
        InputBean bean = component.getBean();
        InputBean.Dropdown item = component.getSelected();

        // Without a selection there is nothing to copy, so the component is passed straight on.
        if (item == null) {
            forward(component, callback);
            return;
        }

        try {
            File ui_from_file = new File(VideoEditOptions.getResAbsolutePath(resDir, item.uiinfoPath));
            File ui_to_file = new File(VideoEditOptions.getResAbsolutePath(resDir, bean.uiinfoPath));
            // The old target is deleted before the copy so that the destination holds only the
            // selected item's content.
            FileUtils.deleteRecursively(ui_to_file);
            FileUtil2.copyFile(ui_from_file, ui_to_file);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File from_file = new File(VideoEditOptions.getResAbsolutePath(resDir, item.path));
            File to_file = new File(VideoEditOptions.getResAbsolutePath(resDir, bean.path));
            FileUtils.deleteRecursively(to_file);
            FileUtil2.copyFile(from_file, to_file);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_exception_copy_fail1), e));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_exception_copy_fail2), e));
        } finally {
            // Runs after success and after onError alike, so the callback can see an error
            // followed by the next step.
            forward(component, callback);
        }

    }


}
