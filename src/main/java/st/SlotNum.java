/*
 * Shows a number like a slot machine, using a digit-strip image. setSlotNum must run first: it
 * splits the value into decimal digits and allocates both arrays. Each drawNum call, meant to run
 * once per frame, sets the current digit to a random value until that value matches the real
 * digit, then moves on to the next digit. Once the last digit matches, isOver is set and the real
 * digits are drawn.
 */
package st;

import tools.Tools;

public class SlotNum extends Tools {
	int[] tempNum, showNum;
	int index;
	float x, y;
	int num, imgIndex;
	boolean isOver;
	float width, height;

	public SlotNum() {
	}

	public static SlotNum getSlotNum() {
		return new SlotNum();
	}

	byte anchor;

	public void setSlotNum(int imgIndex, int num, float x, float y, byte anchor) {
		this.imgIndex = imgIndex;
		this.num = num;
		this.x = x;
		this.y = y;
		// The image holds ten digit cells side by side, so each cell is a tenth of the width.
		width = getImage(imgIndex).getWidth() * 1.0f / 10;
		height = getImage(imgIndex).getHeight();
		this.anchor = anchor;

		// count the extra digits beyond the first
		int length = 0;
		// For example, 472 runs this loop twice, so both arrays get 3 slots.
		while (num >= 10) {
			num = num / 10;
			length++;
		}

		tempNum = new int[length + 1];
		showNum = new int[length + 1];
		// Digits fill from the back: 472 gives 2 at index 2, then 7 and 4, so index 0 holds the
		// most significant digit.
		tempNum[tempNum.length - 1] = this.num % 10;
		if (this.num >= 10) {
			for (int j = tempNum.length - 2; j >= 0; j--) {
				tempNum[j] = (this.num = this.num / 10) % 10;
			}
		}

		for (int i = 0; i < tempNum.length; i++) {
			System.out.println("tempNum[i]==" + tempNum[i]);
		}

		index = 0;
	}

	public void drawNum(boolean isLeft) {

		// showNum starts as all zeros, so any 0 digit settles on the first frame.
		if (showNum[index] != tempNum[index]) {
			showNum[index] = nextInt(10);
		} else {
			if (index < showNum.length - 1) {
				index++;
			} else {
				isOver = true;
			}
		}

		if (isLeft) {
			for (int i = 0; i < showNum.length; i++) {
				if (!isOver)
					drawImgNum(imgIndex, showNum[i], x + i * width, y, width,
							height, (byte) 0);
				else
					drawImgNum(imgIndex, tempNum[i], x + i * width, y, width,
							height, (byte) 0);

			}
		} else {
			// In right-anchored mode x marks the last digit, and the earlier digits step leftward.
			for (int i = 0; i < showNum.length; i++) {
				if (!isOver)
					drawImgNum(imgIndex, showNum[showNum.length - 1 - i], x - i
							* width, y, width, height, (byte) 0);
				else
					drawImgNum(imgIndex, tempNum[showNum.length - 1 - i], x - i
							* width, y, width, height, (byte) 0);

			}

		}

	}

}
