package ui.banner.indicator;

public interface PageIndexListener {

    /**
     * Single-method callback that receives a page position.
     */
    public void onPageIndex(int position);

}
