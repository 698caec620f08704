// Stand-in for the Bukkit API, not the real one: the effects of a firework.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta {
	final List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
	public void addEffect(FireworkEffect effect) {
		effects.add(effect);
	}
	public String toString() {
		return effects.toString();
	}
}
