// Stand-in for the device's speech engine behind android.speech.tts.TextToSpeech (a system service the
// JVM host has not), as a Robolectric shadow that the host registers
// (src/test/resources/robolectric.properties). The engine binds at once: onInit(SUCCESS) is posted to the
// main looper. It has English voices only. synthesizeToFile writes a WAV of silence (16 kHz mono 16-bit,
// 80 ms a character) and tells the utterance listener onStart and onDone, or onError when the file
// can't be written.
package replacement.tts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(TextToSpeech.class)
public class SpeechEngine {

    @RealObject
    private TextToSpeech engine;
    private UtteranceProgressListener listener;

    @Implementation
    protected int initTts() {
        try {
            Field field = TextToSpeech.class.getDeclaredField("mInitListener");
            field.setAccessible(true);
            TextToSpeech.OnInitListener init = (TextToSpeech.OnInitListener) field.get(engine);
            if (init != null) {
                new Handler(Looper.getMainLooper()).post(() -> init.onInit(TextToSpeech.SUCCESS));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    protected int isLanguageAvailable(Locale locale) {
        return "eng".equals(locale.getISO3Language()) ? TextToSpeech.LANG_COUNTRY_AVAILABLE : TextToSpeech.LANG_NOT_SUPPORTED;
    }

    @Implementation
    protected int setLanguage(Locale locale) {
        return isLanguageAvailable(locale);
    }

    @Implementation
    protected int setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        this.listener = listener;
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) {
        UtteranceProgressListener l = listener;
        if (l != null) {
            l.onStart(utteranceId);
        }
        int bytes = text.length() * 80 * 16 * 2;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(bytes);
            out.write(header.array());
            out.write(new byte[bytes]);
        } catch (IOException e) {
            if (l != null) {
                l.onError(utteranceId, TextToSpeech.ERROR_OUTPUT);
            }
            return TextToSpeech.SUCCESS;
        }
        if (l != null) {
            l.onDone(utteranceId);
        }
        return TextToSpeech.SUCCESS;
    }
}
