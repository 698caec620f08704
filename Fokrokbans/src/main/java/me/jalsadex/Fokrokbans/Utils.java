/*
 * Drives the timed ban and keeps the ban list in storage. countdownBan schedules a repeating sync
 * task that warns the player, launches fireworks, and finally moves them from fokedplayers to
 * bannedPlayers and kicks them. saveBans and reloadBans use either the banned-players YAML file or
 * the fokrokbans table, chosen by Main.MySQLEnabled. The YAML work runs on the calling thread,
 * while the MySQL work is queued as async tasks that finish later. switchSavingMethods flips that
 * flag and then saves and reloads through the new store.
 */
package me.jalsadex.Fokrokbans;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Utils {
	Main plugin;
	public Utils(Main instance) {
		plugin = instance;
	}
	public void countdownBan(Player p) {
		// runs every 2 ticks, counting down from 20 in steps of 0.5
		final int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			// Starting half a step above 20 lets the first run apply nausea once and still
			// announce 20.0. Halves are exact in binary, so the equality tests below reach 0
			// exactly.
			Double ban = 20.5;
		    public void run() {
		    	if(ban == 20.5) {
					p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 420, 2));
				}
		    	ban = ban - 0.5;
		    	if(plugin.fokedplayers.contains(p.getUniqueId())) {
		    		if(ban > 0) {
		    			// Only the first three characters of the number are shown, so 19.5 reads
		    			// "19." while 9.5 reads "9.5". Run n happens at tick 2n with ban equal to
		    			// 20.5 minus n halves, so ban reaches 0 on the 41st run, at tick 82.
		    			p.sendMessage(plugin.prefix + "You will be banned in " + ban.toString().substring(0, 3) + " because you messed with " + plugin.noMess + "!" + plugin.suffix);
		    			// Fires only on whole values, so there is one firework each at 20, 19, and
		    			// so on down to 1, twenty in all.
		    			if(ban % 1 == 0) {
		    				launchFirework(p, 5);
		    			}
		    		}
		    		else if(ban == 0) {
		    			// Removing the player from fokedplayers here sends every later run to the
		    			// else branch below, because the task keeps running until it is cancelled.
		    			plugin.bannedPlayers.add(p.getUniqueId());
		    			plugin.fokedplayers.remove(p.getUniqueId());
		    			Location loc = p.getLocation();
		    			// Plays ten lava pops and ten smoke effects at each of four heights, one
		    			// block apart, in a column three blocks along x.
		    			loc.setX(loc.getX() + 3);
		    			for(int i=0;i<10;i++) {
		    				loc.getWorld().playEffect(loc, Effect.LAVA_POP, 1);
		    				loc.getWorld().playEffect(loc, Effect.SMOKE, 1);
		    			}
		    			loc.setY(loc.getY() + 1);
		    			for(int i=0;i<10;i++) {
		    				loc.getWorld().playEffect(loc, Effect.LAVA_POP, 1);
		    				loc.getWorld().playEffect(loc, Effect.SMOKE, 1);
		    			}
		    			loc.setY(loc.getY() + 1);
		    			for(int i=0;i<10;i++) {
		    				loc.getWorld().playEffect(loc, Effect.LAVA_POP, 1);
		    				loc.getWorld().playEffect(loc, Effect.SMOKE, 1);
		    			}
		    			loc.setY(loc.getY() + 1);
		    			for(int i=0;i<10;i++) {
		    				loc.getWorld().playEffect(loc, Effect.LAVA_POP, 1);
		    				loc.getWorld().playEffect(loc, Effect.SMOKE, 1);
		    			}
		    			if(plugin.alwaysBanned.contains(p.getUniqueId())) {
		    				plugin.alwaysBanned.remove(p.getUniqueId());
		    			}
		    			p.kickPlayer(plugin.prefix + "Get fokrokt!" + plugin.suffix);
		    			// Saving after the kick stores the new ban, and reloading then re-reads it
		    			// from the same store.
		    			saveBans(false);
		    			reloadBans();
		    		}
		    		else {
		    			return;
		    		}
		    	}
		    	else {
		    		// Ended for good, so a later countdown on the same player isn't joined by this one.
		    		ban = -1.0;
		    		return;
		    	}
		    }
		}, 2L, 2L);
		// Cancels the repeating task at tick 401, well after the ban at tick 82; the runs in
		// between do nothing.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
		    public void run() {
		       Bukkit.getScheduler().cancelTask(taskId);
		    }
		}, 401L);
	}
	public void launchFirework(Player p, int speed) {
		// Spawned at eye level carrying a large, trailing, flickering ball in five colours, with a
		// zero-power explosion at the player's feet.
		Firework fw = p.getWorld().spawn(p.getEyeLocation(), Firework.class);
	    FireworkMeta meta = fw.getFireworkMeta();
		meta.addEffect(FireworkEffect.builder()
	    	.withTrail()
	        .with(FireworkEffect.Type.BALL_LARGE)
	        .withColor(Color.GREEN)
	        .withColor(Color.RED)
	        .withColor(Color.BLACK)
	        .withColor(Color.BLUE)
	        .withColor(Color.AQUA)
	        .withFlicker()
	    .build());
	    fw.setFireworkMeta(meta);
		p.getWorld().createExplosion(p.getLocation(), 0F);
	}
	public void saveBans(final Boolean isSwitch) {
		if(!plugin.MySQLEnabled) {
			// YAML storage keeps the bans as UUID strings under the banned-players key, written to
			// disk straight away.
			ArrayList<String> list = new ArrayList<String>();
			for(UUID u : plugin.bannedPlayers) {
				list.add(u.toString());
			}
			plugin.handler.getCustomConfig(plugin.bannedConfig).set("banned-players", list);
			plugin.handler.saveCustomConfig(plugin.bannedConfig);
		}
		else {
			// Copied on the calling thread, so a reload that runs before this task can't change what
			// it writes.
			final ArrayList<UUID> bans = new ArrayList<UUID>(plugin.bannedPlayers);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
				public void run() {
					// Each save opens its own connection, creates the table if needed, empties it
					// and inserts one row per banned UUID from the copied list.
					Connection con = plugin.mysql.openConnection();
					try {
						Statement stmt = con.createStatement();
						stmt.executeUpdate("CREATE TABLE IF NOT EXISTS fokrokbans(uuid TEXT)");
						if(isSwitch) {
							stmt.executeUpdate("DELETE FROM fokrokbans");
						}
						stmt.executeUpdate("DELETE FROM fokrokbans");
						for(UUID u : bans) {
							stmt.executeUpdate("INSERT INTO fokrokbans VALUES('" + String.valueOf(u) + "')");
						}
						stmt.close();
						con.close();
					}
					catch(Exception e) {
						// If this task fails during a switch to MySQL, calling switchSavingMethods
						// again flips storage back to YAML.
						if(isSwitch) {
							plugin.getLogger().info(plugin.prefix + "MySQL is wrongly configured! Switching back...");
							switchSavingMethods();
						}
						if(plugin.devMode) {
							e.printStackTrace();
						}
						return;
					}
					if(isSwitch) {
						plugin.getLogger().info(plugin.prefix + "Switched saving from YAML to MySQL");
					}
				}
			});
		}
	}
	public void reloadBans() {
		if(!plugin.MySQLEnabled) {
			// The YAML path clears and refills the list in place. A malformed entry makes
			// UUID.fromString throw and stops the refill at that point.
			plugin.bannedPlayers.clear();
			List<String> list = plugin.handler.getCustomConfig(plugin.bannedConfig).getStringList("banned-players");
			for(String s : list) {
				plugin.bannedPlayers.add(UUID.fromString(s));
			}
		}
		else {
			Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
				public void run() {
					Connection con = plugin.mysql.openConnection();
					try {
						Statement stmt = con.createStatement();
						ResultSet rs = stmt.executeQuery("SELECT * FROM fokrokbans");
						// Read into a new list that replaces the old one only when complete, so the
						// main thread never sees it half filled and a failed query keeps it.
						ArrayList<UUID> bans = new ArrayList<UUID>();
						while(rs.next()) {
							bans.add(UUID.fromString(rs.getString("uuid")));
						}
						plugin.bannedPlayers = bans;
						rs.close();
						stmt.close();
						con.close();
					}
					catch(Exception e) {
						if(plugin.devMode) {
							e.printStackTrace();
						}
						return;
					}
				}
			});
		}
	}
	public void switchSavingMethods() {
		// The flag and config are updated first, because saveBans and reloadBans choose their
		// store from plugin.MySQLEnabled.
		if(plugin.MySQLEnabled) {
			plugin.MySQLEnabled = false;
			plugin.handler.getCustomConfig(plugin.config).set("mysql-enabled", false);
			plugin.handler.saveCustomConfig(plugin.config);
			saveBans(true);
			reloadBans();
		}
		else {
			plugin.MySQLEnabled = true;
			plugin.handler.getCustomConfig(plugin.config).set("mysql-enabled", true);
			plugin.handler.saveCustomConfig(plugin.config);
			try {
				saveBans(true);
				reloadBans();
				// This message is logged as soon as the MySQL tasks are queued, before they have
				// run; success or failure is reported later by the saveBans task.
				plugin.getLogger().info(plugin.prefix + "Switching saving from YAML to MySQL...");
			}
			catch(Exception ex) {
				plugin.getLogger().info(plugin.prefix + "MySQL is wrongly configured! Switching back...");
				if(plugin.devMode) {
					ex.printStackTrace();
				}
			}
				
		}
	}
}
