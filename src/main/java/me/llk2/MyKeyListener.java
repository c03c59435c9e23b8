/*
 * Lets the current render consume keys and touches before MyGameView handles them.
 */
package me.llk2;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface MyKeyListener {
	/**
	 * False表示无法处理继续传播
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg);

	public boolean onTouchEvent(MotionEvent e);
}
