/*
 * Runs one game of the tile-matching board. init loads images and sounds on the first draw,
 * startLevel deals seventy tiles in matching pairs, and touches select tiles that removePair
 * clears when isLink finds a path. process counts down the level time each tick once the ready
 * effect has ended, and stops counting while paused, held, in a dialog, buying or waiting out an
 * end effect. When the end effect finishes, an empty board deals the next level; a board with
 * tiles left ends the game and enters the score in the ranking. Level, items, registration and
 * purchase flags live in statics shared with the rest of the program.
 */
package st;

import static effect.EffectType.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import effect.Effect;
import effect.EffectAll;

import java.io.IOException;

import me.llk2.MyActivity;
import me.llk2.MyKeyListener;
import me.valrilor.mm.R;

import tools.ImageButton;

/**
 * 连连看: a board of 7 x 10 tiles; two tiles with the same icon are removed when a path of at most
 * two turns through empty cells joins them. map holds the board with an empty ring around it, so
 * row 0, row ROWS+1, column 0 and column COLS+1 are always 0; a cell holds its icon 1..24, or 0.
 */
public class St_LLK extends State implements MyKeyListener {
	/**
	 * Icon bitmaps in iconsId order, filled by init.
	 */
	public static Bitmap[] iconsData;
	/** --排行榜，由高到低-- */
	public static int[] rankScore = new int[10];
	public static int score;
	public static boolean isScoreFlash;

	/**
	 * Index 0 is the tile background drawn under every tile; indexes 1 to 24 are the icons a cell
	 * can hold, which is why deals pick nextInt(length - 1) + 1.
	 */
	static final int[] iconsId = { R.drawable.d_0, R.drawable.d_1, R.drawable.d_2, R.drawable.d_3,
			R.drawable.d_4, R.drawable.d_5, R.drawable.d_6, R.drawable.d_7, R.drawable.d_8,
			R.drawable.d_9, R.drawable.d_10, R.drawable.d_11, R.drawable.d_12, R.drawable.d_13,
			R.drawable.d_14, R.drawable.d_15, R.drawable.d_16, R.drawable.d_17, R.drawable.d_18,
			R.drawable.d_19, R.drawable.d_20, R.drawable.d_21, R.drawable.d_22, R.drawable.d_23,
			R.drawable.d_24 };
	/**
	 * TILE is in design units: 7 columns of 64 fill 448 of the 480 width, and 10 rows fill 640 of
	 * the 680 between the top bar and the item bar, so BOARD_X is 16 and BOARD_Y is 120.
	 */
	static final int COLS = 7, ROWS = 10, TILE = 64;
	/** --棋盘左上角，在顶栏和道具栏(y 780)之间居中-- */
	static final int BOARD_X = (480 - COLS * TILE) / 2, BOARD_Y = 100 + (680 - ROWS * TILE) / 2;
	/** --每关120秒，每秒20帧-- */
	static final int MAXTIME = 120 * 20;
	/** --道具对应的商品：时间、换位、炸弹-- */
	static final int[] gnBuy = { 2, 3, 6 };
	/** --试玩关数-- */
	static final int DEMO_LEVEL = 3;

	/**
	 * Indexed [row][column], rows 0 to ROWS+1; the empty ring lets isLink route a path around the
	 * outside of the board.
	 */
	int[][] map = new int[ROWS + 2][COLS + 2];
	/**
	 * selR of -1 means no tile is selected; selC is read only when selR is set.
	 */
	int selR = -1, selC;
	/**
	 * Ticks left in the level; a time item can push it above MAXTIME.
	 */
	int time;
	boolean isPause, isHold, isGameOver, isTrial;
	/**
	 * Static because the static dialog methods set and clear it; process returns early while it is
	 * true, so the level clock stops.
	 */
	static boolean isDialog;
	/**
	 * ready is the level-start effect that holds back time and touches until it ends; endEffect,
	 * when set, is the win or fail effect whose end process waits for.
	 */
	EffectAll ready, endEffect;
	/**
	 * Rolls the final score on the game-over screen.
	 */
	SlotNum slotNum = SlotNum.getSlotNum();
	ImageButton pauseButton = new ImageButton(new int[] { R.drawable.pause, R.drawable.pause2 });
	ImageButton againButton = new ImageButton(new int[] { R.drawable.again, R.drawable.again });
	ImageButton backButton = new ImageButton(new int[] { R.drawable.back, R.drawable.back });

