/*
 * On any event, runs EffectConfigParser's resume handling once, using its resume-handled flag to
 * skip every later event; eventCode is unused.
 */
package app.media2;

import org.jetbrains.annotations.NotNull;

import config.provider.callback.EventCallback;

public final class EngineResumeCallback implements EventCallback {
    public EngineResumeCallback() {
    }

    @Override
    public void onEvent(@NotNull String eventCode) {
        if (!EffectConfigParser.isResumeHandled()) {
            EffectConfigParser.handleResume();
            EffectConfigParser.setResumeHandled(true);
        }
    }
}
