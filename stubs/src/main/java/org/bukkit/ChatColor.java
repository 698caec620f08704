// Stand-in for the Bukkit API, not the real one: the chat colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), MAGIC('k'), RESET('r'), LIGHT_PURPLE('d');
	final char code;
	ChatColor(char code) {
		this.code = code;
	}
	public String toString() {
		return "\u00a7" + code;
	}
}