	/**
	 * Runs once from draw while isLoading is true; a fresh start (isContinue false) resets the
	 * level to the first before newGame deals it, while a continued game keeps game_关卡.
	 */
	private void init() {
		get_道具();
		iconsData = new Bitmap[iconsId.length];
		for (int i = 0; i < iconsId.length; i++) {
			iconsData[i] = getImage(iconsId[i]);
		}
		sound_load(R.raw.select);
		sound_load(R.raw.remove);
		sound_load(R.raw.item);
		sound_load(R.raw.s_win);
		sound_load(R.raw.s_fail);
		music_play(R.raw.bg, true);
		if (!isContinue) {
			game_关卡 = 0;
			set_道具();
		}
		newGame();
		isLoading = false;
	}

	/**
	 * Clears the score and every end state before dealing, so an again press keeps nothing of the
	 * finished game.
	 */
	void newGame() {
		score = 0;
		isGameOver = isTrial = isPause = false;
		endEffect = null;
		startLevel();
	}

	/**
	 * Deals the board of level game_关卡+1, or, past the trial without registration, sends
	 * message 2 and deals nothing until SMS_end(1) registers.
	 */
	void startLevel() {
		// Clears any selection, since its cell may belong to the previous board.
		selR = -1;
		if (!is_注册 && game_关卡 >= DEMO_LEVEL) {
			isTrial = true;
			sendHandlerMsg(2);
			return;
		}
		// Each step gives cells i and i+1 the same icon, so every icon count is even and the board
		// can be cleared; cell n sits at row n / COLS + 1, column n % COLS + 1, so i = 6 fills
		// (1,7) and (2,1) with one icon.
		for (int i = 0; i < ROWS * COLS; i += 2) {
			int icon = nextInt(iconsId.length - 1) + 1;
			map[i / COLS + 1][i % COLS + 1] = icon;
			map[(i + 1) / COLS + 1][(i + 1) % COLS + 1] = icon;
		}
		// The pairs sit side by side before this, so shuffle both mixes them and makes sure some
		// pair links.
		shuffle();
		time = MAXTIME;
		// The ready effect shows the level number; touches and the clock wait until it ends.
		ready = new EffectAll(EFFECT_准备开始, 0, 0, game_关卡 + 1, false);
		Effect.addEffect(ready);
	}

	/**
	 * Mixes the tiles left among their cells until some pair can be linked.
	 */
	void shuffle() {
		// Repeats until findLink finds a pair; an empty board ends the loop at once, as there is
		// nothing to link.
		do {
			// A Fisher–Yates pass over all 70 cells that swaps only when both cells hold tiles, so
			// empty cells stay empty and the number of tiles is kept.
			for (int i = ROWS * COLS - 1; i > 0; i--) {
				int j = nextInt(i + 1);
				int a = map[i / COLS + 1][i % COLS + 1], b = map[j / COLS + 1][j % COLS + 1];
				if (a != 0 && b != 0) {
					map[i / COLS + 1][i % COLS + 1] = b;
					map[j / COLS + 1][j % COLS + 1] = a;
				}
			}
		} while (!isEmpty() && findLink() == null);
	}

	/**
	 * Only the inner ROWS x COLS cells are checked; the ring is always 0.
	 */
	boolean isEmpty() {
		for (int r = 1; r <= ROWS; r++) {
			for (int c = 1; c <= COLS; c++) {
				if (map[r][c] != 0)
					return false;
			}
		}
		return true;
	}

