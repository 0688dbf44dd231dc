package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/** Stand-in for Bukkit's Server: the members WordMix calls. */
public interface Server {

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	int broadcastMessage(String message);

	Player getPlayer(String name);
}
