/*
 * Checks the menu through its pixels, sound state and menu state. The tap at 240,400 leaves the
 * start screen and shows the options, which the cases then open, switch or answer with the back
 * key.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import me.valrilor.mm.R;

import org.junit.Test;

import tools.Tools;

public class MenuTest extends Hosted {

	@Test
	public void startScreenDrawsThenATapShowsTheOptions() {
		assertEquals(0xff1b2a4a, h.pixel(10, 500)); // menubg
		assertEquals(0xffd08a1e, h.pixel(240, 10)); // title
		boolean started = false;
		// Waits up to 30 ticks for the prompt pixel to leave the background colour.
		for (int i = 0; i < 30 && !started; i++) {
			h.ticks(1);
			started = h.pixel(240, 605) != 0xff1b2a4a; // the start prompt fading in
		}
		assertTrue(started);
		assertNotEquals(0xff4f7fd8, h.pixel(130, 320));
		// Pressing alone sets isStart; only the release shows the options.
		h.touch(android.view.MotionEvent.ACTION_DOWN, 240, 400);
		h.ticks(2);
		assertTrue(St_Menu.isStart);
		h.touch(android.view.MotionEvent.ACTION_UP, 240, 400);
		h.ticks(2);
		assertEquals(0xff4f7fd8, h.pixel(130, 320)); // menubutton's first option
		assertEquals(State.ST_菜单, State.gamestate);
	}

	SoundPool sounds() {
		// Reads the pool field of the sound player held in Tools' static sound field.
		return (SoundPool) GameHost.get(me.llk2.SoundPlayer.class, GameHost.get(Tools.class, null, "sound"), "pool");
	}

	@Test
	public void soundButtonSwitchesMusicAndSoundsOffAndOn() {
		h.tap(240, 400);
		assertTrue(GameHost.music().isPlaying());
		h.tap(440, 40);
		assertFalse(State.isSound);
		assertFalse(GameHost.music().isPlaying());
		h.tap(240, 525); // help plays menuselect
		// With sound off, opening help records no menuselect sound; the next tap closes help.
		assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.menuselect));
		h.tap(240, 525);
		h.tap(440, 40);
		assertTrue(State.isSound);
		h.ticks(2);
		assertTrue(GameHost.music().isPlaying());
		h.tap(240, 525);
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.menuselect));
	}

	@Test
	public void optionsOpenTheirScreensAndAReleaseOrBackReturns() {
		h.tap(240, 400);
		// Each pair is an option's y position and the menu state it opens; the tap at y 100
		// returns to the menu.
		int[][] options = { { 525, St_Menu.state_HELP }, { 615, St_Menu.state_ABOUT }, { 695, St_Menu.state_RANK } };
		for (int[] o : options) {
			h.tap(240, o[0]);
			assertEquals(o[1], St_Menu.menuState);
			h.tap(240, 100);
			assertEquals(St_Menu.STATE_MENU, St_Menu.menuState);
		}
		h.tap(240, 615);
		assertEquals(h.activity.getString(R.string.app_name), ((St_Menu) State.getST(State.ST_菜单)).strAbout[0]);
		boolean white = false; // the name, white on the dimmed background
		// Scans a 100-pixel strip, as the name's exact position is not pinned.
		for (int x = 190; x < 290; x++)
			white |= h.pixel(x, 250) == 0xffffffff;
		assertTrue(white);
		h.back();
		assertEquals(St_Menu.STATE_MENU, St_Menu.menuState);
		h.tap(240, 335);
		assertEquals(State.ST_连连看, State.gamestate);
		assertFalse(State.isContinue);
		// Going back to the menu and tapping 430 continues the game, so isContinue is set.
		h.run(() -> State.set_state_game(State.ST_菜单, true));
		h.ticks(3);
		h.tap(240, 430);
		assertEquals(State.ST_连连看, State.gamestate);
		assertTrue(State.isContinue);
	}

	@Test
	public void quitAndBackOnTheBareMenuAskToExitAndCancelGoesOn() {
		h.tap(240, 400);
		h.tap(240, 770);
		assertEquals("是否退出游戏？", h.dialogText());
		h.dialog(2);
		assertEquals(null, h.dialog());
		h.back();
		assertEquals("是否退出游戏？", h.dialogText());
		// Button -2 is the dialog's negative button.
		assertEquals("取消", h.dialog().getButton(-2).getText().toString());
		h.dialog(2);
		int t = h.gameTime();
		h.ticks(3);
		// After the cancel the game keeps running and the activity is not finishing.
		assertTrue(h.gameTime() > t);
		assertFalse(h.activity.isFinishing());
	}
}
