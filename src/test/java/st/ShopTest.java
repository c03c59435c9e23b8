/*
 * Covers the shop reached from the menu options: opening and closing it, order dialogs, unpaid
 * orders and packs that sell once. It also checks that grants and rank scores survive a save and
 * reload.
 */
package st;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.EOFException;

import me.llk2.MyActivity;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends Hosted {

	@Before
	public void start() {
		h.tap(240, 400);
	}

	@Test
	public void shopOpensAndClosesAndBackClosesTheDialogFirst() {
		h.tap(440, 240);
		assertTrue(St_Menu.isShop);
		h.tap(440, 30);
		assertFalse(St_Menu.isShop);
		h.tap(440, 240);
		h.tap(180, 340); // pack 6
		assertTrue(State.is_buy);
		assertEquals(6, State.buy_index);
		h.tap(370, 497); // no
		assertFalse(State.is_buy);
		h.tap(180, 340);
		// Back closes the order dialog first and the shop on a second press.
		h.back();
		assertFalse(State.is_buy);
		assertTrue(St_Menu.isShop);
		h.back();
		assertFalse(St_Menu.isShop);
		assertEquals(null, h.dialog());
	}

	@Test
	public void yesOrdersThePackAndTheUnpaidAnswerGrantsNothing() {
		h.tap(440, 240);
		h.tap(60, 140); // pack 1
		h.tap(110, 497); // yes
		assertEquals("订购结果：" + Purchase.getReason(Purchase.NOT_PAID), ShadowToast.getTextOfLatestToast());
		assertFalse(State.is_注册);
		// The order also starts MyActivity.
		assertEquals(MyActivity.class.getName(),
				shadowOf(h.activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFourOnceOnlyPacksRefuseASecondPurchase() {
		h.run(() -> State.is_注册 = State.is_buy_time3 = State.is_buy_huanwei3 = State.is_buy_time5 = true);
		h.tap(440, 240);
		String[] said = { "注册只可以购买一次！", "该商品只可以购买一次！", "该商品只可以购买一次！", "该商品只可以购买一次！" };
		for (int i = 0; i < 4; i++) {
			h.tap(60 + 120 * i, 140);
			assertFalse(State.is_buy);
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
			// Each refused pack shows exactly one toast and no order dialog.
			assertEquals(i + 1, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void grantsAreSavedAndReadBack() {
		State.SMS_end(1);
		State.SMS_end(6);
		State.SMS_end(7);
		State.SMS_end(99);
		// Clearing the flags first makes the asserts depend only on what get_道具 reads back.
		State.is_注册 = false;
		java.util.Arrays.fill(State.gnNum, 0);
		((State) State.getST(State.ST_菜单)).get_道具();
		assertTrue(State.is_注册);
		assertArrayEquals(new int[] { 4, 6, 7 }, State.gnNum);
	}

	@Test
	public void ranksAreSavedAndAShortFileLeavesThoseReadSoFar() throws Exception {
		for (int i = 0; i < 10; i++)
			St_LLK.rankScore[i] = 100 - i;
		State.save_PlayerData();
		java.util.Arrays.fill(St_LLK.rankScore, 0);
		assertTrue(State.load_PlayerData());
		assertEquals(91, St_LLK.rankScore[9]);
		State.saveFile(State.STRSAVEDATA, new byte[] { 0, 0, 0, 7, 0, 0, 0, 5 });
		// The 8-byte file holds two big-endian ints, 7 and 5; the read stops there and the third
		// entry keeps 98 from the earlier load.
		try {
			State.load_PlayerData();
		} catch (EOFException e) {
		}
		assertArrayEquals(new int[] { 7, 5, 98 }, java.util.Arrays.copyOf(St_LLK.rankScore, 3));
	}
}
