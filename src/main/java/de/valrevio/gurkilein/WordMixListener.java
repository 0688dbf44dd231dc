/*
 * Watches chat while a game runs: a message equal to the solution, ignoring case, scores a point
 * and ends the round.
 */
package de.valrevio.gurkilein;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class WordMixListener implements Listener {

	private WordMix wordMix;

	public WordMixListener(WordMix wordMix) {
		this.wordMix = wordMix;
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {

		// Only process event while a game is running
		if (wordMix.isPlaying()) {
			if (event.getMessage().equalsIgnoreCase(wordMix.getSolution())) {
				// Rewarded before endRound so the right-answer message still names this round's
				// solution, which nextWord replaces.
				wordMix.rewardPlayer(event.getPlayer());
				wordMix.endRound();
			}
		}
	}
}
