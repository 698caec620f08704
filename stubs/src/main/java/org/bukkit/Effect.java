// Stand-in for the Bukkit API, not the real one: particle effects.
package org.bukkit;

public enum Effect {
	LAVA_POP, SMOKE
}
