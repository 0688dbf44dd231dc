/*
 * Ends a round when its time runs out, announcing the unguessed word first while solution and
 * mixedWord still hold it.
 */
package de.valrevio.gurkilein;

import java.util.TimerTask;

public class WordMixRoundTimer extends TimerTask {

	private WordMix wordMix;

	public WordMixRoundTimer(WordMix wordMix) {
		this.wordMix = wordMix;
	}

	public void run() {

		wordMix.getServer().broadcastMessage(
				wordMix.getConfigHandler().getMessage("language.noAnswer", //$NON-NLS-1$
						null));
		wordMix.endRound();
	}
}
