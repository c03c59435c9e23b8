/*
 * Tests drawing helpers with a recording canvas on the game thread: SlotNum's rolled number ends
 * on the right digit cells, MyString draws all of its text, and every effect type finishes, is
 * dropped by Effect.runEffect and is cleared by cleanEffect.
 */
package st;

import static effect.EffectType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import effect.Effect;
import effect.EffectAll;

import java.util.ArrayList;
import java.util.List;

import me.valrilor.mm.R;

import org.junit.Test;

import tools.Tools;

public class DrawTest extends Hosted {

	/** Keeps the text drawn and the left edge of each cell cut from a strip. */
	static class Recorder extends Canvas {
		/**
		 * Only drawn text and the left edges of strip cells are kept; a digit's cell starts at the
		 * digit times the cell width.
		 */
		StringBuilder text = new StringBuilder();
		List<Integer> cells = new ArrayList<Integer>();

		@Override
		public void drawText(String s, float x, float y, Paint paint) {
			text.append(s);
		}

		@Override
		public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint paint) {
			if (src != null)
				cells.add(src.left);
		}
	}

	/**
	 * Reads Effect's private list by reflection.
	 */
	static List<?> effects() {
		return (List<?>) GameHost.get(Effect.class, null, "effects");
	}

	/** Runs r on the game thread with Tools.canvas on rec. */
	void draw(Recorder rec, Runnable r) {
		h.run(() -> {
			Canvas c = Tools.canvas;
			// The canvas is swapped on the game thread and put back, so frames drawn later use
			// their own canvas.
			Tools.canvas = rec;
			r.run();
			Tools.canvas = c;
		});
	}

	@Test
	public void slotNumRollsTo305AndMyStringDrawsAPartRow() {
		Recorder rec = new Recorder();
		SlotNum s = SlotNum.getSlotNum();
		draw(rec, () -> {
			s.setSlotNum(R.drawable.scorenum1, 305, 0, 0, (byte) 0);
			// Each call rerolls at random; 2000 calls bound the wait for all three digits to
			// match.
			for (int i = 0; i < 2000 && !s.isOver; i++)
				s.drawNum(true);
			// Only the final frame's cells are checked: 3, 0 and 5 in order.
			rec.cells.clear();
			s.drawNum(true);
		});
		assertTrue(s.isOver);
		float w = s.width;
		assertEquals(3, rec.cells.size());
		assertEquals(3, Math.round(rec.cells.get(0) / w));
		assertEquals(0, Math.round(rec.cells.get(1) / w));
		assertEquals(5, Math.round(rec.cells.get(2) / w));
		String text = "abcdefghijklmnopqrstuvwxy";
		draw(rec, () -> new MyString(text, 200, 0, 0, 20).draw(Color.WHITE, 20));
		assertEquals(text, rec.text.toString());
	}

	@Test
	public void everyEffectEndsAndIsDroppedAndCleanEmptiesTheList() {
		int[] left = new int[1];
		draw(new Recorder(), () -> {
			// init would fill iconsData; the test fills it before making the effects.
			St_LLK.iconsData = new Bitmap[] { Tools.getImage(R.drawable.d_0), Tools.getImage(R.drawable.d_1) };
			Effect.addEffect(new EffectAll(EFFECT_消除, 100, 100, 0));
			Effect.addEffect(new EffectAll(EFFECT_加分, 100, 100, 10, false));
			Effect.addEffect(new EffectAll(EFFECT_道具, 100, 300, 2, false));
			Effect.addEffect(new EffectAll(EFFECT_游戏失败, 240, 0, 0));
			Effect.addEffect(new EffectAll(EFFECT_通关动物, 0, 500, 1, false));
			Effect.addEffect(new EffectAll(EFFECT_准备开始, 0, 0, 12, false));
			// 300 ticks bound the wait for every effect to end.
			for (int i = 0; i < 300 && effects().size() > 0; i++) {
				Effect.runEffect();
				Effect.paintEffect();
			}
			left[0] = effects().size();
			Effect.addEffect(new EffectAll(EFFECT_加分, 100, 100, 10, false));
			Effect.cleanEffect();
			// Adds the count left after cleanEffect, so both counts must be 0.
			left[0] += effects().size();
		});
		assertEquals(0, left[0]);
	}
}
