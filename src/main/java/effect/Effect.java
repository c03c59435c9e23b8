package effect;

import java.util.ArrayList;

/**
 * The running effects of the current screen, run and painted each tick in the order added.
 */
public class Effect {
	static final ArrayList<EffectAll> effects = new ArrayList<EffectAll>();

	public static synchronized void addEffect(EffectAll effect) {
		effects.add(effect);
	}

	/**
	 * Runs every effect once and drops those that have ended.
	 */
	public static synchronized void runEffect() {
		for (int i = effects.size() - 1; i >= 0; i--) {
			EffectAll e = effects.get(i);
			e.run();
			if (e.isCanRemove())
				effects.remove(i);
		}
	}

	public static synchronized void paintEffect() {
		for (int i = 0; i < effects.size(); i++) {
			effects.get(i).paint();
		}
	}

	public static synchronized void cleanEffect() {
		effects.clear();
	}
}
