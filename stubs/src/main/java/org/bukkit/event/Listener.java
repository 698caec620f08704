// Stand-in for the Bukkit API, not the real one: a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
