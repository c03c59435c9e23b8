package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Random;

import me.llk2.MusicPlayer;
import me.llk2.MyActivity;
import me.llk2.SoundPlayer;

/**
 * Screen size, images, drawing with J2ME anchors, sound and music for every screen. Positions and
 * images are in screen pixels: design units (480 x 854) times MyActivity.scalex/scaley.
 */
public class Tools {
	/** --J2ME锚点-- */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int RIGHT = 8;
	public static final int BOTTOM = 32;

	public static int SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_WIDTH_H, SCREEN_HEIGHT_H;
	/** 当前帧的画布，由ShitThread每帧设置 */
	public static Canvas canvas;
	public static Paint p = new Paint();
	/** drawString's paint: a copy of p with the text's size and colour, reused each call */
	static final Paint textPaint = new Paint();
	static Random random = new Random();
	static HashMap<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();

	static MusicPlayer music;
	static SoundPlayer sound;
	static boolean isMusicOpen = true, isSoundOpen = true;
	static int musicId;
	static boolean musicLoop;

	public static void setScreen(int w, int h) {
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
		SCREEN_WIDTH_H = w / 2;
		SCREEN_HEIGHT_H = h / 2;
	}

	public static float scaleSizeX(float v) {
		return v * MyActivity.scalex;
	}

	public static float scaleSizeY(float v) {
		return v * MyActivity.scaley;
	}

	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	public static boolean isHitRect(float px, float py, float x, float y, float w, float h) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	/**
	 * Decoded once at its design size times the screen scale, and kept until cleanImageAll().
	 */
	public static synchronized Bitmap getImage(int id) {
		Bitmap b = images.get(id);
		if (b == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			b = BitmapFactory.decodeResource(MyActivity.context.getResources(), id, opts);
			int w = Math.max(1, Math.round(b.getWidth() * MyActivity.scalex));
			int h = Math.max(1, Math.round(b.getHeight() * MyActivity.scaley));
			if (w != b.getWidth() || h != b.getHeight())
				b = Bitmap.createScaledBitmap(b, w, h, true);
			images.put(id, b);
		}
		return b;
	}

	public static synchronized void cleanImageAll() {
		images.clear();
	}

	public static void cleanDraw() {
		p.reset();
	}

	/** The left edge of a block w wide that the anchor puts at x. */
	static float anchorX(float x, float w, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	/** The top edge of a block h high that the anchor puts at y. */
	static float anchorY(float y, float h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}

	public static void drawImage(int id, float x, float y, int anchor, int trans) {
		Bitmap b = getImage(id);
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), p);
	}

	/**
	 * The decimal digits of num, each cut from its cell (w by h) of the ten-digit strip id, placed
	 * as one block by the anchor.
	 */
	public static void drawImgNum(int id, int num, float x, float y, float w, float h, byte anchor) {
		String digits = String.valueOf(num);
		Bitmap b = getImage(id);
		float left = anchorX(x, w * digits.length(), anchor);
		float top = anchorY(y, h, anchor);
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			canvas.drawBitmap(b, new Rect(Math.round(d * w), 0, Math.round(d * w + w), Math.round(h)),
					new RectF(left + i * w, top, left + i * w + w, top + h), p);
		}
	}

	public static void drawImgNum(int id, int num, float x, float y, byte anchor) {
		Bitmap b = getImage(id);
		drawImgNum(id, num, x, y, b.getWidth() / 10f, b.getHeight(), anchor);
	}

	/**
	 * A right-aligned number column, as SlotNum draws it: the last digit's cell starts at x and
	 * the earlier digits step left by a cell and space.
	 */
	public static void drawBgNumImg(int id, int num, float x, float y, int space) {
		Bitmap b = getImage(id);
		float w = b.getWidth() / 10f;
		String digits = String.valueOf(num);
		for (int i = 0; i < digits.length(); i++) {
			drawImgNum(id, digits.charAt(digits.length() - 1 - i) - '0', x - i * (w + space), y, w,
					b.getHeight(), (byte) 0);
		}
	}

	/**
	 * Draws bitmap scaled to w by h, centred at x, y and turned by degrees about that centre.
	 */
	public static void drawRotationBitmap(Bitmap bitmap, float x, float y, float w, float h, int degrees) {
		canvas.save();
		canvas.rotate(degrees, x, y);
		canvas.drawBitmap(bitmap, null, new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), p);
		canvas.restore();
	}

	/**
	 * Text of the given size, placed by the anchor; a shadow greater than 0 draws a black copy
	 * that far down and right beneath it.
	 */
	public static void drawString(String str, float x, float y, int color, int anchor, float size, int shadow) {
		Paint tp = textPaint;
		tp.set(p);
		tp.setTextSize(size);
		tp.setAntiAlias(true);
		Paint.FontMetrics fm = tp.getFontMetrics();
		float left = anchorX(x, tp.measureText(str), anchor);
		float base = anchorY(y, fm.descent - fm.ascent, anchor) - fm.ascent;
		if (shadow > 0) {
			tp.setColor(Color.BLACK);
			canvas.drawText(str, left + shadow, base + shadow, tp);
		}
		tp.setColor(color);
		canvas.drawText(str, left, base, tp);
	}

	public static void music_init(Context context) {
		music = new MusicPlayer(context);
	}

	/**
	 * The music is remembered while music is off, and starts when it is switched on.
	 */
	public static void music_play(int id, boolean loop) {
		musicId = id;
		musicLoop = loop;
		if (isMusicOpen)
			music.Play(id, loop);
	}

	public static void music_pause() {
		music.Pause();
	}

	public static void music_resume() {
		if (isMusicOpen)
			music.Resume();
	}

	public static void music_open(boolean on) {
		isMusicOpen = on;
		if (!on)
			music.Pause();
		else if (musicId != 0)
			music.Play(musicId, musicLoop);
	}

	public static void sound_init(Context context) {
		sound = new SoundPlayer(context);
	}

	public static void sound_load(int id) {
		sound.LoadRes(id);
	}

	public static void sound_play(int id) {
		if (isSoundOpen)
			sound.Play(id);
	}

	public static void sound_open(boolean on) {
		isSoundOpen = on;
	}
}
