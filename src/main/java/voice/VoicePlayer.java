package voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.wellelor.lang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays the app's raw voice clips one after another; a new request replaces the one playing.
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener {

    private static VoicePlayer instance;

    private final Context context;
    private final LinkedList<Integer> queue = new LinkedList<>();
    private MediaPlayer player;

    private VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new VoicePlayer(context);
        }
    }

    public static VoicePlayer getInstance(Context context) {
        init(context);
        return instance;
    }

    /** No digit or unit clips are among the raw files, so an amount adds no clips. */
    public List<Integer> amountToVoice(String amount) {
        return new ArrayList<>();
    }

    /** The payment prompt, then the amount (mode 1: a pay code is shown, mode 2: scan to pay). */
    public void speak(int mode, String amount) {
        List<Integer> ids = new ArrayList<>();
        ids.add(R.raw.bencishoufeijine);
        ids.addAll(amountToVoice(amount));
        playList(ids);
    }

    public void playRaw(int rawId) {
        playList(Collections.singletonList(rawId));
    }

    public synchronized void playList(List<Integer> rawIds) {
        stop();
        queue.addAll(rawIds);
        playNext();
    }

    public void playMessage() {
        playRaw(R.raw.message);
    }

    public void playSend() {
        playRaw(R.raw.cam_camera_tone_degrade_40);
    }

    public synchronized void stop() {
        queue.clear();
        release();
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            release();
            playNext();
        }
    }

    private void playNext() {
        while (!queue.isEmpty()) {
            try {
                player = MediaPlayer.create(context, queue.poll());
            } catch (RuntimeException e) {
                player = null;
            }
            if (player != null) {
                player.setOnCompletionListener(this);
                player.start();
                return;
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
