/*
 * Receives the result of a language-support check for text-to-speech. When the language is
 * unsupported, it reports an error through TtsSynthesizer's pending callback. Otherwise it scales
 * volume, speed and pitch from their UI ranges to synthesizer values and starts synthesis of the
 * stored text with that same callback. Only onNext acts; subscription, error and completion are
 * ignored.
 */
package app.media2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public final class WavTextObserver implements Observer<Boolean> {
    public final String text;
    public final float volume;
    public final float speed;
    public final float pitch;

    public WavTextObserver(float volume, float speed, float pitch, String text){
        this.volume = volume;
        this.speed = speed;
        this.pitch = pitch;
        this.text = text;
    }
    @Override
    public void onSubscribe(Disposable d) {
        //do nothing
    }

    @Override
    public void onNext(Boolean supported) {
        if (!supported) {
            // Without a pending callback, the unsupported case is dropped silently.
            if (null != TtsSynthesizer.getPendingCallback()) {
                final String msg = String.format("wavWithText fail msg: language: %s not support", Locale.getDefault().getLanguage());
                TtsSynthesizer.getPendingCallback().onError(msg);
            }
        } else {
            float cvtVolume;
            float cvtSpeed;
            float cvtPitch;

            // 转volume到 [0-1]
            if (volume < 0) {
                // Out-of-range volume is clamped rather than reset: -5 gives 0 and 150 gives 1.0,
                // while 50 gives 0.5.
                cvtVolume = 0;
            } else if (volume > 100.0f) {
                cvtVolume = 1.0f;
            } else {
                cvtVolume = volume / 100.0f;
            }

            // 转speed到 [0-1]
            if (speed < 0 || speed > 15.0f) {
                cvtSpeed = 1.0f; // 超出范围时使用默认值
            } else {
                // Speed 7.5 gives 0.5 and 15 gives 1.0; out-of-range values fall back to 1.0, the
                // same as the top of the range.
                cvtSpeed = speed / 15.0f;
            }

            // 转pitch，50 对应 1.0
            if (pitch < 0 || pitch > 100.0f) {
                cvtPitch = 1.0f; // 超出范围时使用默认值
            } else {
                // Pitch 25 gives 0.5. Above 50, 75 gives 1.5 and 100 gives 2.0.
                if (pitch <= 50.0f) {
                    cvtPitch = pitch / 50.0f;
                } else {
                    cvtPitch = 1.0f + (pitch - 50.0f) / 50.0f;
                }
            }

            TtsSynthesizer.synthesizeSpeech(text, TtsSynthesizer.getPendingCallback(), cvtVolume, cvtSpeed,
                    cvtPitch);
        }
    }

    @Override
    public void onError(Throwable e) {
        //do nothing
    }

    @Override
    public void onComplete() {
        //do nothing
    }
}
