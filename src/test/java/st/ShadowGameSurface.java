package st;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: the game view's holder locks a canvas over one bitmap of the display's
 * size, which keeps the last frame drawn, and create() tells the view that the surface exists.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		final Bitmap frame;

		Holder() {
			DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(frame);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, frame.getWidth(), frame.getHeight());
		}

		void create() {
			for (SurfaceHolder.Callback c : getCallbacks()) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
			}
		}
	}
}
