/*
 * Runs the main menu state: a first tap leaves the start screen, then taps on the menu list start
 * or continue a game, open help, about or rank screens, or open the shop and its buy overlay.
 * While isLoading is set, a draw call shows a wait message and does all loading in init. After
 * that, menuState picks what is drawn. Touches go to the buy overlay first, then the shop, then
 * the menu screens. In the menu, the back key closes the buy overlay, then the shop, in that same
 * order.
 */
package st;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import me.llk2.MyActivity;
import me.llk2.MyKeyListener;
import me.llk2.ShitThread;
import me.valrilor.mm.R;

import tools.Spacer;

public class St_Menu extends State implements MyKeyListener{
	/**
	 * Unscaled positions of the six menu entries, in the order onTouchMenu's switch uses, each
	 * tested with a scaled 250 by 60 size.
	 */
	static final float[][] menuXy = {{115, 305},//新游戏
									{115, 400},//继续游戏
									{115, 495},//帮助
									{115, 585},//关于
									{115, 665},//排行榜
									{115, 740}};//退出游戏
	
	/**
	 * Each row is {x, y, drawable} in unscaled units, and draw_shopmenu shifts x right by 10
	 * before scaling; the 15 rows form a four-column grid at 120-unit steps.
	 */
	static final int[][] shop_item_gold_btn = {//道具背景
										{0,215,R.drawable.y_0_1},
										{120,215,R.drawable.y_0_2},
										{240,215,R.drawable.y_0_3},
										{360,215,R.drawable.y_0_0_4},
										{0,410,R.drawable.y_0_4},
										{120,410,R.drawable.y_1},
										{240,410,R.drawable.y_2},
										{360,410,R.drawable.y_4},
										{0,605,R.drawable.y_5},
										{120,605,R.drawable.y_6},
										{240,605,R.drawable.y_8},
										{360,605,R.drawable.y_10},
										{0,800,R.drawable.y_12},
										{120,800,R.drawable.y_15},
										{240,800,R.drawable.y_20}
										};
	int kjFrame0, kjFrame1;
	static final int STATE_MENU = 0;
	static final int state_HELP = 1;
	static final int state_ABOUT = 2;
	static final int state_RANK = 3;
	/**
	 * Shared by all instances: 0 shows the menu, 1 help, 2 about, 3 rank.
	 */
	static int menuState;
	int selectIndex;
	Spacer spacer;
	static boolean isStart = true;//是开始画面还是选择画面
	static boolean isShop = false;//进入商店界面
	//商店购买界面
	int[][] buy_item_array = {{0,75,120,140,1},{120,75,120,140,2},{240,75,120,140,3},{360,75,120, 140,4},
							{0,270,120,140, 5},{120,270,120, 140,6},{240,270, 120,140, 7},{360,270, 120,140, 8},
							{0,465,120,140, 9},{120,465,120,140,10},{240,465,120,140,11},{360,465,120,140,12},
							{0,660,120,140,13},{120,660,120,140,14},{240,660,120,140,15}};
	public boolean enter() {
		return super.enter();
	}
	String[] strAbout = {MyActivity.appName};
	public St_Menu() {
		spacer = Spacer.getSpacer();
	}
	/**
	 * A failed player-data read is only printed, so the menu still opens; the music is kjmusic
	 * when nextInt(2) gives 0, else kj.
	 */
	private void init() {
		get_道具();
		try {
			load_PlayerData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		kjFrame0 = 0;
		kjFrame1 = 0;
		selectIndex = 0;
		
		getImage(R.drawable.title);
		sound_load(R.raw.menuselect);//按了菜单选项的声音
		//音乐
		music_play(nextInt(2)==0?R.raw.kjmusic:R.raw.kj,true);
		//音效
		loadSoundButton();//音效按键
		// Cleared only after every step above has run, so the next draw shows the menu instead of
		// loading again.
		isLoading = false;
	}
	public void draw() {
		if(isLoading){
			canvas.drawColor(Color.TRANSPARENT);
			drawString("请稍后...", SCREEN_WIDTH-scaleSizeX(10), SCREEN_HEIGHT-scaleSizeY(10), Color.WHITE,
							40, scaleSizeX(25), 5);
			// The wait text is drawn before the slow loading, and returning skips the normal
			// screen for this frame.
			init();
			return;
		}
		//主绘图函数
		switch(menuState){
		case state_HELP:
			drawHelp();
			break;
		case state_ABOUT:
			drawAbout();
			break;
		// The overlays are drawn after the menu so they sit on top; draw_shopmenu draws nothing
		// unless isShop is set.
		case STATE_MENU:
			drawMenu();
			//商店
			draw_shopmenu();
			//购买物品
			draw_buy();
			break;
		case state_RANK:
			drawRank();
			break;
		default:
			break;
		}
	}

	private void drawBg() {
		drawImage(R.drawable.menubg, 0, 0, 20, 0);
		// A translucent black fill dims the background for the help, about and rank screens.
		canvas.drawColor(0xa3000000);
	}

	private void drawRank() {
		drawBg();
		drawImage(R.drawable.phb_0,
				SCREEN_WIDTH_H, scaleSizeY(80), 3, 0);
		drawImage(R.drawable.phb_1,
				SCREEN_WIDTH_H, SCREEN_HEIGHT_H+scaleSizeY(20), 3, 0);
		// scoreRow is the first rank slot equal to the current score; a zero score never matches,
		// so empty slots are never picked.
		int scoreRow = -1;
		for(int i=0; i<St_LLK.rankScore.length; i++){
			if(St_LLK.score==St_LLK.rankScore[i] && St_LLK.score!=0){
				scoreRow = i;
				break;
			}
		}
		// Zero scores count as empty slots and are skipped; row i sits at
		// scaleSizeY(170)+i*scaleSizeY(84), with i+1 drawn as its rank.
		for(int i=0; i<St_LLK.rankScore.length; i++){
			if(St_LLK.rankScore[i] == 0)
				continue;
			drawImgNum(R.drawable.scorenum1, i+1, scaleSizeX(70), scaleSizeY(170)+i*scaleSizeY(84), (byte) (20));
			// With isScoreFlash set and a matching row, that row draws only when
			// ShitThread.runLater(2) returns true, while the other rows draw every frame.
			if(St_LLK.isScoreFlash && scoreRow != -1){
				if(i==scoreRow){
					if(ShitThread.runLater(2))
						drawBgNumImg(R.drawable.scorenum1, St_LLK.rankScore[i], scaleSizeX(350), scaleSizeY(170)+i*scaleSizeY(84), 0);
				}else{
					drawBgNumImg(R.drawable.scorenum1, St_LLK.rankScore[i], scaleSizeX(350), scaleSizeY(170)+i*scaleSizeY(84), 0);
				}
			}else{
				drawBgNumImg(R.drawable.scorenum1, St_LLK.rankScore[i], scaleSizeX(350), scaleSizeY(170)+i*scaleSizeY(84), 0);
			}
				
		}
	}

	private void drawAbout() {
		drawBg();
		for(int i=0; i<strAbout.length; i++){
			drawString(strAbout[i], SCREEN_WIDTH_H, scaleSizeY(250)+(int)scaleSizeX(30)*i, Color.WHITE, 3, (int)scaleSizeX(30), 0);
		}
	}

	private void drawHelp() {
		drawBg();
		drawImage(R.drawable.help, 0, 0, 20, 0);
	}
	private void drawMenu() {
		drawImage(R.drawable.menubg, 0, 0, 20, 0);
		drawImage(R.drawable.title, SCREEN_WIDTH_H, 0, 17, 0);
		if(isStart){
			// Alpha comes from spacer.frame and is reset to 0xff afterwards so later images are
			// opaque.
			p.setAlpha(spacer.frame);
			spacer.isTurn(10, 0, 0xff);
			drawImage(R.drawable.start, SCREEN_WIDTH_H, scaleSizeY(600), 17, 0);
			p.setAlpha(0xff);
		}else{
			drawImage(R.drawable.menubutton, SCREEN_WIDTH_H, scaleSizeY(300), 17, 0);
			drawSound(scaleSizeX(440), scaleSizeY(40));
			shopButtonOpen.setButton(scaleSizeX(440), scaleSizeY(240));
			shopButtonOpen.draw();
		}
	}
	private void draw_shopmenu(){
		if(isShop){			
			drawImage(R.drawable.shop, 0, 0, 20, 0);
			for(int i=0; i < shop_item_gold_btn.length; i++){
				drawImage(shop_item_gold_btn[i][2], scaleSizeX(shop_item_gold_btn[i][0]+10), scaleSizeY(shop_item_gold_btn[i][1]), 20, 0);
			}
			shopexit.setButton(scaleSizeX(440), scaleSizeY(30));
			shopexit.draw();
			for(int i=0; i < 3; i++){
				drawImage(gnImg[i], scaleSizeX(50)+(i)*scaleSizeX(140), scaleSizeY(30), 3, 0);
				drawImage(R.drawable.ui_13,  scaleSizeX(75)+(i)*scaleSizeX(140), scaleSizeY(35), 3, 0);
				drawImgNum(R.drawable.ui_12, gnNum[i], scaleSizeX(85)+(i)*scaleSizeX(140), scaleSizeY(20),(byte) 20);
				
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns false; in the menu it calls exit only when neither the buy overlay
		// nor the shop is open.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			switch(menuState){
			case St_Menu.STATE_MENU:
				if(is_buy){//购买
					is_buy = false;
					break;
				}
				if(isShop){//商店
					isShop = false;
					break;
				}
				exit();
				return false;
			case St_Menu.state_ABOUT:
			case St_Menu.state_HELP:
			case St_Menu.state_RANK:
				St_LLK.isScoreFlash = false;
				menuState = St_Menu.STATE_MENU;
				return false;
			}
		}
		return false;
	}
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	public void onTouchMenu(int type, float x, float y, long downTime,
			long eventTime) {
		switch(type){
		case MotionEvent.ACTION_UP:
			// The first release only leaves the start screen, so that tap never reaches the shop
			// button or the menu entries.
			if(isStart){
				isStart = false;
				break;
			}
			// Returning keeps the tap that opens the shop from also hitting a menu entry.
			if(shopButtonOpen.isFinish(type,x,y)==2){
				isShop = true;
				return;
			}
			for(int i=0; i<menuXy.length; i++){
				if(isHitRect(x,y,
						scaleSizeX(menuXy[i][0]), scaleSizeY(menuXy[i][1]),
						scaleSizeX(250), scaleSizeY(60))){
					switch(i){
					case 0:
						// New game and continue enter the same state and differ only in
						// isContinue.
						isContinue = false;
						set_state_game(ST_连连看, true);
						break;
					case 1:
						isContinue = true;
						set_state_game(ST_连连看, true);
						break;
					case 2:
						menuState = state_HELP;
						break;
					case 3:
						menuState = state_ABOUT;
						break;
					case 4:
						menuState = state_RANK;
						break;
					case 5:
						// The last entry is handed to the activity's handler as a message with
						// what set to 1.
						Message m = new Message();
						m.what = 1;
						MyActivity.handler.sendMessage(m);
						break;
					}//end switch
					selectIndex = i;
					sound_play(R.raw.menuselect);
				}//end if
			}//end for
			break;
		}//end switch
	}
	public static void openUrl(String url){
		try {  
            Intent intent = new Intent( ); 
            intent.setAction(Intent.ACTION_VIEW);  
            intent.setData(Uri.parse(url));  
            // Any browser may open it; if none can be started, the exception is printed and ignored.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            MyActivity.context.startActivity(intent);       
 } catch(Exception ee) {  
        	System.out.print("ee:"+ee.getMessage());

 }
	}//进入网站
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		if(isLoading)
			return;
		if(is_buy){
			touchBuy(type,x,y);//购买
		}else if(isShop){
			touchShop(type, x, y);//商店
		}else{
			switch(menuState){
			case state_HELP:
			case state_ABOUT:
			case state_RANK:
				// Only a release closes a sub-screen, and the return keeps that tap from reaching
				// ctrlSound or the menu hit tests.
				if(type == MotionEvent.ACTION_UP){
					St_LLK.isScoreFlash = false;
					menuState = St_Menu.STATE_MENU;
					return;
				}
				break;
			}
			ctrlSound(type, x, y);
			switch(menuState){
			case STATE_MENU:
				onTouchMenu(type,x,y,downTime,eventTime);
				break;
			}//end switch
		}
	}
	public void touchShop(int type, float x, float y) {
		if(isShop){
			if((shopexit.isFinish(type, x, y))==2){
				isShop = false;
				return;
			}else if(MotionEvent.ACTION_UP == type){
				// Rows of buy_item_array are {x, y, width, height, id}, with id equal to index
				// plus 1. Each rectangle's y plus its height gives its drawn button's y, for
				// example 75 + 140 = 215. The first four items sell only once, so a hit on index 3
				// while is_buy_time5 is set shows a refusal.
				for(int i=0; i<buy_item_array.length; i++){//buy
					if(isHitRect(x, y, 
								scaleSizeX(buy_item_array[i][0]), scaleSizeY(buy_item_array[i][1]),
								scaleSizeX(buy_item_array[i][2]), scaleSizeY(buy_item_array[i][3]))){
						if(is_注册 && i==0){
							no_buy("注册只可以购买一次！");
							return;
						}
						if(is_buy_time3 && i==1){
							no_buy("该商品只可以购买一次！");
							return;
						}
						if(is_buy_huanwei3 && i==2){
							no_buy("该商品只可以购买一次！");
							return;
						}
						if(is_buy_time5 && i==3){
							no_buy("该商品只可以购买一次！");
							return;
						}
						// From now on onTouch sends taps to touchBuy, with buy_index holding the
						// chosen id.
						is_buy = true;
						buy_index = buy_item_array[i][4];
						return;
					}
				}
			}
		}
	}

}
