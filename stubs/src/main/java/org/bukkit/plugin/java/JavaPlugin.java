/*
 * Unlike Bukkit, getConfig reads only the data folder's config.yml and takes no defaults from a
 * config.yml inside the jar. getCommand finds a command only by its own name, not by an alias.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin: the stand-in server hands each plug-in its server,
 * plugin.yml, data folder and logger through init, and enables and disables it.
 */
public abstract class JavaPlugin implements Plugin {

	private final Map<String, PluginCommand> commands = new HashMap<>();
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder, Logger logger) {
		this.server = server;
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
		this.logger = logger;
		description.getCommands().forEach((name, values) -> commands.put(name.toLowerCase(),
				new PluginCommand(name, values.get("usage"))));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** Calls onEnable or onDisable when the state changes. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled)
				onEnable();
			else
				onDisable();
		}
	}

	public final Server getServer() {
		return server;
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			try {
				if (configFile.exists())
					config.load(configFile);
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Cannot load " + configFile, e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}
}
