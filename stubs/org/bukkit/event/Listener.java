// Stand-in for the Bukkit API (not the real Bukkit): marks a class that handles events.
package org.bukkit.event;

public interface Listener {
}
