/*
 * Runs the plugin's lifecycle and its single /fokrok command. onEnable makes sure both config
 * files exist, reads the MySQL settings and the protected player name, builds the MySQL helper and
 * loads bans through Utils; onDisable saves them. The command can start a countdown on the sender,
 * list bans, reload, switch storage, ban a named player, or unban one. Three collections are
 * shared with Listanah and Utils: fokedplayers holds players mid-countdown, alwaysBanned holds
 * players whose countdown someone else started, and bannedPlayers holds the stored bans.
 */
package me.jalsadex.Fokrokbans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.jalsadex.Fokrokbans.MySQL.MySQL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin implements Listener{
	public CustomConfig handler =  new CustomConfig(this);
	public String noMess, user, database, password, port, hostname;
	public Boolean devMode;
	public MySQL mysql = null;
	public boolean MySQLEnabled;
	public Config bannedConfig = new Config("banned-players");
	public Config config = new Config("config");
	// Synchronized, as the chat listener reads and changes it off the main thread.
	public List<UUID> fokedplayers = Collections.synchronizedList(new ArrayList<UUID>());
	/**
	 * Holds players counted down by another sender's command. Listanah ignores their apology, and
	 * Utils drops them once the ban lands.
	 */
	public ArrayList<UUID> alwaysBanned = new ArrayList<UUID>();
	/**
	 * Wraps every player-facing message together with suffix. noperm is built from both, so it has
	 * to be declared after them, because field initializers run in order.
	 */
	public String prefix = ChatColor.GOLD + "" + ChatColor.MAGIC + "rrr" + ChatColor.RESET + "" + ChatColor.LIGHT_PURPLE + " ";
	public String suffix = " " + ChatColor.GOLD + "" + ChatColor.MAGIC + "rrr" + ChatColor.RESET;
	public String noperm = prefix + "You don't have permission to do this!" + suffix;
	public Utils utils = new Utils(this);
	/**
	 * Volatile because the MySQL reload replaces this list from an async thread by reassigning the
	 * field rather than editing it.
	 */
	public volatile ArrayList<UUID> bannedPlayers = new ArrayList<UUID>();
	public void onEnable() {
		// Missing files are written from defaults before anything below reads them.
		if(bannedConfig.file == null || bannedConfig.fileConfig == null) {
			handler.saveDefaultConfig(bannedConfig);
		}
		if(config.file == null || config.fileConfig == null) {
			handler.saveDefaultConfig(config);
		}
		getServer().getPluginManager().registerEvents(new Listanah(this), this);
		hostname = String.valueOf(handler.getCustomConfig(config).get("mysql-hostname"));
		user = String.valueOf(handler.getCustomConfig(config).get("mysql-username"));
		database = String.valueOf(handler.getCustomConfig(config).get("mysql-database"));
		port = String.valueOf(handler.getCustomConfig(config).get("mysql-port"));
		password = String.valueOf(handler.getCustomConfig(config).get("mysql-password"));
		noMess = handler.getCustomConfig(config).getString("player-not-to-mess-with");
		MySQLEnabled = handler.getCustomConfig(config).getBoolean("mysql-enabled");
		devMode = handler.getCustomConfig(config).getBoolean("development-mode");
		// Built before reloadBans, because reloadBans opens its MySQL connection through this
		// object.
		mysql = new MySQL(this, hostname, port, database, user, password);
		utils.reloadBans();
		if(devMode) {
			// the password is masked so it never ends up in the console log
			System.out.println("MySQL connection details: " + hostname + ", " + port + ", " + database + ", " + user + ", " + "****");
		}
		Bukkit.getPluginManager().registerEvents(this,this);
		getLogger().info("fokrok is enabled!");
	}
	public void onDisable() {
		utils.saveBans(false);
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("fokrok")) {
			// With no arguments the sender starts a countdown on themselves unless they hold
			// fokrok.bypass. Repeating the command while already counting down does nothing.
			if(args.length < 1) {
				if(!(sender instanceof Player)) { 
					sender.sendMessage("You can't do this as console!"); 
					return true;
				}
				if(!(sender.hasPermission("fokrok.bypass"))) {
					Player p = (Player) sender;
					if(!(fokedplayers.contains(p.getUniqueId()))) {
						fokedplayers.add(p.getUniqueId());
						utils.countdownBan(p);
						return true;
					}
					else {return true;}
				}
				else {
					sender.sendMessage(prefix + "You lucky bastard!" + suffix); 
					return true;
				}
			}
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("list")) {
					if(sender.hasPermission("fokrok.list")) {
						// The header also serves as a sentinel. While defaultString still equals
						// it, no name has been added, so the first name goes in without a comma,
						// and an unchanged string means nobody is banned. For bans A and B the
						// message is the header, a newline, then "A, B".
						String defaultString = prefix + "All players currently banned by FokrokBans" + suffix + "\n";
						for(UUID u : bannedPlayers) {
							if(defaultString.equals(prefix + "All players currently banned by FokrokBans" + suffix + "\n")) {
								defaultString = defaultString + Bukkit.getOfflinePlayer(u).getName();
							}
							else {
								defaultString = defaultString + ", " + Bukkit.getOfflinePlayer(u).getName();
							}
						}
						if(!defaultString.equals(prefix + "All players currently banned by FokrokBans" + suffix + "\n")) {
							sender.sendMessage(defaultString);
						}
						else {
							sender.sendMessage(prefix + "FokrokBans hasn't currently banned anyone!" + suffix);
						}
						return true;
					}
					else {
						sender.sendMessage(noperm);
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("reload")) {
					if(sender.hasPermission("fokrok.reload")) {
						// Bans are reloaded from the storage currently selected, then the config
						// is re-read. Only the protected name and devMode are refreshed, not the
						// MySQL settings.
						utils.reloadBans();
						handler.reloadCustomConfig(config);
						noMess = handler.getCustomConfig(config).getString("player-not-to-mess-with");
						devMode = handler.getCustomConfig(config).getBoolean("development-mode");
						sender.sendMessage(prefix + "Reloaded ban configuration" + suffix);
						return true;
					}
					else {
						sender.sendMessage(noperm);
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("switch")) {
					if(sender.hasPermission("fokrok.switch")) {
						// Flips between YAML and MySQL storage and rewrites the current bans into
						// the newly chosen one.
						utils.switchSavingMethods();
						handler.reloadCustomConfig(config);
						return true;
					}
					else {
						sender.sendMessage(noperm);
						return true;
					}
				}
				// Any other single argument is taken as a player name. getPlayer returns null when
				// no online player matches, and the resulting exception sends control to the
				// offline branch below.
				Player p = Bukkit.getPlayer(args[0]);
				if(sender.hasPermission("fokrok.fokrok")) {
					try {
						if(!bannedPlayers.contains(p.getUniqueId()) && !fokedplayers.contains(p.getUniqueId())) {
							fokedplayers.add(p.getUniqueId());
							// Adding the target to alwaysBanned stops them from escaping by saying
							// sorry.
							alwaysBanned.add(p.getUniqueId());
							utils.countdownBan(p);
							// Nausea for 420 ticks at amplifier 2, on top of the same effect
							// countdownBan applies on its first run.
							p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 420, 2));
							sender.sendMessage(prefix + "That player has been fokrokt!");
							return true;
						}
						else {
							sender.sendMessage(prefix + "That player has already been fokrokt!" + suffix);
							return true;
						}
					}
					catch(Exception ex) {
						// player is not online: ban the offline player directly
						if(Bukkit.getOfflinePlayer(args[0]) != null && Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
							// Offline players skip the countdown: they go straight onto the ban
							// list, which is saved at once.
							if(!bannedPlayers.contains(Bukkit.getOfflinePlayer(args[0]).getUniqueId())) {
								bannedPlayers.add(Bukkit.getOfflinePlayer(args[0]).getUniqueId());
								utils.saveBans(false);
								sender.sendMessage(prefix + "That player has been fokrokt!");
								return true;
							}
							else {
								sender.sendMessage(prefix + "That player has already been fokrokt!" + suffix);
								return true;
							}
						}
						else {
							sender.sendMessage(prefix + "That player has never been on this server!" + suffix);
							return true;
						}
					}
				}
				else {
					sender.sendMessage(noperm);
					return true;
				}
			}
			else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("unfokrok") || args[0].equalsIgnoreCase("ufr")) {
					if(sender.hasPermission("fokrok.unfokrok")) {
						// The name is resolved without the player needing to be online. Saving and
						// then reloading keeps the in-memory list in step with storage.
						UUID u = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
						if(bannedPlayers.contains(u)) {
							bannedPlayers.remove(u);
							utils.saveBans(false);
							utils.reloadBans();
							sender.sendMessage(prefix + args[1] + " has been unfokrokt!" + suffix);
							return true;
						}
						else {
							sender.sendMessage(prefix + "That player hasn't been fokrokt!" + suffix);
							return true;
						}
					}
					else {
						sender.sendMessage(noperm);
						return true;
					}
				}
				else {
					// With two arguments, only unfokrok or its alias ufr is accepted.
					sender.sendMessage(prefix + "Unknown command" + suffix);
					return true;
				}
			}
			else {
				sender.sendMessage(prefix + "Unknown command" + suffix);
				return true;
			}
		}
		return false;
	}
}
