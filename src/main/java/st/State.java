/*
 * Acts as the shared base and static hub for the game's screens. getST lazily builds and caches
 * one renderer per state index, set_state_game records a target, and nextState later performs the
 * switch. A switch may call leave on the old screen, then clears effects, images and draw data,
 * enters the new screen and hands it to MyGameView. The class also saves rank scores to a private
 * file, keeps item counts and purchase flags in SharedPreferences, and drives the sound toggle and
 * purchase dialog buttons that subclasses draw and touch-test. Most fields are static, so every
 * screen sees the same values.
 */
package st;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;

import effect.Effect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.llk2.MyActivity;
import me.llk2.MyGameView;
import me.llk2.MyRender;
import me.valrilor.mm.R;

import tools.ImageButton;
import tools.Tools;

//状态机管理器
public abstract class State extends Tools implements MyRender {

	/*************************************
	 **************游戏状态***************
	 **************************************/
	/** --连连看-- */
	public static final int ST_连连看 = 0;
	/** --游戏菜单-- */
	public static final int ST_菜单 = 1;
	/** --游戏开始--动画 */
	public static final int ST_LOGO = 2;
	/** --默认状态-- */
	public static final int ST_DEFAULT = ST_菜单;
	/** --状态总数-- */
	public static final int ST_LEN = 3;

	/*** --当前状态下标-- */
	public static int gamestate = ST_菜单;
	/*** --上一个状态下标-- */
	public static int lastgamestate = ST_LOGO;

	/**
	 * Target read by nextState; a switch happens only when it differs from gamestate, so
	 * requesting the current state does nothing.
	 */
	private static int _nextstate = ST_菜单;
	// ----是否為關卡-----
	private static boolean _islevel;
	/**
	 * Dirty flag set by repaint and consumed by isPaint; both are synchronized, so a request from
	 * one thread is not lost between another thread's read and clear.
	 */
	private boolean ispaint;

	/**
	 * One cached renderer per state index; slots stay null until getST first asks for them.
	 */
	private static MyRender[] stArray = new MyRender[ST_LEN];

