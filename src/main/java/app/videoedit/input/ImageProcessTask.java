/*
 * Copies each picked image into the slot files of a multi-image template, then rewrites the
 * template's config files. For each slot with a matching Uri, it deletes the old file and renames
 * the slot path when the picked extension differs. It then resizes or copies the image into place
 * and refreshes any existing exif record. Renamed paths go into two parallel lists that are
 * applied to every config file in one pass, and then CompletionReporter is posted to the main
 * thread.
 */
package app.videoedit.input;

import android.net.Uri;

import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.util.FileUtils;
import app.media2.ImageExifUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageProcessTask implements Runnable {
    public final InputMultiImageHandler handler;
    public final InputBean bean;
    public final List uris;
    public final TaskCallback callback;
    public final InputMultiImageComponent component;
    public final long startTime;

    public ImageProcessTask(InputMultiImageHandler handler, InputBean bean, List uris, TaskCallback callback, InputMultiImageComponent component, long startTime) {
        this.handler = handler;
        this.bean = bean;
        this.uris = uris;
        this.callback =callback;
        this.component = component;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        List<String> oldValues = new ArrayList<>();
        List<String> newValues = new ArrayList<>();
        for (int i = 0; i < bean.multiPath.size(); i++) {
            // Slots past the number of picked Uris are left untouched. Since i < uris.size() here,
            // the modulo on the next line yields i.
            if (i < uris.size()) {
                InputMultiBean multiBean = bean.getMultiPath().get(i);
                Uri uri = ((UriResource) uris.get(i % uris.size())).getUri();
                File file = new File(VideoEditOptions.getResAbsolutePath(InputMultiImageHandler.getConfigPath(handler), multiBean.path));
                // The exif sidecar path below comes from this original path, before any rename.
                FileUtils.deleteRecursively(file);

                // 顺便处理 exif 的序列化保存
                File exifFile = new File(file.getPath() + ".exif");

                // A Uri path with no dot gives a null extension, and the slot is then skipped
                // entirely: no resize and no exif update.
                String extensionName = InputMultiImageHandler.getFileExtension(uri.getPath());
                if (extensionName != null) {
                    String oldExtensionName = InputMultiImageHandler.getFileExtension(multiBean.path);
                    if (!extensionName.equals(oldExtensionName)) {
                        oldValues.add(multiBean.path);
                        // Example: a/img.jpg with a picked .png becomes a/img.png; a path with no
                        // extension gets the new one appended.
                        String newPath = oldExtensionName == null ? multiBean.path + extensionName : multiBean.path.replace(oldExtensionName, extensionName);
                        file = new File(VideoEditOptions.getResAbsolutePath(InputMultiImageHandler.getConfigPath(handler), newPath));
                        multiBean.path = newPath;
                        newValues.add(multiBean.path);
                    }
                    // Zero sizes tell resizeImage not to compose onto the slot size; only
                    // autoScaleFit slots pass theirs.
                    float width = multiBean.autoScaleFit ? multiBean.width : 0;
                    float height = multiBean.autoScaleFit ? multiBean.height : 0;

                    try {
                        InputMultiImageHandler.resizeImage(handler, uri, file.getAbsolutePath(), width, height);
                    } catch (Exception e) {
                        // A failed copy calls onError, but the loop goes on and completion is
                        // still posted.
                        callback.onError(component, new VideoEditException(InputMultiImageHandler.getContext(handler).getString(R.string.video_ex_copy_image_fail) + "(1)", e));
                    }
                    if (exifFile.exists()) {
                        File rawFile = new File(component.getSelectedResources().get(i).getUri().getPath());
                        ImageExifUtils.ExifInfo exifInfo = null;
                        if (rawFile.exists()) {
                            exifInfo  = ImageExifUtils.getInstance().readExif(rawFile.getPath(), true);
                        }
                        ImageExifUtils.getInstance().writeExifRecord(exifInfo, multiBean.path, file.getParent(), file.getName() + ".exif");
                    }
                }
            }
        }
        // 将 多图模式的替换 合并为一次更新
        for (String file : (List<String>) InputMultiImageHandler.getConfigFiles(handler)) {
            // oldValues and newValues stay index-aligned because entries are added in pairs, and
            // only when an extension changed.
            InputMultiImageHandler.replacePathsInConfig(handler, file, oldValues, newValues);
        }
        YYTaskExecutor.postToMainThread(new CompletionReporter(this));
    }
}
