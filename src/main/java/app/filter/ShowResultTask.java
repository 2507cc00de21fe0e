/*
 * Sets the activity's image view to the bitmap that ProcessImageTask stored on the same activity,
 * so it must run after that task stores its result.
 */
package app.filter;

import android.widget.ImageView;

import com.ai.fly.biz.venus.VenusImageActivity;

public class ShowResultTask implements Runnable {
    public final ProcessImageTask task;

    public ShowResultTask(ProcessImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ImageView imageView = VenusImageActivity.getImageView(task.activity);
        imageView.setImageBitmap(VenusImageActivity.getBitmap(task.activity));
    }
};
