// Stand-in for media.editor.engine.EngineHolder (not served): the renderer's engine. No GPU here: it
// counts the renders, preparations and refreshes asked of it.
package media.editor.engine;

import java.util.concurrent.atomic.AtomicInteger;

public class EngineHolder {
    public static final EngineHolder instance = new EngineHolder();
    public final AtomicInteger renderRequests = new AtomicInteger();
    public final AtomicInteger prepares = new AtomicInteger();
    public final AtomicInteger refreshes = new AtomicInteger();

    public static EngineHolder getInstance() {
        return instance;
    }

    public void requestRender() {
        renderRequests.incrementAndGet();
    }

    public void prepare() {
        prepares.incrementAndGet();
    }

    public void refresh() {
        refreshes.incrementAndGet();
    }

    /** The detection model files the engine was given; none here, so callers use their defaults. */
    public String[] getModelPaths() {
        return null;
    }
}
