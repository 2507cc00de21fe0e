/*
 * Scrolls the grid view to x = resource count times item size in pixels; for example, 5 items of
 * 200 px give 1000.
 */
package app.videoedit.input;

import com.yy.bi.videoeditor.component.InputMultiVideoComponent;

public class ScrollToEndTask implements Runnable {
    public final InputMultiVideoComponent component;

    public ScrollToEndTask(InputMultiVideoComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        InputMultiVideoComponent.getGridView(component).scrollTo((InputMultiVideoComponent.getResources2(component).size() * InputMultiVideoComponent.getItemSizePx(component)), 0);
    }
}
