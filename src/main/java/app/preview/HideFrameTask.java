/*
 * Runnable that, when run, hides the fragment's cover view and then clears its drawable, so the
 * view no longer holds the cover image.
 */
package app.preview;

import android.view.View;

import com.yy.bi.videoeditor.BaseVideoPreviewFragment;

public class HideFrameTask implements Runnable {
    public final BaseVideoPreviewFragment fragment;

    public HideFrameTask(BaseVideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BaseVideoPreviewFragment.getCoverView(fragment).setVisibility(View.INVISIBLE);
        BaseVideoPreviewFragment.getCoverView(fragment).setImageDrawable(null);
    }
}
