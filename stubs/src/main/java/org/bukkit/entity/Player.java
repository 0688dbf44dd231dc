package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: the members WordMix calls. */
public interface Player extends CommandSender {

	String getDisplayName();
}
