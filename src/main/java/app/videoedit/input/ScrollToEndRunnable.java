/*
 * Scrolls the thumbnail grid horizontally past every resource thumbnail.
 */
package app.videoedit.input;

import com.yy.bi.videoeditor.component.InputSmartVideoComponent;

public class ScrollToEndRunnable implements Runnable {
    public final InputSmartVideoComponent component;

    public ScrollToEndRunnable(InputSmartVideoComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        // The offset is count × thumbSize, for example 4 × 120 = 480.
        int left = component.resources.size() * component.thumbSize;
        component.gridView.scrollTo(left, 0);
    }
}
