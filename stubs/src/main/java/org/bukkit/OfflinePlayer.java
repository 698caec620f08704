// Stand-in for the Bukkit API, not the real one: a player by name and UUID, online or not.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
	final String name;
	final UUID uuid;
	final boolean playedBefore;
	OfflinePlayer(String name, UUID uuid, boolean playedBefore) {
		this.name = name;
		this.uuid = uuid;
		this.playedBefore = playedBefore;
	}
	public String getName() {
		return name;
	}
	public UUID getUniqueId() {
		return uuid;
	}
	public boolean hasPlayedBefore() {
		return playedBefore;
	}
}
