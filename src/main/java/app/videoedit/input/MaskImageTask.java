/*
 * Input-pipeline step for image components that prepares the image before the next handler runs.
 * It skips work when there is no image URI or a path cannot be resolved. Otherwise it deletes any
 * file at the derived mask path. If the bean has a mask, it decodes the image, composites it onto
 * opaque black and writes it back as PNG over the same path. Each branch ends by calling forward.
 */
package app.videoedit.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 删除旧的蒙层文件，并把原图绘制到黑色背景上后覆盖保存。
 */
public class MaskImageTask extends InputHandler<ImageInputComponent2> {

    public String resDir;

    @Override
    public void process(@NonNull ImageInputComponent2 component, TaskCallback callback) {
        InputBean inputBean = component.getBean();
        if (component.getImageUri() == null) {
            forward(component, callback);
            return;
        }

        String path = VideoEditOptions.getResAbsolutePath(resDir, inputBean.path);
        String maskPath = VideoEditOptions.getResAbsolutePath(resDir, maskPath(inputBean.path));
        // Forwards without processing, here and when the bean has no mask.
        if (path == null || maskPath == null) {
            forward(component, callback);
            return;
        }

        FileUtils.deleteFileByPath(maskPath);
        if (inputBean.mask == null) {
            forward(component, callback);
            return;
        }

        try (FileInputStream input = new FileInputStream(new File(path))) {
            // If decoding yields null, withBackground throws, the catch below swallows it, and the
            // source file stays untouched because the output stream was never opened.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();

            // Fully transparent pixels become black, and partly transparent ones are blended
            // toward black.
            bitmap = withBackground(bitmap, 0xFF000000);

            // Writes over the file it just read from; this is opened only after the input is fully
            // decoded and closed.
            try (FileOutputStream output = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        forward(component, callback);
    }

    // 在扩展名前插入 "_mask"，没有扩展名时追加到末尾
    public final String maskPath(String path) {
        // With a null path the result is just the suffix.
        if (path == null) {
            return "_mask";
        }
        // The last dot in the whole path is used, so "a.b/c" gives "a_mask.b/c". A leading dot
        // (index 0) counts as no extension: ".png" gives ".png_mask".
        int index = path.lastIndexOf('.');
        if (index > 0) {
            return path.substring(0, index) + "_mask" + path.substring(index);
        }
        return path + "_mask";
    }

    public final Bitmap withBackground(Bitmap bitmap, int color) {
        // The new bitmap is the same size as the source and is always ARGB_8888. The source bitmap
        // is left as it is.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        canvas.drawColor(color);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newBitmap;
    }
}
