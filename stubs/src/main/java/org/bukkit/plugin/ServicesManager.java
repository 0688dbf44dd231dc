package org.bukkit.plugin;

/** Stand-in for Bukkit's ServicesManager: the members WordMix calls. */
public interface ServicesManager {

	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
