/*
 * Handles /wordmix: "stop" ends a running game and "start <n>" begins a game of n rounds, both
 * only for senders with wordmix.admin. Other input, a missing permission, or "stop" with no game
 * running returns false, so the server shows the command's usage.
 */
package de.valrevio.gurkilein;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class WordMixCommandListener implements CommandExecutor {

	private WordMix wordMix;

	public WordMixCommandListener(WordMix wordMix) {
		this.wordMix = wordMix;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("wordmix")) { //$NON-NLS-1$

			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("stop")) { //$NON-NLS-1$
					if (WordMix.permission.has(sender, "wordmix.admin") //$NON-NLS-1$
							&& wordMix.isPlaying()) {
						wordMix.stopGame();
						return true;
					}
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("start") //$NON-NLS-1$
						&& isInteger(args[1])) {

					if (WordMix.permission
							.has(sender, "wordmix.admin")) { //$NON-NLS-1$
						wordMix.startGame(Integer.parseInt(args[1]));
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when the text parses as an int, such as "5" or "-2"; "5.0" and values beyond int range
	 * fail.
	 */
	private boolean isInteger(String string) {
		try {
			Integer.parseInt(string);

		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
