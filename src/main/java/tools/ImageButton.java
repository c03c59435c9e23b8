package tools;

import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * A button of two images, normal and pressed, placed by its centre.
 */
public class ImageButton extends Tools {
	int[] img;
	float x, y;
	boolean isDown;

	public ImageButton(int[] img) {
		this.img = img;
	}

	public void setButton(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void draw() {
		drawImage(img[isDown ? 1 : 0], x, y, HCENTER | VCENTER, 0);
	}

	/**
	 * 2 for a release inside the button (a click, whether or not its press was seen), 1 while a
	 * touch holds it, 0 otherwise.
	 */
	public int isFinish(int type, float px, float py) {
		Bitmap b = getImage(img[0]);
		boolean in = isHitRect(px, py, x - b.getWidth() / 2f, y - b.getHeight() / 2f, b.getWidth(), b.getHeight());
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isDown = in;
			return in ? 1 : 0;
		case MotionEvent.ACTION_UP:
			isDown = false;
			return in ? 2 : 0;
		default:
			isDown = false;
			return 0;
		}
	}
}
