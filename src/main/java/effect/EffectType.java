/*
 * Byte codes selecting an EffectAll effect kind; values 4 to 6 are not defined.
 */
package effect;

/**
 * 动画 相关常量
 */
public interface EffectType {
	public static final byte EFFECT_消除 = 0;
	public static final byte EFFECT_加分 = 1;
	public static final byte EFFECT_道具 = 2;
	public static final byte EFFECT_游戏失败 = 3;
	public static final byte EFFECT_通关动物 = 7;
	public static final byte EFFECT_准备开始 = 8;
}
