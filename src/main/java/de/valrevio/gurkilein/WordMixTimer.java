/*
 * Runs each scheduled period and starts a game of the configured default rounds unless one is
 * already running.
 */
package de.valrevio.gurkilein;

import java.util.TimerTask;

public class WordMixTimer extends TimerTask {

	private WordMix wordMix;

	public WordMixTimer(WordMix wordMix) {
		this.wordMix = wordMix;
	}

	public void run() {
		if (!wordMix.isPlaying())
			wordMix.startGame(wordMix.getConfig().getInt(
					"general.schedulerDefaultRounds")); //$NON-NLS-1$
	}
}
