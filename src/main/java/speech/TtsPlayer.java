package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks pushed text through the platform's text-to-speech engine. The listener hears onInit once
 * the engine is ready; speak and stop are TextToSpeech's own.
 */
public class TtsPlayer extends TextToSpeech {

    public TtsPlayer(Context context, OnInitListener listener) {
        super(context, listener);
    }
}
