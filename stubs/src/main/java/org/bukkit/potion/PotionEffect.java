// Stand-in for the Bukkit API, not the real one: a potion effect given to a player.
package org.bukkit.potion;

public class PotionEffect {
	final PotionEffectType type;
	final int duration, amplifier;
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}
	public String toString() {
		return type + " for " + duration + " ticks, amplifier " + amplifier;
	}
}
