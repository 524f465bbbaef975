// Stand-in for the Minecraft server that hosts Bukkit plug-ins (not the real server): it loads the plug-in that
// plugin.yml names, hands it typed commands, fires logins, keeps its own name and IP ban lists in memory and
// prints what reaches the console. Its main is the console start: "join <name> <ip>" logs a player in, any
// other line is a command typed on the server console; end of input stops it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	/** The server creating a plug-in, and that plug-in's data folder: JavaPlugin takes both as it is created. */
	public static StandInServer loading;
	public final File dataFolder;

	private final PrintStream out;
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;
	private final Bans nameBans = new Bans();
	private final Bans ipBans = new Bans();
	private final Map<String, OnlinePlayer> online = new LinkedHashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	/** The console: it has every permission. */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** Starts the server in the folder, loads the plug-in that plugin.yml on the class path names and enables it. */
	@SuppressWarnings("unchecked")
	public StandInServer(File folder, PrintStream out) throws Exception {
		this.out = out;
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		dataFolder = new File(folder, "plugins/" + description.get("name"));
		loading = this;
		plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class)
				.getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	/** Hands a typed command to the plug-in when plugin.yml declares it. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String label = words[0];
		if (commands.containsKey(label.toLowerCase())) {
			plugin.onCommand(sender, new Command(label.toLowerCase()), label,
					Arrays.copyOfRange(words, 1, words.length));
		} else {
			sender.sendMessage("Unknown command: " + label);
		}
	}

	/** A line typed on the console: "join <name> <ip>" logs a player in, any other line is a console command. */
	public void type(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join") && words.length == 3) {
			join(words[1], words[2]);
		} else if (!words[0].isEmpty()) {
			dispatch(console, line);
		}
	}

	/** A player logs in: refused when on the server's own ban lists, then PlayerLoginEvent decides. */
	public void join(String name, String ip) throws Exception {
		InetAddress address = InetAddress.getByName(ip);
		OnlinePlayer player = new OnlinePlayer(name, address);
		PlayerLoginEvent login = new PlayerLoginEvent(player, address);
		Bans bans = nameBans.isBanned(name) ? nameBans : ipBans;
		String target = bans == nameBans ? name : address.getHostAddress();
		if (bans.isBanned(target)) {
			login.disallow(PlayerLoginEvent.Result.KICK_BANNED,
					"You are banned from this server: " + bans.reasons.get(target));
		}
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(login)) {
				handler.getValue().invoke(handler.getKey(), login);
			}
		}
		if (login.getResult() == PlayerLoginEvent.Result.ALLOWED) {
			online.put(name, player);
			print(name + " joined the game.");
		} else {
			print(name + " could not join: " + login.getKickMessage());
		}
	}

	private void print(String message) {
		out.println(message.replaceAll("\u00a7[0-9a-fk-or]", ""));
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(Map.entry(listener, method));
			}
		}
	}

	public BanList getBanList(BanList.Type type) {
		return type == BanList.Type.NAME ? nameBans : ipBans;
	}

	public Player getPlayer(String name) {
		return online.get(name);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return () -> name;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	public int broadcastMessage(String message) {
		print(message);
		return online.size();
	}

	/** One of the server's own ban lists: each target with its reason. */
	private static class Bans implements BanList {
		private final Map<String, String> reasons = new LinkedHashMap<>();

		public BanEntry addBan(String target, String reason, Date expires, String source) {
			reasons.put(target, reason);
			return () -> target;
		}

		public void pardon(String target) {
			reasons.remove(target);
		}

		public boolean isBanned(String target) {
			return reasons.containsKey(target);
		}

		public Set<BanEntry> getBanEntries() {
			Set<BanEntry> entries = new LinkedHashSet<>();
			for (String target : reasons.keySet()) {
				entries.add(() -> target);
			}
			return entries;
		}
	}

	/** A joined player: a non-op, so without any permission. */
	private class OnlinePlayer implements Player {
		private final String name;
		private final InetAddress address;

		OnlinePlayer(String name, InetAddress address) {
			this.name = name;
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public InetSocketAddress getAddress() {
			return new InetSocketAddress(address, 0);
		}

		public void kickPlayer(String message) {
			online.remove(name);
			print(name + " was kicked: " + message);
		}

		public void sendMessage(String message) {
			print("[to " + name + "] " + message);
		}

		public boolean hasPermission(String name) {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		System.out.println("The server is running: type a command, or join <name> <ip>.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.type(line);
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
	}
}
