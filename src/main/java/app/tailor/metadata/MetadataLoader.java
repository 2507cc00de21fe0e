/*
 * Reads the width, height, rotation, duration and bitrate of a local video file off the main
 * thread, then reports either the metadata or the failure to a callback. doInBackground opens the
 * path given as the first argument and feeds its descriptor to a fresh retriever. It parses the
 * five values into a VideoMetadata and cleans up the retriever and stream in finally.
 * onPostExecute then calls onError or onLoaded on the main thread.
 */
package app.tailor.metadata;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.config2.BitmapFileWriter;

import java.io.File;
import java.io.FileInputStream;

/**
 * A AsyncTask-based utility for reading video metadata.
 */
public class MetadataLoader extends AsyncTask<String, Integer, MetadataLoader.LoadResult> {
    public interface LoadCallback {
        void onLoaded(VideoMetadata metadata);
        void onError(Exception e);
    }

    /**
     * Exactly one of error and metadata is set, because any exception leaves metadata null.
     */
    static class LoadResult {
        public Exception error;
        public VideoMetadata metadata;

        public LoadResult() {
        }
    }

    public LoadCallback listener;

    public MetadataLoader(@NonNull LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final LoadResult doInBackground(String... param) {
        LoadResult result  = new LoadResult();
        FileInputStream is = null;
        MediaMetadataRetriever retriever = null;

        try {
            // Only the first argument is read; a call with no arguments throws here and is
            // reported as an error.
            String uri = param[0];
            File file = new File(uri);
            retriever = new MediaMetadataRetriever();

            String path = file.getAbsolutePath();
            is = new FileInputStream(path);

            retriever.setDataSource(is.getFD());

            // A missing key yields null, which the parse calls reject with an exception, so
            // incomplete files end up in onError.
            result.metadata = new VideoMetadata(
                    Float.parseFloat(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Float.parseFloat(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    Integer.parseInt(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    Long.parseLong(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    Long.parseLong(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_BITRATE)));
        } catch (Exception e) {
            e.printStackTrace();
            result.error = e;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                BitmapFileWriter.closeQuietly(is);
            }
        }

        return result;
    }

    /**
     * These are empty and final, so subclasses cannot add work before loading or handle progress
     * updates.
     */
    @Override
    public final void onPreExecute() {
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
    }

    @Override
    public final void onPostExecute(MetadataLoader.LoadResult result) {
        // A null listener drops the result without any notice.
        if (listener != null) {
            if (result.error != null) {
                listener.onError(result.error);
            } else {
                listener.onLoaded(result.metadata);
            }
        }
    }
}
