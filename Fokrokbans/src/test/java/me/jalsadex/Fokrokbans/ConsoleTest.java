package me.jalsadex.Fokrokbans;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs the built plug-in in the stand-in console server, in a folder of its own, and types lines
 * into it as a person does.
 */
public abstract class ConsoleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(60);
	Writer input;
	BufferedReader output;
	void start() throws IOException {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "org.bukkit.Server", new File("target/classes").getAbsolutePath()).directory(folder.getRoot()).redirectErrorStream(true).start();
		input = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
		output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
	}
	void type(String... lines) throws IOException {
		for(String line : lines) {
			input.write(line + "\n");
		}
		input.flush();
	}
	/**
	 * What the server printed up to the first line that holds text, or up to its end when text is null.
	 */
	String read(String text) throws IOException {
		StringBuilder printed = new StringBuilder();
		String line;
		while((line = output.readLine()) != null) {
			printed.append(line).append('\n');
			if(text != null && line.contains(text)) {
				break;
			}
		}
		return printed.toString();
	}
	/**
	 * Starts a server, types the lines and the end of input, and returns all that it printed.
	 */
	String run(String... lines) throws IOException {
		start();
		type(lines);
		input.close();
		return read(null);
	}
	File file(String name) {
		return new File(folder.getRoot(), "plugins/Fokrokbans/" + name);
	}
	String text(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}
	void write(String name, String text) throws IOException {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
	static String id(String name) {
		return Server.offlineId(name).toString();
	}
	static int count(String printed, String text) {
		return printed.split(Pattern.quote(text), -1).length - 1;
	}
	static void assertHas(String printed, String... texts) {
		for(String text : texts) {
			assertTrue("no \"" + text + "\" in:\n" + printed, printed.contains(text));
		}
	}
}
