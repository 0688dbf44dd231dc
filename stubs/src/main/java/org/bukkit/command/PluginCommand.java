package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand: runs its executor, and sends the usage from plugin.yml when that returns false. */
public final class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, Object usage) {
		super(name);
		this.usage = usage == null ? "/" + name : usage.toString();
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor != null && executor.onCommand(sender, this, label, args))
			return true;
		sender.sendMessage(usage.replace("<command>", label));
		return false;
	}
}
