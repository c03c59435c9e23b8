package st;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkRuleTest {

	/** The rows given from the top ('#' a tile that blocks, '.' empty, a letter an icon); the rest blocked. */
	static St_LLK board(String... rows) {
		St_LLK g = new St_LLK();
		for (int r = 1; r <= St_LLK.ROWS; r++) {
			for (int c = 1; c <= St_LLK.COLS; c++) {
				char ch = r <= rows.length ? rows[r - 1].charAt(c - 1) : '#';
				g.map[r][c] = ch == '.' ? 0 : ch == '#' ? 99 : ch - 'A' + 1;
			}
		}
		return g;
	}

	@Test
	public void pairsLinkByAtMostTwoTurnsThroughEmptyCells() {
		assertTrue(board("#######", "#A..A##").isLink(2, 2, 2, 5)); // straight
		assertTrue(board("#######", "#A..###", "###A###").isLink(2, 2, 3, 4)); // one turn
		assertTrue(board("#######", "#A.####", "##..A##").isLink(2, 2, 3, 5)); // two turns
		assertTrue(board("#A###A#").isLink(1, 2, 1, 6)); // round the ring above the board
		assertFalse(board("#######", "#A#A###").isLink(2, 2, 2, 4)); // blocked
		assertFalse(board("#######", "#A.####", "##.####", "##...##", "####A##").isLink(2, 2, 5, 5)); // three turns
		assertFalse(board("#######", "#A.B###").isLink(2, 2, 2, 4)); // different icons
		assertFalse(board("#######", "#A.A###").isLink(2, 2, 2, 2)); // the same tile twice
	}
}
