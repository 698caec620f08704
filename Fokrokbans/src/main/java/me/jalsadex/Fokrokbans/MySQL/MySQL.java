package me.jalsadex.Fokrokbans.MySQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Opens connections to the MySQL database that config.yml names.
 */
public class MySQL {
	JavaPlugin plugin;
	String hostname, port, database, user, password;
	public MySQL(JavaPlugin instance, String hostname, String port, String database, String user, String password) {
		plugin = instance;
		this.hostname = hostname;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
	}
	/**
	 * Returns null when no connection can be made, after logging why.
	 */
	public Connection openConnection() {
		try {
			return DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port + "/" + database, user, password);
		}
		catch(SQLException e) {
			plugin.getLogger().warning("Could not connect to MySQL: " + e.getMessage());
			return null;
		}
	}
}
