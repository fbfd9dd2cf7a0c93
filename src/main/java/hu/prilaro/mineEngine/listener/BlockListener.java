/*
 * Applies mine rules through Bukkit events, reading and changing the state kept by MineManager.
 * While a player has an edit session, each block they place is recorded in it and set to the
 * session's broken-state material, and breaking a recorded or registered block unregisters it.
 * Outside a session, breaking a registered block is cancelled and replaced by a reward flow driven
 * by the plugin config: tool check, cash, items, experience and sound, then a timed regeneration.
 * Quitting ends a session the same way the stop command does, and explosions cannot destroy
 * registered blocks.
 */
package hu.prilaro.mineEngine.listener;

import hu.prilaro.mineEngine.MineEngine;
import hu.prilaro.mineEngine.manager.MineManager;
import hu.prilaro.mineEngine.model.EditSession;
import hu.prilaro.mineEngine.model.MineBlock;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class BlockListener implements Listener {

    private final MineEngine plugin;
    private final MineManager mineManager;

    public BlockListener(MineEngine plugin, MineManager mineManager) {
        this.plugin = plugin;
        this.mineManager = mineManager;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        EditSession session = mineManager.getSession(player.getUniqueId());

        if (session != null) {
            Location loc = event.getBlockPlaced().getLocation();
            // The event is not cancelled, so the placed block stays in the world and is
            // immediately changed to the broken material, showing it as pending until the session
            // stops.
            session.addBlock(loc);
            event.getBlockPlaced().setType(session.getBlock1());
            player.sendMessage(MineEngine.PREFIX + ChatColor.GRAY + "Added block to mine at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Location loc = block.getLocation();

        // If in session, allow random block breaking and registered blocks removal
        EditSession session = mineManager.getSession(player.getUniqueId());
        // Both removal branches leave the event uncancelled, so the block breaks normally and
        // drops as vanilla would.
        if (session != null) {
            MineBlock mineBlock = mineManager.getBlockAt(loc);
            if (mineBlock != null) {
                // Unregisters the location, cancels any pending regeneration and hologram, and
                // rewrites data.yml.
                mineManager.removeBlock(loc);
                player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "Removed an existing mine block.");
                return;
            } else if (session.getPlacedBlocks().contains(loc)) {
                session.removeBlock(loc);
                player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "Removed block from your current session.");
                return;
            }
        }

        // Outside of session, check if we are breaking a mine block
        MineBlock mineBlock = mineManager.getBlockAt(loc);
        if (mineBlock != null) {
            if (!player.hasPermission("mineengine.user.miner")) {
                event.setCancelled(true);
                player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "You don't have permission to mine this block!");
                return;
            }

            // During regeneration the block sits in its broken material; cancelling without
            // rewards stops it from being farmed before its delay ends.
            if (mineManager.isRegenerating(loc)) {
                event.setCancelled(true);
                return;
            }

            // Cancelling keeps the block in place so triggerRegeneration can swap its material;
            // all drops and experience below are handed out by hand.
            event.setCancelled(true);

            // Tool requirement check
            Collection<ItemStack> drops = block.getDrops(player.getInventory().getItemInMainHand());
            boolean requireCorrectTool = plugin.getConfig().getBoolean("require-correct-tool", true);
            if (requireCorrectTool && drops.isEmpty()) {
                player.sendMessage(MineEngine.PREFIX + ChatColor.RED + "You don't have the right tool to mine this block!");
                return;
            }

            // The event still carries the vanilla experience value even though it was cancelled
            // above.
            int exp = event.getExpToDrop();
            // Lowercased, so "Both" works; any value other than item, cash or both gives no
            // reward, but the block still regenerates.
            String rewardType = plugin.getConfig().getString("reward-type", "item").toLowerCase();
            double cashAmount = plugin.getConfig().getDouble("cash-amount", 0.0);

            // Economy reward
            if ((rewardType.equals("cash") || rewardType.equals("both")) && MineEngine.getEconomy() != null && cashAmount > 0) {
                MineEngine.getEconomy().depositPlayer(player, cashAmount);
                player.sendMessage(MineEngine.PREFIX + ChatColor.GREEN + "You received $" + cashAmount + "!");
            }

            // Item reward
            if (rewardType.equals("item") || rewardType.equals("both")) {
                boolean autoPickup = plugin.getConfig().getBoolean("auto-pickup", true);
                boolean dropExp = plugin.getConfig().getBoolean("drop-exp", true);

                if (autoPickup) {
                    for (ItemStack item : drops) {
                        // addItem returns the stacks that did not fit; for example, a full
                        // inventory returns the whole stack, which is then dropped at the block.
                        HashMap<Integer, ItemStack> leftOvers = player.getInventory().addItem(item);
                        for (ItemStack leftOver : leftOvers.values()) {
                            loc.getWorld().dropItemNaturally(loc, leftOver);
                        }
                    }
                    if (dropExp && exp > 0) {
                        player.giveExp(exp);
                    }
                } else {
                    for (ItemStack item : drops) {
                        loc.getWorld().dropItemNaturally(loc, item);
                    }
                    if (dropExp && exp > 0) {
                        // A cancelled event drops no experience, so an orb is spawned by hand to
                        // carry it.
                        ExperienceOrb orb = loc.getWorld().spawn(loc, ExperienceOrb.class);
                        orb.setExperience(exp);
                    }
                }
            }

            if (plugin.getConfig().getBoolean("use-sound", true)) {
                loc.getWorld().playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 0.5f, 1.5f);
            }

            // Trigger regeneration
            mineManager.triggerRegeneration(mineBlock);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (mineManager.getSession(player.getUniqueId()) != null) {
            // Commits the session's placed blocks as if the player had run stop, so they are not
            // lost on disconnect.
            mineManager.stopSession(player.getUniqueId());
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Removing an entry from blockList spares that block while the rest of the explosion still
        // happens.
        Iterator<Block> it = event.blockList().iterator();
        while (it.hasNext()) {
            Block block = it.next();
            if (mineManager.getBlockAt(block.getLocation()) != null) {
                it.remove();
            }
        }
    }

    @EventHandler
    public void onBlockExplode(BlockExplodeEvent event) {
        // Same protection as for entity explosions, here for explosions caused by blocks.
        Iterator<Block> it = event.blockList().iterator();
        while (it.hasNext()) {
            Block block = it.next();
            if (mineManager.getBlockAt(block.getLocation()) != null) {
                it.remove();
            }
        }
    }
}
