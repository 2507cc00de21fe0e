/*
 * Pool factory for fixed-size bitmap resources: it revives a returned instance or allocates a new
 * one tied to the requesting pool.
 */
package app.tailor.frames;

/**
 * Auto-recycles the given BitmapResource to a ObjectPool
 */
public class BitmapRecycler implements Transformer<BitmapResource> {
    public final int width;
    public final int height;

    public BitmapRecycler(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public BitmapResource transform(ResultCallback<BitmapResource> callback, BitmapResource obj) {
        if (obj != null) {
            // Returned instances sit at count zero; acquire checks this and restores the count to
            // one.
            obj.acquire();
            return obj;
        } else {
            return new BitmapResource(callback, width, height);
        }
    }
}
