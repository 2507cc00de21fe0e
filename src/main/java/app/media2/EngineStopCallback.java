/*
 * On any event, runs EffectConfigParser's stop handling once, using its stop-handled flag to skip
 * later events; eventCode is unused.
 */
package app.media2;

import org.jetbrains.annotations.NotNull;

import config.provider.callback.EventCallback;

public final class EngineStopCallback implements EventCallback {
    public EngineStopCallback() {
    }

    @Override
    public void onEvent(@NotNull String eventCode) {
        if (!EffectConfigParser.isStopHandled()) {
            EffectConfigParser.handleStop();
            EffectConfigParser.setStopHandled(true);
        }
    }
}
