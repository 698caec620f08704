// Stand-in for the Bukkit API, not the real one: firework colours.
package org.bukkit;

public enum Color {
	GREEN, RED, BLACK, BLUE, AQUA
}
