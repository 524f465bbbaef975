// Stand-in for the Bukkit API (not the real Bukkit): an entry of a server ban list.
package org.bukkit;

public interface BanEntry {
	String getTarget();
}
