package app.widget.touch.scroll;

/**
 * Marks a vertical scroller that keeps its parent from taking vertical drags until it reaches the
 * matching edge (com.dralavo.widget.vertical.*).
 */
public interface VerticalScrollable {
}
