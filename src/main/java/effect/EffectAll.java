/*
 * Drives a short-lived on-screen effect whose motion, drawing and end test are all chosen by
 * aniType, one of the EffectType codes. init sets starting positions and calls getImage for each
 * listed resource. run advances the effect one tick, paint draws its current state, and
 * isCanRemove reports when it has finished. x, y, frameIndex, type and isTurn carry state from one
 * call to the next.
 */
package effect;

import static effect.EffectType.*;

import android.graphics.Bitmap;

import me.valrilor.mm.R;

import st.St_LLK;

import tools.Tools;

public class EffectAll extends Tools{
	byte aniType;
	byte type;
	float x;
	float y;
	/**
	 * num is reused per kind: it is the index into imageType for EFFECT_道具, the icon in
	 * St_LLK.iconsData for EFFECT_通关动物, and the number drawn for EFFECT_加分 and EFFECT_准备开始.
	 */
	int num;
	int frame[];
	Bitmap bitmaps[][];
	int imageType[];
	int imageType2[];
	int drawlevel;
	boolean isTurn;
	boolean isHit;
	int frameIndex;
	int frameIndex2;
	int crit;
	int effectTime;
	int faceto;
	float posx,posy;//目标位置
	float speed;
	int attackPower;
	public boolean isSpecialAdd;
	public EffectAll(byte aniType, float x, float y, int drawlevel) {
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.drawlevel = drawlevel;
		init();
	}
	public EffectAll(byte aniType, float x, float y, boolean isSpecialAdd) {
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}
	public EffectAll(byte aniType, float x, float y, int num, boolean isSpecialAdd) {
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.num = num;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}
	public void init(){
		switch (aniType) {
		case EFFECT_消除:
			imageType = new int[]{R.drawable.remove1,R.drawable.remove2,R.drawable.remove3,R.drawable.remove4,R.drawable.remove5};
			// Ten ticks over five images, two ticks each; isCanRemove ends the effect at
			// frameIndex 9, the last valid index into frame.
			frame = new int[]{0,0,1, 1,2,2,3,3,4,4};
			break;
		case EFFECT_加分:
			// Start height of the popup, which rises one pixel per run; isCanRemove fires once it
			// is more than 20 above this, after 21 runs.
			posy = y;
			break;
		case EFFECT_道具:
			imageType = new int[]{R.drawable.item1,R.drawable.item2,R.drawable.item3};
			posx = scaleSizeX(340);
			posy = scaleSizeY(780);
			// The horizontal step per tick comes from the ratio of horizontal to vertical distance
			// to the target. For example, 100 across and 400 down gives xy 0.25 and speed 5, while
			// ratios of 1 or more use 20/xy instead.
			float xy = (posx - x)/(posy - y);
			if(xy<1){
				speed = 20*xy;
			}else{
				speed = 20/xy;
			}
			break;
		case EFFECT_通关动物:
			break;
		case EFFECT_游戏失败:
			break;
		case EFFECT_准备开始:
			type = (byte) nextInt(2);
			if(type == 0){
				x = -scaleSizeX(50);
			}else{
				x = SCREEN_WIDTH +scaleSizeX(50);
			}
			y = SCREEN_HEIGHT_H;
			break;
		}
		if(imageType != null){
			for(int i = 0;i < imageType.length;i++){
				getImage(imageType[i]);
			}
		}
		if(imageType2 != null){
			for(int i = 0;i < imageType2.length;i++){
				getImage(imageType2[i]);
			}
		}
		
	}

	public void run(){
		switch (aniType) {
		case EFFECT_消除:
			frameIndex ++;
			break;
		case EFFECT_加分:
			y -= 1;
			break;
		case EFFECT_道具:
			y += scaleSizeY(20);
			x += speed;
			break;
		case EFFECT_通关动物:
			// Adds 20 per tick, wrapped below 360, and passes it to drawRotationBitmap as its last
			// argument while the icon moves up and right until it passes SCREEN_WIDTH.
			frameIndex += 20;
			frameIndex %= 360;
			y -= 10;
			x += 20;
			break;
		case EFFECT_游戏失败:
			// Falls 50 scaled units per tick until it is clamped at SCREEN_HEIGHT_H; each clamped
			// tick then bumps frameIndex, and isCanRemove ends the effect at 41.
			y += scaleSizeY(50);
			if(y > SCREEN_HEIGHT_H){
				y = SCREEN_HEIGHT_H;
				frameIndex ++;
			}
			break;
		case EFFECT_准备开始:
			// Slides 50 per tick toward SCREEN_WIDTH_H and snaps there, then counts ticks; from
			// the 21st counted tick it rises 80 per tick until y is negative.
			if(type == 0){
				x +=50;
				if(x > SCREEN_WIDTH_H){
					x = SCREEN_WIDTH_H;
					isTurn = true;
				}
			}else{
				x -=50;
				if(x < SCREEN_WIDTH_H){
					x = SCREEN_WIDTH_H;
					isTurn = true;
				}
			}
			if(isTurn){
				frameIndex++;
				if(frameIndex > 20){
					y -= 80;
				}
			}
			break;
		}
	}
	public void paint(){
		switch (aniType) {
		case EFFECT_消除:
			drawImage(imageType[frame[frameIndex]], x - scaleSizeX(32), y - scaleSizeY(32), 20, 0);
			break;
		case EFFECT_加分:
			drawImage(R.drawable.ui_15, x, y, 20, 0);
			float w = getImage(R.drawable.ui_14).getWidth() * 1f / 10f;
			float h = getImage(R.drawable.ui_14).getHeight();
			drawImgNum(R.drawable.ui_14, num, x + scaleSizeX(30), y, w, h, (byte) 0);
			break;
		case EFFECT_道具:
			drawImage(imageType[num], x, y, 3, 0);
			break;
		case EFFECT_通关动物:
			drawRotationBitmap(St_LLK.iconsData[num],
					x, y,
					scaleSizeX(33), scaleSizeY(33),
					frameIndex);
			break;
		case EFFECT_游戏失败:
			drawImage(R.drawable.gameover, SCREEN_WIDTH_H, y, 3, 0);
			break;
		case EFFECT_准备开始:
			canvas.drawColor(0xA7000000);
			drawImage(R.drawable.g_14, x, y, 3, 0);
			if(num > 9){
				drawImgNum(R.drawable.scorenum1, num, x - scaleSizeX(20), y, (byte) 3);
			}else{
				drawImgNum(R.drawable.scorenum1, num, x, y, (byte) 3);
			}
			break;
		}
	}
	
	public boolean isCanRemove(){
		switch (aniType) {
		case EFFECT_消除:
			if(frameIndex >= frame.length-1){
				return true;
			}
			break;
		case EFFECT_加分:
			if(Math.abs(y - posy) > 20){
				return true;
			}
			break;
		case EFFECT_道具:
			if(y > scaleSizeY(780)){
				return true;
			}
			break;
		case EFFECT_通关动物:
			if(x > SCREEN_WIDTH){
				return true;
			}
			break;
		case EFFECT_游戏失败:
			if(frameIndex > 40){
				return true;
			}
			break;
		case EFFECT_准备开始:
			if(y < 0){
				return true;
			}
			break;
		}
		return false;
	}
	
}
