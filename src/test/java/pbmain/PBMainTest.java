/*
 * Exercises the ban plug-in end to end by typing console lines into a StandInServer and checking
 * both what the console printed and the config.yml the plug-in saved. Each test starts with a
 * fresh temporary folder and a fresh server from restart, so no bans, config or online players
 * carry over between tests. Calling restart inside a test keeps the same folder, so a new plug-in
 * instance reads the saved config again; this is how persistence across restarts is checked. The
 * type helper clears the shared output before each batch, and config() rereads the file from disk
 * on every call.
 */
package pbmain;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives PBMain through the stand-in server, which loads it through plugin.yml in a temporary folder. */
class PBMainTest {
	/**
	 * JUnit gives each test its own empty directory; the server puts plugins/<name>/config.yml
	 * under it.
	 */
	@TempDir
	File folder;
	/**
	 * Shared by every server a test creates, including after restart; type resets it, but the
	 * permission test reads it directly, so it sees everything printed since the last type.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void restart() throws Exception {
		// Autoflush means each println reaches the buffer at once; a second call within one test
		// keeps the folder but drops the old server's in-memory name and IP ban lists.
		server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
	}

	/** Types the lines on the console and returns what it printed. */
	private String type(String... lines) throws Exception {
		// Reset first so the result covers only these lines; an exception from server.type escapes
		// this method, which the NumberFormatException assertions rely on.
		output.reset();
		for (String line : lines) {
			server.type(line);
		}
		return output.toString(UTF_8);
	}

	private FileConfiguration config() {
		FileConfiguration config = new FileConfiguration();
		// Matches the server's data folder "plugins/" plus the plugin.yml name; when the file is
		// absent, load leaves the config empty, so getStringList gives an empty list and getString
		// gives null.
		config.load(new File(folder, "plugins/PowerfulBans/config.yml"));
		return config;
	}

	@Test
	void helpAndUsage() throws Exception {
		String help = type("pb");
		assertTrue(help.contains("/pb ban <player> <reason>: Ban a player"));
		assertTrue(help.contains("/pb baniplist: Show the list of all total IP bans."));
		assertTrue(type("pbvanilla").contains("/pbvanilla unbanip <IP>: Unban an IP."));
		// assertEquals, not contains: tempban with too few arguments must print only the usage
		// line and ban no one.
		assertEquals("[PowerfulBans] /pb tempban <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: "
				+ "Tempban a player with a specified reason.\n", type("pb tempban Steve Test 1"));
		assertEquals("[PowerfulBans] /pb unban <player>: Unban a banned player.\n", type("pbvanilla unban"));
	}

	@Test
	void banKicksAndRecordsThePlayer() throws Exception {
		// Underscores in the reason come out as spaces, and print strips colour codes from console
		// text, so "&4" does not appear in the kick message.
		String out = type("join Steve 127.0.0.2", "pb ban Steve Griefing_&4again");
		assertTrue(out.contains("Steve was kicked: Griefing again"));
		assertTrue(out.contains("You banned Steve for \"Griefing again\"."));
		assertNull(server.getPlayer("Steve"));
		assertEquals(List.of("Steve"), config().getStringList("BannedPlayers"));
		// The stored reason keeps the codes: a leading red code, and the "&4" turned into a
		// section-sign code.
		assertEquals("\u00a7cGriefing \u00a74again", config().getString("Steve.BanReason"));
		assertFalse(config().getBoolean("Steve.IsTempBanned"));
	}

	@Test
	void tempbanSavesTheEndDateAndTellsTheBanTime() throws Exception {
		type("join Steve 127.0.0.2");
		// a duration that is not a number bans no one, online or not
		assertThrows(NumberFormatException.class, () -> type("pb tempban Steve Test 0 0 0 x 0 0"));
		assertThrows(NumberFormatException.class, () -> type("pb tempban Alex Test 0 0 0 x 0 0"));
		String out = type("pb tempban Steve Test 0 0 0 2 0 0");
		// The double space before "2" is part of the expected text; any change to the wording of
		// the ban time must keep it or change these assertions.
		assertTrue(out.contains("Steve was kicked: Test\nYour ban lasts for  2 hours."));
		assertTrue(out.contains("You tempbanned Steve for \"Test\" and his ban lasts for  2 hours."));
		assertEquals(List.of("Steve"), config().getStringList("BannedPlayers"));
		assertTrue(config().getBoolean("Steve.IsTempBanned"));
		// Only the hour field is checked, because the end date is saved as separate fields; for
		// example, a 2-hour tempban at 22:30 expects Hours to be 0.
		assertEquals(LocalDateTime.now().plusHours(2).getHour(), config().getInt("Steve.BanEndDate.Hours"));
	}

