/*
 * Plays one raw resource at a time on a MediaPlayer. Play either resumes the current player, when
 * the id matches and a descriptor is still held, or frees the player, builds a new one in init and
 * starts a thread whose run opens and prepares the resource. The onPrepared callback then marks
 * the player ready and starts it. onCompletion clears the ready flag and forwards the event to
 * alllistener.
 */
package me.llk2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,Runnable,MediaPlayer.OnPreparedListener{
	private int id;
	private MediaPlayer player;
	private boolean isPrepared;
	private Context context;
	private MediaPlayer.OnCompletionListener alllistener;
	AssetFileDescriptor descriptor;
	private boolean isLoop;
	
	public void setAlllistener(MediaPlayer.OnCompletionListener alllistener) {
		this.alllistener = alllistener;
	}
	public MusicPlayer(Context context){
		this.context = context;
		init();
	}
	
	public void init(){
		isPrepared = false;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		player.start();
	}
	@Override
	public void run() {
		Thread.yield();
		try {
			// Any failure here is swallowed, leaving isPrepared false, so Resume does nothing
			// until another Play.
			descriptor = context.getResources().openRawResourceFd(id);
			player.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
			player.prepare();
		    descriptor.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPrepared = false;
		if(alllistener != null){
			alllistener.onCompletion(mp);
		}
	}

	public void Play(int ID){
		Play(ID,false);
	}
	
	public void Play(int ID,boolean isLoop){
		synchronized (this) {
			// The same id resumes the current player without reloading, and the isLoop argument is
			// ignored. After stop() reset the player, the same id loads again.
			if(id == ID && descriptor != null){
				isPrepared = true;
				Resume();
			}else{
				FreePlayer();
				init();
				id = ID;
				this.isLoop = isLoop;
				player.reset();
				player.setLooping(isLoop);
				isPrepared = false;
				new Thread(this).start();
			}
		}
	}
	
	public void Pause(){
		if(player.isPlaying()){
			player.pause();
		}
	}
	
	public void Resume(){
		if(isPrepared && !player.isPlaying()){
			player.start();
		}
	}
	public void stop(){
		// Does nothing unless the player is playing, so after a pause or a finished track
		// descriptor stays set and Play with the same id resumes instead of reloading.
		if(player.isPlaying()){
			player.stop();
			player.reset();
			try {
				descriptor.close();
			} catch (IOException e) {
			}
			isPrepared = false;
			descriptor = null;
		}
	}
	
	public void rePlay(){
		Play(id,this.isLoop);
	}
	
	public void FreePlayer(){
		if(player.isPlaying()){
			player.stop();
			player.reset();
		}
		player.release();
		// player stays null until init runs again, which Play does right after this call.
		player = null;
	}
	
}
