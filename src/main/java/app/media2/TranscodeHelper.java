/*
 * Holds one transcode job's settings (paths, trim, crop, output size, audio and hardware flags)
 * and runs it in one of three ways. transcodeSync blocks on a ProgressDialog2 built with false,
 * transcodeWithFfmpeg builds an ffmpeg command line for SyncMediaBase.runSync, and transcode2
 * wraps ProgressDialog2 in an Observable. Each run method reads the fields when it is called, so
 * settings must be in place first. TranscodeBuilder gathers the same settings and copies them into
 * a new helper.
 */
package app.media2;

import android.graphics.Rect;

import com.yy.mobile.util.VersionUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import app.util3.AppContext;
import io.reactivex.Observable;
import log.util.KLog;
import media.common.ProgressDialog2;

public class TranscodeHelper {
    /**
     * Read only by transcode2, which passes its negation to ProgressDialog2; it defaults to false
     * here, but TranscodeBuilder defaults it to true.
     */
    public boolean useHardware = false;

    public boolean noAudio = false;
    public String inputPath = "";
    public String outputPath = "";
    public Rect cropRect = null;
    public IntSize targetSize = null;
    /**
     * -1 for both startTime and duration means no trim; the ffmpeg command trims only when both
     * differ from -1.
     */
    public float startTime = -1f;
    public float duration = -1f;

    public void setUseHardware(boolean hard) {
        useHardware = hard;
    }

    public void setNoAudio(boolean no) {
        noAudio = no;
    }

    public void setPaths(String in, String out) {
        inputPath = in;
        outputPath = out;
    }

    public void setCropRect(Rect crop) {
        cropRect = crop;
    }

