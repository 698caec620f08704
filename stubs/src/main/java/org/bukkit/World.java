// Stand-in for the Bukkit API, not the real one: the one world; what happens in it is printed.
package org.bukkit;

import org.bukkit.entity.Firework;

public class World {
	public void playEffect(Location location, Effect effect, int data) {
		System.out.println("[effect " + location + "] " + effect + " " + data);
	}
	public boolean createExplosion(Location location, float power) {
		System.out.println("[explosion " + location + "] power " + power);
		return true;
	}
	/** Only fireworks are spawned. */
	public Firework spawn(Location location, Class<Firework> type) {
		return new Firework(location);
	}
}
