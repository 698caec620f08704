// Stand-in for the Bukkit API, not the real one: a player said something.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent {
	final Player player;
	final String message;
	public AsyncPlayerChatEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}
	public Player getPlayer() {
		return player;
	}
	public String getMessage() {
		return message;
	}
}
