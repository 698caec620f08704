/*
 * Runs a server plugin that lets staff "fokrok" a player. An online target gets nausea and a chat
 * countdown with fireworks, then is kicked and banned; an offline target who has played before is
 * banned at once. Banned UUIDs live in bannedPlayers and are mirrored to the "banned-players"
 * string list through the handler: saveBans writes memory out and reloadBans reads it back, so
 * callers save before reloading. fokedplayers holds players mid-countdown, and the repeating task
 * checks it on every run, so removing a player there stops the ban.
 */
package me.jalsadex.Fokrokbans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin implements Listener {
	private CustomConfig handler = new CustomConfig(this);
	/**
	 * The same Config object is passed to every handler call, so all reads and writes of bans
	 * target it.
	 */
	private Config config = new Config("banned-players");
	// Synchronized, as the chat handler reads and changes it off the main thread.
	private List<UUID> fokedplayers = Collections.synchronizedList(new ArrayList<UUID>());
	private String prefix = ChatColor.GOLD + ChatColor.MAGIC.toString()
			+ "rrr" + ChatColor.RESET + ChatColor.LIGHT_PURPLE + " ";
	private String suffix = " " + ChatColor.GOLD + ChatColor.MAGIC.toString()
			+ "rrr" + ChatColor.RESET;
	private String noperm = prefix + "You don't have permission to do this!"
			+ suffix;
	private ArrayList<UUID> bannedPlayers = new ArrayList<UUID>();

	@Override
	public void onEnable() {
		// saveDefaultConfig runs only when either handle on the Config is null; the save that
		// follows runs either way before the list is read.
		if (config.file == null || config.fileConfig == null) {
			handler.saveDefaultConfig(config);
		}
		handler.saveCustomConfig(config);

		// Each stored string must parse as a UUID; a malformed entry makes UUID.fromString throw
		// out of onEnable before the listeners are registered.
		for (String s : handler.getCustomConfig(config).getStringList(
				"banned-players")) {
			bannedPlayers.add(UUID.fromString(s));
		}

		Bukkit.getPluginManager().registerEvents(this, this);
		getLogger().info("fokrok is enabled!");
	}

	@Override
	public void onDisable() {
		// Persists bans added in memory since the last save.
		saveBans();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("fokrok")) {
			// With no arguments the sender fokroks themselves, so console is refused because the
			// countdown needs a Player.
			if (args.length < 1) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You can't do this as console!");
					return true;
				} else {
					if (!sender.hasPermission("fokrok.bypass")) {
						Player p = (Player) sender;
						// A repeat call during a running countdown does nothing, so this branch
						// never starts a second countdown for the same player.
						if (!fokedplayers.contains(p.getUniqueId())) {
							fokedplayers.add(p.getUniqueId());
							countdownBan(p);
							p.addPotionEffect(new PotionEffect(
									PotionEffectType.CONFUSION, 420, 2));
							return true;
						} else {
							return true;
						}

					} else {
						sender.sendMessage(prefix + "You lucky bastard!"
								+ suffix);
						return true;
					}
				}
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("list")) {
					if (sender.hasPermission("fokrok.list")) {
						String defaultString = prefix + "All players currently banned by FokrokBans" + suffix + "\n";
						for(UUID u : bannedPlayers){
							// A string still equal to the bare header means no name has been added
							// yet, so the first name gets no comma; bans for A and B give the
							// header, a newline, then "A, B".
							if (defaultString.equals(prefix + "All players currently banned by FokrokBans" + suffix + "\n")){
								defaultString += Bukkit.getOfflinePlayer(u).getName();
							} else {
								defaultString += ", " + Bukkit.getOfflinePlayer(u).getName();
							}
						}
						// An unchanged header means bannedPlayers was empty.
						if(defaultString.equals(prefix + "All players currently banned by FokrokBans" + suffix + "\n")){
							sender.sendMessage(prefix + "FokrokBans hasn't currently banned anyone!" + suffix);
							return true;
						} else {
							sender.sendMessage(defaultString);
							return true;
						}
					} else {
						sender.sendMessage(noperm);
						return true;
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("fokrok.reload")) {
						reloadBans();
						sender.sendMessage(prefix + "Reloaded ban configuration"
								+ suffix);
						return true;
					} else {
						sender.sendMessage(noperm);
						return true;
					}
				} else {
					// getPlayer returns null when no online player matches, so p.getUniqueId()
					// below throws and the catch takes the offline path.
					Player p = Bukkit.getPlayer(args[0]);
					if (sender.hasPermission("fokrok.fokrok")) {
						try {
							// Checking both lists keeps an already banned or mid-countdown player
							// from being started again.
							if (!bannedPlayers.contains(p.getUniqueId())
									&& !fokedplayers.contains(p.getUniqueId())) {
								fokedplayers.add(p.getUniqueId());
								countdownBan(p);
								p.addPotionEffect(new PotionEffect(
										PotionEffectType.CONFUSION, 420, 2));
								sender.sendMessage(prefix
										+ "That player has been fokrokt!");
								return true;
							} else {
								sender.sendMessage(prefix
										+ "That player has already been fokrokt!"
										+ suffix);
								return true;
							}
						} catch (Exception ex) {
							// An offline target is banned and saved at once, with no countdown,
							// but only if the server has seen that name before.
							if (Bukkit.getOfflinePlayer(args[0]) != null
									&& Bukkit.getOfflinePlayer(args[0])
											.hasPlayedBefore()) {
								// Added once only, so one unfokrok lifts the ban.
								if (!bannedPlayers.contains(Bukkit.getOfflinePlayer(
										args[0]).getUniqueId())) {
									bannedPlayers.add(Bukkit.getOfflinePlayer(
											args[0]).getUniqueId());
								}
								saveBans();
								sender.sendMessage(prefix
										+ "That player has been fokrokt!");
								return true;
							} else {
								sender.sendMessage(prefix
										+ "That player has never been on this server!"
										+ suffix);
								return true;
							}
						}
					} else {
						sender.sendMessage(noperm);
						return true;
					}
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("unfokrok")
						|| args[0].equalsIgnoreCase("ufr")) {
					if (sender.hasPermission("fokrok.unfokrok")) {
						// Looked up by name through getOfflinePlayer, so this works whether or not
						// the player is online.
						UUID u = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
						if (bannedPlayers.contains(u)) {
							bannedPlayers.remove(u);
							// Saved before reloading, since reloadBans replaces the list with the
							// stored one and would otherwise bring the removed UUID back.
							saveBans();
							reloadBans();
							sender.sendMessage(prefix +  args[1] + " has been unfokrokt!" + suffix);
							return true;
						} else {
							sender.sendMessage(prefix + "That player hasn't been fokrokt!" + suffix);
							return true;
						}
					} else {
						sender.sendMessage(noperm);
						return true;
					}
				} else {
					sender.sendMessage(prefix + "Unknown command" + suffix);
					return true;
				}
			} else {
				sender.sendMessage(prefix + "Unknown command" + suffix);
				return true;
			}
		} else {
			return false;
		}
	}

	// Counts down in half steps every 2 ticks; the player is banned when it reaches zero
	private void countdownBan(final Player p) {
		// Trace: ban starts at 20.5 and the first run, at tick 2, lowers it to 20.0; the 41st run,
		// at tick 82, reaches 0 and bans. Whole values 20 down to 1 each launch a firework, 20 in
		// all. Steps of 0.5 are exact in binary, so the == 0 test is hit.
		final int taks = Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
				new Runnable() {
					Double ban = 20.5d;

					@Override
					public void run() {
						ban = ban - 0.5d;
						if (fokedplayers.contains(p.getUniqueId())) {
							// Positive values count down and 0 is the single ban step; negative
							// values, reached after the ban or through the else branch, match
							// neither, so later runs are idle.
							if (ban > 0) {
								p.sendMessage(prefix + "You will be banned in "
										+ ban.toString().substring(0, 3)
										+ " because you messed with someadmin!"
										+ suffix);
								if (ban % 1 == 0) {
									launchFirework(p, 5);
								}
							} else if (ban == 0) {
								bannedPlayers.add(p.getUniqueId());
								fokedplayers.remove(p.getUniqueId());
								// Explosions of power 0 give the effect without breaking blocks.
								p.getWorld()
										.createExplosion(p.getLocation(), 0);
								p.getWorld()
										.createExplosion(p.getLocation(), 0);
								p.getWorld()
										.createExplosion(p.getLocation(), 0);
								p.kickPlayer(prefix + "Get fokrokt!" + suffix);
								// Saved before reloading so the new UUID survives reloadBans.
								saveBans();
								reloadBans();
							}
						} else {
							// Ended for good, so a later countdown on the same player is not
							// joined by this one.
							ban = -1d;
						}
					}
				}, 2L, 2L);
		// Cancels the repeating task at tick 401, after its 200th run at tick 400 and long after
		// the ban step at tick 82.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {
				Bukkit.getScheduler().cancelTask(taks);
			}
		}, 401L);
	}

	public void launchFirework(Player p, int speed) {
		// Spawns the rocket at eye height with one large-ball effect that has a trail, flicker and
		// five colours, then sets off a zero-power explosion at the player's feet.
		Firework fw = (Firework) p.getWorld().spawn(p.getEyeLocation(),
				Firework.class);
		FireworkMeta meta = fw.getFireworkMeta();
		meta.addEffect(FireworkEffect.builder().withTrail()
				.with(FireworkEffect.Type.BALL_LARGE).withColor(Color.GREEN)
				.withColor(Color.RED).withColor(Color.BLACK)
				.withColor(Color.BLUE).withColor(Color.AQUA).withFlicker()
				.build());
		fw.setFireworkMeta(meta);
		p.getWorld().createExplosion(p.getLocation(), 0);
	}

	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		// All three must hold: the player is mid-countdown, the message contains lowercase "sorry"
		// (contains is case-sensitive), and the player has the escape permission.
		if (fokedplayers.contains(e.getPlayer().getUniqueId())
				&& e.getMessage().contains("sorry")
				&& e.getPlayer().hasPermission("fokrok.escape")) {
			// Removing the UUID is what cancels the ban, because the countdown task finds it
			// missing on its next run.
			fokedplayers.remove(e.getPlayer().getUniqueId());
			e.getPlayer().sendMessage(
					prefix + "You just saved your butt!" + suffix);
		}
	}

	@EventHandler
	public void join(PlayerJoinEvent e) {
		if (bannedPlayers.contains(e.getPlayer().getUniqueId())) {
			e.getPlayer().kickPlayer(prefix + "You got fokrokt!" + suffix);
		}
	}

	public void saveBans() {
		// UUIDs are stored as strings because the key holds a string list, the form that onEnable
		// and reloadBans parse back.
		ArrayList<String> list = new ArrayList<String>();
		for (UUID u : bannedPlayers) {
			list.add(u.toString());
		}
		handler.getCustomConfig(config).set("banned-players", list);
		handler.saveCustomConfig(config);
	}

	public void reloadBans() {
		// Clearing first drops entries no longer stored; anything added in memory but not yet
		// saved is lost here.
		bannedPlayers.clear();
		for (String s : handler.getCustomConfig(config).getStringList(
				"banned-players")) {
			bannedPlayers.add(UUID.fromString(s));
		}
	}

}
