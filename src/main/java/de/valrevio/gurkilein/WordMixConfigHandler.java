/*
 * Registers default settings and message texts in the plugin config, and fills message
 * placeholders from the game's current state. Constructing it loads the defaults at once, so the
 * config holds every key before the game reads any of them.
 */
package de.valrevio.gurkilein;

public final class WordMixConfigHandler {

	private WordMix wordMix;

	public WordMixConfigHandler(WordMix wordMix) {
		this.wordMix = wordMix;
		loadConfig();
	}

	/**
	 * Fills %solution and %mixedword only once a round has set them, %player only when a name is
	 * given, and %price every time with the double's text, so 100.0 becomes "100.0".
	 */
	public String getMessage(String path, String player) {

		String message = wordMix.getConfig().getString(path);

		if (wordMix.getSolution() != null)
			message = message.replace("%solution", wordMix.getSolution()); //$NON-NLS-1$

		if (wordMix.getMixedWord() != null)
			message = message.replace("%mixedword", wordMix.getMixedWord()); //$NON-NLS-1$

		if (player != null)
			message = message.replace("%player", player); //$NON-NLS-1$

		message = message
				.replace(
						"%price", wordMix.getConfig().getDouble("general.priceMoney") + ""); //$NON-NLS-1$ //$NON-NLS-2$

		return message;
	}

	public void loadConfig() {

		// General
		wordMix.getConfig().addDefault("general.schedulerTimeInMinutes", 60); //$NON-NLS-1$
		wordMix.getConfig().addDefault("general.schedulerDefaultRounds", 10); //$NON-NLS-1$
		wordMix.getConfig().addDefault("general.roundTimeInSeconds", 60); //$NON-NLS-1$
		wordMix.getConfig().addDefault("general.priceMoney", 100.0); //$NON-NLS-1$

		// Language
		wordMix.getConfig().addDefault("language.startGame", //$NON-NLS-1$
				"[WordMix] A new Game of WordMix has started!"); //$NON-NLS-1$
		wordMix.getConfig().addDefault("language.rightAnswer", //$NON-NLS-1$
				"[WordMix] %player gave the right answer: '%solution'!"); //$NON-NLS-1$
		wordMix.getConfig().addDefault("language.newRound", //$NON-NLS-1$
				"[WordMix] A new round has come!! We are searching this word: '%mixedword'"); //$NON-NLS-1$
		wordMix.getConfig().addDefault("language.noAnswer", //$NON-NLS-1$
				"[WordMix] No player guessed, that the answer to '%mixedword' was '%solution'..."); //$NON-NLS-1$
		wordMix.getConfig().addDefault("language.youWonAPrice", //$NON-NLS-1$
				"[WordMix] Congrats you won %price dollars!"); //$NON-NLS-1$
		wordMix.getConfig().addDefault("language.gameEnded", //$NON-NLS-1$
				"[WordMix] The game ended! All winners will recieve their price!"); //$NON-NLS-1$

		// Complete
		wordMix.getConfig().options().copyDefaults(true);
		wordMix.saveConfig();
	}
}
