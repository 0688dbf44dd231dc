package org.bukkit.plugin;

import org.bukkit.event.Listener;

/** Stand-in for Bukkit's PluginManager: the members WordMix calls. */
public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);

	void disablePlugin(Plugin plugin);
}
