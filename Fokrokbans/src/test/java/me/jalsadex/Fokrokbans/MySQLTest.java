package me.jalsadex.Fokrokbans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs with bans kept in the fokrokbans table of the MySQL or MariaDB server that DATABASE
 * names.
 */
public class MySQLTest extends ConsoleTest {
	static final String HOST = "127.0.0.1", DATABASE = "test";
	Connection db;
	@Before
	public void dropTable() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://" + HOST + ":3306/" + DATABASE, "root", "");
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS fokrokbans");
	}
	@After
	public void close() throws Exception {
		db.close();
	}
	void config(boolean enabled, int port) throws Exception {
		// The port is a parameter so that a test can point the plug-in at port 1 instead of the
		// database.
		write("config.yml", "mysql-enabled: " + enabled + "\nmysql-hostname: " + HOST + "\nmysql-port: " + port + "\nmysql-database: " + DATABASE + "\nmysql-username: root\nmysql-password: ''\nplayer-not-to-mess-with: someadmin\ndevelopment-mode: false\n");
	}
	List<String> rows() throws Exception {
		List<String> rows = new ArrayList<String>();
		ResultSet rs = db.createStatement().executeQuery("SELECT uuid FROM fokrokbans");
		while(rs.next()) {
			rows.add(rs.getString(1));
		}
		Collections.sort(rows);
		return rows;
	}
	static List<String> ids(String... names) {
		List<String> ids = new ArrayList<String>();
		for(String name : names) {
			ids.add(id(name));
		}
		Collections.sort(ids);
		return ids;
	}
	@Test
	public void bansAreWrittenToTheTableAndLoadedAfterRestart() throws Exception {
		config(true, 3306);
		// Bob's row comes from his own finished countdown, while Alice's is removed again by
		// unfokrok.
		run("join Alice", "quit Alice", "join Carol", "quit Carol", "join Bob", "fokrok Carol", "cmd Bob fokrok", "wait 90", "fokrok Alice", "fokrok unfokrok Alice");
		assertEquals(ids("Bob", "Carol"), rows());
		assertHas(run("wait 1", "fokrok list"), "\nCarol, Bob\n");
	}
	@Test
	public void switchMovesTheBansBothWays() throws Exception {
		config(false, 3306);
		start();
		type("join Bob", "quit Bob", "join Carol", "quit Carol", "join Dave", "quit Dave", "fokrok Bob", "fokrok Carol", "fokrok switch", "fokrok list", "fokrok Nobody");
		// Reads until the reply to fokrok Nobody, the last typed line, so the output of all
		// earlier lines is in printed.
		String printed = read("never been on this server");
		assertHas(printed, "\nBob, Carol\n");
		assertFalse(printed.contains("from MySQL to YAML"));
		assertHas(text("config.yml"), "mysql-enabled: true");
		// The first switch moves the YAML bans into the table and writes mysql-enabled: true.
		assertEquals(ids("Bob", "Carol"), rows());
		type("fokrok Dave", "fokrok switch", "stop");
		read(null);
		assertHas(text("config.yml"), "mysql-enabled: false");
		// Dave is banned while MySQL is in use, so the second switch must copy all three bans back
		// to the YAML file.
		assertHas(text("banned-players.yml"), id("Bob"), id("Carol"), id("Dave"));
	}
	@Test
	public void switchToAWrongPortSwitchesBackAndKeepsTheBans() throws Exception {
		config(false, 1);
		String printed = run("join Bob", "quit Bob", "fokrok Bob", "fokrok switch", "fokrok list");
		assertHas(printed, "MySQL is wrongly configured! Switching back...", "\nBob\n");
		assertHas(text("config.yml"), "mysql-enabled: false");
		assertHas(text("banned-players.yml"), id("Bob"));
	}
	@Test
	public void reloadReadsTheTableAgain() throws Exception {
		config(true, 3306);
		// The table is made empty before start, and a row is inserted while the server runs, so
		// only reload can show Bob.
		db.createStatement().executeUpdate("CREATE TABLE fokrokbans(uuid TEXT)");
		start();
		type("join Bob", "quit Bob", "fokrok list");
		read("hasn't currently banned anyone");
		PreparedStatement insert = db.prepareStatement("INSERT INTO fokrokbans VALUES(?)");
		insert.setString(1, id("Bob"));
		insert.executeUpdate();
		type("fokrok reload", "fokrok list", "stop");
		assertHas(read(null), "\nBob\n");
	}
}
