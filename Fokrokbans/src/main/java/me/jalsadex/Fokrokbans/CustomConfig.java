package me.jalsadex.Fokrokbans;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Writes, loads, saves and reloads the file of each Config.
 */
public class CustomConfig {
	JavaPlugin plugin;
	public CustomConfig(JavaPlugin instance) {
		plugin = instance;
	}
	/**
	 * Copies the default from the jar only when the file is not there yet.
	 */
	public void saveDefaultConfig(Config c) {
		c.file = new File(plugin.getDataFolder(), c.name + ".yml");
		if(!c.file.exists()) {
			plugin.saveResource(c.name + ".yml", false);
		}
	}
	/**
	 * Loaded on first use; later calls hand back the same configuration, so a set is kept until
	 * saveCustomConfig writes it.
	 */
	public YamlConfiguration getCustomConfig(Config c) {
		if(c.fileConfig == null) {
			reloadCustomConfig(c);
		}
		return c.fileConfig;
	}
	public void saveCustomConfig(Config c) {
		try {
			getCustomConfig(c).save(c.file);
		}
		catch(IOException e) {
			plugin.getLogger().severe("Could not save " + c.file + ": " + e);
		}
	}
	public void reloadCustomConfig(Config c) {
		c.file = new File(plugin.getDataFolder(), c.name + ".yml");
		c.fileConfig = YamlConfiguration.loadConfiguration(c.file);
	}
}
