// Stand-in for the Bukkit API, not the real one: whoever runs a command; the console when it is no Player.
package org.bukkit.command;

public class CommandSender {
	protected final String name;
	public CommandSender(String name) {
		this.name = name;
	}
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}
	/** The console has every permission. */
	public boolean hasPermission(String node) {
		return true;
	}
}