	@Test
	void tempbanOfAYearSavesTheNextYear() throws Exception {
		// Alex never joined, so this tempbans a name that is offline.
		assertTrue(type("pb tempban Alex Test 1 0 0 0 0 0").contains("his ban lasts for 1 year."));
		assertEquals("1 year", config().getString("Alex.BanTime"));
		assertEquals(LocalDateTime.now().getYear() + 1, config().getInt("Alex.BanEndDate.Year"));
	}

	@Test
	void unbanRemovesTheNameAndItsSection() throws Exception {
		// Both lines run in one batch, so the output also holds the ban message; hence contains
		// rather than equals.
		assertTrue(type("pb ban Alex Spam", "pb unban Alex").contains("You unbanned Alex."));
		assertEquals(List.of(), config().getStringList("BannedPlayers"));
		// Null because unban removes the whole Alex section, not just the name in the list.
		assertNull(config().getString("Alex.BanReason"));
	}

	@Test
	void kickTakesThePlayerOffline() throws Exception {
		assertTrue(type("join Steve 127.0.0.2", "pb kick Steve Calm_down").contains("Steve was kicked: Calm down"));
		assertNull(server.getPlayer("Steve"));
	}

	@Test
	void banipGivenAPlayerRecordsHisIPAndKicksEveryPlayerOnIt() throws Exception {
		String out = type("join Steve 127.0.0.2", "join Alex 127.0.0.2", "join Bob 127.0.0.3", "pb banip Steve Spam");
		assertTrue(out.contains("Steve was kicked: Spam") && out.contains("Alex was kicked: Spam"));
		assertTrue(out.contains("You banned IP \"127.0.0.2\" for \"Spam\"."));
		assertNotNull(server.getPlayer("Bob"));
		assertEquals(List.of("127.0.0.2"), config().getStringList("BannedIPs"));
		assertEquals("\u00a7cSpam", config().getString("127-0-0-2.BanReason"));
	}

	@Test
	void tempbanipSavesTheEndDateAndBanTime() throws Exception {
		type("join Steve 127.0.0.4");
		assertThrows(NumberFormatException.class, () -> type("pb tempbanip Steve Test 0 0 x 0 0 0"));
		// A bad number fails for an IP that nobody is using as well as for an online player.
		assertThrows(NumberFormatException.class, () -> type("pb tempbanip 127.0.0.5 Test 0 0 x 0 0 0"));
		String out = type("pb tempbanip 127.0.0.4 Test 0 0 1 0 0 0");
		assertTrue(out.contains("Steve was kicked: Test\nYour ban lasts for 1 day."));
		assertEquals(List.of("127.0.0.4"), config().getStringList("BannedIPs"));
		assertTrue(config().getBoolean("127-0-0-4.IsTempBanned"));
		// Day of month after adding one day; for example, a ban made on the 31st of a 31-day month
		// expects Day to be 1.
		assertEquals(LocalDateTime.now().plusDays(1).getDayOfMonth(), config().getInt("127-0-0-4.BanEndDate.Day"));
	}

	@Test
	void unbanipRemovesTheIP() throws Exception {
		// banip takes a literal address even when no player is online on it.
		assertTrue(type("pb banip 127.0.0.5 Spam", "pb unbanip 127.0.0.5").contains("You unbanned IP \"127.0.0.5\"."));
		assertEquals(List.of(), config().getStringList("BannedIPs"));
		assertNull(config().getString("127-0-0-5.BanReason"));
	}

