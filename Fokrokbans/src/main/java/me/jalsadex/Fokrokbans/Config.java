package me.jalsadex.Fokrokbans;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file, <name>.yml in the data folder; CustomConfig fills file and fileConfig.
 */
public class Config {
	public String name;
	public File file;
	public YamlConfiguration fileConfig;
	public Config(String name) {
		this.name = name;
	}
}
