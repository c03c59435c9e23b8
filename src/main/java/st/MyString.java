package st;

import tools.Tools;

public class MyString extends Tools{
	char[] chars;
	float x;
	float y;
	int len;
	int width;
	int strW;
	int height;
	int charsPerRow;
	String str ;
	public MyString(String str,int boundingWidth,float x, float y,int strW) {
		this.str=str;
		this.x=x;
		this.y=y;
		this.width=boundingWidth;
		this.strW=strW;
		init();
	}
	public void init(){
		
		chars = str.toCharArray();
		// E.g. width 200 and strW 20 give 10 chars per row; 25 chars then give 3 rows, the last
		// one holding the 5 left over.
		charsPerRow=width/strW;
		len= (chars.length+charsPerRow-1)/charsPerRow;
		System.out.println();
	}
	
	public void draw(int color ,int anchor){
		for(int i=0;i<len;i++){
			
			for(int j=0;j<Math.min(charsPerRow, chars.length-charsPerRow*i);j++){
				 drawString(chars[i*charsPerRow+j]+"", x+strW*j, y+strW*i,color, anchor, strW, 0);
			}
		}
	}
	
}
