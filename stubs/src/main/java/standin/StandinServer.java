// Stand-in for a Paper server: loads plug-in jars by their plugin.yml, registers a Vault economy
// first (unless --no-economy), and plays the world and the players from typed lines (see README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.flattener.ComponentFlattener;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.event.world.EntitiesUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import io.papermc.paper.event.player.PlayerItemFrameChangeEvent;
import io.papermc.paper.event.player.PlayerItemFrameChangeEvent.ItemFrameChangeAction;

public final class StandinServer implements Server, PluginManager, ServicesManager {
    /** Prints "item.minecraft.diamond_sword" as "Diamond Sword", as an English client would show it. */
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.builder()
            .flattener(ComponentFlattener.basic().toBuilder()
                    .mapper(TranslatableComponent.class, component -> englishName(component.key()))
                    .build())
            .build();

    private record Handling(Plugin plugin, Listener listener, Method method, boolean ignoreCancelled) {
    }

    private final File pluginsFolder;
    private final PrintStream out;
    private final StringBuilder lastOutput = new StringBuilder();
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandinScheduler scheduler = new StandinScheduler(logger);
    private final StandinEconomy economy;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handling> handlers = new ArrayList<>();
    private final Map<String, Enchantment> enchantments = new HashMap<>();
    private final Map<String, StandinFrame> frames = new LinkedHashMap<>();
    final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    final StandinWorld world = new StandinWorld(this);
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String name) {
            // The console holds every node here, while Paper's console is an operator and so lacks
            // nodes declared with default false or not op.
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("console", "chat", message);
        }
    };
    private boolean running = true;
    private int placed;

    public StandinServer(File pluginsFolder, PrintStream out, boolean withEconomy) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.economy = withEconomy ? new StandinEconomy() : null;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("server", record.getLevel().getName(), record.getMessage()
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        StandinServer server = new StandinServer(new File("plugins"), System.out, !List.of(args).contains("--no-economy"));
        for (String arg : args) {
            if (!arg.startsWith("--")) {
                // Jars load and enable in the order given, with none of Paper's sorting by depend
                // and softdepend.
                server.load(new URLClassLoader(new URL[] {new File(arg).toURI().toURL()}, StandinServer.class.getClassLoader()));
            }
        }
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            if (echo) {
                System.out.println("> " + line);
            }
            server.run(line);
        }
        server.stop();
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin load(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            Map<String, ?> declared = (Map<String, ?>) description.getOrDefault("commands", Map.of());
            declared.keySet().forEach(name -> commands.put(name, new PluginCommand(name, plugin)));
            Map<String, Map<String, Object>> permissions =
                    (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
            permissions.forEach((node, values) -> permissionDefaults.put(node, String.valueOf(values.get("default"))));
            plugins.add(plugin);
            logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(true);
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the plug-in", e);
        }
    }

    /** Runs one typed line, and returns what it printed. */
    public String run(String line) {
        lastOutput.setLength(0);
        String[] w = line.trim().split(" +");
        try {
            if (line.isBlank() || line.startsWith("#")) {
                return "";
            } else if (w.length > 1 && w[1].startsWith("/")) {
                dispatch(w[0].equals("console") ? console : player(w[0]), line.trim().substring(w[0].length()).trim());
            } else {
                runWorldLine(line, w);
            }
        } catch (RuntimeException e) {
            print("server", "error", e.toString());
        }
        return lastOutput.toString();
    }

    private void runWorldLine(String line, String[] w) {
        switch (w[0]) {
            case "join" -> {
                StandinPlayer player = players.computeIfAbsent(w[1], name -> new StandinPlayer(this, name));
                if (w.length > 2 && economy != null) {
                    economy.depositPlayer(player, Double.parseDouble(w[2]));
                }
            }
            case "op" -> player(w[1]).op = true;
            case "perm" -> player(w[1]).permissions.put(w[2], Boolean.parseBoolean(w[3]));
            case "give" -> leftover(player(w[1]).getInventory().addItem(item(w, 2)));
            case "frame" -> {
                int x = 3 * placed++;
                world.setType(x, 64, 0, material(w[2]));
                StandinFrame frame = new StandinFrame(w[1], new Location(world, x + 0.5, 64.5, 1.5),
                        w.length > 3 ? item(w, 3) : null);
                frames.put(w[1], frame);
            }
            case "stock" -> leftover(holder(frame(w[1])).inventory().addItem(item(w, 2)));
            case "look" -> player(w[1]).target = w[2].equals("none") ? null : frame(w[2]);
            case "sneak" -> player(w[1]).sneaking = w[2].equals("on");
            case "tab" -> tab(player(w[1]), line.substring(line.indexOf('/')));
            case "use" -> clickFrame(player(w[1]), frame(w[2]), ItemFrameChangeAction.ROTATE);
            case "hit" -> clickFrame(player(w[1]), frame(w[2]), ItemFrameChangeAction.REMOVE);
            case "break" -> {
                StandinFrame frame = frame(w[1]);
                HangingBreakEvent event = new HangingBreakEvent(frame);
                callEvent(event);
                if (!event.isCancelled()) {
                    // Unlike Paper, a broken frame drops neither itself nor the item it holds.
                    frame.valid = false;
                    frames.remove(w[1]);
                    print("world", "break", frame + " broke");
                }
            }
            case "unload" -> {
                callEvent(new EntitiesUnloadEvent(List.of(frame(w[1]))));
                frame(w[1]).valid = false;
            }
            case "load" -> {
                frame(w[1]).valid = true;
                callEvent(new EntitiesLoadEvent(List.of(frame(w[1]))));
            }
            case "wait" -> scheduler.advance(Long.parseLong(w[1]));
            case "show" -> show(w[1]);
            case "stop" -> running = false;
            default -> print("server", "error", "unknown line: " + line);
        }
    }

    private void clickFrame(StandinPlayer player, StandinFrame frame, ItemFrameChangeAction action) {
        PlayerItemFrameChangeEvent event = new PlayerItemFrameChangeEvent(player, frame, action);
        callEvent(event);
        // Only REMOVE changes the frame, so an uncancelled ROTATE leaves the item unturned where
        // Paper would rotate it.
        if (!event.isCancelled() && action == ItemFrameChangeAction.REMOVE && frame.item != null) {
            print("world", "drop", itemText(frame.item) + " fell out of " + frame);
            frame.item = null;
        }
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.substring(1).split(" +");
        // Only the exact name from plugin.yml is found; Paper also matches aliases, any letter
        // case and the plugin:command form.
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            print(sender.getName(), "chat", "Unknown command. Type \"/help\" for help.");
            return;
        }
        if (!command.getPlugin().isEnabled()) {
            print(sender.getName(), "chat", "Cannot execute command '" + words[0] + "' in plugin "
                    + command.getPlugin().getName() + " - plugin is disabled.");
            return;
        }
        try {
            // Unlike Paper, this skips the permission from plugin.yml, ignores a false return
            // instead of sending the usage text, and only logs an exception where Paper also tells
            // the sender an internal error occurred.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + text + "'", e);
        }
    }

    /** The arguments keep a trailing empty word, which asks for the next word. */
    private void tab(StandinPlayer player, String text) {
        String[] words = text.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        // Paper's fallbacks are absent: Paper uses the executor when no completer is set and
        // suggests online player names when completion returns null.
        List<String> options = command == null ? List.of()
                : command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        print(player.getName(), "tab", String.join(", ", options));
    }

    private void show(String name) {
        if (players.containsKey(name)) {
            StandinPlayer player = players.get(name);
            print("show", name, (economy == null ? "" : economy.format(economy.getBalance(player)) + "; ")
                    + contents(player.getInventory().getStorageContents()));
            return;
        }
        StandinFrame frame = frame(name);
        StandinWorld.StandinBlock holder = holder(frame);
        String data = frame.data.values.entrySet().stream()
                .map(e -> e.getKey() + (e.getValue() instanceof byte[] ? "" : "=" + e.getValue()))
                .collect(Collectors.joining(", "));
        print("show", name, (frame.item == null ? "empty" : itemText(frame.item)) + (frame.isValid() ? "" : ", not loaded")
                + "; on " + holder.getType() + (holder.inventory() == null ? "" : ": " + contents(holder.inventory().getStorageContents()))
                + "; data: " + (data.isEmpty() ? "none" : data));
    }

    private static String contents(ItemStack[] slots) {
        String text = Arrays.stream(slots).filter(item -> item != null).map(StandinServer::itemText).collect(Collectors.joining(", "));
        return text.isEmpty() ? "nothing" : text;
    }

    private static String itemText(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        Map<Enchantment, Integer> enchanted = meta instanceof EnchantmentStorageMeta stored ? stored.getStoredEnchants() : meta.getEnchants();
        return item.getAmount() + "x " + englishName(item.translationKey()) + enchanted.entrySet().stream()
                .map(e -> englishName(e.getKey().translationKey()) + " " + e.getValue())
                .collect(Collectors.joining(", ", enchanted.isEmpty() ? "" : " (", enchanted.isEmpty() ? "" : ")"));
    }

    private static String englishName(String translationKey) {
        String[] words = translationKey.substring(translationKey.lastIndexOf('.') + 1).split("_");
        return Arrays.stream(words).map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    /** MATERIAL [AMOUNT] [ENCHANTMENT:LEVEL ...] from word i on. */
    private ItemStack item(String[] w, int i) {
        boolean counted = w.length > i + 1 && w[i + 1].matches("\\d+");
        ItemStack item = new ItemStack(material(w[i]), counted ? Integer.parseInt(w[i + 1]) : 1);
        for (int j = i + (counted ? 2 : 1); j < w.length; j++) {
            String[] enchantment = w[j].toLowerCase(Locale.ROOT).split(":");
            item.addUnsafeEnchantment(enchantments.computeIfAbsent(enchantment[0], key -> new Enchantment() {
                @Override
                public String translationKey() {
                    return "enchantment.minecraft." + key;
                }
            }), Integer.parseInt(enchantment[1]));
        }
        return item;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private void leftover(Map<Integer, ItemStack> leftover) {
        leftover.values().forEach(item -> print("world", "full", itemText(item) + " did not fit"));
    }

    private StandinWorld.StandinBlock holder(StandinFrame frame) {
        return (StandinWorld.StandinBlock) world.getBlockAt(frame.getLocation()).getRelative(frame.getAttachedFace());
    }

    public StandinPlayer player(String name) {
        StandinPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    public StandinFrame frame(String id) {
        StandinFrame frame = frames.get(id);
        if (frame == null) {
            throw new IllegalArgumentException("no frame " + id);
        }
        return frame;
    }

    public StandinEconomy economy() {
        return economy;
    }

    boolean permissionDefault(String node, boolean op) {
        // Matches only the exact words true, op and not op; Paper also accepts spellings such as
        // notop, !op or admin in any case, and those count as false here.
        return switch (permissionDefaults.getOrDefault(node, "false")) {
            case "true" -> true;
            case "op" -> op;
            case "not op" -> !op;
            default -> false;
        };
    }

    void print(String who, String kind, Component message) {
        print(who, kind, PLAIN.serialize(message));
    }

    void print(String who, String kind, String text) {
        String line = "[" + who + "] " + kind + ": " + text;
        lastOutput.append(line).append('\n');
        out.println(line);
    }

    /** Disables every plug-in, as a server that stops. */
    public void stop() {
        // Plug-ins are disabled in load order, while Paper disables them in reverse.
        plugins.forEach(this::disablePlugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned, while Paper also takes
        // public handlers it inherits, and Paper refuses listeners from a disabled plug-in, which
        // this accepts.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handling(plugin, listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    /** Calls the handlers in the order they were registered, skipping those of disabled plug-ins. */
    @Override
    public void callEvent(Event event) {
        // Paper sorts handlers by EventPriority, from LOWEST to MONITOR, and keeps registration
        // order only within one priority; here a MONITOR handler registered first also runs first.
        for (Handling handling : List.copyOf(handlers)) {
            boolean cancelled = event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (!handling.plugin.isEnabled() || (cancelled && handling.ignoreCancelled)
                    || !handling.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handling.method.invoke(handling.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handling.plugin.getName(), e.getCause() == null ? e : e.getCause());
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            logger.info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            ((JavaPlugin) plugin).setEnabled(false);
            scheduler.cancelTasks(plugin);
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && economy != null ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public String getVersion() {
        return "1.0 (stand-in)";
    }

    @Override
    public String getName() {
        return "Standin";
    }
}
