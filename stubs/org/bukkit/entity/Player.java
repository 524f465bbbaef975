// Stand-in for the Bukkit API (not the real Bukkit): an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
	InetSocketAddress getAddress();

	void kickPlayer(String message);
}
