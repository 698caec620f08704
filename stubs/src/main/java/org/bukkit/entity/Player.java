// Stand-in for the Bukkit API, not the real one: an online player of the console server.
package org.bukkit.entity;

import java.util.Collections;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player extends CommandSender {
	final Server server;
	public Player(Server server, String name) {
		super(name);
		this.server = server;
	}
	public UUID getUniqueId() {
		return Server.offlineId(name);
	}
	public boolean hasPermission(String node) {
		// Only nodes given with perm count; in Bukkit, ops and plugin.yml permission defaults
		// grant nodes too.
		return server.permissions.getOrDefault(name, Collections.<String>emptySet()).contains(node);
	}
	public void addPotionEffect(PotionEffect effect) {
		System.out.println("[potion " + name + "] " + effect);
	}
	public World getWorld() {
		return server.world;
	}
	public Location getLocation() {
		return new Location(server.world, 0, 64, 0);
	}
	public Location getEyeLocation() {
		return new Location(server.world, 0, 65.62, 0);
	}
	public void kickPlayer(String message) {
		server.online.remove(name);
		System.out.println("[kick " + name + "] " + message);
	}
}
