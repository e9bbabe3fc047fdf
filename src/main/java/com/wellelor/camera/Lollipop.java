/*
 * Builds one SoundPool of up to 35 simultaneous streams, using sonification audio attributes whose
 * legacy stream type is the ring stream; getSoundPool hands out that pool.
 */
package com.wellelor.camera;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

@TargetApi(21)
public class Lollipop {

	private SoundPool soundPool;
	
	@SuppressWarnings("deprecation")
	public Lollipop() {
		SoundPool.Builder builder = new SoundPool.Builder();
		AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setLegacyStreamType(AudioManager.STREAM_RING).build();
		builder.setAudioAttributes(audioAttributes);
		builder.setMaxStreams(35);
		soundPool = builder.build();
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}

}