    public boolean transcodeSync() {
        KLog.info("VeMediaTranscodeHelper", String.format("tryagainTranscodeSoft(false), audio(%b)", noAudio));
        final ProgressDialog2 dlg = new ProgressDialog2(false);
        // Of the three run methods, only this one passes the local version name to the dialog.
        String name = VersionUtil.getLocalName(AppContext.getContext());
        dlg.setVersionName(name);
        dlg.setPaths(inputPath, outputPath);
        dlg.setTrim(startTime, duration);
        dlg.setNoAudio(noAudio);
        if (targetSize != null) {
            dlg.setVideoSize(targetSize.getWidth(), targetSize.getHeight());
        }
        if (cropRect != null) {
            dlg.setCropRect(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
        }

        // A one-element array lets the callback store the result; the latch's countDown/await pair
        // makes that write visible here once await returns.
        final boolean[] succ = {false};
        // Blocks this thread until the transcoder reports its result
        CountDownLatch mCountDownLatch = new CountDownLatch(1);
        dlg.setListener(new ProgressDialog2.SecondTranscodeCallback() {
            @Override
            public void finished(boolean result, File outfile) {
                succ[0] = result;
                mCountDownLatch.countDown();
            }
        });

        dlg.start();
        try {
            // Waits with no timeout; an interrupt ends the wait, the dialog is still released, and
            // succ[0] is returned as it stands, false unless finished already ran.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        dlg.release();
        return succ[0];
    }

    public void setTargetSize(IntSize size) {
        targetSize = size;
    }

    public void setTrim(float startTime, float duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public boolean transcodeWithFfmpeg() {
        KLog.info("VeMediaTranscodeHelper", "tryagainFFmpeg");
        SyncMediaBase syncExe = new SyncMediaBase();

        StringBuilder cmd = new StringBuilder();
        cmd.append("ffmpeg");
        cmd.append(" -y ");

        // -ss before -i seeks the input, and the matching -t after the output options limits the
        // length. Example: startTime 2.5 and duration 4 give "-ss 2.5 " and "-t 4.0 ".
        if (startTime != -1 && duration != -1) {
            cmd.append("-ss " + startTime + " ");
        }

        cmd.append(String.format("-i \"%s\" ", inputPath));
        cmd.append("-profile:v high ");
        if (cropRect != null) {
            // Crop takes width:height:x:y from the Rect, and a target size then scales the cropped
            // area to exactly that size. Example: Rect(100,0,1180,720) with size 640x360 gives
            // "crop=1080:720:100:0,scale=640:360".
            cmd.append("-filter_complex \"crop=" + cropRect.width() + ":" + cropRect.height()
                    + ":" + cropRect.left + ":" + cropRect.top);
            if (targetSize != null) {
                cmd.append(",scale=" + targetSize.getWidth() + ":" + targetSize.getHeight() + "\" ");
            } else {
                cmd.append("\" ");
            }
        } else if (targetSize != null) {
            // Without a crop, the video is scaled down to fit inside the target with its aspect
            // ratio kept, then padded with centred black bars. Example: 1920x1080 into 720x1280
            // scales to about 720x405 and pads about (1280-405)/2 = 437 pixels above.
            cmd.append("-filter_complex \"scale=" + targetSize.getWidth()
                    + ":" + targetSize.getHeight()
                    + ":force_original_aspect_ratio=1,pad=" + targetSize.getWidth()
                    + ":" + targetSize.getHeight()
                    + ":(ow-iw)/2:(oh-ih)/2:color=black\" ");
        }

        cmd.append("-c:a libfdk_aac -strict -2 -vcodec libx264 ");

        // -an drops the audio stream; the AAC codec option above is still passed.
        if (noAudio) {
            cmd.append("-an ");
        }

        cmd.append("-preset ultrafast ");
        cmd.append("-crf 21 ");
        cmd.append("-max_muxing_queue_size 1024 ");

        if (startTime != -1 && duration != -1) {
            cmd.append("-t " + duration + " ");
        }
        cmd.append(String.format("\"%s\"", outputPath));
        return syncExe.runSync(cmd.toString());
    }

    /**
     * The transcode starts only inside the lambda handed to Observable.create. ProgressDialog2 gets
     * !useHardware, progress updates are ignored, and only the finished result is passed to the
     * emitter.
     */
    public Observable<Boolean> transcode2() {
        KLog.info("VeMediaTranscodeHelper", String.format("transcode(%b), audio(%b)", useHardware, noAudio));
        // The dialog is configured here rather than on subscribe, so setter calls made after
        // transcode2 returns do not reach it.
        final ProgressDialog2 dlg = new ProgressDialog2(!useHardware);
        dlg.setPaths(inputPath, outputPath);
        dlg.setTrim(startTime, duration);
        dlg.setNoAudio(noAudio);
        if (targetSize != null) {
            dlg.setVideoSize(targetSize.getWidth(), targetSize.getHeight());
        }
        if (cropRect != null) {
            dlg.setCropRect(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
        }

        final Observable<Boolean> obs = Observable.create(emitter -> {
            dlg.setListener(new ProgressDialog2.TranscodeCallback() {
                @Override
                public void finished(boolean result, File outfile) {
                    // Only onNext is sent; the emitter is not completed or errored in this code,
                    // and the dialog is released right after the result.
                    emitter.onNext(result);
                    dlg.release();
                }

                @Override
                public void progress(float v, File outfile) {
                }
            });
            dlg.start();
        });

        return obs;
    }

    /**
     * Collects settings through chained setters; build copies them into a new TranscodeHelper and
     * skips a null crop or size, leaving the helper's own nulls.
     */
    public static class TranscodeBuilder {
        public boolean noAudio = false;
        public String inputPath = "";
        public String outputPath = "";
        public Rect cropRect = null;
        public IntSize targetSize = null;
        public boolean useHardware = true;
        public float startTime = -1f;
        public float duration = -1f;

        public static TranscodeBuilder create() {
            return new TranscodeBuilder();
        }

        public TranscodeBuilder setTrim(float startTime, float duration) {
            this.startTime = startTime;
            this.duration = duration;
            return this;
        }

        public TranscodeBuilder setNoAudio(boolean no) {
            noAudio = no;
            return this;
        }

        public TranscodeBuilder setPaths(String in, String out) {
            inputPath = in;
            outputPath = out;
            return this;
        }

        public TranscodeBuilder setCropRect(Rect crop) {
            cropRect = crop;
            return this;
        }

        public TranscodeBuilder setTargetSize(IntSize size) {
            targetSize = size;
            return this;
        }

        public TranscodeHelper build() {
            TranscodeHelper ret = new TranscodeHelper();
            ret.setNoAudio(noAudio);
            ret.setTrim(startTime, duration);
            ret.setUseHardware(useHardware);
            ret.setPaths(inputPath, outputPath);
            if (cropRect != null)
                ret.setCropRect(cropRect);
            if (targetSize != null)
                ret.setTargetSize(targetSize);
            return ret;
        }
    }
}
