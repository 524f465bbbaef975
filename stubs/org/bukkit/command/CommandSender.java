// Stand-in for the Bukkit API (not the real Bukkit): whoever typed a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);

	String getName();
}
