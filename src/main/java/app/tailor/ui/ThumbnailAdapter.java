/*
 * Lists eight equally spaced video thumbnails, where each view's holder asks the frame extractor
 * for the frame at its slot's time. A reused view cancels its earlier request and releases the
 * bitmap it showed back to its pool before a new request starts. A holder keeps the bitmap it
 * receives until that point.
 */
package app.tailor.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.bi.videocropper.R;
import com.yy.mobile.util.DimenConverter;

import app.tailor.frames.BitmapResource;
import app.tailor.frames.VideoFrameExtractor;

import java.util.concurrent.TimeUnit;

public class ThumbnailAdapter extends BaseAdapter {
    public Context context;
    public VideoFrameExtractor frameExtractor;
    public int screenWidth;
    public int currentX;

    public int durationMs;

    public float timeStep;

    public final int getSlotCount() {
        return 8;
    }

    public ThumbnailAdapter(Context context, int durationMs, VideoFrameExtractor extractor) {
        super();
        this.context = context;
        this.durationMs = durationMs;
        this.frameExtractor = extractor;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A zero duration becomes ten seconds, which keeps the divisions by durationMs here and in
        // onFrameLoaded from failing.
        if (this.durationMs == 0)
            this.durationMs = 1000 * 10;
        // This is integer division: a 1080-pixel screen over 10000 ms gives 0.
        currentX = screenWidth / this.durationMs;
    }

    public float itemWidth = 0f;

    @Override
    public int getCount() {
        return getSlotCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertedView = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertedView = LayoutInflater.from(context)
                    .inflate(R.layout.vc_item_video_thumbnail, parent, false);

            viewHolder.frameLayout = ((RelativeLayout) convertedView.findViewById(R.id.video_tailor_frame));
            viewHolder.thumbnailView = ((ImageView) convertedView.findViewById(R.id.video_tailor_img_item));
            convertedView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // loadTask is set on every pass, so a reused holder always has one. cancel(false) lets
            // a running grab finish, and onCancelled then releases its bitmap instead of
            // delivering it.
            viewHolder.loadTask.cancel(false);
            viewHolder.thumbnailView.setImageBitmap(null);
            // Returns the previously shown bitmap to its pool once the view no longer displays it.
            if (viewHolder.bitmapResource != null) {
                viewHolder.bitmapResource.release();
                viewHolder.bitmapResource = null;
            }
        }

        // Slot length in ms: 10000 ms over 8 slots is 1250, so position 3 asks for 3750 ms, which
        // is passed on as 3,750,000,000 ns.
        timeStep = durationMs / (float) getSlotCount();

        ViewGroup.LayoutParams layoutParams = viewHolder.frameLayout.getLayoutParams();
        // Takes the screen width minus DimenConverter.dip2px(context, 66f) and splits it evenly
        // over the slots.
        layoutParams.width = (screenWidth - DimenConverter.dip2px(context, 66f)) / getSlotCount();
        itemWidth = layoutParams.width;
        viewHolder.frameLayout.setLayoutParams(layoutParams);

        viewHolder.loadTask = frameExtractor.loadFrameAsync(viewHolder, TimeUnit.MILLISECONDS.toNanos((long) (position * timeStep)));

        return convertedView;
    }


    class ViewHolder implements VideoFrameExtractor.FrameListener {
        public ImageView thumbnailView;
        public AsyncTask<?, ?, ?> loadTask;
        public BitmapResource bitmapResource;
        public RelativeLayout frameLayout;

        public ViewHolder() {
        }

        @Override
        public void onFrameLoaded(BitmapResource resource, long timeUs) {
            // A failed grab delivers null and leaves the view blank.
            if (resource != null) {
                bitmapResource = resource;
                thumbnailView.setImageBitmap(resource.getBitmap());
            }
            if (currentX < screenWidth + screenWidth / durationMs) {
                currentX = currentX + screenWidth / durationMs;
            }
        }
    }
}