	/** 同一行或同一列，之间全空 */
	boolean isLine(int r1, int c1, int r2, int c2) {
		if (r1 != r2 && c1 != c2)
			return false;
		// dr and dc are -1, 0 or 1, so the walk covers only the cells strictly between the two
		// ends; the ends are not checked, and adjacent or equal cells give true.
		int dr = Integer.signum(r2 - r1), dc = Integer.signum(c2 - c1);
		for (int r = r1 + dr, c = c1 + dc; r != r2 || c != c2; r += dr, c += dc) {
			if (map[r][c] != 0)
				return false;
		}
		return true;
	}

	/** 一个拐角，拐角处为空 */
	boolean isOneTurn(int r1, int c1, int r2, int c2) {
		// The corner cell is checked on its own because isLine skips end cells; e.g. (1,1) to
		// (3,2) tries corner (1,2) along row 1 then column 2, else corner (3,1).
		return (map[r1][c2] == 0 && isLine(r1, c1, r1, c2) && isLine(r1, c2, r2, c2))
				|| (map[r2][c1] == 0 && isLine(r1, c1, r2, c1) && isLine(r2, c1, r2, c2));
	}

	/**
	 * Two different tiles with the same icon, joined by a straight line, one turn, or two turns
	 * through the empty cells reached in a straight line from the first.
	 */
	boolean isLink(int r1, int c1, int r2, int c2) {
		// map[r2][c2] equal to a nonzero map[r1][c1] makes the second tile nonempty as well.
		if ((r1 == r2 && c1 == c2) || map[r1][c1] == 0 || map[r1][c1] != map[r2][c2])
			return false;
		if (isLine(r1, c1, r2, c2) || isOneTurn(r1, c1, r2, c2))
			return true;
		int[][] dirs = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		for (int[] d : dirs) {
			// The bounds test comes before map[r][c] so the walk stops at the ring's edge without
			// leaving the array; each empty cell reached is tried as the first turn of a two-turn
			// path.
			for (int r = r1 + d[0], c = c1 + d[1]; r >= 0 && r <= ROWS + 1 && c >= 0 && c <= COLS + 1
					&& map[r][c] == 0; r += d[0], c += d[1]) {
				if (isOneTurn(r, c, r2, c2))
					return true;
			}
		}
		return false;
	}

	/** 可以消除的一对 {r1,c1,r2,c2}，没有则为null */
	int[] findLink() {
		// Cells are tried in row-by-row order, each pair once with i < j, and the first linked
		// pair found is returned.
		for (int i = 0; i < ROWS * COLS; i++) {
			for (int j = i + 1; j < ROWS * COLS; j++) {
				if (isLink(i / COLS + 1, i % COLS + 1, j / COLS + 1, j % COLS + 1))
					return new int[] { i / COLS + 1, i % COLS + 1, j / COLS + 1, j % COLS + 1 };
			}
		}
		return null;
	}

	/**
	 * Centre of column c in screen pixels; column 1 gives 16 + 32 = 48 design units before
	 * scaling.
	 */
	float tileX(int c) {
		return scaleSizeX(BOARD_X + (c - 1) * TILE + TILE / 2);
	}

	/**
	 * Row 1 gives 120 + 32 = 152 design units before scaling.
	 */
	float tileY(int r) {
		return scaleSizeY(BOARD_Y + (r - 1) * TILE + TILE / 2);
	}

