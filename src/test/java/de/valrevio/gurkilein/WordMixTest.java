package de.valrevio.gurkilein;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Runs the jobs on the stand-in server, in target/, with plugins/WordMix.jar holding the built plugin.yml. */
class WordMixTest {

	/**
	 * Relative to the working directory; it must match the data folder the server builds from the
	 * plugins folder and the plugin's name.
	 */
	private static final Path FOLDER = Path.of("plugins/WordMix");
	private static final String PAID = "[to alice] [WordMix] Congrats you won 100.0 dollars!\n[Economy] deposit alice 100.0, balance 100.0\n";
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInServer server;
	private WordMix wordMix;

	private void start(boolean vault, String words, String config, String... lines) throws IOException {
		if (Files.exists(FOLDER))
			Files.walk(FOLDER).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		Files.createDirectories(FOLDER);
		try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(Path.of("plugins/WordMix.jar")))) {
			jar.putNextEntry(new ZipEntry("plugin.yml"));
			Files.copy(Path.of("classes/plugin.yml"), jar);
		}
		if (words != null)
			Files.writeString(FOLDER.resolve("wordlist.txt"), words);
		if (config != null)
			Files.writeString(FOLDER.resolve("config.yml"), config);
		WordMix.economy = null;
		WordMix.permission = null;
		server = new StandInServer(vault, new PrintStream(output, true));
		// Takes the first plug-in loaded, so WordMix.jar must be the only jar in plugins; a failed
		// load leaves the list empty and this throws.
		wordMix = (WordMix) server.loadPlugins(new File("plugins")).get(0);
		for (String line : lines)
			server.console(line);
	}

	private int count(String text) {
		// Splitting with limit -1 keeps trailing empty parts, so n non-overlapping hits give n + 1
		// parts: 'aXbX' split on 'X' gives 'a', 'b', '' and the count 2.
		return output.toString().split(Pattern.quote(text), -1).length - 1;
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void enableWritesDefaultsKeepsValuesAndLoadsDefaultWords() throws IOException {
		start(true, null, "general:\n  priceMoney: 5\n");
		String config = Files.readString(FOLDER.resolve("config.yml"));
		for (String key : new String[] { "priceMoney: 5\n", "schedulerTimeInMinutes: 60", "schedulerDefaultRounds: 10",
				"roundTimeInSeconds: 60", "startGame:", "rightAnswer:", "newRound:", "noAnswer:", "youWonAPrice:",
				"gameEnded:" })
			assertTrue(config.contains(key), key);
		assertTrue(Files.exists(FOLDER.resolve("wordlist.txt")));
		assertEquals(1, count("wordlist.txt is empty! Added default words...\n[INFO] [WordMix] WordMix has been loaded"));
	}

	@Test
	void withoutVaultThePluginIsDisabledAndStartsNoGame() throws IOException {
		start(false, "x", null, "wordmix start 1");
		assertEquals(1, count("[WordMix] - Disabled due to no Vault dependency found!\n[INFO] [WordMix] WordMix has been disabled!"));
		assertEquals(0, count("has started"));
	}

	@Test
	void startPlaysTheGivenNumberOfWordsAndAtLeastOne() throws IOException {
		start(true, "x", null, "wordmix start 2", "chat alice x", "chat alice x");
		assertEquals(1, count("has started!\n[WordMix] A new round has come!! We are searching this word: 'x'"));
		assertEquals(2, count("A new round"));
		// Zero rounds still plays one round: this gives the third 'A new round', and after alice
		// answers it the game is over.
		server.console("wordmix start 0");
		server.console("chat alice x");
		assertEquals(3, count("A new round"));
		assertFalse(wordMix.isPlaying());
	}

	@Test
	void rightAnswerInAnyCaseScoresAndEndsTheLastRound() throws IOException {
		start(true, "The cake", null, "wordmix start 1", "chat alice the CAKE");
		assertEquals(1, count("[WordMix] alice gave the right answer: 'The cake'!\n[WordMix] The game ended!"));
		assertEquals(1, count(PAID));
	}

	@Test
	void unansweredRoundRevealsTheSolutionAndPaysNobody() throws Exception {
		start(true, "ab ab", "general:\n  roundTimeInSeconds: 1\n", "wordmix start 1");
		// Polls up to 50 times 100 ms for the one-second round to time out.
		for (int i = 0; i < 50 && wordMix.isPlaying(); i++)
			Thread.sleep(100);
		assertEquals(0, count("[Economy]"));
		// Neither the repeated start nor the 1.5 s wait may add a second reveal once bob has
		// answered the second game.
		server.console("wordmix start 1");
		server.console("wordmix start 1");
		server.console("chat bob ab ab");
		Thread.sleep(1500);
		assertEquals(1, count("' was 'ab ab'...\n[WordMix] The game ended!"));
	}

	@Test
	void stopEndsTheGameAndPaysTheWinner() throws IOException {
		// One round at start and one after each of three answers makes four; alice leads 2 to 1,
		// only she is paid, and the chat after stop opens no round.
		start(true, "x", null, "wordmix start 5", "chat alice x", "chat alice x", "chat bob x", "wordmix stop",
				"chat alice x");
		assertEquals(4, count("A new round"));
		assertEquals(1, count("The game ended! All winners will recieve their price!\n" + PAID));
		assertEquals(1, count("[Economy]"));
	}

	@Test
	void tiedWinnersAreAllPaidAndScoresClearForTheNextGame() throws IOException {
		// alice and bob tie at one each and are both paid; carol's game pays only her, and each
		// balance of 100.0 shows that no earlier score was paid twice.
		start(true, "x", null, "wordmix start 3", "chat alice x", "chat bob x", "wordmix stop", "wordmix start 1",
				"chat carol x");
		for (String name : new String[] { "alice", "bob", "carol" })
			assertEquals(1, count("deposit " + name + " 100.0, balance 100.0"));
		assertEquals(3, count("[Economy]"));
	}

	@Test
	void schedulerTaskStartsADefaultGameOnlyWhenNoneRuns() throws IOException {
		start(true, "x", "general:\n  schedulerDefaultRounds: 2\n");
		new WordMixTimer(wordMix).run();
		// The second run finds a game playing and starts none; after alice's answer, one of the
		// two rounds remains.
		new WordMixTimer(wordMix).run();
		server.console("chat alice x");
		assertEquals(1, count("has started"));
		assertTrue(wordMix.isPlaying());
	}

	@Test
	void misuseShowsTheUsageAndLeavesTheGameAsItWas() throws IOException {
		// Four console misuses plus bob's two commands give the six usage lines; bob, never opped,
		// gets his two and cannot stop the game.
		start(true, "x", null, "wordmix start abc", "wordmix start", "wordmix", "wordmix stop",
				"chat bob /wordmix start 1");
		assertEquals(0, count("has started"));
		server.console("wordmix start 1");
		server.console("chat bob /wordmix stop");
		assertTrue(wordMix.isPlaying());
		assertEquals(6, count("/wordmix start <rounds> or /wordmix stop\n"));
		assertEquals(2, count("[to bob] /wordmix"));
	}

	@Test
	void wordsAreMixedOneByOneAndMessagesComeFromTheFile() throws IOException {
		String phrase = "The cake  is a lie";
		start(true, phrase, "language:\n  newRound: '%mixedword|%price'\ngeneral:\n  priceMoney: 7\n", "wordmix start 1");
		// Expects the custom newRound text as the third printed line, after the load and start
		// lines.
		String[] line = output.toString().split("\n")[2].split("\\|");
		assertEquals("7.0", line[1]);
		// Limit -1 keeps the empty word from the double space: six words, and each mixed word must
		// be a permutation of its original.
		String[] mixed = line[0].split(" ", -1), words = phrase.split(" ", -1);
		assertEquals(words.length, mixed.length);
		for (int i = 0; i < words.length; i++)
			assertArrayEquals(words[i].chars().sorted().toArray(), mixed[i].chars().sorted().toArray());
	}

	@Test
	void disableStopsTheRunningGameAndPays() throws Exception {
		start(true, "x", null, "wordmix start 2", "chat alice x");
		server.stop();
		Thread.sleep(300);
		// java.util.Timer threads are named Timer-N by default; none may still be waiting after
		// the 300 ms sleep.
		assertFalse(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().startsWith("Timer") && t.getState() == Thread.State.TIMED_WAITING));
		// The payout must come before the disable log line, with nothing printed after it.
		assertTrue(output.toString().endsWith("The game ended! All winners will recieve their price!\n" + PAID
				+ "[INFO] [WordMix] WordMix has been disabled!\n"));
	}
}
