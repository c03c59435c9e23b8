package tools;

/**
 * A value that swings between two bounds: frame goes from min to max and back by step each call.
 */
public class Spacer {
	public int frame;
	boolean isBack;

	public static Spacer getSpacer() {
		return new Spacer();
	}

	/**
	 * Returns true on the call that reaches a bound and turns back.
	 */
	public boolean isTurn(int step, int min, int max) {
		frame += isBack ? -step : step;
		if (frame >= max) {
			frame = max;
			isBack = true;
			return true;
		}
		if (frame <= min) {
			frame = min;
			isBack = false;
			return true;
		}
		return false;
	}
}
