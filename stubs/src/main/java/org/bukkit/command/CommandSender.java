package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender: the members called. */
public interface CommandSender {

	String getName();

	void sendMessage(String message);
}