	void removePair(int r1, int c1, int r2, int c2) {
		// Both cells are cleared before isEmpty and findLink run below.
		map[r1][c1] = 0;
		map[r2][c2] = 0;
		selR = -1;
		Effect.addEffect(new EffectAll(EFFECT_消除, tileX(c1), tileY(r1), 0));
		Effect.addEffect(new EffectAll(EFFECT_消除, tileX(c2), tileY(r2), 0));
		sound_play(R.raw.remove);
		score += 10;
		Effect.addEffect(new EffectAll(EFFECT_加分, tileX(c2), tileY(r2), 10, false));
		// 十对中掉落一个道具
		if (nextInt(10) == 0) {
			// Any item kind drops with equal chance; set_道具 is called after gnNum changes, here as
			// in useItem.
			int item = nextInt(gnNum.length);
			gnNum[item]++;
			set_道具();
			Effect.addEffect(new EffectAll(EFFECT_道具, tileX(c2), tileY(r2), item, false));
			sound_play(R.raw.item);
		}
		if (isEmpty()) {
			// 过关
			sound_play(R.raw.s_win);
			for (int i = 0; i < 5; i++) {
				// Five animal effects, one per row 60 apart from y 500; endEffect keeps the last
				// one added, and process waits for its end before dealing the next level.
				endEffect = new EffectAll(EFFECT_通关动物, 0, scaleSizeY(500 + 60 * i),
						nextInt(iconsId.length - 1) + 1, false);
				Effect.addEffect(endEffect);
			}
			// The level advances now, so the later startLevel deals the new game_关卡 + 1.
			game_关卡++;
			set_道具();
		} else if (findLink() == null) {
			// A board with tiles but no linkable pair is reshuffled so play can go on.
			shuffle();
		}
	}

	void touchTile(int r, int c) {
		if (map[r][c] == 0)
			return;
		// Tapping the selected tile again clears the selection; a second tile that links removes
		// both; any other tile becomes the selection, even one with a different icon.
		if (selR == r && selC == c) {
			selR = -1;
		} else if (selR != -1 && isLink(selR, selC, r, c)) {
			removePair(selR, selC, r, c);
		} else {
			selR = r;
			selC = c;
			sound_play(R.raw.select);
		}
	}

	/**
	 * With none left, the purchase dialog of the item's pack opens instead.
	 */
	void useItem(int item) {
		// buy_index takes the pack for this item from gnBuy, and is_buy stops the clock in
		// process.
		if (gnNum[item] <= 0) {
			is_buy = true;
			buy_index = gnBuy[item];
			return;
		}
		switch (item) {
		case item_时间:
			// 30 seconds at 20 ticks a second, i.e. 600 ticks, with no cap at MAXTIME.
			time += 30 * 20;
			break;
		case item_换位:
			selR = -1;
			shuffle();
			break;
		case item_炸弹:
			// The bomb removes the first pair findLink finds, scored as a normal match.
			int[] l = findLink();
			removePair(l[0], l[1], l[2], l[3]);
			break;
		}
		// The count drops only after the item has taken effect.
		gnNum[item]--;
		set_道具();
	}

