package app.files;

/**
 * 图片加载的接口
 */
public interface ImageLoader2<T> {

    /** 加载带占位图的图片 */
    void loadWithPlaceholder(T imageView, String url, int placeHolder);

    /** 加载图片 */
    void load(T imageView, String url);

    /**
     * 以圆形显示图片
     */
    void loadCircle(T imageView, String url, int placeHolder);
}
