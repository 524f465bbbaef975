// Stand-in for the Bukkit API (not the real Bukkit): where plug-ins register their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	/** The server then calls each @EventHandler method of the listener with every event of its parameter type. */
	void registerEvents(Listener listener, Plugin plugin);
}