	/** 分数进入排行榜：高于最低一名时插入并保存 */
	static void addRank(int s) {
		// A score equal to the last entry does not get in.
		if (s <= rankScore[rankScore.length - 1])
			return;
		int i = rankScore.length - 1;
		// Insertion from the bottom: entries smaller than s move down one place and the last entry
		// falls off; e.g. {50,30,20,0,...} with 40 stops at i = 1 and gives {50,40,30,20,...}, and
		// a tie stays below the equal score.
		for (; i > 0 && rankScore[i - 1] < s; i--) {
			rankScore[i] = rankScore[i - 1];
		}
		rankScore[i] = s;
		isScoreFlash = true;
		try {
			save_PlayerData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void process() {
		// super.process runs before any early return, so the parent state's tick always happens.
		super.process();
		// Loading, pause, activity hold and an open dialog freeze effects and time alike.
		if (isLoading || isPause || isHold || isDialog)
			return;
		// In trial the board is empty; the level is dealt only once registration is seen.
		if (isTrial) {
			if (is_注册) {
				isTrial = false;
				startLevel();
			}
			return;
		}
		// Effects keep running after game over so the fail effect and the others can finish.
		Effect.runEffect();
		if (isGameOver)
			return;
		// While an end effect plays the clock stops; when it ends, an empty board means a cleared
		// level, and any tiles left mean time ran out.
		if (endEffect != null) {
			if (endEffect.isCanRemove()) {
				endEffect = null;
				if (isEmpty()) {
					startLevel();
				} else {
					// 时间到：成绩入榜
					isGameOver = true;
					addRank(score);
					// x puts the left edge half the digits' width left of centre: a strip cell is
					// width / 10, so width / 20 per digit is half a cell; 305 with a 200-pixel
					// strip starts 30 pixels left.
					slotNum.setSlotNum(R.drawable.scorenum1, score, SCREEN_WIDTH_H
							- String.valueOf(score).length() * getImage(R.drawable.scorenum1).getWidth() / 20f,
							scaleSizeY(400), (byte) 0);
				}
			}
			return;
		}
		// The clock waits for the ready effect and for any open purchase.
		if (!ready.isCanRemove() || is_buy)
			return;
		// Time reaching zero starts the fail effect; once endEffect is set, the check above
		// returns first, so this line does not run again.
		if (--time <= 0) {
			sound_play(R.raw.s_fail);
			endEffect = new EffectAll(EFFECT_游戏失败, SCREEN_WIDTH_H, 0, 0);
			Effect.addEffect(endEffect);
		}
	}

	public void draw() {
		if (isLoading) {
			canvas.drawColor(Color.TRANSPARENT);
			drawString("请稍后...", SCREEN_WIDTH - scaleSizeX(10), SCREEN_HEIGHT - scaleSizeY(10), Color.WHITE,
					40, scaleSizeX(25), 5);
			// The first draw shows the wait text and then runs init, which clears isLoading, so
			// loading happens once on the drawing side.
			init();
			return;
		}
		drawImage(R.drawable.bj_0, 0, 0, 20, 0);
		// 顶栏：关卡、分数、时间
		drawString("关卡", scaleSizeX(20), scaleSizeY(20), Color.WHITE, 20, scaleSizeX(24), 2);
		drawImgNum(R.drawable.ui_12, game_关卡 + 1, scaleSizeX(80), scaleSizeY(20), (byte) 20);
		drawString("分数", scaleSizeX(170), scaleSizeY(20), Color.WHITE, 20, scaleSizeX(24), 2);
		drawImgNum(R.drawable.ui_12, score, scaleSizeX(230), scaleSizeY(20), (byte) 20);
		drawImage(R.drawable.timeui1, scaleSizeX(20), scaleSizeY(66), 20, 0);
		canvas.save();
		// The clip shows timeui2 in proportion to the time left; Math.min keeps the bar at full
		// width, not wider, when a time item has pushed time above MAXTIME.
		canvas.clipRect(0, 0, scaleSizeX(25) + getImage(R.drawable.timeui2).getWidth() * Math.min(time, MAXTIME) / MAXTIME,
				SCREEN_HEIGHT);
		drawImage(R.drawable.timeui2, scaleSizeX(25), scaleSizeY(71), 20, 0);
		canvas.restore();
		pauseButton.setButton(scaleSizeX(440), scaleSizeY(50));
		if (isPause)
			drawImage(R.drawable.pause2, scaleSizeX(440), scaleSizeY(50), 3, 0);
		else
			pauseButton.draw();
		// 棋盘
		for (int r = 1; r <= ROWS; r++) {
			for (int c = 1; c <= COLS; c++) {
				if (map[r][c] == 0)
					continue;
				// Background tile first, then the icon on top, both centred on the cell.
				drawImage(iconsId[0], tileX(c), tileY(r), 3, 0);
				drawImage(iconsId[map[r][c]], tileX(c), tileY(r), 3, 0);
			}
		}
		if (selR != -1)
			drawImage(R.drawable.kk_0, tileX(selC), tileY(selR), 3, 0);
		// 道具栏
		for (int i = 0; i < gnImg.length; i++) {
			drawImage(gnImg[i], scaleSizeX(100 + 120 * i), scaleSizeY(815), 3, 0);
			drawImage(R.drawable.ui_13, scaleSizeX(140 + 120 * i), scaleSizeY(825), 3, 0);
			drawImgNum(R.drawable.ui_12, gnNum[i], scaleSizeX(152 + 120 * i), scaleSizeY(810), (byte) 20);
		}
		// Effects paint over the board and the item bar, and the game-over panel over them.
		Effect.paintEffect();
		if (isGameOver) {
			drawImage(R.drawable.gameover2, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
			slotNum.drawNum(true);
			againButton.setButton(SCREEN_WIDTH_H - scaleSizeX(90), scaleSizeY(560));
			againButton.draw();
			backButton.setButton(SCREEN_WIDTH_H + scaleSizeX(90), scaleSizeY(560));
			backButton.draw();
		}
		draw_buy();
	}

	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		// When touchBuy returns true the touch goes no further.
		if (isLoading || touchBuy(type, x, y))
			return;
		// On the game-over screen only the two buttons respond; again starts from the first level.
		if (isGameOver) {
			if (againButton.isFinish(type, x, y) == 2) {
				game_关卡 = 0;
				set_道具();
				newGame();
			} else if (backButton.isFinish(type, x, y) == 2) {
				St_Menu.menuState = St_Menu.state_RANK;
				set_state_game(ST_菜单, true);
			}
			return;
		}
		// No play during trial, a dialog, an end effect or the ready effect.
		if (isTrial || isDialog || endEffect != null || !ready.isCanRemove())
			return;
		// The pause button sees every touch type so it can show its pressed image; it toggles only
		// on a release inside it.
		if (pauseButton.isFinish(type, x, y) == 2) {
			isPause = !isPause;
			return;
		}
		// Items and tiles act on release only.
		if (isPause || type != MotionEvent.ACTION_UP)
			return;
		for (int i = 0; i < gnImg.length; i++) {
			// Item hit boxes are 60 design units square at 70 + 120 i, 785.
			if (isHitRect(x, y, scaleSizeX(70 + 120 * i), scaleSizeY(785), scaleSizeX(60), scaleSizeY(60))) {
				useItem(i);
				return;
			}
		}
		// Math.floor rather than a cast, so touches just left of or above the board give 0 and are
		// rejected instead of landing in column or row 1.
		int c = (int) Math.floor((x - scaleSizeX(BOARD_X)) / scaleSizeX(TILE)) + 1;
		int r = (int) Math.floor((y - scaleSizeY(BOARD_Y)) / scaleSizeY(TILE)) + 1;
		if (r >= 1 && r <= ROWS && c >= 1 && c <= COLS)
			touchTile(r, c);
	}

	public void leave() {
		super.leave();
		set_道具();
	}

	public void callPause() {
		super.callPause();
		// isHold stops process until callResume.
		isHold = true;
	}

	public void callResume() {
		super.callResume();
		isHold = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and message 3 goes to the handler instead.
			sendHandlerMsg(3);
			return true;
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	/**
	 * 返回菜单对话框；对话框显示时时间停止
	 */
	public static void isBackMenu() {
		// Set before show so process stops at once; the dismiss listener clears it whether the
		// player picks yes or no or closes the dialog.
		isDialog = true;
		new AlertDialog.Builder(MyActivity.context).setMessage("是否返回菜单？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						set_state_game(ST_菜单, true);
					}
				}).setNegativeButton("否", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDialog = false;
					}
				}).show();
	}

	/**
	 * 试玩结束：注册打开购买框(商品1)，或返回菜单
	 */
	public static void isDemoOver() {
		// isDialog is not set here; process stays in its trial wait until is_注册 becomes true.
		new AlertDialog.Builder(MyActivity.context).setMessage("试玩结束，注册后可以继续游戏。")
				.setPositiveButton("注册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buy_index = 1;
						is_buy = true;
					}
				}).setNegativeButton("返回菜单", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						set_state_game(ST_菜单, true);
					}
				}).show();
	}
}
