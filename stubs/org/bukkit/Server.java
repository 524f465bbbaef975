// Stand-in for the Bukkit API (not the real Bukkit): the server as a plug-in sees it.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	BanList getBanList(BanList.Type type);

	/** The online player of that name, else null. */
	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	/** Sends the message to everyone on the server; returns how many players it reached. */
	int broadcastMessage(String message);
}
