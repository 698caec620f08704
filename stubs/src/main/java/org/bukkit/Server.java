// Stand-in for a Minecraft server, not a real one: a console server that loads one plug-in and turns
// the lines typed on standard input into players, permissions, chat, commands and ticks (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final World world = new World();
	public final Map<String, Player> online = new TreeMap<String, Player>(String.CASE_INSENSITIVE_ORDER);
	public final Map<String, Set<String>> permissions = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);
	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	/** Everyone who has ever joined, one name a line. */
	final File playersFile = new File("players.txt");
	final List<String> known = new ArrayList<String>();
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	/** The UUID an offline-mode server gives a name. */
	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
	/** Arguments: the plug-in's jar, or its classes folder. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%6$s%n");
		Server server = Bukkit.server = new Server();
		if(server.playersFile.exists()) {
			server.known.addAll(Files.readAllLines(server.playersFile.toPath()));
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.dataFolder = new File("plugins", name);
		plugin.logger = Logger.getLogger(name);
		plugin.onEnable();
		CommandSender console = new CommandSender("console");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split(" ", 3);
			try {
				CommandSender sender = console;
				if(words.length > 1 && words[0].matches("chat|cmd|quit") && !server.online.containsKey(words[1])) {
					System.out.println(words[1] + " is not online");
					continue;
				}
				if(words[0].equals("join") && words.length == 2) {
					if(!Bukkit.getOfflinePlayer(words[1]).hasPlayedBefore()) {
						server.known.add(words[1]);
						Files.write(server.playersFile.toPath(), Arrays.asList(words[1]), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					}
					Player player = new Player(server, words[1]);
					server.online.put(words[1], player);
					System.out.println(words[1] + " joined the game");
					server.pluginManager.callEvent(new PlayerJoinEvent(player));
				}
				else if(words[0].equals("quit") && words.length == 2) {
					// No quit event is fired here, unlike Bukkit, which fires PlayerQuitEvent when
					// a player leaves.
					server.online.remove(words[1]);
					System.out.println(words[1] + " left the game");
				}
				else if(words[0].equals("perm") && words.length == 3) {
					server.permissions.computeIfAbsent(words[1], player -> new HashSet<String>()).add(words[2]);
				}
				else if(words[0].equals("chat") && words.length == 3) {
					System.out.println("<" + words[1] + "> " + words[2]);
					// The chat event runs on the main thread here; Bukkit fires it from another
					// thread for player chat.
					server.pluginManager.callEvent(new AsyncPlayerChatEvent(server.online.get(words[1]), words[2]));
				}
				else if(words[0].equals("wait") && words.length == 2) {
					for(int i = 0; i < Integer.parseInt(words[1]); i++) {
						server.scheduler.tick();
					}
				}
				else {
					if(words[0].equals("cmd") && words.length == 3) {
						sender = server.online.get(words[1]);
						line = words[2];
					}
					String[] parts = line.trim().split(" +");
					if(commands.containsKey(parts[0])) {
						// The result of onCommand is dropped; in Bukkit a false result sends the
						// command's usage text to the sender.
						plugin.onCommand(sender, new Command(parts[0]), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
					}
					else {
						sender.sendMessage("Unknown command: " + parts[0]);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				// Time moves only as lines are typed: one tick after each line, plus wait; a
				// Bukkit server ticks on its own clock.
				server.scheduler.tick();
			}
		}
		plugin.onDisable();
		server.scheduler.runAsyncTasks();
		System.exit(0);
	}
}
