/*
 * Each test starts the console server in a new temporary folder, types console lines and checks
 * the printed output and the files under plugins/Fokrokbans. run closes input, which ends the
 * server's loop so onDisable runs; tests that act between steps use start, type and read up to a
 * known reply instead. Bans are checked by the offline UUID that id gives a name, and "wait n"
 * advances countdowns by n ticks.
 */
package me.jalsadex.Fokrokbans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;

import org.junit.Test;

/**
 * The jobs with bans kept in banned-players.yml.
 */
public class FokrokTest extends ConsoleTest {
	static final String BANNED = "All players currently banned by FokrokBans";
	@Test
	public void startWritesMissingFilesKeepsOthersAndMasksThePassword() throws Exception {
		// Puts the jar's config.yml in place before the first start, with development mode on and
		// '' replaced by secret, to show that this file is kept and that the password is never
		// printed.
		write("config.yml", new String(Files.readAllBytes(new java.io.File("target/classes/config.yml").toPath()), "UTF-8").replace("development-mode: false", "development-mode: true").replace("''", "secret"));
		String printed = run("stop");
		// The fifth connection detail, the password, is printed as four asterisks.
		assertHas(printed, "MySQL connection details: localhost, 3306, minecraft, root, ****", "fokrok is enabled!");
		assertFalse(printed.contains("secret"));
		assertHas(text("config.yml"), "development-mode: true");
		assertHas(text("banned-players.yml"), "banned-players: []");
	}
	@Test
	public void countdownEndsInBanAndKick() throws Exception {
		// Alice runs fokrok on herself; 90 ticks of wait cover the whole countdown, up to the
		// fireworks, smoke, kick and ban.
		String printed = run("join Alice", "cmd Alice fokrok", "wait 90");
		assertHas(printed, "You will be banned in 20. because you messed with someadmin!", "You will be banned in 0.5", "[firework ", "[effect world(3.0, 67.0, 0.0)] SMOKE", "[kick Alice]", "Get fokrokt!");
		assertEquals(1, count(printed, "[potion Alice] CONFUSION"));
		assertHas(text("banned-players.yml"), id("Alice"));
	}
	@Test
	public void bypassAndConsoleGetNoCountdown() throws Exception {
		String printed = run("perm Bob fokrok.bypass", "join Bob", "cmd Bob fokrok", "fokrok", "wait 90");
		assertHas(printed, "You lucky bastard!", "You can't do this as console!");
		assertFalse(printed.contains("You will be banned"));
	}
	@Test
	public void sorryEscapesTheCountdown() throws Exception {
		// Ten ticks in, a chat line containing sorry from a player with fokrok.escape stops the
		// countdown before any kick or ban.
		String printed = run("perm Alice fokrok.escape", "join Alice", "cmd Alice fokrok", "wait 10", "chat Alice I am sorry", "wait 90");
		assertHas(printed, "You just saved your butt!");
		assertFalse(printed.contains("[kick Alice]"));
		assertFalse(text("banned-players.yml").contains(id("Alice")));
	}
	@Test
	public void sorryWithoutPermissionOrFromAnothersCountdownStillBans() throws Exception {
		// Bob lacks fokrok.escape, and Carol's countdown was started by the console naming her, so
		// neither sorry stops a kick.
		String printed = run("join Bob", "perm Carol fokrok.escape", "join Carol", "cmd Bob fokrok", "fokrok Carol", "wait 10", "chat Bob sorry", "chat Carol sorry", "wait 90");
		assertHas(printed, "[kick Bob]", "[kick Carol]");
		assertFalse(printed.contains("saved your butt"));
	}
	@Test
	public void fokrokOnlineAndOfflinePlayers() throws Exception {
		String printed = run("join Alice", "join Bob", "quit Bob", "perm Carol fokrok.fokrok", "join Carol", "cmd Carol fokrok Alice", "fokrok Bob", "wait 90");
		assertEquals(2, count(printed, "That player has been fokrokt!"));
		assertHas(printed, "[potion Alice] CONFUSION", "[kick Alice]");
		assertHas(text("banned-players.yml"), id("Alice"), id("Bob"));
	}
	@Test
	public void fokrokTwiceOrANameNeverSeen() throws Exception {
		// The second fokrok of each name is refused, and Nobody never joined, so no play before is
		// reported for that name.
		String printed = run("join Alice", "join Bob", "quit Bob", "fokrok Alice", "fokrok Alice", "fokrok Bob", "fokrok Bob", "fokrok Nobody");
		assertEquals(2, count(printed, "That player has already been fokrokt!"));
		assertHas(printed, "That player has never been on this server!");
	}
	@Test
	public void listShowsBannedNames() throws Exception {
		String printed = run("fokrok list", "join Bob", "quit Bob", "join Carol", "quit Carol", "fokrok Bob", "fokrok Carol", "fokrok list");
		assertHas(printed, "FokrokBans hasn't currently banned anyone!", BANNED, "\nBob, Carol\n");
	}
	@Test
	public void unfokrokLiftsTheBan() throws Exception {
		String printed = run("join Bob", "quit Bob", "fokrok Bob", "fokrok unfokrok Bob", "join Bob", "fokrok ufr Bob");
		assertHas(printed, "Bob has been unfokrokt!", "That player hasn't been fokrokt!");
		assertFalse(printed.contains("[kick Bob]"));
		assertFalse(text("banned-players.yml").contains(id("Bob")));
	}
	@Test
	public void reloadReadsBansAndConfigAgain() throws Exception {
		start();
		type("join Bob", "quit Bob", "fokrok Bob");
		// Reads up to the ban reply so that config.yml is edited only after the ban is done.
		read("That player has been fokrokt!");
		write("config.yml", text("config.yml").replace("someadmin", "Zed"));
		type("fokrok reload", "join Alice", "cmd Alice fokrok", "wait 3", "fokrok list", "stop");
		assertHas(read(null), "Reloaded ban configuration", "messed with Zed!", BANNED + " \u00a76\u00a7krrr\u00a7r\nBob\n");
	}
	@Test
	public void bannedPlayerIsKickedOnJoinAfterRestart() throws Exception {
		// Both runs share the temporary folder, so the second server reads the first one's ban
		// file and players.txt.
		run("join Bob", "quit Bob", "fokrok Bob");
		assertHas(run("join Bob"), "[kick Bob]", "You got fokrokt!");
	}
	@Test
	public void stopSavesTheBans() throws Exception {
		start();
		type("join Bob", "quit Bob", "fokrok Bob");
		read("That player has been fokrokt!");
		// The file is deleted while the server runs, so the ban found in it after stop must come
		// from what the plug-in kept in memory.
		Files.delete(file("banned-players.yml").toPath());
		type("stop");
		read(null);
		assertHas(text("banned-players.yml"), id("Bob"));
	}
	@Test
	public void unknownSubcommandOrThreeArguments() throws Exception {
		assertEquals(2, count(run("fokrok foo bar", "fokrok a b c"), "Unknown command"));
	}
	@Test
	public void everyAdminJobNeedsItsPermission() throws Exception {
		String printed = run("join Eve", "cmd Eve fokrok list", "cmd Eve fokrok reload", "cmd Eve fokrok switch", "cmd Eve fokrok Alice", "cmd Eve fokrok unfokrok Alice");
		// Eve has no permission nodes, so each of the five admin jobs is refused.
		assertEquals(5, count(printed, "You don't have permission to do this!"));
	}
}
