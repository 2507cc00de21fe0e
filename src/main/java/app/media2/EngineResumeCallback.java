package app.media2;

import p.e.b.d_2;

import config.provider.callback.EventCallback;

public final class EngineResumeCallback implements EventCallback {
    public EngineResumeCallback() {
    }

    @Override
    public void onEvent(@d_2 String eventCode) {
        // Runs handleResume only while the resume flag is unset, and sets it afterwards. eventCode
        // is not read.
        if (!EffectConfigParser.isResumeHandled()) {
            EffectConfigParser.handleResume();
            EffectConfigParser.setResumeHandled(true);
        }
    }
}
