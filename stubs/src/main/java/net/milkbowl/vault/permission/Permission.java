package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;

/** Stand-in for Vault's Permission: the members WordMix calls. */
public abstract class Permission {

	public abstract boolean has(CommandSender sender, String permission);
}
