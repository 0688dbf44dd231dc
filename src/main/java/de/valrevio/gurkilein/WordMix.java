/*
 * Runs a chat word-scramble game: a repeating timer starts games, each round picks a line from the
 * word list, shuffles the letters of each space-separated word and broadcasts it, and either a
 * per-round timeout or a correct chat answer ends the round. Points per player name build up in
 * pointMap across rounds. When the rounds run out or an admin stops the game, the top scorers get
 * the configured money through the Vault economy. onEnable must finish the Vault lookup, config
 * defaults and word list before the repeating timer fires, since every round reads them.
 */
package de.valrevio.gurkilein;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WordMix extends JavaPlugin {

	private Logger log;

	private WordMixListener wordMixListener;
	private WordMixCommandListener wordMixCommandListener;

	/**
	 * True from startGame until stopGame; the chat listener and the repeating timer check it
	 * before acting.
	 */
	private Boolean isPlaying = false;
	private String solution;
	private String mixedWord;
	private String[] wordList;
	/**
	 * Fires once when a round's time is up; nextWord replaces it because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer roundTimer = new Timer();
	private Timer timer;
	/**
	 * Rounds still to start after the current one; see nextWord for how the count is spent.
	 */
	private Integer roundsRemaining = 0;
	/**
	 * Correct answers per player name in the running game; emptied once winners are paid.
	 */
	private HashMap<String, Integer> pointMap = new HashMap<String, Integer>();

	public static Permission permission = null;
	public static Economy economy = null;

	private WordMixConfigHandler wordMixConfigHandler;

	@Override
	public void onEnable() {

		this.log = getLogger();

		// Short-circuit: with no economy registered, permissions are not looked up; either one
		// missing disables the plugin, since payouts need the economy and the command listener
		// needs permissions.
		if (!setupEconomy() || !setupPermissions()) {
			log.info(String.format(
					"[%s] - Disabled due to no Vault dependency found!", //$NON-NLS-1$
					getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

		// Keep this entry at 0. Real scores start at 1, so getBestPlayers never picks it over a
		// scorer, and a game with no correct answers yields null and pays nobody. rewardWinners
		// puts it back after clearing.
		pointMap.put(null, 0);

		// Built before anything reads the config, because its constructor registers defaults such
		// as schedulerTimeInMinutes, which the timer below reads.
		this.wordMixConfigHandler = new WordMixConfigHandler(this);

		wordMixListener = new WordMixListener(this);
		wordMixCommandListener = new WordMixCommandListener(this);

		getServer().getPluginManager().registerEvents(wordMixListener, this);

		this.getCommand("wordmix").setExecutor(wordMixCommandListener); //$NON-NLS-1$

		loadWordList();

		// The first run waits the same period as later ones, in int milliseconds: 60 minutes gives
		// 60 * 60 * 1000 = 3,600,000 ms.
		timer = new Timer();
		timer.schedule(
				new WordMixTimer(this),
				getConfig().getInt("general.schedulerTimeInMinutes") * 60 * 1000, //$NON-NLS-1$
				getConfig().getInt("general.schedulerTimeInMinutes") * 60 * 1000); //$NON-NLS-1$

		log.info("WordMix has been loaded"); //$NON-NLS-1$
	}

	@Override
	public void onDisable() {
		// Stopping a running game on shutdown still pays its current leaders.
		if (isPlaying())
			stopGame();
		if (timer != null)
			timer.cancel();

		log.info("WordMix has been disabled!"); //$NON-NLS-1$
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public String getSolution() {
		return solution;
	}

	public synchronized void rewardPlayer(Player player) {
		// Cancels the no-answer timeout so it cannot also fire for this round after a correct
		// guess.
		roundTimer.cancel();
		getServer().broadcastMessage(
				wordMixConfigHandler.getMessage("language.rightAnswer", //$NON-NLS-1$
						player.getDisplayName()));
		grantPoints(player);
	}

	public synchronized Boolean stopGame() {
		// Stop timer
		roundTimer.cancel();

		// Prepare stop game
		getServer().broadcastMessage(
				wordMixConfigHandler.getMessage("language.gameEnded", null)); //$NON-NLS-1$

		roundsRemaining = 0;
		isPlaying = false;
		// Pays the top scorers and resets the scores, so the next game starts from zero.
		rewardWinners(getBestPlayers());
		return true;
	}

	public Boolean startGame(Integer rounds) {

		isPlaying = true;

		getServer().broadcastMessage(
				wordMixConfigHandler.getMessage("language.startGame", null)); //$NON-NLS-1$
		roundsRemaining = rounds;

		nextWord();

		return true;
	}

	/**
	 * Starts one round. With startGame(3) the count drops from 3 to 2 here, then endRound calls
	 * nextWord while it is above 0 (2 to 1, 1 to 0) and stops at 0, so exactly 3 rounds run;
	 * startGame(0) still plays one round and leaves -1.
	 */
	private Boolean nextWord() {

		// Start timer
		roundTimer.cancel();
		roundTimer = new Timer();
		// Seconds to milliseconds: 60 gives 60000.
		roundTimer.schedule(new WordMixRoundTimer(this), getConfig().getInt(
				"general.roundTimeInSeconds") * 1000); //$NON-NLS-1$

		// Prepare new round
		--roundsRemaining;

		Random generator = new Random();
		// Any line can be picked, including an empty one or one with several words.
		solution = wordList[generator.nextInt(wordList.length)];
		mixedWord = mixText(solution);

		// Start new round
		getServer().broadcastMessage(
				wordMixConfigHandler.getMessage("language.newRound", null)); //$NON-NLS-1$
		return true;
	}

	/**
	 * Swaps two random positions, twice the length times (8 swaps for "cake"). Positions can
	 * coincide, so the result may equal the input; an empty word skips the loop.
	 */
	private String mix(String word) {
		char[] mixedWordArray = word.toCharArray();

		Random generator = new Random();
		for (int i = 0; i < mixedWordArray.length * 2; i++) {
			int random1 = generator.nextInt(mixedWordArray.length);
			int random2 = generator.nextInt(mixedWordArray.length);

			char char1 = mixedWordArray[random2];
			mixedWordArray[random2] = mixedWordArray[random1];
			mixedWordArray[random1] = char1;
		}
		return String.valueOf(mixedWordArray);
	}

	public Boolean isRoundsRemaining() {
		return roundsRemaining > 0;
	}

	/**
	 * Reads plugins/WordMix/wordlist.txt one entry per line, creating the folder and an empty file
	 * when absent; five built-in lines are used when it has none. Any I/O error is printed and
	 * leaves wordList unchanged.
	 */
	private void loadWordList() {
		try {
			// Create the wordlist file
			File wordMixFolder = new File("plugins" //$NON-NLS-1$
					+ System.getProperty("file.separator") + "WordMix"); //$NON-NLS-1$ //$NON-NLS-2$
			wordMixFolder.mkdirs();

			File wordListFile = new File("plugins" //$NON-NLS-1$
					+ System.getProperty("file.separator") + "WordMix" //$NON-NLS-1$ //$NON-NLS-2$
					+ System.getProperty("file.separator") + "wordlist.txt"); //$NON-NLS-1$ //$NON-NLS-2$
			// Create file if it does not exist
			wordListFile.createNewFile();

			// Read wordlist file
			FileReader fr = new FileReader(wordListFile);
			BufferedReader reader = new BufferedReader(fr);

			List<String> wordListLoad = new ArrayList<String>();
			String line = null;
			while ((line = reader.readLine()) != null) {
				wordListLoad.add(line);
			}

			// Close file
			reader.close();
			fr.close();

			// If wordlist is empty, add default words
			if (wordListLoad.isEmpty()) {
				wordListLoad.add("Kobold77 is the best programmer ever!"); //$NON-NLS-1$
				wordListLoad.add("WordMix is a nice plugin!"); //$NON-NLS-1$
				wordListLoad.add("Bukkit is awesome"); //$NON-NLS-1$
				wordListLoad.add("The cake is a lie!"); //$NON-NLS-1$
				wordListLoad.add("I like trains!"); //$NON-NLS-1$
				log.info("wordlist.txt is empty! Added default words..."); //$NON-NLS-1$
			}

			wordList = wordListLoad.toArray(new String[wordListLoad.size()]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by both the timeout and a correct answer; synchronized with rewardPlayer and
	 * stopGame, since these calls arrive on the timer and chat threads.
	 */
	public synchronized void endRound() {
		roundTimer.cancel();
		if (isRoundsRemaining()) {
			nextWord();
		} else {
			stopGame();
		}
	}

	/**
	 * Keyed by name: a player's first correct answer stores 1, and each later one adds 1.
	 */
	private void grantPoints(Player player) {
		Integer points = pointMap.get(player.getName());
		if (points != null)
			pointMap.put(player.getName(), points + 1);
		else
			pointMap.put(player.getName(), 1);
	}

	// Returns the names with the highest score, joined by ":-:"
	private String getBestPlayers() {
		String players = null;
		for (String name : pointMap.keySet()) {
			if (players == null) {
				players = name;
			} else {
				// Compares against the first name in the result, since every name in it has the
				// same score. With A=2, B=2 and the null entry at 0, visiting A, then null, then B
				// yields "A:-:B", and a later C=3 would replace it with "C". If the null key comes
				// first, players stays null and the next name takes its place.
				if (pointMap.get(name) > pointMap.get(players.split(":-:")[0])) {
					players = name;
				} else if (pointMap.get(name).equals(pointMap.get(players.split(":-:")[0]))) {
					players += ":-:" + name;
				}
			}
		}

		return players;
	}

	private String mixText(String words) {

		String[] wordsArray = words.split(" ", -1); //$NON-NLS-1$

		String mixedText = ""; //$NON-NLS-1$
		for (int i = 0; i < wordsArray.length; i++) {

			mixedText += mix(wordsArray[i]);

			if (i != wordsArray.length - 1)
				mixedText += " "; //$NON-NLS-1$
		}

		return mixedText;
	}

	/**
	 * Stores the Vault permission service in the static field and reports whether one was found;
	 * setupEconomy does the same for the economy.
	 */
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer()
				.getServicesManager().getRegistration(
						net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}

	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer()
				.getServicesManager().getRegistration(
						net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}

	private void rewardWinners(String players) {

		if (players != null) {
			String[] bestPlayers = players.split(":-:");

			for (String player : bestPlayers) {
				rewardWinner(player);
			}
		}

		// Scores are dropped whether or not anyone won.
		pointMap.clear();
		pointMap.put(null, 0);
	}

	private void rewardWinner(String player) {
		// Only online players get the message, but the deposit is made by name either way.
		Player onlinePlayer = getServer().getPlayer(player);
		if (onlinePlayer != null)
			onlinePlayer.sendMessage(
					wordMixConfigHandler.getMessage("language.youWonAPrice", //$NON-NLS-1$
							player));
		economy.depositPlayer(player,
				getConfig().getDouble("general.priceMoney")); //$NON-NLS-1$
	}

	public String getMixedWord() {
		return mixedWord;
	}

	public WordMixConfigHandler getConfigHandler() {
		return wordMixConfigHandler;
	}
}
