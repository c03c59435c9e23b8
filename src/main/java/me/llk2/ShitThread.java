/*
 * Game loop for one render. Each pass runs State.nextState, adopts a render from setRendBase, runs
 * queued input, and waits on its monitor while paused or without a surface. Then, holding the
 * holder lock, it calls process and, when isPaint is true, draws into a locked canvas exposed as
 * Tools.canvas. onExit sets isDone, wakes the thread and joins it.
 */
package me.llk2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import st.State;

import tools.Tools;

public class ShitThread extends Thread{
	/**
	 * Goes up once per painted pass, even when lockCanvas returned null; runLater reads it.
	 */
	public static int gameTime;
	private MyRender render,nextBase;
	private boolean isPause,isDone,isCreate;
	private SurfaceHolder holder;
	private ArrayList<Runnable> runnableQueue;
	public ShitThread(MyRender render,SurfaceHolder holder) {
		nextBase=render;
		this.render=render;
		this.holder = holder;
		runnableQueue=new ArrayList<Runnable>();
		isDone=false;
		isCreate=false;
		isPause=false;
	}
	public void setRendBase(MyRender render)
	{
		synchronized (this) {
			nextBase = render;
		}
	}
	public void OnCreated()
	{
		synchronized (this) {
			isCreate=true;
			notify();
		}
	}
	
	public void OnDestroyed()
	{
		synchronized (this) {
			isCreate=false;
			notify();
		}
	}
	
	public void onPause()
	{
		synchronized (this) {
			isPause=true;
		}
	}
		
	
	public void onResume()
	{
		synchronized (this) {
			isPause=false;
			notify();
		}
	}
	
	public void onExit()
	{
		synchronized (this) {
			isDone=true;
			notify();
		}
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void AddRunnable(Runnable runnable)
	{
		synchronized (this) {
			runnableQueue.add(runnable);
		}
	}
	
	public Runnable GetRunnable()
	{
		synchronized (this) {
			if(runnableQueue.size()>0)
				return runnableQueue.remove(0);
			return null;
		}
	}
	/**
	 * 按游戏时间，每帧+1；每n帧返回一次true
	 */
	public static boolean runLater(int n){
		// For example, runLater(3) is true at gameTime 0, 3 and 6; an n of 0 throws
		// ArithmeticException.
		return gameTime % n == 0;
	}
	@Override
	public void run() {
		while(!isDone)
		{
			st.State.nextState();
			//更新基类
			synchronized (this) {
				if(render==null||render!=nextBase)
					render=nextBase;
			}
			
			synchronized (this) {
				// Queued input runs while holding the lock, so AddRunnable callers block until it
				// finishes.
				while(true)
				{
					Runnable r=GetRunnable();
					if(r==null)
						break;
					else
						r.run();
				}
				
				// wait releases the monitor; OnCreated, OnDestroyed, onResume and onExit notify,
				// while onPause only sets a flag that is seen at the next check.
				while(NeedWait())
				{
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(isDone)
					break;
			}

			
			synchronized (holder) {
				Canvas canvas = null;
				render.process();
				long t=System.currentTimeMillis();
				if(render.isPaint())
				{
					try {
						canvas = holder.lockCanvas(null);
						Tools.canvas  = canvas;
						if (canvas != null) {
							canvas.drawColor(Color.BLACK);
							render.draw();
						}
						gameTime ++ ;
					} finally {
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
				long l=System.currentTimeMillis()-t;
				// Pads the time after process to 50 ms, so 12 ms of drawing sleeps 38; slower
				// passes run back to back.
				if(l<50)
				{
					try {
						Thread.sleep(50-l);
					} catch (InterruptedException e) {
					}
				}				
			}
			
		}		
	}
	private boolean NeedWait()
	{
		return !isDone && (isPause||!isCreate);
	}
	

	
}
