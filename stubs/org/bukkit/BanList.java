// Stand-in for the Bukkit API (not the real Bukkit): one of the server's own ban lists.
package org.bukkit;

import java.util.Date;
import java.util.Set;

public interface BanList {
	enum Type {
		NAME, IP
	}

	BanEntry addBan(String target, String reason, Date expires, String source);

	void pardon(String target);

	boolean isBanned(String target);

	Set<BanEntry> getBanEntries();
}
