package app.media2;

import p.e.b.d_2;

import config.provider.callback.EventCallback;

public final class EngineStopCallback implements EventCallback {
    public EngineStopCallback() {
    }

    @Override
    public void onEvent(@d_2 String eventCode) {
        // Runs handleStop only while the stop flag is unset, then sets it. eventCode is not read.
        if (!EffectConfigParser.isStopHandled()) {
            EffectConfigParser.handleStop();
            EffectConfigParser.setStopHandled(true);
        }
    }
}
