// Stand-in for the Bukkit API, not the real one: the top-level keys of a YAML file, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	/** A file that can't be read gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try(Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(in);
			if(map != null) {
				config.values.putAll(map);
			}
		}
		catch(Exception e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
		return config;
	}
	public Object get(String path) {
		// Paths are plain top-level keys here, for set too; Bukkit reads a dotted path such as a.b
		// through nested sections.
		return values.get(path);
	}
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if(values.get(path) instanceof List) {
			for(Object value : (List<?>) values.get(path)) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}
	public void set(String path, Object value) {
		values.put(path, value);
	}
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		}
	}
}
