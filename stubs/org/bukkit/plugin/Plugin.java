// Stand-in for the Bukkit API (not the real Bukkit): a plug-in loaded by the server.
package org.bukkit.plugin;

public interface Plugin {
}
