// Stand-in for the Bukkit API (not the real Bukkit): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
	// As on a real server, the plug-in is set up before its own field initialisers run.
	private final Server server = StandInServer.loading;
	private final File configFile = new File(StandInServer.loading.dataFolder, "config.yml");
	private final FileConfiguration config = new FileConfiguration();

	public JavaPlugin() {
		config.load(configFile);
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public final Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		config.save(configFile);
	}
}
