/*
 * Enforces and lifts bans through the lists shared on Main: a joining player on the ban list is
 * kicked, and a player in a countdown can cancel it by chatting.
 */
package me.jalsadex.Fokrokbans;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listanah implements Listener {
	Main plugin;
	public Listanah(Main instance) {
		plugin = instance;
	}
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		// Players in alwaysBanned had their countdown started by another player's command, so they
		// cannot apologise their way out. The "sorry" match is a case-sensitive substring.
		if(plugin.fokedplayers.contains(e.getPlayer().getUniqueId()) && !(plugin.alwaysBanned.contains(e.getPlayer().getUniqueId()))) {
			if(e.getMessage().contains("sorry")) {
				if(e.getPlayer().hasPermission("fokrok.escape")) {
					plugin.fokedplayers.remove(e.getPlayer().getUniqueId());
					e.getPlayer().sendMessage(plugin.prefix + "You just saved your butt!" + plugin.suffix);
				}
			}
		}
	}
	@EventHandler
	public void join(PlayerJoinEvent e) {
		if(plugin.bannedPlayers.contains(e.getPlayer().getUniqueId())) {
			e.getPlayer().kickPlayer(plugin.prefix + "You got fokrokt!" + plugin.suffix);
		}
	}
}