	@Test
	void kickipKicksEveryPlayerOnTheIP() throws Exception {
		String out = type("join Steve 127.0.0.2", "join Alex 127.0.0.2", "join Bob 127.0.0.3", "pb kickip 127.0.0.2 Bye");
		assertTrue(out.contains("Steve was kicked: Bye") && out.contains("Alex was kicked: Bye"));
		assertNotNull(server.getPlayer("Bob"));
	}

	@Test
	void banlistsShowThePluginsBans() throws Exception {
		String out = type("pb ban Steve Spam", "pb ban Alex Spam", "pb banip 127.0.0.5 Spam", "pb banlist", "pb baniplist");
		// List order follows the order of banning.
		assertTrue(out.contains("Banned players (2): [Steve, Alex]"));
		assertTrue(out.contains("Banned IPs (1): [127.0.0.5]"));
	}

	@Test
	void loginOfABannedPlayerIsRefusedAndBroadcast() throws Exception {
		String out = type("pb ban Steve Griefing", "join Steve 127.0.0.2");
		// The broadcast reaches the console through broadcastMessage, and the refusal text is the
		// login kick message.
		assertTrue(out.contains("[PowerfulBans] Steve tries to join but he is banned for \"Griefing\"."));
		assertTrue(out.contains("Steve could not join: Griefing"));
		assertNull(server.getPlayer("Steve"));
	}

	@Test
	void loginOnATempBannedNameOrIPIsRefusedWithTheBanTime() throws Exception {
		String out = type("pb tempban Steve Test 0 0 0 2 0 0", "join Steve 127.0.0.2", "pb tempbanip 127.0.0.4 Spam 0 0 0 2 0 0",
				"join Bob 127.0.0.4");
		assertTrue(out.contains("Steve tries to join but he is banned for \"Test\" and his ban lasts for  2 hours."));
		assertTrue(out.contains("Steve could not join: Test\nYour ban lasts for  2 hours."));
		// Checked only up to "lasts", so the ban-time wording for the IP is not pinned here.
		assertTrue(out.contains("Bob tries to join with IP \"127.0.0.4\" but he is banned for \"Spam\" and his ban lasts"));
		assertTrue(out.contains("Bob could not join: Spam\nYour ban lasts for  2 hours."));
	}

	@Test
	void anExpiredTempBanMetAfterARestartIsLiftedForGood() throws Exception {
		// One-second bans; the sleep leaves them expired by more than a second.
		type("pb tempban Steve Test 0 0 0 0 0 1", "pb tempbanip 127.0.0.4 Test 0 0 0 0 0 1");
		Thread.sleep(2100);
		// A new plug-in instance has to judge the expired end dates read from config.yml.
		restart();
		String out = type("join Steve 127.0.0.2", "join Bob 127.0.0.4");
		assertTrue(out.contains("Steve joined the game.") && out.contains("Bob joined the game."));
		// A second restart shows that lifting the ban was saved, not just skipped in memory: both
		// lists reload empty and both players still join.
		restart();
		out = type("pb banlist", "pb baniplist", "join Steve 127.0.0.2", "join Bob 127.0.0.4");
		assertTrue(out.contains("Banned players (0): []") && out.contains("Banned IPs (0): []"));
		assertTrue(out.contains("Steve joined the game.") && out.contains("Bob joined the game."));
	}

	@Test
	void aNameTheServerBansIsLeftToTheServer() throws Exception {
		type("pb ban Steve Griefing", "pbvanilla ban Steve Spam");
		// The server refuses Steve before any handler runs; exact equality means the plug-in
		// leaves that refusal and its message alone and broadcasts nothing.
		assertEquals("Steve could not join: You are banned from this server: Spam\n", type("join Steve 127.0.0.2"));
	}

	@Test
	void vanillaBanAndUnbanUseTheServersNameBanList() throws Exception {
		String out = type("join Steve 127.0.0.2", "pbvanilla ban Steve Spam", "join Steve 127.0.0.2");
		assertTrue(out.contains("Steve was kicked: Spam"));
		assertTrue(out.contains("Steve could not join: You are banned from this server: Spam"));
		assertTrue(type("pbvanilla unban Steve", "join Steve 127.0.0.2").contains("Steve joined the game."));
		// Reads the server's own name list directly rather than the plug-in's config.
		assertFalse(server.getBanList(BanList.Type.NAME).isBanned("Steve"));
	}

