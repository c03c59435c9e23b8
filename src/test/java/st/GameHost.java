package st;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import effect.Effect;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import me.llk2.MyActivity;
import me.llk2.MyGameView;
import me.llk2.MyRender;
import me.llk2.ShitThread;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

/**
 * The Android host's part for the tests and the launcher: starts the app as a launcher tap does,
 * makes its surface exist, says what media the raw files hold, turns the main looper while the
 * game thread ticks, and feeds touches, keys and dialog presses to the activity.
 */
public class GameHost {
	public ActivityController<MyActivity> controller;
	public MyActivity activity;
	public ShadowGameSurface.Holder holder;
	private int toasts;
	private AlertDialog lastDialog;

	public static GameHost start() {
		resetStatics();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GameHost h = new GameHost();
		h.controller = Robolectric.buildActivity(MyActivity.class).setup();
		h.activity = h.controller.get();
		ShadowGameSurface shadow = Shadow.extract(get(h.activity, "gameView"));
		h.holder = (ShadowGameSurface.Holder) shadow.getHolder();
		h.holder.create();
		h.ticks(3);
		return h;
	}

	/** The app's statics outlive one test in the same sandbox: put them back as a new start finds them. */
	static void resetStatics() {
		set(State.class, "stArray", new MyRender[State.ST_LEN]);
		State.set_state_game(State.ST_菜单, false);
		State.gamestate = State.ST_菜单;
		State.isSound = true;
		State.is_buy = State.isContinue = State.is_注册 = false;
		State.is_buy_time3 = State.is_buy_time5 = State.is_buy_huanwei3 = State.is_buy_huanwei8 = false;
		State.game_关卡 = 0;
		Arrays.fill(State.gnNum, 1);
		State.str_道具 = null;
		St_Menu.isStart = true;
		St_Menu.isShop = false;
		St_Menu.menuState = St_Menu.STATE_MENU;
		St_LLK.score = 0;
		Arrays.fill(St_LLK.rankScore, 0);
		St_LLK.isScoreFlash = St_LLK.isDialog = false;
		set(Tools.class, "isMusicOpen", true);
		set(Tools.class, "isSoundOpen", true);
		set(Tools.class, "musicId", 0);
		set(Tools.class, "random", new java.util.Random());
		Tools.cleanImageAll();
		Tools.cleanDraw();
		Effect.cleanEffect();
	}

	/** Waits until the game thread has drawn n more frames, turning the main looper meanwhile. */
	public void ticks(int n) {
		int end = gameTime() + n;
		long limit = System.currentTimeMillis() + 20000 + n * 200L;
		while (gameTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > limit)
				throw new AssertionError("the game thread drew no frame");
			sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Real time: Robolectric's SystemClock.sleep moves the looper's clock on, and with it the media's events. */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	ShitThread thread() {
		return (ShitThread) get(MyGameView.class, null, "thread");
	}

	/** Read under the lock that the game thread takes each tick, so that its count is seen. */
	int gameTime() {
		synchronized (thread()) {
			return ShitThread.gameTime;
		}
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** ACTION_DOWN then ACTION_UP at x, y, and two frames for the game thread to take them. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		ticks(2);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ticks(2);
	}

	public AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public String dialogText() {
		AlertDialog d = dialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	static android.widget.Button button(AlertDialog d, int n) {
		return d.getButton(n == 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
	}

	/** Presses button n of the dialog on screen: 1 the first (positive), 2 the second. */
	public void dialog(int n) {
		button(dialog(), n).performClick();
		ticks(2);
	}

	/** Runs r on the game thread between two frames, as the game runs a touch, and waits for it. */
	public void run(Runnable r) {
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		thread().AddRunnable(task);
		long limit = System.currentTimeMillis() + 20000;
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > limit)
				throw new AssertionError("the game thread took no runnable");
			sleep(2);
		}
		try {
			task.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public int pixel(int x, int y) {
		int[] v = new int[1];
		run(() -> v[0] = holder.frame.getPixel(x, y));
		return v[0];
	}

	public void savePng(String file) throws Exception {
		run(() -> {
			try (FileOutputStream out = new FileOutputStream(file)) {
				holder.frame.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** What appeared since the last call: new toasts' text and a new dialog with its buttons. */
	public String news() {
		StringBuilder sb = new StringBuilder();
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		AlertDialog d = dialog();
		if (d != null && d != lastDialog) {
			sb.append("dialog: ").append(dialogText());
			for (int i = 1; i <= 2; i++) {
				android.widget.Button b = button(d, i);
				if (b != null && b.getVisibility() == android.view.View.VISIBLE)
					sb.append("  [").append(i).append("] ").append(b.getText());
			}
			sb.append('\n');
		}
		lastDialog = d;
		return sb.toString();
	}

	public void stop() {
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The MediaPlayer that plays the music now. */
	static android.media.MediaPlayer music() {
		return (android.media.MediaPlayer) get(me.llk2.MusicPlayer.class, get(Tools.class, null, "music"), "player");
	}

	static Object get(Object o, String name) {
		return get(o.getClass(), o, name);
	}

	/** Field name of o, or of class c when o is null. */
	static Object get(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Class<?> c, String name, Object v) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
