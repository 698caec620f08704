// Stand-in for the Bukkit API, not the real one: potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
	CONFUSION
}
