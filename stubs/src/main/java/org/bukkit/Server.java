// Stand-in for the Minecraft server: loads the plug-in named in plugin.yml and plays typed lines on one world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static PrintStream out = System.out;
    private final World world = new World("world");
    private final Economy economy = new Economy();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Integer, Runnable> tasks = new TreeMap<>();
    private final Map<Integer, long[]> timers = new HashMap<>();
    private final JavaPlugin plugin;
    private long ticks;
    private int lastTaskId;

    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        Server.out = out;
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new Command());
        }
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, permission) ->
                permissionDefaults.put(name, String.valueOf(permission.getOrDefault("default", "op"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
        }
        if (line == null) {
            server.handle("stop");
        }
    }

    public static void print(String line) {
        out.println(line.replaceAll("\u00A7.", ""));
    }

    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> {
                    players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op")));
                    print(words[1] + " joined");
                }
                case "perm" -> players.get(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                case "explode", "blast" -> explode(words[0].equals("explode"), blockAt(words, 1));
                case "wait" -> {
                    for (int i = 20 * Integer.parseInt(words[1]); i > 0; i--) {
                        tick();
                    }
                }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                default -> {
                    if (words[0].startsWith("/")) {
                        command(new CommandSender("CONSOLE"), line.trim(), false);
                    } else {
                        act(Objects.requireNonNull(players.get(words[0]), "no such player"), words, line);
                    }
                }
            }
        } catch (Exception e) {
            print("Can't do: " + line + " (" + e + ")");
        }
        return true;
    }

    private void act(Player player, String[] words, String line) throws ReflectiveOperationException {
        switch (words[1]) {
            case "hold" -> player.setItemInMainHand(new ItemStack(Material.valueOf(words[2])));
            case "place" -> {
                Material type = Material.valueOf(words[5]);
                Block block = blockAt(words, 2);
                block.setType(type);
                fire(new BlockPlaceEvent(block, player));
            }
            case "break" -> {
                BlockBreakEvent event = new BlockBreakEvent(blockAt(words, 2), player);
                fire(event);
                if (!event.isCancelled()) {
                    event.getBlock().setType(Material.AIR);
                }
            }
            case "quit" -> {
                fire(new PlayerQuitEvent(player));
                players.remove(words[0]);
                print(words[0] + " left");
            }
            case "tab" -> command(player, line, true);
            default -> {
                if (!words[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown action " + words[1]);
                }
                command(player, line.trim(), false);
            }
        }
    }

    private void command(CommandSender sender, String line, boolean tab) {
        String[] words = line.substring(line.indexOf('/') + 1).split(" ", -1);
        Command command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else if (tab) {
            List<String> completions = command.getExecutor().onTabComplete(sender, command, words[0], args);
            sender.sendMessage("tab: " + String.join(" ", completions));
        } else {
            command.getExecutor().onCommand(sender, command, words[0], args);
        }
    }

    private Block blockAt(String[] words, int from) {
        return world.getBlockAt(new Location(world, Integer.parseInt(words[from]),
                Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2])));
    }

    private void explode(boolean byEntity, Block center) throws ReflectiveOperationException {
        List<Block> blocks = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    Block block = center.getLocation().add(x, y, z).getBlock();
                    if (block.getType() != Material.AIR) {
                        blocks.add(block);
                    }
                }
            }
        }
        fire(byEntity ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(blocks));
        for (Block block : blocks) {
            block.setType(Material.AIR);
        }
    }

    private void fire(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private void tick() {
        ticks++;
        for (int taskId : new ArrayList<>(tasks.keySet())) {
            long[] timer = timers.get(taskId);
            if (timer != null && timer[0] <= ticks) {
                timer[0] += timer[1];
                tasks.get(taskId).run();
            }
        }
    }

    public int schedule(Runnable task, long delay, long period) {
        tasks.put(++lastTaskId, task);
        timers.put(lastTaskId, new long[] {ticks + delay, period});
        return lastTaskId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
        timers.remove(taskId);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    /**
     * The plugin manager and the services manager are both this server object, whereas Bukkit
     * gives each as a separate manager.
     */
    public Server getPluginManager() {
        return this;
    }

    public Server getServicesManager() {
        return this;
    }

    /**
     * The plugin argument is ignored. fire later calls every EventHandler method whose parameter
     * fits, in list order, with none of Bukkit's priority ordering or ignoreCancelled handling.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * Only the name Vault is known, and it yields the Economy object itself rather than a plugin;
     * Bukkit returns the loaded Plugin of that name, or null.
     */
    public Object getPlugin(String name) {
        return name.equals("Vault") ? economy : null;
    }

    public <T> T load(Class<T> service) {
        return service.isInstance(economy) ? service.cast(economy) : null;
    }
}
