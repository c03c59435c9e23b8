/*
 * Shows a plain white splash, counting draw calls: logoTime passes 50 once in phase 0 and again in
 * phase 1, after 102 frames in all, then the menu state is set.
 */
package st;

import android.view.KeyEvent;
import android.view.MotionEvent;

import me.llk2.MyKeyListener;

public class St_Open extends State implements MyKeyListener{
	int logoTime;
	static final int MAXLOGOTIME = 50;
	int logost;
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	public boolean enter() {
		return super.enter();
	}
	public void draw() {
		canvas.drawColor(0xffffffff);
		switch(logost){
		case 0:
			logoTime ++;
			if(logoTime > MAXLOGOTIME){
				logoTime = 0;
				logost = 1;
			}
			break;
		case 1:
			logoTime ++;
			if(logoTime > MAXLOGOTIME){
				logoTime = 0;
				set_state_game(ST_菜单, true);
			}
			break;
		}
	}
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	
}
