/* Stand-in for the media SDK's media.sdk.EngineManager (not served): the engine's one instance, holding the app version it reports. */
package media.sdk;

public final class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();
    private volatile String appVersion;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
