package org.bukkit.configuration.file;

/** Stand-in for Bukkit's FileConfigurationOptions: only whether defaults are copied into the file. */
public class FileConfigurationOptions {

	private boolean copyDefaults;

	public boolean copyDefaults() {
		return copyDefaults;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
}
