/*
 * Scales an image with ffmpeg on a single-thread executor created on first use, submitting the
 * command as a ScaleCommandRunnable. Completion is reported only through the MediaListener the
 * caller sets on the inherited base. release stops the executor before the base release.
 */
package e.z.d.b.watermark;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageScaleTask extends MediaBase {
    public ExecutorService executor;

    @Override
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
        super.release();
    }

    public static boolean runCommand(ImageScaleTask imageScaleTask, String command) {
        return imageScaleTask.executeCmd(command);
    }

    public void scaleImage(String recordPath, float widthScale, float heightScale, String outputPath) {
        // With both scales at 0.4 the filter reads scale = iw * 0.4:ih * 0.4, so a 500 by 200
        // image becomes 200 by 80. The -y flag overwrites an existing output.
        String command = String.format(Locale.getDefault(),
                "ffmpeg -y -i %s -vf \"scale = iw * %s:ih * %s\" %s",
                recordPath, widthScale, heightScale, outputPath);
        Log.e("AddWaterMarkTask", "scale: " + command);
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        executor.submit(new ScaleCommandRunnable(this, command));
    }

}
