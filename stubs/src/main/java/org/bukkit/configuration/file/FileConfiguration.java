/*
 * Loaded values live in nested maps, and defaults in a flat map keyed by full path. Unlike Bukkit,
 * which throws InvalidConfigurationException, a file whose top level is not a mapping fails in
 * load with a ClassCastException.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: a YAML file read and written with snakeyaml, a dotted
 * path naming nested sections. Values missing from the file fall back to the defaults.
 */
public class FileConfiguration {

	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private Map<String, Object> root = new LinkedHashMap<>();

	public void load(File file) throws IOException {
		try (Reader in = new FileReader(file)) {
			Map<String, Object> map = new Yaml().load(in);
			if (map != null)
				root = map;
		}
	}

	/** With copyDefaults, writes every default the file lacks; the file's own values stay. */
	public void save(File file) throws IOException {
		if (options.copyDefaults())
			defaults.forEach((path, value) -> {
				if (get(path, false) == null)
					set(path, value);
			});
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(dumper).dump(root, out);
		}
	}

	public FileConfigurationOptions options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public String getString(String path) {
		Object value = get(path, true);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return number(path).intValue();
	}

	public double getDouble(String path) {
		return number(path).doubleValue();
	}

	private Number number(String path) {
		Object value = get(path, false);
		if (!(value instanceof Number))
			value = defaults.get(path);
		return value instanceof Number ? (Number) value : 0;
	}

	private Object get(String path, boolean orDefault) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value == null && orDefault ? defaults.get(path) : value;
	}

	@SuppressWarnings("unchecked")
	private void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++)
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		section.put(keys[keys.length - 1], value);
	}
}
