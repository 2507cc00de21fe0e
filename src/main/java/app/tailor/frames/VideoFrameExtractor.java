/*
 * Turns video frames into 128x128 pooled bitmaps on one background thread. Callers set a data
 * source, then request frames by time. Each request is a task on the single-thread executor. The
 * task reads a frame from the shared retriever, center-crops it to a square, scales it into a pool
 * bitmap and hands it to the listener on the main thread. With one worker, tasks run in request
 * order and never use the canvas or retriever at the same time.
 */
package app.tailor.frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoFrameExtractor {
    public final MediaMetadataRetriever retriever;
    public final ObjectPool<BitmapResource> bitmapPool;
    public final ExecutorService executor;

    public String dataSource;

    //These are for extracting individual frames.
    public final Canvas canvas = new Canvas();
    public final Rect frameRect = new Rect();
    public SparseArray<Long> frameTimes = new SparseArray<>();

    public VideoFrameExtractor() {
        this.retriever = new MediaMetadataRetriever();

        // The destination rectangle and the pool bitmaps share one 128x128 size, so drawBitmap
        // fills the whole target.
        frameRect.set(0, 0, 128, 128);
        bitmapPool = new ObjectPool<>(new BitmapRecycler(128, 128));
        executor = Executors.newSingleThreadExecutor();
    }

    public boolean setDataSource(String datasource) {
        try {
            // The path is kept even when the retriever rejects it and false is returned.
            dataSource = datasource;
            retriever.setDataSource(datasource);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Frees the retriever and the background thread once every queued request has run.
     */
    public void release() {
        executor.execute(() -> {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // After shutdown the executor accepts no new work, so loadFrameAsync must not be called
        // again.
        executor.shutdown();
    }

    /**
     * Loads a frame from the video asynchronously.
     *
     * @param listener an interface to be notified upon the frame's completion
     * @param timeUs   the requested time (in nanoseconds)
     * @return an AsyncTask for this request
     */
    public AsyncTask<Void, Void, BitmapResource> loadFrameAsync(
            FrameListener listener, long timeUs) {
        FrameLoadTask task = new FrameLoadTask(listener, timeUs);
        task.executeOnExecutor(executor);
        return task;
    }

    private class FrameLoadTask extends AsyncTask<Void, Void, BitmapResource> {
        public final FrameListener listener;
        public final long timeUs;

        public FrameLoadTask(FrameListener listener, long timeUs) {
            this.listener = listener;
            this.timeUs = timeUs;
        }

        @Override
        public BitmapResource doInBackground(Void... voids) {
            // Skips the decode for requests cancelled while still queued; onCancelled then
            // receives null.
            if (isCancelled()) {
                return null;
            }

            // Divides by 1000: for example, 3,750,000,000 becomes 3,750,000 for the retriever.
            long microSec = TimeUnit.NANOSECONDS.toMicros(timeUs);
            Bitmap frame = retriever.getFrameAtTime(microSec);

            if (frame == null || isCancelled()) {
                return null; // failed
            }

            // The pool was built without a capacity limit, so a bitmap is always returned, either
            // new or reused.
            BitmapResource result = bitmapPool.obtain();
            canvas.setBitmap(result.getBitmap());

            // crop the frame and squash to the destination size
            Rect srcRect = new Rect();
            int srcWidth = frame.getWidth();
            int srcHeight = frame.getHeight();

            // Takes the centered square of the shorter side: a 1920x1080 frame gives offset 420,
            // with a source of 420..1500 horizontally and 0..1080 vertically.
            if (srcWidth >= srcHeight) {
                int offset = (srcWidth - srcHeight) / 2;
                srcRect.left = offset;
                srcRect.right = offset + srcHeight;
                srcRect.top = 0;
                srcRect.bottom = srcHeight;
            } else {
                int offset = (srcHeight - srcWidth) / 2;
                srcRect.left = 0;
                srcRect.right = srcWidth;
                srcRect.top = offset;
                srcRect.bottom = offset + srcWidth;
            }

            // copy to the destination bitmap and cleanup
            canvas.drawBitmap(frame, srcRect, frameRect, null);
            frame.recycle();

            return result;
        }

        @Override
        public void onPostExecute(BitmapResource result) {
            // Also called with null when the frame could not be read; the listener then owns any
            // non-null result and must release it.
            listener.onFrameLoaded(result, timeUs);
        }

        @Override
        public void onCancelled(BitmapResource result) {
            // A task cancelled after decoding has still taken a pool bitmap; releasing it sends
            // the bitmap back to the pool.
            if (result != null) {
                result.release();
            }
        }
    };

    /**
     * A interface used with loadFrameAsync.
     */
    public interface FrameListener {
        void onFrameLoaded(BitmapResource resource, long timeUs);
    }
}
