package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: the name, main class and commands of a plugin.yml. */
public final class PluginDescriptionFile {

	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream stream) {
		yml = new Yaml().load(stream);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
	}
}
