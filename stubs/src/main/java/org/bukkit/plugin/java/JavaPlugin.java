// Stand-in for the Bukkit API, not the real one: the base of a plug-in; the console server fills its public fields.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	public Server server;
	public File dataFolder;
	public Logger logger;
	public void onEnable() {
	}
	public void onDisable() {
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
	public Server getServer() {
		return server;
	}
	public Logger getLogger() {
		return logger;
	}
	public File getDataFolder() {
		return dataFolder;
	}
	/** Copies a file of the plug-in's jar into its data folder. */
	public void saveResource(String path, boolean replace) {
		File file = new File(dataFolder, path);
		if(file.exists() && !replace) {
			return;
		}
		try(InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException e) {
			logger.severe("Could not save " + path + ": " + e);
		}
	}
}
