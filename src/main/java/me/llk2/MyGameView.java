/*
 * SurfaceView that holds the current render and its ShitThread in static fields. SetRender exits
 * and joins any old thread, then starts a new one for the given render, while setRenderBase swaps
 * renders on the running thread. Surface callbacks let the thread draw or make it wait. Input goes
 * to the render first, and touches it does not consume are queued to run on the loop thread.
 */
package me.llk2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tools.Tools;

public class MyGameView extends SurfaceView implements SurfaceHolder.Callback{
	public static MyRender render;
	private static ShitThread thread;
	boolean enabled=true;

	public MyGameView(Context context) {
		super(context);
		Init();
		// Only this constructor sets up music and sound.
		Tools.music_init(context);
		Tools.sound_init(context);
	}
	
	/**
	 * Needs a thread created by SetRender; the swap takes effect at the start of that thread's
	 * next pass.
	 */
	public static final void setRenderBase(MyRender renderBase) {
		render=renderBase;
		thread.setRendBase(render);
	}
	
	
	public MyGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}
	
	private void Init()
	{
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
	}
	public void SetRender(MyRender render) {
		if(thread!=null)
		{
			thread.onExit();
			thread=null;
			System.gc();
		}
		
		MyGameView.render = render;
		thread=new ShitThread(render, getHolder());

		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (thread != null)
			thread.OnCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.OnDestroyed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (render instanceof MyKeyListener) {
			if (((MyKeyListener) render).onKeyDown(keyCode, event)) {
				return true;
			}
		}
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		if(render instanceof MyKeyListener && ((MyKeyListener)render).onTouchEvent(e)){
		
		}else{
			int type =  e.getAction();
			final float x= e.getX();
			final float y =  e.getY();			
			final long downtime=e.getDownTime();
			final long eventtime=e.getEventTime();
			// The values are copied now because the MotionEvent may be recycled after return;
			// render is read only when the runnable runs.
			thread.AddRunnable(new Runnable() {
				
				@Override
				public void run() {
					render.onTouch( type, x, y, downtime,eventtime);
				}
			});
		}
		return true;
	}

	/**
	 * GameResume only wakes the thread; the render resumes through callResume when focus returns.
	 */
	public void GamePause() {
		thread.onPause();
		callPause();
	}

	public void GameResume() {
		thread.onResume();

	}

	public void callPause() {
		render.callPause();
	}

	public void callResume() {
		render.callResume();
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();  
        Log.i("gameview", "onDetachedFromWindow");
    }
	
	public void GameExit() {
		thread.onExit();
	}

}
