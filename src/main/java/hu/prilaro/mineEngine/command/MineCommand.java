/*
 * Handles the admin command for mine setup: it turns away non-players and players without the
 * mineengine.admin permission, then sends the first argument, in any letter case, to start, stop,
 * reset or reload, and shows the help text for anything else. Each subcommand hands the work to
 * the shared MineManager, which owns sessions and registered blocks, so this class only checks
 * arguments and reports results in chat. For a given player, start must come before stop: stop
 * refuses when no session exists, and start refuses while one does. Tab completion offers the same
 * four names to the same audience.
 */
package hu.prilaro.mineEngine.command;

import hu.prilaro.mineEngine.MineEngine;
import hu.prilaro.mineEngine.manager.MineManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class MineCommand implements TabExecutor {

    private final MineManager mineManager;

    public MineCommand(MineManager mineManager) {
        this.mineManager = mineManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Sessions are keyed by player UUID, so a console or command block sender has nothing to
        // attach a session to.
        if (!(sender instanceof Player)) {
            sender.sendMessage(MineEngine.PREFIX + ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("mineengine.admin")) {
            player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lowercasing lets "START" or "Start" reach the same case as "start".
        String subCommand = args[0].toLowerCase();
        switch (subCommand) {
            case "start":
                handleStart(player, args);
                break;
            case "stop":
                handleStop(player);
                break;
            case "reset":
                handleReset(player);
                break;
            case "reload":
                handleReload(player);
                break;
            default:
                sendHelp(player);
                break;
        }
        // Returning true even on bad input keeps Bukkit from also printing the registered usage
        // line, because every branch sends its own message.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Uses the same gate as onCommand, so senders who could not run the command get no
        // suggestions.
        if (!(sender instanceof Player) || !sender.hasPermission("mineengine.admin")) {
            return completions;
        }

        if (args.length == 1) {
            List<String> subCommands = Arrays.asList("start", "stop", "reset", "reload");
            for (String sub : subCommands) {
                // Prefix match on the lowercased input: "re" yields reset and reload, and an empty
                // first argument yields all four.
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        }
        return completions;
    }

    private void handleStart(Player player, String[] args) {
        // args[0] is "start" itself, so the three parameters make four entries in total.
        if (args.length < 4) {
            player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "Usage: /mineengine start <block1> <block2> <delay>");
            return;
        }

        // startSession overwrites any existing entry, so without this check a second start would
        // silently discard the blocks already placed in the running session.
        if (mineManager.getSession(player.getUniqueId()) != null) {
            player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "You are already in an edit session. Use /mineengine stop first.");
            return;
        }

        Material block1;
        Material block2;
        try {
            // Names are uppercased before lookup, so "white_wool" resolves to WHITE_WOOL; an
            // unknown name in either slot aborts before any state changes.
            block1 = Material.valueOf(args[1].toUpperCase());
            block2 = Material.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException e) {
            player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "Invalid material name! Please use Bukkit Material names (e.g. WHITE_WOOL, COAL_ORE).");
            return;
        }

        int delay;
        try {
            delay = Integer.parseInt(args[3]);
            // Zero and negative values are sent into the same catch as non-numbers, so "0", "-5"
            // and "abc" all get the one message.
            if (delay <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "Delay must be a positive integer.");
            return;
        }

        mineManager.startSession(player.getUniqueId(), block1, block2, delay);
        player.sendMessage(MineEngine.PREFIX + ChatColor.GREEN + "Started edit session! Place blocks to add them to the mine.");
        player.sendMessage(MineEngine.PREFIX + ChatColor.YELLOW + "Broken state: " + block1.name() + " | Ready state: " + block2.name() + " | Delay: " + delay + "s");
    }

    private void handleStop(Player player) {
        if (mineManager.getSession(player.getUniqueId()) == null) {
            player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "You are not in an edit session. Use /mineengine start.");
            return;
        }
        // Stopping turns every location recorded in the session into a registered block in its
        // ready state and saves the data file.
        mineManager.stopSession(player.getUniqueId());
        player.sendMessage(MineEngine.PREFIX + ChatColor.GREEN + "Edit session stopped. All placed blocks are now active in the mine!");
    }

    private void handleReset(Player player) {
        // Cancels pending regenerations, removes holograms, sets every registered location to AIR
        // and saves an empty block list.
        mineManager.resetAll();
        player.sendMessage(MineEngine.PREFIX + ChatColor.GREEN + "All mine blocks have been reset and removed.");
    }

    private void handleReload(Player player) {
        // Reload puts all blocks back into their ready state before it re-reads the config and
        // data.yml.
        mineManager.reload();
        player.sendMessage(MineEngine.PREFIX + ChatColor.GREEN + "Plugin configuration and data reloaded successfully!");
    }

    private void sendHelp(Player player) {
        player.sendMessage(MineEngine.PREFIX + ChatColor.GOLD + "=== MineEngine Commands ===");
        player.sendMessage(MineEngine.PREFIX + ChatColor.YELLOW + "/mineengine start <block1> <block2> <delay> " + ChatColor.WHITE + "- Start edit session");
        player.sendMessage(MineEngine.PREFIX + ChatColor.YELLOW + "/mineengine stop " + ChatColor.WHITE + "- Stop edit session and apply blocks");
        player.sendMessage(MineEngine.PREFIX + ChatColor.YELLOW + "/mineengine reset " + ChatColor.WHITE + "- Remove all mine blocks");
        player.sendMessage(MineEngine.PREFIX + ChatColor.YELLOW + "/mineengine reload " + ChatColor.WHITE + "- Reload plugin configuration and data");
    }
}
