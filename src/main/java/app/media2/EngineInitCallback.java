/*
 * On any event, runs EffectConfigParser's init handling once, using its init-handled flag to skip
 * later events; eventCode is unused.
 */
package app.media2;

import org.jetbrains.annotations.NotNull;

import config.provider.callback.EventCallback;

public final class EngineInitCallback implements EventCallback {
    public EngineInitCallback() {
    }

    @Override
    public void onEvent(@NotNull String eventCode) {
        if (!EffectConfigParser.isInitHandled()) {
            EffectConfigParser.handleInit();
            EffectConfigParser.setInitHandled(true);
        }
    }
}
