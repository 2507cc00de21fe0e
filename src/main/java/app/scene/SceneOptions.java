package app.scene;

/**
 * Process-wide scene options: whether scene detection is wanted by the running effects.
 */
public class SceneOptions {
    public static final SceneOptions instance = new SceneOptions();
    public volatile boolean sceneEnabled = false;

    public static SceneOptions getInstance() {
        return instance;
    }

    public void setSceneEnabled(boolean enabled) {
        sceneEnabled = enabled;
    }
}