	@Test
	void vanillaBanipAndUnbanipUseTheServersIPBanList() throws Exception {
		// Given a player name, banip bans his address, so Alex on the same IP is refused by the
		// server's IP list.
		String out = type("join Steve 127.0.0.3", "pbvanilla banip Steve Spam", "join Alex 127.0.0.3");
		assertTrue(out.contains("Steve was kicked: Spam"));
		assertTrue(out.contains("Alex could not join: You are banned from this server: Spam"));
		assertTrue(type("pbvanilla unbanip 127.0.0.3", "join Alex 127.0.0.3").contains("Alex joined the game."));
	}

	@Test
	void vanillaBanlistsShowTheServersBans() throws Exception {
		String out = type("pbvanilla ban Alex Spam", "pbvanilla banip 127.0.0.3 Spam", "pbvanilla banlist",
				"pbvanilla baniplist");
		assertTrue(out.contains("Banned players (1): [Alex]"));
		assertTrue(out.contains("Banned IPs (1): [127.0.0.3]"));
	}

	@Test
	void bansOutlastARestart() throws Exception {
		type("pb ban Steve Griefing", "pb banip 127.0.0.5 Spam");
		restart();
		String out = type("pb banlist", "pb baniplist", "join Steve 127.0.0.2", "join Bob 127.0.0.5");
		assertTrue(out.contains("Banned players (1): [Steve]") && out.contains("Banned IPs (1): [127.0.0.5]"));
		assertTrue(out.contains("Steve could not join: Griefing") && out.contains("Bob could not join: Spam"));
	}

	@Test
	void aPlayerWithoutPermissionIsRefused() throws Exception {
		type("join Steve 127.0.0.2");
		// The sender is an OnlinePlayer, whose hasPermission always returns false; dispatch
		// bypasses type, so output is not reset and still holds the join line.
		server.dispatch(server.getPlayer("Steve"), "pb ban Alex Spam");
		server.dispatch(server.getPlayer("Steve"), "pbvanilla banip 127.0.0.3 Spam");
		String out = output.toString(UTF_8);
		// Messages sent to a player print with a "[to name]" prefix.
		assertTrue(out.contains("[to Steve] [PowerfulBans] You do not have permission to ban a player."));
		assertTrue(out.contains("[to Steve] [PowerfulBans] You do not have permission to ban an IP."));
		assertEquals(List.of(), config().getStringList("BannedPlayers"));
		assertFalse(server.getBanList(BanList.Type.IP).isBanned("127.0.0.3"));
	}

	@Test
	void commandsRefuseWhatCannotBeDone() throws Exception {
		// Fills both the plug-in's lists and the server's lists, so each "already banned" branch
		// below can be reached.
		type("pb ban Alex Spam", "pb banip 127.0.0.5 Spam", "pbvanilla ban Alex Spam", "pbvanilla banip 127.0.0.5 Spam");
		assertEquals("[PowerfulBans] Alex is already banned.\n", type("pb ban Alex Spam"));
		// tempbanip is refused for an IP that is already banned permanently.
		assertEquals("[PowerfulBans] The IP \"127.0.0.5\" is already banned.\n", type("pb tempbanip 127.0.0.5 Spam 1 0 0 0 0 0"));
		assertEquals("[PowerfulBans] Alex is already banned.\n", type("pbvanilla ban Alex Spam"));
		assertEquals("[PowerfulBans] The IP \"127.0.0.5\" is already banned.\n", type("pbvanilla banip 127.0.0.5 Spam"));
		assertEquals("[PowerfulBans] Bob is not banned.\n", type("pb unban Bob"));
		assertEquals("[PowerfulBans] The IP \"127.0.0.6\" is not banned.\n", type("pb unbanip 127.0.0.6"));
		assertEquals("[PowerfulBans] Bob is not banned.\n", type("pbvanilla unban Bob"));
		assertEquals("[PowerfulBans] Bob is not online.\n", type("pb kick Bob Spam"));
		assertEquals("[PowerfulBans] \"Bob\" is not an IP.\n", type("pb banip Bob Spam"));
		assertEquals("[PowerfulBans] \"Bob\" is not an IP.\n", type("pb unbanip Bob"));
	}
}
