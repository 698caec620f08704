// Stand-in for the Bukkit API, not the real one: a player joined.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {
	final Player player;
	public PlayerJoinEvent(Player player) {
		this.player = player;
	}
	public Player getPlayer() {
		return player;
	}
}
