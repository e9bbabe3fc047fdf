/*
 * Builds one SoundPool of up to 35 streams on the music stream and exposes it through
 * getSoundPool.
 */
package com.wellelor.camera;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.SoundPool;

@TargetApi(14)
public class Sandwich {

	private SoundPool soundPool;

	@SuppressWarnings("deprecation")
	public Sandwich() {
		soundPool = new SoundPool(35, AudioManager.STREAM_MUSIC, 0);
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}

}
