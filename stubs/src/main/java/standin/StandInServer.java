package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server (not rebuilt here). It loads plugins/*.jar, registers Vault's
 * economy and permission providers unless started with --no-vault, and reads console lines:
 * a plug-in's command, "chat NAME TEXT...", "op NAME" and "stop".
 */
public final class StandInServer implements Server, PluginManager, ServicesManager, CommandSender {

	private final PrintStream out;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Consumer<AsyncPlayerChatEvent>> chatHandlers = new ArrayList<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final Set<String> ops = ConcurrentHashMap.newKeySet();
	private final Map<String, Double> balances = new ConcurrentHashMap<>();

	public StandInServer(boolean vault, PrintStream out) {
		this.out = out;
		if (vault) {
			services.put(Economy.class, (Economy) (name, amount) -> {
				double balance = balances.merge(name, amount, Double::sum);
				out.println("[Economy] deposit " + name + " " + amount + ", balance " + balance);
				return new EconomyResponse(amount, balance);
			});
			services.put(Permission.class, new Permission() {
				@Override
				public boolean has(CommandSender sender, String permission) {
					return sender == StandInServer.this || ops.contains(sender.getName());
				}
			});
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(!Arrays.asList(args).contains("--no-vault"), System.out);
		server.loadPlugins(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			server.console(line);
		server.stop();
		System.exit(0);
	}

	/** Loads, starts and returns every plug-in in the folder, each in its own class loader. */
	public List<JavaPlugin> loadPlugins(File folder) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try (JarFile file = new JarFile(jar)) {
				PluginDescriptionFile description = new PluginDescriptionFile(
						file.getInputStream(file.getEntry("plugin.yml")));
				ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor()
						.newInstance();
				plugin.init(this, description, new File(folder, description.getName()), logger(description.getName()));
				plugins.add(plugin);
				// Each plug-in is enabled right after it is loaded, while Bukkit loads every
				// plug-in first and enables them afterwards.
				plugin.setEnabled(true);
			} catch (Exception e) {
				out.println("Could not load " + jar + ": " + e);
			}
		}
		return plugins;
	}

	public void console(String line) {
		String[] words = line.trim().split(" +", 3);
		if (words[0].equals("chat") && words.length == 3)
			chat(player(words[1]), words[2]);
		else if (words[0].equals("op") && words.length == 2)
			ops.add(player(words[1]).getName());
		else if (!words[0].isEmpty())
			command(this, line);
	}

	public void stop() {
		plugins.forEach(plugin -> plugin.setEnabled(false));
	}

	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			command(player, text.substring(1));
			return;
		}
		out.println("<" + player.getName() + "> " + text);
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		// Handlers run at once on the calling thread, while Bukkit fires this event asynchronously
		// for player chat.
		chatHandlers.forEach(handler -> handler.accept(event));
	}

	private void command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				// The executor runs with no permission check first, unlike Bukkit's command
				// dispatch.
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, key -> new Player() {
			public String getName() {
				return name;
			}

			public String getDisplayName() {
				return name;
			}

			public void sendMessage(String message) {
				out.println("[to " + name + "] " + message);
			}
		});
	}

	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return logger;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public int broadcastMessage(String message) {
		out.println(message);
		return players.size();
	}

	public Player getPlayer(String name) {
		// Exact, case-sensitive lookup among names already seen in a console line; Bukkit's
		// getPlayer also matches a name prefix, ignoring case.
		return players.get(name);
	}

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods taking exactly one AsyncPlayerChatEvent are registered, and the
		// plugin argument is ignored; Bukkit registers handlers for every event type.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class)
					&& Arrays.equals(method.getParameterTypes(), new Class<?>[] { AsyncPlayerChatEvent.class }))
				chatHandlers.add(event -> {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				});
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}
}
