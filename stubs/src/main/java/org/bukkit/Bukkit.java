// Stand-in for the Bukkit API, not the real one: static access to the one running Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
	static Server server;
	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}
	/** Online players only. */
	public static Player getPlayer(String name) {
		// Exact name, any case; Bukkit's getPlayer also matches an online name by prefix.
		return server.online.get(name);
	}
	public static OfflinePlayer getOfflinePlayer(String name) {
		for(String known : server.known) {
			if(known.equalsIgnoreCase(name)) {
				return new OfflinePlayer(known, Server.offlineId(known), true);
			}
		}
		return new OfflinePlayer(name, Server.offlineId(name), false);
	}
	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		for(String known : server.known) {
			if(Server.offlineId(known).equals(uuid)) {
				return new OfflinePlayer(known, uuid, true);
			}
		}
		return new OfflinePlayer(null, uuid, false);
	}
}
