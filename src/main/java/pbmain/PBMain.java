package pbmain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PBMain extends JavaPlugin implements Listener {

	/**
	 * The plugin registers itself as the listener. Without this call, onPlayerLogin would never
	 * run and the config-based bans would not be enforced.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * These field initializers run when the plugin object is constructed, and the lists are read
	 * from the config then. Login checks use these in-memory lists, and every change in onCommand
	 * writes them back.
	 */
	private List<String> BannedPlayers = getConfig()
			.getStringList("BannedPlayers");
	private List<String> BannedIPs = getConfig().getStringList(
			"BannedIPs");

	private String getPrefix() {
		return ChatColor.RED + "[" + ChatColor.GREEN + "PowerfulBans"
				+ ChatColor.RED + "] ";
	}

	@SuppressWarnings("deprecation")
	private void banPlayer(String target, String BanReason, String Staff) {
		this.getServer().getBanList(BanList.Type.NAME)
				.addBan(target, BanReason, null, Staff);
	}

	@SuppressWarnings("deprecation")
	private void unbanPlayer(String target) {
		this.getServer().getBanList(BanList.Type.NAME).pardon(target);
	}

	private boolean isPlayerBanned(String target) {
		return this.getServer().getBanList(BanList.Type.NAME).isBanned(target);
	}

	@SuppressWarnings("deprecation")
	private void banIP(String target, String BanReason, String Staff) {
		this.getServer().getBanList(BanList.Type.IP)
				.addBan(target, BanReason, null, Staff);
	}

	@SuppressWarnings("deprecation")
	private void unbanIP(String target) {
		this.getServer().getBanList(BanList.Type.IP).pardon(target);
	}

	private boolean isIPBanned(String target) {
		return this.getServer().getBanList(BanList.Type.IP).isBanned(target);
	}

	private Set<BanEntry> getBanList() {
		return this.getServer().getBanList(BanList.Type.NAME).getBanEntries();
	}

	private Set<BanEntry> getBanIPList() {
		return this.getServer().getBanList(BanList.Type.IP).getBanEntries();
	}

	/**
	 * Handles two commands. "pb" keeps its bans in this plugin's config and enforces them in
	 * onPlayerLogin. "pbvanilla" uses the server's own name and IP ban lists. Returning false
	 * makes Bukkit also send the command's usage text from plugin.yml, so that text appears after
	 * every branch that returns false.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pb")) {
			if (args.length == 0) {
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pb ban <player> <reason>: Ban a player with a specified reason.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pb tempban <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban a player with a specified reason.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pb unban <player>: Unban a banned player.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pb kick <player> <reason>: Kick a player with a specified reason.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pb banip <IP> <reason>: Ban an IP with a specified reason.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pb tempbanip <IP|player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban an IP with a specified reason.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pb unbanip <IP>: Unban an IP.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pb kickip <IP> <reason>: Kick an IP with a specified reason.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pb banlist: Show the list of all total bans.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pb baniplist: Show the list of all total IP bans.");
			} else if (args[0].equalsIgnoreCase("ban")) {
				// Only args[2] is read as the reason, so any words after it are ignored.
				// Underscores become spaces and '&' color codes are translated. For example,
				// "Spam_links" becomes "Spam links".
				if (args.length < 3) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb ban <player> <reason>: Ban a player with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.ban")) {
						// An online player is looked up first so they can be kicked. The offline
						// lookup is used only for its name when no one by that name is online.
						Player player = getServer().getPlayer(args[1]);
						OfflinePlayer offplayer = getServer().getOfflinePlayer(
								args[1]);
						if (player != null) {
							// contains uses String.equals. A name that differs only in letter case
							// counts as a different entry, both here and in onPlayerLogin.
							if (BannedPlayers.contains(player.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ player.getName()
										+ " is already banned.");
								return false;
							} else {
								// The in-memory list is changed first and then written back under
								// the same key. Every branch that changes BannedPlayers also calls
								// set and saveConfig, so memory and config.yml agree afterwards.
								BannedPlayers.add(player.getName());
								getConfig().set("BannedPlayers", BannedPlayers);
								// The reason is stored already colored, with a red prefix. The
								// login handler passes it unchanged to disallow and to the
								// broadcast.
								getConfig().set(player.getName() + ".BanReason",
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")));
								getConfig().set(
										player.getName() + ".IsTempBanned",
										false);
								saveConfig();
								player.kickPlayer(ChatColor.RED
										+ ChatColor.translateAlternateColorCodes(
												'&',
												args[2].replace("_", " ")));

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned "
										+ player.getName()
										+ " for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
							}
						} else {
							if (BannedPlayers.contains(offplayer.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ offplayer.getName()
										+ " is already banned.");
								return false;
							} else {
								BannedPlayers.add(offplayer.getName());
								getConfig().set("BannedPlayers", BannedPlayers);
								getConfig()
										.set(offplayer.getName()
												+ ".BanReason",
												ChatColor.RED
														+ ChatColor
																.translateAlternateColorCodes(
																		'&',
																		args[2].replace(
																				"_",
																				" ")));
								getConfig().set(
										offplayer.getName() + ".IsTempBanned",
										false);
								saveConfig();

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned "
										+ offplayer.getName()
										+ " for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
							}
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to ban a player.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("tempban")) {
				// Nine arguments are required: the subcommand, the target, the reason and six
				// numbers from years down to seconds.
				if (args.length < 9) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb tempban <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban a player with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.tempban")) {
						Player player = getServer().getPlayer(args[1]);
						OfflinePlayer offplayer = getServer().getOfflinePlayer(
								args[1]);
						if (player != null) {
							if (BannedPlayers.contains(player.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ player.getName()
										+ " is already banned.");
								return false;
							} else {
								// All six numbers are parsed before any list or config change. A
								// non-numeric value throws NumberFormatException out of onCommand
								// and leaves the ban state untouched.
								int Years = Integer.valueOf(args[3]);
								int Months = Integer.valueOf(args[4]);
								int Days = Integer.valueOf(args[5]);
								int Hours = Integer.valueOf(args[6]);
								int Minutes = Integer.valueOf(args[7]);
								int Seconds = Integer.valueOf(args[8]);
								BannedPlayers.add(player.getName());
								getConfig().set("BannedPlayers", BannedPlayers);
								getConfig().set(player.getName() + ".BanReason",
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")));
								Date BanEndDate = new Date();

								// Date's deprecated setters accept out-of-range values and roll
								// the excess into the next larger unit. For example, month index
								// 10 plus 5 months gives 15, which becomes index 3 of the
								// following year. 50 seconds plus 20 gives 70, which becomes 10
								// seconds into the next minute. Units are added from largest to
								// smallest, so each step works on the date the previous step
								// already adjusted. Negative inputs are accepted and move the end
								// date earlier.
								BanEndDate.setYear(BanEndDate.getYear() + Years);

								BanEndDate.setMonth(BanEndDate.getMonth()
										+ Months);
								BanEndDate.setDate(BanEndDate.getDate() + Days);

								BanEndDate
										.setHours(BanEndDate.getHours() + Hours);

								BanEndDate.setMinutes(BanEndDate.getMinutes()
										+ Minutes);

								BanEndDate.setSeconds(BanEndDate.getSeconds()
										+ Seconds);

								// Date counts years from 1900 and months from 0. Adding 1900 and 1
								// stores the plain calendar year and a 1-based month, which
								// onPlayerLogin reverses.
								getConfig().set(
										player.getName() + ".BanEndDate.Year",
										BanEndDate.getYear() + 1900);

								getConfig()
										.set(player.getName()
												+ ".BanEndDate.Month",
												BanEndDate.getMonth() + 1);

								getConfig().set(
										player.getName() + ".BanEndDate.Day",
										BanEndDate.getDate());

								getConfig().set(
										player.getName() + ".BanEndDate.Hours",
										BanEndDate.getHours());

								getConfig().set(
										player.getName()
												+ ".BanEndDate.Minutes",
										BanEndDate.getMinutes());

								getConfig().set(
										player.getName()
												+ ".BanEndDate.Seconds",
										BanEndDate.getSeconds());

								getConfig().set(
										player.getName() + ".IsTempBanned",
										true);

								// Only the largest nonzero unit is named, but every unit still
								// counts toward the end date. For example, 0 0 0 1 30 0 reads "1
								// hour" even though the ban lasts 90 minutes. If all six are 0,
								// BanTime stays empty and the stored end is the current time, so
								// the first later login clears the ban. Plural forms below years
								// start with a space, so 2 days is stored as " 2 days".
								String BanTime = "";
								if (Years > 0) {
									if (Years == 1) {
										BanTime = BanTime + "1 year";
									} else {
										BanTime = BanTime + Years + " years";
									}
								} else if (Months > 0) {
									if (Months == 1) {
										BanTime = BanTime + "1 month";
									} else {
										BanTime = BanTime + " " + Months
												+ " months";
									}
								} else if (Days > 0) {
									if (Days == 1) {
										BanTime = BanTime + "1 day";
									} else {
										BanTime = BanTime + " " + Days + " days";
									}
								} else if (Hours > 0) {
									if (Hours == 1) {
										BanTime = BanTime + "1 hour";
									} else {
										BanTime = BanTime + " " + Hours
												+ " hours";
									}
								} else if (Minutes > 0) {
									if (Minutes == 1) {
										BanTime = BanTime + "1 minute";
									} else {
										BanTime = BanTime + " " + Minutes
												+ " minutes";
									}
								} else if (Seconds > 0) {
									if (Seconds == 1) {
										BanTime = BanTime + "1 second";
									} else {
										BanTime = BanTime + " " + Seconds
												+ " seconds";
									}
								}
								getConfig().set(player.getName() + ".BanTime",
										BanTime);
								saveConfig();

								// Only the online branch kicks. The offline branch just records
								// the ban, and onPlayerLogin shows the same reason and BanTime on
								// the next join.
								player.kickPlayer(ChatColor.RED
										+ ChatColor.translateAlternateColorCodes(
												'&',
												args[2].replace("_", " "))
										+ ChatColor.RED + "\nYour ban lasts for " + BanTime + ".");

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You tempbanned "
										+ player.getName()
										+ " for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN
										+ "\" and his ban lasts for " + BanTime + ".");
							}
						} else {
							if (BannedPlayers.contains(offplayer.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ offplayer.getName()
										+ " is already banned.");
								return false;
							} else {
								int Years = Integer.valueOf(args[3]);
								int Months = Integer.valueOf(args[4]);
								int Days = Integer.valueOf(args[5]);
								int Hours = Integer.valueOf(args[6]);
								int Minutes = Integer.valueOf(args[7]);
								int Seconds = Integer.valueOf(args[8]);
								BannedPlayers.add(offplayer.getName());
								getConfig().set("BannedPlayers", BannedPlayers);
								getConfig()
										.set(offplayer.getName()
												+ ".BanReason",
												ChatColor.RED
														+ ChatColor
																.translateAlternateColorCodes(
																		'&',
																		args[2].replace(
																				"_",
																				" ")));
								Date BanEndDate = new Date();

								BanEndDate.setYear(BanEndDate.getYear() + Years);

								BanEndDate.setMonth(BanEndDate.getMonth()
										+ Months);
								BanEndDate.setDate(BanEndDate.getDate() + Days);

								BanEndDate
										.setHours(BanEndDate.getHours() + Hours);

								BanEndDate.setMinutes(BanEndDate.getMinutes()
										+ Minutes);

								BanEndDate.setSeconds(BanEndDate.getSeconds()
										+ Seconds);

								getConfig().set(
										offplayer.getName() + ".BanEndDate.Year",
										BanEndDate.getYear() + 1900);

								getConfig()
										.set(offplayer.getName()
												+ ".BanEndDate.Month",
												BanEndDate.getMonth() + 1);

								getConfig().set(
										offplayer.getName() + ".BanEndDate.Day",
										BanEndDate.getDate());

								getConfig().set(
										offplayer.getName() + ".BanEndDate.Hours",
										BanEndDate.getHours());

								getConfig().set(
										offplayer.getName()
												+ ".BanEndDate.Minutes",
										BanEndDate.getMinutes());

								getConfig().set(
										offplayer.getName()
												+ ".BanEndDate.Seconds",
										BanEndDate.getSeconds());

								getConfig().set(
										offplayer.getName() + ".IsTempBanned",
										true);

								String BanTime = "";
								if (Years > 0) {
									if (Years == 1) {
										BanTime = BanTime + "1 year";
									} else {
										BanTime = BanTime + Years + " years";
									}
								} else if (Months > 0) {
									if (Months == 1) {
										BanTime = BanTime + "1 month";
									} else {
										BanTime = BanTime + " " + Months
												+ " months";
									}
								} else if (Days > 0) {
									if (Days == 1) {
										BanTime = BanTime + "1 day";
									} else {
										BanTime = BanTime + " " + Days + " days";
									}
								} else if (Hours > 0) {
									if (Hours == 1) {
										BanTime = BanTime + "1 hour";
									} else {
										BanTime = BanTime + " " + Hours
												+ " hours";
									}
								} else if (Minutes > 0) {
									if (Minutes == 1) {
										BanTime = BanTime + "1 minute";
									} else {
										BanTime = BanTime + " " + Minutes
												+ " minutes";
									}
								} else if (Seconds > 0) {
									if (Seconds == 1) {
										BanTime = BanTime + "1 second";
									} else {
										BanTime = BanTime + " " + Seconds
												+ " seconds";
									}
								}
								getConfig().set(offplayer.getName() + ".BanTime",
										BanTime);
								saveConfig();

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You tempbanned "
										+ offplayer.getName()
										+ " for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN
										+ "\" and his ban lasts for " + BanTime + ".");
							}
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to tempban a player.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("unban")) {
				if (args.length < 2) {
					sender.sendMessage(getPrefix() + ChatColor.RED
							+ "/pb unban <player>: Unban a banned player.");
				} else {
					if (sender.hasPermission("powerfulbans.unban")) {
						OfflinePlayer player = getServer().getOfflinePlayer(
								args[1]);
						if (BannedPlayers.contains(player.getName())) {
							BannedPlayers.remove(player.getName());
							getConfig().set("BannedPlayers", BannedPlayers);
							// Setting the player's top-level section to null removes everything
							// stored under it: reason, end date, temp flag and BanTime.
							getConfig().set(player.getName(), null);
							saveConfig();

							sender.sendMessage(getPrefix() + ChatColor.GREEN
									+ "You unbanned " + player.getName() + ".");
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ player.getName() + " is not banned.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to unban a player.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("kick")) {
				if (args.length < 3) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb kick <player> <reason>: Kick a player with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.kick")) {
						Player player = getServer().getPlayer(args[1]);
						if (player != null) {
							player.kickPlayer(ChatColor.RED
									+ ChatColor.translateAlternateColorCodes(
											'&', args[2].replace("_", " ")));

							sender.sendMessage(getPrefix()
									+ ChatColor.GREEN
									+ "You kicked "
									+ player.getName()
									+ " for \""
									+ ChatColor.translateAlternateColorCodes(
											'&', args[2].replace("_", " "))
									+ ChatColor.GREEN + "\".");
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ args[1] + " is not online.");
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to kick a player.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("banip")) {
				if (args.length < 3) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb banip <IP|player> <reason>: Ban an IP with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.banip")) {
						Player player = getServer().getPlayer(args[1]);
						if (player != null) {
							// getHostAddress gives the textual IP without a port. This is the same
							// form onPlayerLogin gets from login.getAddress().getHostAddress() and
							// compares with the stored entries.
							String IP = player.getAddress().getAddress()
									.getHostAddress();
							if (BannedIPs.contains(IP)) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + IP
										+ "\" is already banned.");
								return false;
							} else {
								BannedIPs.add(IP);
								getConfig().set("BannedIPs", BannedIPs);
								getConfig().set(
										IP.replace(".", "-") + ".BanReason",
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")));
								saveConfig();

								// Every online player connected from the banned address is kicked,
								// not only the named player.
								for (Player onlinePlayer : getServer()
										.getOnlinePlayers()) {
									String onlineIP = onlinePlayer.getAddress()
											.getAddress().getHostAddress();
									if (onlineIP.equals(IP)) {
										onlinePlayer.kickPlayer(ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_", " ")));
									}
								}

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned IP \""
										+ IP
										+ "\" for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
								// Returning keeps an online player's name from falling through to
								// the literal-IP test below. That test would report most player
								// names as "not an IP".
								return false;
							}
						}
						// Only the first character is checked, so any text starting with 1-9 is
						// accepted as an IP. Online players are handled in the branch above before
						// this test. An offline name that begins with a digit is taken as an IP
						// here.
						if (args[1].startsWith("1")
								|| args[1].startsWith("2")
								|| args[1].startsWith("3")
								|| args[1].startsWith("4")
								|| args[1].startsWith("5")
								|| args[1].startsWith("6")
								|| args[1].startsWith("7")
								|| args[1].startsWith("8")
								|| args[1].startsWith("9")) {
							if (BannedIPs.contains(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + args[1]
										+ "\" is already banned.");
								return false;
							} else {
								BannedIPs.add(args[1]);
								getConfig().set("BannedIPs", BannedIPs);
								getConfig().set(
										args[1].replace(".", "-") + ".BanReason",
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")));
								saveConfig();

								for (Player onlinePlayer : getServer()
										.getOnlinePlayers()) {
									String onlineIP = onlinePlayer.getAddress()
											.getAddress().getHostAddress();
									if (onlineIP.equals(args[1])) {
										onlinePlayer.kickPlayer(ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_", " ")));
									}
								}

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned IP \""
										+ args[1]
										+ "\" for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
								return false;
							}
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ "\"" + args[1] + "\" is not an IP.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to ban an IP.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("tempbanip")) {
				if (args.length < 9) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb tempbanip <IP|player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban an IP with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.tempbanip")) {
						Player player = getServer().getPlayer(args[1]);
						if (player != null) {
							String IP = player.getAddress().getAddress()
									.getHostAddress();
							// Parsing happens after this duplicate check, so "already banned" is
							// reported even if the numbers are invalid.
							if (BannedIPs.contains(IP)) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + IP
										+ "\" is already banned.");
								return false;
							} else {
								int Years = Integer.valueOf(args[3]);
								int Months = Integer.valueOf(args[4]);
								int Days = Integer.valueOf(args[5]);
								int Hours = Integer.valueOf(args[6]);
								int Minutes = Integer.valueOf(args[7]);
								int Seconds = Integer.valueOf(args[8]);
								BannedIPs.add(IP);
								getConfig().set("BannedIPs", BannedIPs);
								getConfig().set(
										IP.replace(".", "-") + ".BanReason",
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")));
								Date BanEndDate = new Date();

								BanEndDate.setYear(BanEndDate.getYear() + Years);

								BanEndDate.setMonth(BanEndDate.getMonth()
										+ Months);
								BanEndDate.setDate(BanEndDate.getDate() + Days);

								BanEndDate
										.setHours(BanEndDate.getHours() + Hours);

								BanEndDate.setMinutes(BanEndDate.getMinutes()
										+ Minutes);

								BanEndDate.setSeconds(BanEndDate.getSeconds()
										+ Seconds);

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Year",
										BanEndDate.getYear() + 1900);

								getConfig()
										.set(IP.replace(".", "-")
												+ ".BanEndDate.Month",
												BanEndDate.getMonth() + 1);

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Day",
										BanEndDate.getDate());

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Hours",
										BanEndDate.getHours());

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Minutes",
										BanEndDate.getMinutes());

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Seconds",
										BanEndDate.getSeconds());

								getConfig().set(
										IP.replace(".", "-") + ".IsTempBanned",
										true);

								String BanTime = "";
								if (Years > 0) {
									if (Years == 1) {
										BanTime = BanTime + "1 year";
									} else {
										BanTime = BanTime + Years + " years";
									}
								} else if (Months > 0) {
									if (Months == 1) {
										BanTime = BanTime + "1 month";
									} else {
										BanTime = BanTime + " " + Months
												+ " months";
									}
								} else if (Days > 0) {
									if (Days == 1) {
										BanTime = BanTime + "1 day";
									} else {
										BanTime = BanTime + " " + Days + " days";
									}
								} else if (Hours > 0) {
									if (Hours == 1) {
										BanTime = BanTime + "1 hour";
									} else {
										BanTime = BanTime + " " + Hours
												+ " hours";
									}
								} else if (Minutes > 0) {
									if (Minutes == 1) {
										BanTime = BanTime + "1 minute";
									} else {
										BanTime = BanTime + " " + Minutes
												+ " minutes";
									}
								} else if (Seconds > 0) {
									if (Seconds == 1) {
										BanTime = BanTime + "1 second";
									} else {
										BanTime = BanTime + " " + Seconds
												+ " seconds";
									}
								}
								getConfig().set(
										IP.replace(".", "-") + ".BanTime",
										BanTime);
								saveConfig();

								for (Player onlinePlayer : getServer()
										.getOnlinePlayers()) {
									String onlineIP = onlinePlayer.getAddress()
											.getAddress().getHostAddress();
									if (onlineIP.equals(IP)) {
										onlinePlayer.kickPlayer(ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_", " "))
												+ ChatColor.RED + "\nYour ban lasts for " + BanTime + ".");
									}
								}

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You tempbanned IP \""
										+ IP
										+ "\" for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN
										+ "\" and his ban lasts for " + BanTime + ".");
								return false;
							}
						}
						if (args[1].startsWith("1")
								|| args[1].startsWith("2")
								|| args[1].startsWith("3")
								|| args[1].startsWith("4")
								|| args[1].startsWith("5")
								|| args[1].startsWith("6")
								|| args[1].startsWith("7")
								|| args[1].startsWith("8")
								|| args[1].startsWith("9")) {
							if (BannedIPs.contains(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + args[1]
										+ "\" is already banned.");
								return false;
							} else {
								int Years = Integer.valueOf(args[3]);
								int Months = Integer.valueOf(args[4]);
								int Days = Integer.valueOf(args[5]);
								int Hours = Integer.valueOf(args[6]);
								int Minutes = Integer.valueOf(args[7]);
								int Seconds = Integer.valueOf(args[8]);
								BannedIPs.add(args[1]);
								getConfig().set("BannedIPs", BannedIPs);
								getConfig().set(
										args[1].replace(".", "-") + ".BanReason",
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")));
								// The literal address is given the same name as in the
								// online-player branch. The keys written below therefore have the
								// same shape in both branches.
								String IP = args[1];
								Date BanEndDate = new Date();

								BanEndDate.setYear(BanEndDate.getYear() + Years);

								BanEndDate.setMonth(BanEndDate.getMonth()
										+ Months);
								BanEndDate.setDate(BanEndDate.getDate() + Days);

								BanEndDate
										.setHours(BanEndDate.getHours() + Hours);

								BanEndDate.setMinutes(BanEndDate.getMinutes()
										+ Minutes);

								BanEndDate.setSeconds(BanEndDate.getSeconds()
										+ Seconds);

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Year",
										BanEndDate.getYear() + 1900);

								getConfig()
										.set(IP.replace(".", "-")
												+ ".BanEndDate.Month",
												BanEndDate.getMonth() + 1);

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Day",
										BanEndDate.getDate());

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Hours",
										BanEndDate.getHours());

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Minutes",
										BanEndDate.getMinutes());

								getConfig().set(
										IP.replace(".", "-") + ".BanEndDate.Seconds",
										BanEndDate.getSeconds());

								getConfig().set(
										IP.replace(".", "-") + ".IsTempBanned",
										true);

								String BanTime = "";
								if (Years > 0) {
									if (Years == 1) {
										BanTime = BanTime + "1 year";
									} else {
										BanTime = BanTime + Years + " years";
									}
								} else if (Months > 0) {
									if (Months == 1) {
										BanTime = BanTime + "1 month";
									} else {
										BanTime = BanTime + " " + Months
												+ " months";
									}
								} else if (Days > 0) {
									if (Days == 1) {
										BanTime = BanTime + "1 day";
									} else {
										BanTime = BanTime + " " + Days + " days";
									}
								} else if (Hours > 0) {
									if (Hours == 1) {
										BanTime = BanTime + "1 hour";
									} else {
										BanTime = BanTime + " " + Hours
												+ " hours";
									}
								} else if (Minutes > 0) {
									if (Minutes == 1) {
										BanTime = BanTime + "1 minute";
									} else {
										BanTime = BanTime + " " + Minutes
												+ " minutes";
									}
								} else if (Seconds > 0) {
									if (Seconds == 1) {
										BanTime = BanTime + "1 second";
									} else {
										BanTime = BanTime + " " + Seconds
												+ " seconds";
									}
								}
								getConfig().set(
										IP.replace(".", "-") + ".BanTime",
										BanTime);
								saveConfig();

								for (Player onlinePlayer : getServer()
										.getOnlinePlayers()) {
									String onlineIP = onlinePlayer.getAddress()
											.getAddress().getHostAddress();
									if (onlineIP.equals(args[1])) {
										onlinePlayer.kickPlayer(ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_", " ")) + ChatColor.RED + "\nYour ban lasts for " + BanTime + ".");
									}
								}

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You tempbanned IP \""
										+ IP
										+ "\" for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN
										+ "\" and his ban lasts for " + BanTime + ".");
								return false;
							}
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ "\"" + args[1] + "\" is not an IP.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix()
								+ ChatColor.RED
								+ "You do not have permission totempban an IP.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("unbanip")) {
				if (args.length < 2) {
					sender.sendMessage(getPrefix() + ChatColor.RED
							+ "/pb unbanip <IP>: Unban a banned IP.");
				} else {
					if (sender.hasPermission("powerfulbans.unbanip")) {
						if (args[1].startsWith("1") || args[1].startsWith("2")
								|| args[1].startsWith("3")
								|| args[1].startsWith("4")
								|| args[1].startsWith("5")
								|| args[1].startsWith("6")
								|| args[1].startsWith("7")
								|| args[1].startsWith("8")
								|| args[1].startsWith("9")) {
							if (BannedIPs.contains(args[1])) {
								BannedIPs.remove(args[1]);
								getConfig().set("BannedIPs", BannedIPs);
								// The section is removed under the dashed key, matching how the
								// ban branches wrote it. The list entry stays dotted.
								getConfig().set(args[1].replace(".", "-"), null);
								saveConfig();

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN + "You unbanned IP \""
										+ args[1] + "\".");
							} else {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + args[1]
										+ "\" is not banned.");
								return false;
							}
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ "\"" + args[1] + "\" is not an IP.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to unban an IP.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("kickip")) {
				if (args.length < 3) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb kickip <IP|player> <reason>: Kick a player with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.kickip")) {
						Player player = getServer().getPlayer(args[1]);
						if (player != null) {
							String IP = player.getAddress().getAddress()
									.getHostAddress();
							// The named player is kicked as part of this loop, together with
							// everyone else on the same address.
							for (Player onlinePlayer : getServer().getOnlinePlayers()) {
								String onlineIP = onlinePlayer.getAddress().getAddress()
										.getHostAddress();
								if (onlineIP.equals(IP)) {
									onlinePlayer.kickPlayer(ChatColor.RED
											+ ChatColor
													.translateAlternateColorCodes(
															'&',
															args[2].replace("_",
																	" ")));
								}
							}
							
							sender.sendMessage(getPrefix()
									+ ChatColor.GREEN
									+ "You kicked IP \""
									+ IP
									+ "\" for \""
									+ ChatColor.translateAlternateColorCodes(
											'&', args[2].replace("_", " "))
									+ ChatColor.GREEN + "\".");
							return false;
						}
						if (args[1].startsWith("1")
								|| args[1].startsWith("2")
								|| args[1].startsWith("3")
								|| args[1].startsWith("4")
								|| args[1].startsWith("5")
								|| args[1].startsWith("6")
								|| args[1].startsWith("7")
								|| args[1].startsWith("8")
								|| args[1].startsWith("9")) {
							for (Player onlinePlayer : getServer().getOnlinePlayers()) {
								String IP = onlinePlayer.getAddress().getAddress()
										.getHostAddress();
								if (IP.equals(args[1])) {
									onlinePlayer.kickPlayer(ChatColor.RED
											+ ChatColor
													.translateAlternateColorCodes(
															'&',
															args[2].replace("_",
																	" ")));
								}
							}

							sender.sendMessage(getPrefix() + ChatColor.GREEN
									+ "You kicked IP \"" + args[1] + "\" for \""
									+ ChatColor.translateAlternateColorCodes(
											'&', args[2].replace("_", " "))
									+ ChatColor.GREEN + "\".");
							return false;
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ "\"" + args[1] + "\" is not an IP.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to kick an IP.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("banlist")) {
				// The list prints through List.toString, for example "[Alice, Bob]", or "[]" when
				// empty.
				sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned players ("
						+ BannedPlayers.size() + "): " + BannedPlayers);
			} else if (args[0].equalsIgnoreCase("baniplist")) {
				sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned IPs ("
						+ BannedIPs.size() + "): " + BannedIPs);
			}
		} else if (cmd.getName().equalsIgnoreCase("pbvanilla")) {
			if (args.length == 0) {
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pbvanilla ban <player> <reason>: Ban a player with a specified reason.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pbvanilla unban <player>: Unban a banned player.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pbvanilla banip <IP> <reason>: Ban an IP with a specified reason.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pbvanilla unbanip <IP>: Unban an IP.");
				sender.sendMessage(getPrefix() + ChatColor.RED
						+ "/pbvanilla banlist: Show the list of all total bans.");
				sender.sendMessage(getPrefix()
						+ ChatColor.RED
						+ "/pbvanilla baniplist: Show the list of all total IP bans.");
			} else if (args[0].equalsIgnoreCase("ban")) {
				if (args.length < 3) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb ban <player> <reason>: Ban a player with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.ban")) {
						Player player = getServer().getPlayer(args[1]);
						OfflinePlayer offplayer = getServer().getOfflinePlayer(
								args[1]);
						if (player != null) {
							if (isPlayerBanned(player.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ player.getName()
										+ " is already banned.");
								return false;
							} else {
								// A null expiry makes the server ban permanent, and the sender's
								// name is recorded as its source. The server enforces these bans
								// itself, which is why onPlayerLogin skips players and IPs already
								// on these lists.
								banPlayer(
										offplayer.getName(),
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")),
										sender.getName());
								player.kickPlayer(ChatColor.RED
										+ ChatColor.translateAlternateColorCodes(
												'&',
												args[2].replace("_", " ")));

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned "
										+ player.getName()
										+ " for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
							}
						} else {
							if (isPlayerBanned(offplayer.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ offplayer.getName()
										+ " is already banned.");
								return false;
							} else {
								banPlayer(offplayer.getName(), ChatColor.RED
										+ ChatColor.translateAlternateColorCodes(
												'&',
												args[2].replace("_", " ")),
										sender.getName());

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned "
										+ offplayer.getName()
										+ " for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
							}
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to ban a player.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("unban")) {
				if (args.length < 2) {
					sender.sendMessage(getPrefix() + ChatColor.RED
							+ "/pb unban <player>: Unban a banned player.");
				} else {
					if (sender.hasPermission("powerfulbans.unban")) {
						OfflinePlayer player = getServer().getOfflinePlayer(
								args[1]);
						// Unlike "pb unban", this checks the server's name ban list and never
						// touches BannedPlayers or the config.
						if (isPlayerBanned(player.getName())) {
							unbanPlayer(player.getName());

							sender.sendMessage(getPrefix() + ChatColor.GREEN
									+ "You unbanned " + player.getName() + ".");
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ player.getName() + " is not banned.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to unban a player.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("banip")) {
				if (args.length < 3) {
					sender.sendMessage(getPrefix()
							+ ChatColor.RED
							+ "/pb banip <IP|player> <reason>: Ban an IP with a specified reason.");
				} else {
					if (sender.hasPermission("powerfulbans.banip")) {
						Player player = getServer().getPlayer(args[1]);
						if (player != null) {
							String IP = player.getAddress().getAddress()
									.getHostAddress();
							if (isIPBanned(IP)) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + IP
										+ "\" is already banned.");
								return false;
							} else {
								banIP(IP,
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")),
										sender.getName());
								for (Player onlinePlayer : getServer()
										.getOnlinePlayers()) {
									String onlineIP = onlinePlayer.getAddress()
											.getAddress().getHostAddress();
									if (onlineIP.equals(IP)) {
										onlinePlayer.kickPlayer(ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_", " ")));
									}
								}

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned IP \""
										+ IP
										+ "\" for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
								return false;
							}
						}
						if (args[1].startsWith("1")
								|| args[1].startsWith("2")
								|| args[1].startsWith("3")
								|| args[1].startsWith("4")
								|| args[1].startsWith("5")
								|| args[1].startsWith("6")
								|| args[1].startsWith("7")
								|| args[1].startsWith("8")
								|| args[1].startsWith("9")) {
							if (isIPBanned(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED
										+ "The IP \"" + args[1]
										+ "\" is already banned.");
								return false;
							} else {
								banIP(args[1],
										ChatColor.RED
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																args[2].replace(
																		"_",
																		" ")),
										sender.getName());

								for (Player onlinePlayer : getServer()
										.getOnlinePlayers()) {
									String onlineIP = onlinePlayer.getAddress()
											.getAddress().getHostAddress();
									if (onlineIP.equals(args[1])) {
										onlinePlayer.kickPlayer(ChatColor.RED
												+ ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									}
								}

								sender.sendMessage(getPrefix()
										+ ChatColor.GREEN
										+ "You banned IP \""
										+ args[1]
										+ "\" for \""
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														args[2].replace("_", " "))
										+ ChatColor.GREEN + "\".");
								return false;
							}
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ "\"" + args[1] + "\" is not an IP.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to ban an IP.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("unbanip")) {
				if (args.length < 2) {
					sender.sendMessage(getPrefix() + ChatColor.RED
							+ "/pb unbanip <IP>: Unban a banned IP.");
				} else {
					if (sender.hasPermission("powerfulbans.unbanip")) {
						// There is no digit test here. Any string the server's IP ban list reports
						// as banned can be pardoned.
						if (isIPBanned(args[1])) {
							unbanIP(args[1]);

							sender.sendMessage(getPrefix() + ChatColor.GREEN
									+ "You unbanned IP \"" + args[1] + "\".");
						} else {
							sender.sendMessage(getPrefix() + ChatColor.RED
									+ "The IP \"" + args[1] + "\" is not banned.");
							return false;
						}
					} else {
						sender.sendMessage(getPrefix() + ChatColor.RED
								+ "You do not have permission to unban an IP.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("banlist")) {
				// Only the targets are listed. The reason, source and expiry of each entry are not
				// shown.
				List<String> Bans = new ArrayList<>();
				for (BanEntry ban : getBanList()) {
					Bans.add(ban.getTarget());
				}

				sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned players ("
						+ getBanList().size() + "): " + Bans);
				return false;
			} else if (args[0].equalsIgnoreCase("baniplist")) {
				List<String> Bans = new ArrayList<>();
				for (BanEntry ban : getBanIPList()) {
					Bans.add(ban.getTarget());
				}

				sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned IPs ("
						+ getBanIPList().size() + "): " + Bans);
				return false;

			}
		}
		return false;
	}

	/**
	 * Enforces the bans kept in the config when someone logs in. A temp ban that has passed its
	 * end is removed and the login goes ahead. Otherwise the login is refused with the stored
	 * reason, and every online player is told about the attempt.
	 */
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent login) {
		for (String player : BannedPlayers) {
			if (login.getPlayer().getName().equals(player)) {
				// A vanilla ban already keeps the player out
				if (isPlayerBanned(player)) {
					return;
				} else {
					// Every field except milliseconds is overwritten below. The end date therefore
					// keeps the sub-second part of the current instant, which is at most 999 ms
					// off.
					Date BanEndDate = new Date();

					// The config holds the plain calendar year and a 1-based month. Subtracting
					// 1900 and 1 turns them back into Date's own fields. For example, a stored
					// year of 2030 and month of 3 become setYear(130) and setMonth(2).
					BanEndDate
							.setYear(getConfig().getInt(
									player + ".BanEndDate.Year") - 1900);

					BanEndDate
							.setMonth(getConfig().getInt(
									player + ".BanEndDate.Month") - 1);

					BanEndDate.setDate(getConfig().getInt(
							player + ".BanEndDate.Day"));

					BanEndDate.setHours(getConfig().getInt(
							player + ".BanEndDate.Hours"));

					BanEndDate.setMinutes(getConfig().getInt(
							player + ".BanEndDate.Minutes"));

					BanEndDate.setSeconds(getConfig().getInt(
							player + ".BanEndDate.Seconds"));

					// Permanent bans never write end-date keys. getInt returns 0 for those missing
					// keys, so the date built above only means something when this flag is true. A
					// missing flag reads as false.
					if (getConfig().getBoolean(player + ".IsTempBanned")) {
						// Both sides count milliseconds since the epoch, so this compares the
						// stored end moment with the current time. The fields were stored as local
						// calendar values. The comparison therefore means the same moment only
						// while the server keeps the same default time zone.
						if (System.currentTimeMillis() > BanEndDate.getTime()) {
							getConfig().set(player, null);
							// The enclosing for loop is still iterating over this list. Removing
							// an element is only survivable because the handler returns on the
							// next lines, before the iterator advances again. The return also ends
							// the handler before the IP list below is checked, so an expired name
							// ban lets the login through without an IP check.
							BannedPlayers.remove(player);
							getConfig().set("BannedPlayers", BannedPlayers);
							saveConfig();
							return;
						}

						login.disallow(
								PlayerLoginEvent.Result.KICK_OTHER,
								getConfig().getString(
										player + ".BanReason")
										+ "\nYour ban lasts for "
										+ getConfig().getString(
												player + ".BanTime") + ".");
						// The broadcast goes to every online player, not only staff.
						getServer().broadcastMessage(
								getPrefix() + ChatColor.GOLD + player
										+ " tries to join but he is banned for "
										+ "\""
										+ getConfig().getString(
												player + ".BanReason")
										+ ChatColor.GOLD
										+ "\" and his ban lasts for "
										+ getConfig().getString(
												player + ".BanTime") + ".");
					} else {
						login.disallow(
								PlayerLoginEvent.Result.KICK_OTHER,
								getConfig().getString(
										player + ".BanReason"));
						getServer()
								.broadcastMessage(
										getPrefix() + ChatColor.GOLD + player
												+ " tries to join but he is banned for "
												+ "\""
												+ getConfig().getString(
														player + ".BanReason")
												+ ChatColor.GOLD + "\".");
					}
				}
			}
		}
		for (String IP : BannedIPs) {
			// This compares the textual address exactly. An entry matches only if it was written
			// in the same form that getHostAddress produces for the connecting client.
			if (login.getAddress().getHostAddress().equals(IP)) {
				// As with names, an IP already on the server's own ban list is left to the server.
				if (isIPBanned(IP)) {
					return;
				} else {
					Date BanEndDate = new Date();

					BanEndDate
							.setYear(getConfig().getInt(
									IP.replace(".", "-") + ".BanEndDate.Year") - 1900);

					BanEndDate
							.setMonth(getConfig().getInt(
									IP.replace(".", "-") + ".BanEndDate.Month") - 1);

					BanEndDate.setDate(getConfig().getInt(
							IP.replace(".", "-") + ".BanEndDate.Day"));

					BanEndDate.setHours(getConfig().getInt(
							IP.replace(".", "-") + ".BanEndDate.Hours"));

					BanEndDate.setMinutes(getConfig().getInt(
							IP.replace(".", "-") + ".BanEndDate.Minutes"));

					BanEndDate.setSeconds(getConfig().getInt(
							IP.replace(".", "-") + ".BanEndDate.Seconds"));

					if (getConfig().getBoolean(
							IP.replace(".", "-") + ".IsTempBanned")) {
						if (System.currentTimeMillis() > BanEndDate.getTime()) {
							getConfig().set(IP.replace(".", "-"), null);
							// The for loop over BannedIPs is still running here. The return right
							// after the removal keeps the iterator from advancing over the changed
							// list.
							BannedIPs.remove(IP);
							getConfig().set("BannedIPs", BannedIPs);
							saveConfig();
							return;
						}
						
						login.disallow(
								PlayerLoginEvent.Result.KICK_OTHER,
								getConfig().getString(
										IP.replace(".", "-") + ".BanReason")
										+ "\nYour ban lasts for "
										+ getConfig().getString(
												IP.replace(".", "-") + ".BanTime") + ".");
						getServer().broadcastMessage(
								getPrefix() + ChatColor.GOLD
										+ login.getPlayer().getName()
										+ " tries to join with IP " + "\""
										+ IP + "\" but he is banned for "
										+ "\""
										+ getConfig().getString(
												IP.replace(".", "-") + ".BanReason")
										+ ChatColor.GOLD
										+ "\" and his ban lasts for "
										+ getConfig().getString(
												IP.replace(".", "-") + ".BanTime") + ".");
					} else {
						login.disallow(
								PlayerLoginEvent.Result.KICK_OTHER,
								getConfig().getString(
										IP.replace(".", "-") + ".BanReason"));
						getServer().broadcastMessage(
								getPrefix() + ChatColor.GOLD
										+ login.getPlayer().getName()
										+ " tries to join with IP " + "\""
										+ IP + "\" but he is banned for "
										+ "\""
										+ getConfig().getString(
												IP.replace(".", "-") + ".BanReason")
										+ ChatColor.GOLD + "\".");
					}
				}
			}
		}
	}
}
