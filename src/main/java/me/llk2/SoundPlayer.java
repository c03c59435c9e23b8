/*
 * Maps Android resource ids to SoundPool sample ids, so each sound is loaded once and then played
 * by its resource id. LoadRes must come before Play, because Play does nothing for an id that was
 * never loaded. removeAllSound unloads every sample, releases the pool and builds a new one
 * through Init.
 */
package me.llk2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

	private HashMap<Integer, Integer> soundPoolMap = null;
	private SoundPool pool = null;
	private AudioManager mgr = null;
	private Context context = null;
	private int streamVolume;
	private int curSoundId;

	public SoundPlayer(Context c) {
		this.context = c;
		Init();
	}

	private void Init() {
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 80);
		soundPoolMap = new HashMap<Integer, Integer>();
		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void LoadRes(int id) {
		synchronized (this) {
			curSoundId = id;
			// A repeated LoadRes with the same id is skipped, so each resource is loaded only
			// once.
			if (!(soundPoolMap.containsKey(curSoundId))) {
				soundPoolMap.put(curSoundId, pool.load(context, curSoundId, 1));
			}
		}
	}

	public void unload(int id) {
		// The id must have been loaded, because get returns null otherwise and unboxing it throws.
		int soundid_real = soundPoolMap.get(id);
		soundPoolMap.remove(id);
		pool.unload(soundid_real);
	}

	public void removeAllSound() {
		Integer[] ary = new Integer[soundPoolMap.size()];
		soundPoolMap.values().toArray(ary);
		for (int i : ary) {
			pool.unload(i);
		}
		soundPoolMap.clear();
		// ReleasePool sets pool to null, so Init must run right after it, before any LoadRes or
		// Play.
		ReleasePool();
		Init();
	}

	private void ReleasePool() {
		pool.release();
		pool = null;
	}

	public void Play(int id, int uLoop) {
		if (soundPoolMap.containsKey(id)) {
			int soundid_real = soundPoolMap.get(id);
			streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			pool.play(soundid_real, streamVolume, streamVolume, 1, uLoop, 1.0f);
		}
	}

	public void Play(int id) {
		Play(id, 0);
	}
}
