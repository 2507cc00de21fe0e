/*
 * Builds ffmpeg command lines for clipping a video, turning a still image into a video, and
 * converting a video to a GIF. Each command runs through the inherited executeCmd on a
 * single-thread executor that is created on first use. Because that executor has one thread,
 * commands from the three builders run one at a time in the order they were submitted. Each
 * builder stores its command in lastCommand before submitting it, so getLastCommand returns the
 * most recently queued command, not necessarily the one that is running. release stops the
 * executor before the base class releases.
 */
package app.media2;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegHelper extends MediaBase {
    public ExecutorService executor;
    public String lastCommand;

    /**
     * Static bridge that returns the boolean result of the instance's executeCmd, run on the
     * calling thread.
     */
    public static boolean runCommand(FFmpegHelper imageScaleTask, String command) {
        return imageScaleTask.executeCmd(command);
    }

    public static boolean runCommandInBackground(FFmpegHelper helper, String command) {
        return helper.executeCmd(command);
    }

    /**
     * shutdownNow drops queued commands and attempts to interrupt the running one before the base
     * release.
     */
    @Override
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
        super.release();
    }


    /**
     * startTime and endTime are in milliseconds. For startTime 1500 and endTime 4000 the command
     * gets -ss 1.5 and -t 2.5, and -c copy keeps the streams without re-encoding.
     */
    public void clipVideo(String videoPath, int startTime, int endTime, String outputPath) {

        String start = String.valueOf((startTime) / 1000f);
        String duration = String.valueOf((endTime - startTime) / 1000f);

        String command = String.format(Locale.US, "ffmpeg -i %s -ss %s -t %s -c copy %s",
                videoPath, start, duration, outputPath);
        lastCommand = command;
        Log.i("VeFFMpegHelper", "clip video duraiton : " + command);
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            executeCmd(command);
        });
    }

    public void imageToVideo(String imagePath, int width, int height, int outputDuration, String outputPath) {
        // outputDuration is in milliseconds, so 3000 becomes -t 3.0, and -loop 1 repeats the
        // single image until that limit while -y overwrites any existing output.
        String duration = String.valueOf(outputDuration / 1000f);
        String command = String.format(Locale.US,
                "ffmpeg -loop 1 -i \"%s\"" +
                        " -r 1 -pix_fmt yuv420p" +
                        " -vcodec libx264" +
                        " -vf \'scale=%d:%d\' " +
                        "-t %s -y \"%s\"", imagePath, width, height, duration, outputPath);
        lastCommand = command;
        Log.i("VeFFMpegHelper", "imageToVideo: " + command);
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            executeCmd(command);
        });
    }

    public void videoToGif(String videoPath, String outputPath) {
        String command = String.format(Locale.US, "ffmpeg -i \"%s\" \"%s\"",
                videoPath, outputPath);
        lastCommand = command;
        Log.i("VeFFMpegHelper", "videoToGif: " + command);
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            executeCmd(command);
        });
    }

    public String getLastCommand() {
        return lastCommand;
    }
}
