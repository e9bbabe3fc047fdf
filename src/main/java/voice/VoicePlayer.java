/*
 * Turns amounts into sequences of raw clip ids and plays a sequence clip by clip, one MediaPlayer
 * at a time, chaining through its completion callback. A single instance built on the application
 * context holds the pending queue and the current player. Every public method that changes them is
 * synchronized, and starting a list first discards whatever was playing or queued.
 */
package voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.wellelor.lang.R;

import java.math.BigDecimal;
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

    private static final int[] DIGITS = {R.raw.ling, R.raw.yi, R.raw.er, R.raw.san, R.raw.si,
            R.raw.wu, R.raw.liu, R.raw.qi, R.raw.ba, R.raw.jiu};
    /**
     * Indexed by a digit's position inside its group of four (pos % 4). Position 0 speaks no unit,
     * so entry 0 is never read.
     */
    private static final int[] UNITS = {0, R.raw.shi, R.raw.bai, R.raw.qian};

    /** The amount read in Chinese: 万/千/百/十, a zero once between digits, 点 and the decimals without trailing zeros, then 元. */
    public List<Integer> amountToVoice(String amount) {
        List<Integer> ids = new ArrayList<>();
        // stripTrailingZeros can turn 1000 into 1E+3, and toPlainString restores "1000" for the
        // split. abs drops any sign, and a non-numeric string throws NumberFormatException.
        String[] parts = new BigDecimal(amount.trim()).abs().stripTrailingZeros().toPlainString().split("\\.");
        boolean zero = false;
        for (int i = 0, pos = parts[0].length() - 1; pos >= 0; i++, pos--) {
            int d = parts[0].charAt(i) - '0';
            // A zero after something has been spoken arms one pending 零. Trailing zeros are never
            // voiced, because no nonzero digit follows them.
            if (d == 0) {
                zero = !ids.isEmpty();
            } else {
                if (zero) {
                    ids.add(R.raw.ling);
                }
                zero = false;
                ids.add(DIGITS[d]);
                if (pos % 4 > 0) {
                    ids.add(UNITS[pos % 4]);
                }
            }
            // Example 10005.5: digit 1 at pos 4 gives 一 and then 万, the three zeros arm 零, and 5
            // gives 零五. The ids then read 一万零五点五元.
            if (pos == 4 && !ids.isEmpty()) {
                ids.add(R.raw.wan);
                zero = false;
            }
        }
        // An integer part made only of zeros, as in 0.5, speaks a single 零, giving 零点五元.
        if (ids.isEmpty()) {
            ids.add(R.raw.ling);
        } else if (ids.size() > 1 && ids.get(0) == R.raw.yi && ids.get(1) == R.raw.shi) {
            ids.remove(0);
        }
        if (parts.length > 1) {
            ids.add(R.raw.dian);
            for (char c : parts[1].toCharArray()) {
                ids.add(DIGITS[c - '0']);
            }
        }
        ids.add(R.raw.yuan);
        return ids;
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
        // Completions from a player that was already released and replaced are ignored, so a stale
        // callback cannot skip a clip of the new list.
        if (mp == player) {
            release();
            playNext();
        }
    }

    private void playNext() {
        while (!queue.isEmpty()) {
            try {
                // MediaPlayer.create returns null when a clip cannot be opened. Both that and a
                // thrown RuntimeException move on to the next queued id, and an exhausted queue
                // leaves player null.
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