	/**
	 * Builds the screen on first request and returns the same object afterwards, so a screen's
	 * fields survive leaving and re-entering it. An index outside 0..ST_LEN-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static MyRender getST(int type) {
		if (stArray[type] == null)
			switch (type) {
			case ST_连连看:
				stArray[type] = new St_LLK();
				break;
			case ST_菜单:
				stArray[type] = new St_Menu();
				break;

			case ST_LOGO:
				stArray[type] = new St_Open();
				break;
			}

		return stArray[type];
	}

	private static boolean isPlay;
	public static boolean isContinue;

	private static void _player_init() {
	}

	public static void player_init(int sex) {
		isPlay = true;
	}

	protected static void loadPlayerData() {

	}

	static boolean isLoading;

	/**
	 * MODE_PRIVATE replaces earlier contents rather than appending; any exception is swallowed and
	 * reported only as false.
	 */
	public static boolean saveFile(String name, byte[] buff) {
		FileOutputStream fos = null;
		try {
			fos = MyActivity.context.openFileOutput(name, MyActivity.MODE_PRIVATE);
			fos.write(buff);
			fos.flush();
			return true;
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * Returns the whole file as bytes, or null when the file is missing or any read fails, because
	 * those exceptions are caught.
	 */
	public static byte[] loadFile(String name) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = MyActivity.context.openFileInput(name);
			if (is == null)
				return null;
			// The chunk is at least 5 KB, or larger if available() reports more; the loop still
			// reads until -1, so a low estimate only costs extra passes.
			byte[] temp = new byte[Math.max(5 * 1024, is.available())];
			int leng;
			while (true) {
				leng = is.read(temp);
				if (leng == -1)
					break;
				bout.write(temp, 0, leng);
			}
			bout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				bout.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	public static boolean hasSave;
	
	/**
	 * Writes rankScore as consecutive 4-byte ints with no length header, so a 10-entry array would
	 * give a 40-byte file and loading depends on the array length matching.
	 */
	protected static void save_PlayerData() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(2 * 1024);
		DataOutputStream dos = new DataOutputStream(buffer);
		for (int i = 0; i < St_LLK.rankScore.length; i++) {
			dos.writeInt(St_LLK.rankScore[i]);
		}

		dos.flush();
		buffer.close();
		saveFile(STRSAVEDATA, buffer.toByteArray());
	}

	/**
	 * Returns false and leaves scores alone when nothing can be read. If the file holds fewer ints
	 * than rankScore.length, readInt throws EOFException after earlier slots were already
	 * overwritten.
	 */
	protected static boolean load_PlayerData() throws IOException {
		byte[] buff = loadFile(STRSAVEDATA);
		if (buff != null) {
			State.player_init(0);
			ByteArrayInputStream bis = new ByteArrayInputStream(buff);
			DataInputStream dis = new DataInputStream(bis);

			for (int i = 0; i < St_LLK.rankScore.length; i++) {
				St_LLK.rankScore[i] = dis.readInt();
			}
			return true;
		}
		return false;
	}

	/**
	 * Shared by save_PlayerData and load_PlayerData; renaming it means earlier saves are no longer
	 * found.
	 */
	public static String STRSAVEDATA = "llkData.dat";

	public static boolean isSound = true;
	public static ImageButton[] soundButton;
	public static int[] soundImg = { R.drawable.soundopen, R.drawable.soundclose };

	/**
	 * Reports whether a repaint was requested since the last call and clears it, so each request
	 * is seen once.
	 */
	public synchronized boolean isPaint() {
		boolean f = this.ispaint;
		this.ispaint = false;
		return f;
	}

	public synchronized void repaint() {
		this.ispaint = true;
	}

	/**
	 * 切换下一个状态
	 */
	@SuppressWarnings("unused")
	public static final void nextState() {
		// Locking on State.class means two callers cannot both pass the inequality check and enter
		// the same screen twice.
		synchronized (State.class) {
			if (gamestate != _nextstate) {
				MyRender st1 = getST(_nextstate);
				// leave runs only when the switch was requested with islevel true. The -1 check
				// skips it when there is no valid current screen, since getST cannot take -1.
				if (_islevel) {
					if (gamestate != -1) {
						MyRender st2 = getST(gamestate);
						st2.leave();
					}
				}
				Effect.cleanEffect();// 切换状态清理特效
				cleanImageAll();// 切换状态清理图片数组
				cleanDraw();
				// Switching from ST_菜单 (1) to ST_连连看 (0) leaves lastgamestate 1 and gamestate 0.
				lastgamestate = gamestate;
				gamestate = _nextstate;
				isLoading = true;
				// enter runs after gamestate is updated and before the view receives the screen.
				st1.enter();
				MyGameView.setRenderBase(st1);
			}
		}
	}

	/**
	 * Only the positive button finishes the activity, releases images and ends the process; the
	 * negative button just dismisses.
	 */
	public static void exit() {
		new AlertDialog.Builder(MyActivity.context).setMessage("是否退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyActivity.context.finish();
						cleanImageAll();
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showJysm() {
		String message = "";
		new AlertDialog.Builder(MyActivity.context).setTitle("关于").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public static void sendHandlerMsg(int what) {
		Message message = new Message();
		message.what = what;
		MyActivity.handler.sendMessage(message);
	}

	/**
	 * Only records the request; nothing changes until nextState runs.
	 */
	public static final void set_state_game(int nextstate, boolean islevel) {
		_nextstate = nextstate;
		_islevel = islevel;
	}

	/**
	 * Default hook that marks loading, logs and requests a repaint; it always returns true.
	 */
	@Override
	public boolean enter() {
		isLoading = true;
		System.out.println("进入:" + this);
		repaint();
		return true;
	}

	@Override
	public void leave() {
		System.out.println("退出:" + this);
	}

	@Override
	public void process() {
		// Subclasses that do not override process are marked for redraw on every call.
		repaint();
	}

	@Override
	public void draw() {

	}

	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		System.out.println(String.format("onTouch[type=%s,x=%s,y=%s,downTime=%s,eventTime=%s]", type, x, y, downTime, eventTime));
	}

	@Override
	public void callPause() {
		music_pause();
	}

	@Override
	public void callResume() {
		music_resume();
	}

	/**
	 * Index 0 is the sound-on button and 1 the sound-off button, each using one image for both
	 * frames. This must run before drawSound or ctrlSound.
	 */
	public static void loadSoundButton() {
		soundButton = new ImageButton[2];
		for (int i = 0; i < soundButton.length; i++) {
			soundButton[i] = new ImageButton(new int[] { soundImg[i], soundImg[i] });
		}
	}

	public static void drawSound(float x, float y) {
		for (int i = 0; i < soundButton.length; i++) {
			// Both buttons are placed at the same spot, so whichever one the toggle later shows is
			// already positioned.
			soundButton[i].setButton(x, y);
		}
		soundButton[isSound ? 0 : 1].draw();
	}

	public static void ctrlSound(int type, float x, float y) {
		// Only the visible button is tested; a result of 2 flips isSound and applies it to both
		// sound effects and music.
		if (soundButton[isSound ? 0 : 1].isFinish(type, x, y) == 2) {
			isSound = !isSound;
			sound_open(isSound);
			music_open(isSound);
		}
	}

	static ImageButton shopButtonOpen = new ImageButton(
			new int[] { R.drawable.a_shop, R.drawable.a_shop_1 });

	static ImageButton shopexit = new ImageButton(new int[] { R.drawable.a_x, R.drawable.a_x_1 });

	static final int[] gnImg = { R.drawable.item1, R.drawable.item2, R.drawable.item3 };
	/** --游戏道具-- */
	public static final int item_时间 = 0;
	public static final int item_换位 = 1;
	public static final int item_炸弹 = 2;
	/**
	 * Counts indexed by the item_ constants; they start at 1, get_道具 replaces them and SMS_end
	 * raises them.
	 */
	public static final int[] gnNum = { 1, 1, 1 };

	/**
	 * Draws the frame, then the image for buy_index 1 to 15; other values show only the frame. The
	 * buttons sit 130 scaled units either side of centre and 70 below.
	 */
	public void draw_buy() {
		if (is_buy) {
			drawImage(R.drawable.tanchukuang, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
			switch (buy_index) {
			case 1:
				drawImage(R.drawable.buy_1, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 2:
				drawImage(R.drawable.buy_2, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 3:
				drawImage(R.drawable.buy_3, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 4:
				drawImage(R.drawable.buy_4, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 5:
				drawImage(R.drawable.buy_5, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 6:
				drawImage(R.drawable.buy_6, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 7:
				drawImage(R.drawable.buy_7, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 8:
				drawImage(R.drawable.buy_8, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 9:
				drawImage(R.drawable.buy_9, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 10:
				drawImage(R.drawable.buy_10, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 11:
				drawImage(R.drawable.buy_11, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 12:
				drawImage(R.drawable.buy_12, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 13:
				drawImage(R.drawable.buy_13, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 14:
				drawImage(R.drawable.buy_14, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;
			case 15:
				drawImage(R.drawable.buy_15, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				break;

			default:
				break;
			}
			buy_ok.setButton(SCREEN_WIDTH_H - scaleSizeX(130), SCREEN_HEIGHT_H + scaleSizeY(70));
			buy_ok.draw();
			buy_no.setButton(SCREEN_WIDTH_H + scaleSizeX(130), SCREEN_HEIGHT_H + scaleSizeY(70));
			buy_no.draw();
		}
	}

	/**
	 * While the dialog is open every touch is consumed and true is returned. Cancel just closes
	 * it; confirm also passes buy_index to SMS.
	 */
	public boolean touchBuy(int type, float x, float y) {
		if (is_buy) {
			if (buy_no.isFinish(type, x, y) == 2) {
				is_buy = false;
			} else if (buy_ok.isFinish(type, x, y) == 2) {
				is_buy = false;
				MyActivity.context.SMS(buy_index);
			}
			return true;
		}
		return false;
	}

	public static void no_buy(String title) {

		try {

			MyActivity.context.updateStatus(MyActivity.st_提示信息, 0, title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is committed separately, so if an exception stops the sequence partway, the keys
	 * written before it stay stored.
	 */
	public static final void set_道具() {
		get道具();
		try {
			str_道具.edit().putInt("item1", gnNum[item_时间]).commit();
			str_道具.edit().putInt("item2", gnNum[item_换位]).commit();
			str_道具.edit().putInt("item3", gnNum[item_炸弹]).commit();
			str_道具.edit().putBoolean("zhuce", is_注册).commit();
			str_道具.edit().putInt("rank", game_关卡).commit();
			str_道具.edit().putBoolean("is_buy_time3", is_buy_time3).commit();
			str_道具.edit().putBoolean("is_buy_time5", is_buy_time5).commit();
			str_道具.edit().putBoolean("is_buy_huanwei3", is_buy_huanwei3).commit();
			str_道具.edit().putBoolean("is_buy_huanwei8", is_buy_huanwei8).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Current in-memory values serve as defaults, so with no stored data gnNum keeps its initial
	 * 1s.
	 */
	public final void get_道具() {
		get道具();
		try {
			gnNum[item_时间] = str_道具.getInt("item1", gnNum[item_时间]);
			gnNum[item_换位] = str_道具.getInt("item2", gnNum[item_换位]);
			gnNum[item_炸弹] = str_道具.getInt("item3", gnNum[item_炸弹]);
			is_注册 = str_道具.getBoolean("zhuce", is_注册);
			game_关卡 = str_道具.getInt("rank", game_关卡);
			is_buy_time3 = str_道具.getBoolean("is_buy_time3", is_buy_time3);
			is_buy_time5 = str_道具.getBoolean("is_buy_time5", is_buy_time5);
			is_buy_huanwei3 = str_道具.getBoolean("is_buy_huanwei3", is_buy_huanwei3);
			is_buy_huanwei8 = str_道具.getBoolean("is_buy_huanwei8", is_buy_huanwei8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the preference file once; get_道具 and set_道具 both call this first, so str_道具 is set
	 * before they use it.
	 */
	private static final void get道具() {
		if (str_道具 == null)
			str_道具 = MyActivity.context.getSharedPreferences("userItem",
					MyActivity.MODE_PRIVATE);

	}

	public static SharedPreferences str_道具;

	/**
	 * Clears is_buy, applies the purchase and persists it. Index 7, for example, turns counts
	 * 1,1,1 into 4,6,4. Unknown indices only close the dialog and save nothing.
	 */
	public static void SMS_end(int index) {
		is_buy = false;
		switch (index) {
		case 1:
			is_注册 = true;
			set_道具();
			break;
		case 2:
			gnNum[item_时间] += 3;
			is_buy_time3 = true;
			set_道具();
			break;
		case 3:
			gnNum[item_换位] += 3;
			is_buy_huanwei3 = true;
			set_道具();
			break;
		case 4:
			gnNum[item_时间] += 5;
			is_buy_time5 = true;
			set_道具();
			break;
		case 5:
			gnNum[item_换位] += 8;
			is_buy_huanwei8 = true;
			set_道具();
			break;
		case 6:
			gnNum[item_炸弹] += 3;
			set_道具();
			break;
		case 7:
			gnNum[item_时间] += 3;
			gnNum[item_换位] += 5;
			gnNum[item_炸弹] += 3;
			set_道具();
			break;
		case 8:
			gnNum[item_时间] += 8;
			gnNum[item_换位] += 3;
			gnNum[item_炸弹] += 3;
			set_道具();
			break;
		case 9:
			gnNum[item_时间] += 8;
			gnNum[item_换位] += 3;
			gnNum[item_炸弹] += 5;
			set_道具();
			break;
		case 10:
			gnNum[item_时间] += 3;
			gnNum[item_换位] += 8;
			gnNum[item_炸弹] += 5;
			set_道具();
			break;
		case 11:
			gnNum[item_时间] += 8;
			gnNum[item_换位] += 8;
			gnNum[item_炸弹] += 8;
			set_道具();
			break;
		case 12:
			gnNum[item_时间] += 3;
			gnNum[item_换位] += 12;
			gnNum[item_炸弹] += 7;
			set_道具();
			break;
		case 13:
			gnNum[item_时间] += 10;
			gnNum[item_换位] += 8;
			gnNum[item_炸弹] += 8;
			set_道具();
			break;
		case 14:
			gnNum[item_时间] += 10;
			gnNum[item_换位] += 8;
			gnNum[item_炸弹] += 15;
			set_道具();
			break;
		case 15:
			gnNum[item_时间] += 15;
			gnNum[item_换位] += 10;
			gnNum[item_炸弹] += 20;
			set_道具();
			break;

		default:
			break;
		}

	}

	static ImageButton buy_no = new ImageButton(
			new int[] { R.drawable.no, R.drawable.no1 });
	static ImageButton buy_ok = new ImageButton(
			new int[] { R.drawable.yes, R.drawable.yes1 });
	static boolean is_buy = false;
	/**
	 * Chooses the image draw_buy shows and the index touchBuy passes on; -1 matches no case.
	 */
	static int buy_index = -1;
	public static boolean isDemo = false;
	public static boolean is_注册 = false;
	public static int is_第一次玩 = 0;
	public static boolean is_buy_time3 = false;
	public static boolean is_buy_time5 = false;
	public static boolean is_buy_huanwei3 = false;
	public static boolean is_buy_huanwei8 = false;
	/**
	 * Stored under the key "rank" by set_道具 and restored by get_道具.
	 */
	public static int game_关卡 = 0;

}
