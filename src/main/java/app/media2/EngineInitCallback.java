package app.media2;

import p.e.b.d_2;

import config.provider.callback.EventCallback;

public final class EngineInitCallback implements EventCallback {
    public EngineInitCallback() {
    }

    @Override
    public void onEvent(@d_2 String eventCode) {
        // Runs handleInit only while the init flag is unset, then sets it. eventCode is not read.
        if (!EffectConfigParser.isInitHandled()) {
            EffectConfigParser.handleInit();
            EffectConfigParser.setInitHandled(true);
        }
    }
}
