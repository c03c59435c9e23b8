/*
 * Plays the matching game from a new game started at the menu, waiting until the first level
 * accepts removals. Helpers read or rewrite g.map inside h.run and turn board rows and columns
 * into screen taps; the cases check pairs, score, the clock, levels, items and the back dialog.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

public class GameTest extends Hosted {
	St_LLK g;

	/** From the menu's "new game" to the end of the level's opening effect. */
	@Before
	public void newGame() {
		h.tap(240, 400);
		h.tap(240, 335);
		g = (St_LLK) State.getST(State.ST_连连看);
		waitReady();
	}

	void waitReady() {
		// Waits until removals are allowed, no end effect shows and nothing loads, capped at 100
		// ticks so a stuck level ends the wait and the later asserts fail.
		for (int i = 0; i < 100 && (g.ready == null || !g.ready.isCanRemove() || g.endEffect != null || g.isLoading); i++)
			h.ticks(1);
		h.ticks(1);
	}

	void tapTile(int r, int c) {
		// Cells are 64 px apart, so (1,1) is tapped at (48,152) and (1,2) at (112,152).
		h.tap(48 + 64 * (c - 1), 152 + 64 * (r - 1));
	}

	int[] counts() {
		// Index 0 counts empty cells and 1..iconsId.length count each icon, so every map value
		// must lie in that range.
		int[] n = new int[St_LLK.iconsId.length + 1];
		h.run(() -> {
			for (int r = 1; r <= St_LLK.ROWS; r++)
				for (int c = 1; c <= St_LLK.COLS; c++)
					n[g.map[r][c]]++;
		});
		return n;
	}

	/** Leaves only the pair A at (1,1), (1,2) on the board. */
	void lastPair() {
		h.run(() -> {
			for (int[] row : g.map)
				Arrays.fill(row, 0);
			g.map[1][1] = g.map[1][2] = 1;
		});
	}

	@Test
	public void aLinkedPairIsRemovedForTenPointsAndAMismatchIsNot() {
		int[] n = counts();
		assertEquals(70, St_LLK.ROWS * St_LLK.COLS - n[0]);
		// Every icon appears an even number of times, so all tiles can pair off.
		for (int i = 1; i < n.length; i++)
			assertEquals(0, n[i] % 2);
		int[][] link = new int[1][];
		h.run(() -> link[0] = g.findLink());
		tapTile(link[0][0], link[0][1]);
		tapTile(link[0][2], link[0][3]);
		assertEquals(68, 70 - counts()[0]);
		assertEquals(10, St_LLK.score);
		int[] a = new int[4];
		h.run(() -> {
			// Reads the 70 cells as 10 rows of 7 (cell 15 is row 3, column 2) and keeps the last
			// pair of filled cells whose icons differ.
			for (int i = 0; i < 70; i++)
				for (int j = 0; j < 70; j++)
					if (g.map[i / 7 + 1][i % 7 + 1] != 0 && g.map[j / 7 + 1][j % 7 + 1] != 0
							&& g.map[i / 7 + 1][i % 7 + 1] != g.map[j / 7 + 1][j % 7 + 1]) {
						a[0] = i / 7 + 1; a[1] = i % 7 + 1; a[2] = j / 7 + 1; a[3] = j % 7 + 1;
					}
		});
		tapTile(a[0], a[1]);
		tapTile(a[2], a[3]);
		assertEquals(68, 70 - counts()[0]);
		assertEquals(10, St_LLK.score);
		// The mismatched second tap removes nothing and becomes the selection.
		assertEquals(a[2], g.selR);
	}

	@Test
	public void theClockRunningOutRanksTheScoreAndBackShowsItOnTheRankScreen() throws Exception {
		h.run(() -> {
			St_LLK.score = 30;
			g.time = 2;
		});
		for (int i = 0; i < 120 && !g.isGameOver; i++)
			h.ticks(1);
		assertTrue(g.isGameOver);
		assertEquals(30, St_LLK.rankScore[0]);
		byte[] saved = State.loadFile(State.STRSAVEDATA);
		// Ten 4-byte big-endian scores, so byte 3 is the low byte of the best score, 30.
		assertEquals(40, saved.length);
		assertEquals(30, saved[3]);
		h.tap(330, 560);
		h.ticks(3);
		assertEquals(State.ST_菜单, State.gamestate);
		assertEquals(St_Menu.state_RANK, St_Menu.menuState);
		assertTrue(St_LLK.isScoreFlash);
	}

	@Test
	public void levelsFollowUntilTheTrialEndsAndRegistrationLetsPlayGoOn() {
		lastPair();
		tapTile(1, 1);
		tapTile(1, 2);
		// Right after the clear the level still reads 1; once the next board is ready no cell is
		// empty.
		assertEquals(1, State.game_关卡);
		waitReady();
		assertEquals(0, counts()[0]);
		h.run(() -> State.game_关卡 = 2);
		lastPair();
		tapTile(1, 1);
		tapTile(1, 2);
		h.ticks(40);
		assertTrue(g.isTrial);
		assertEquals("试玩结束，注册后可以继续游戏。", h.dialogText());
		h.dialog(1);
		assertTrue(State.is_buy);
		assertEquals(1, State.buy_index);
		h.tap(110, 497); // yes: the order goes to the billing stand-in
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订购结果："));
		h.ticks(3);
		assertTrue(g.isTrial);
		assertFalse(State.is_注册);
		// The unpaid order keeps the trial on and the board empty; SMS_end(1) then grants
		// registration and play moves to level 3.
		assertEquals(70, counts()[0]);
		h.run(() -> State.SMS_end(1));
		waitReady();
		assertFalse(g.isTrial);
		assertEquals(3, State.game_关卡);
		assertEquals(0, counts()[0]);
	}

	@Test
	public void eachItemWorksOnceAndThenOpensItsPack() {
		// no item drops from the bomb's pair
		GameHost.set(Tools.class, "random", new Random() {
			public int nextInt(int n) {
				// Only draws with bound 10 are pinned; all others stay random.
				return n == 10 ? 1 : super.nextInt(n);
			}
		});
		h.run(() -> g.time = 100);
		h.tap(100, 815);
		// The first item adds time, the second reshuffles without changing counts, the third
		// removes a pair for 10 points.
		assertTrue(g.time > 600);
		int[] before = counts();
		int[][] map = new int[1][];
		h.run(() -> map[0] = Arrays.stream(g.map).flatMapToInt(Arrays::stream).toArray());
		h.tap(220, 815);
		assertTrue(Arrays.equals(before, counts()));
		int[][] after = new int[1][];
		h.run(() -> after[0] = Arrays.stream(g.map).flatMapToInt(Arrays::stream).toArray());
		assertFalse(Arrays.equals(map[0], after[0]));
		h.tap(340, 815);
		assertEquals(68, 70 - counts()[0]);
		assertEquals(10, St_LLK.score);
		assertEquals(0, State.str_道具.getInt("item1", -1) + State.str_道具.getInt("item2", -1) + State.str_道具.getInt("item3", -1));
		int[] packs = { 2, 3, 6 };
		// With every item used up, each slot opens packs 2, 3 and 6 in turn.
		for (int i = 0; i < 3; i++) {
			h.tap(100 + 120 * i, 815);
			assertTrue(State.is_buy);
			assertEquals(packs[i], State.buy_index);
			h.tap(370, 497); // no
			assertFalse(State.is_buy);
		}
	}

	@Test
	public void backAsksAndYesGoesToTheMenu() {
		h.back();
		assertEquals("是否返回菜单？", h.dialogText());
		assertTrue(St_LLK.isDialog);
		int time = g.time;
		h.ticks(3);
		// The clock stands still while the dialog is up.
		assertEquals(time, g.time);
		h.dialog(2);
		assertNull(h.dialog());
		assertEquals(State.ST_连连看, State.gamestate);
		h.back();
		assertNotNull(h.dialog());
		h.dialog(1);
		h.ticks(2);
		assertEquals(State.ST_菜单, State.gamestate);
	}
}
