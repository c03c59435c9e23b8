/*
 * One game screen: ShitThread calls process each pass and draw when isPaint is true, and
 * MyGameView forwards touches to onTouch.
 */
package me.llk2;

public interface MyRender{
	/**
	 * 用于渲染。被接口方实现，作为一个backgroud线程
	 */
	public void draw();
	public void process();
	public boolean enter();
	public void leave();

	public boolean isPaint();
	public void callPause();

	public void callResume();
	public void repaint();
	
	public void onTouch( final int type,final float x,final float y, final long downtime,final long eventtime);
}
