/*
 * Owns all mine state: per-player edit sessions, registered mine blocks keyed by location, running
 * regeneration tasks with their countdown holograms, and the data.yml file that stores registered
 * blocks. Blocks join the registry when a session stops and leave it through removeBlock or
 * resetAll, and each of those changes rewrites data.yml through saveBlocks. Breaking a registered
 * block calls triggerRegeneration, which swaps it to its broken material and schedules a
 * once-per-second task that swaps it back after the block's delay. A location counts as
 * regenerating exactly while regeneratingTasks has an entry for it. Loading at construction and on
 * reload puts each stored block back into its ready material.
 */
package hu.prilaro.mineEngine.manager;

import hu.prilaro.mineEngine.MineEngine;
import hu.prilaro.mineEngine.model.EditSession;
import hu.prilaro.mineEngine.model.MineBlock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.scheduler.BukkitRunnable;

public class MineManager {

    private final MineEngine plugin;
    /**
     * Keyed by player UUID; at most one session per player, since startSession replaces by key.
     */
    private final Map<UUID, EditSession> editSessions = new HashMap<>();
    /**
     * Keyed by block location, so lookups must use a location equal to the stored one, such as
     * Block.getLocation().
     */
    private final Map<Location, MineBlock> activeBlocks = new ConcurrentHashMap<>();
    /**
     * Maps a location to its scheduler task id; the key is present only between
     * triggerRegeneration and the task's final run or a cancel.
     */
    private final Map<Location, Integer> regeneratingTasks = new ConcurrentHashMap<>();
    /**
     * Countdown armor stands, present only when the hologram option was on at break time.
     */
    private final Map<Location, ArmorStand> activeHolograms = new ConcurrentHashMap<>();
    private File dataFile;
    private FileConfiguration dataConfig;

    public MineManager(MineEngine plugin) {
        this.plugin = plugin;
        // createDataFile must run first, because loadBlocks reads the dataConfig it sets up.
        this.createDataFile();
        this.loadBlocks();
    }

    public void reload() {
        plugin.reloadConfig();
        // Restoring first cancels running tasks and puts broken blocks back into their ready
        // material, so nothing stays half-regenerated once the registry is cleared and reloaded.
        forceRestoreAll();
        activeBlocks.clear();
        createDataFile();
        loadBlocks();
    }

    private void createDataFile() {
        dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            // Creates the plugin folder on first run so createNewFile has a parent directory.
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create data.yml", e);
            }
        }
        // A new, empty file loads as an empty config, and loadBlocks then returns early with no
        // blocks.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void saveBlocks() {
        // Clearing the whole section first drops entries for blocks no longer registered before
        // the current ones are written back.
        dataConfig.set("blocks", null);
        for (MineBlock block : activeBlocks.values()) {
            // Each block is stored under its UUID, which loadBlocks parses back as the key.
            String path = "blocks." + block.getId().toString();
            // Stored as a serialized Bukkit Location, which loadBlocks reads back with
            // getLocation.
            dataConfig.set(path + ".location", block.getLocation());
            dataConfig.set(path + ".block1", block.getBlock1().name());
            dataConfig.set(path + ".block2", block.getBlock2().name());
            dataConfig.set(path + ".delay", block.getDelay());
        }
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save data.yml", e);
        }
    }

    private void loadBlocks() {
        ConfigurationSection section = dataConfig.getConfigurationSection("blocks");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            // A bad entry, such as an invalid UUID key or unknown material name, is logged and
            // skipped without stopping the loop.
            try {
                UUID id = UUID.fromString(key);
                Location loc = section.getLocation(key + ".location");
                Material block1 = Material.valueOf(section.getString(key + ".block1"));
                Material block2 = Material.valueOf(section.getString(key + ".block2"));
                int delay = section.getInt(key + ".delay");

                MineBlock mineBlock = new MineBlock(id, loc, block1, block2, delay);
                activeBlocks.put(loc, mineBlock);

                // Put the block back into its ready state
                if (loc.getBlock().getType() != block2) {
                    loc.getBlock().setType(block2);
                }
            } catch (Exception e) {
                plugin.getLogger().log(Level.WARNING, "Failed to load mine block " + key, e);
            }
        }
    }

    public void startSession(UUID playerId, Material block1, Material block2, int delay) {
        editSessions.put(playerId, new EditSession(block1, block2, delay));
    }

    public EditSession getSession(UUID playerId) {
        return editSessions.get(playerId);
    }

    public void stopSession(UUID playerId) {
        // remove returns null when the player had no session, in which case nothing is registered
        // or saved.
        EditSession session = editSessions.remove(playerId);
        if (session != null) {
            for (Location loc : session.getPlacedBlocks()) {
                // Each location gets a fresh UUID; a location already registered is replaced by
                // the new block's settings.
                MineBlock block = new MineBlock(UUID.randomUUID(), loc, session.getBlock1(), session.getBlock2(), session.getDelay());
                activeBlocks.put(loc, block);
                loc.getBlock().setType(session.getBlock2());
            }
            saveBlocks();
        }
    }

    public void resetAll() {
        // Same teardown as forceRestoreAll, except that blocks become AIR and the emptied registry
        // is saved.
        for (int taskId : regeneratingTasks.values()) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        regeneratingTasks.clear();
        for (ArmorStand stand : activeHolograms.values()) {
            stand.remove();
        }
        activeHolograms.clear();
        for (Location loc : activeBlocks.keySet()) {
            loc.getBlock().setType(Material.AIR);
        }
        activeBlocks.clear();
        saveBlocks();
    }

    /**
     * Unlike resetAll, this keeps the registry and data.yml and only puts every block into its
     * ready material.
     */
    public void forceRestoreAll() {
        for (int taskId : regeneratingTasks.values()) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        regeneratingTasks.clear();
        for (ArmorStand stand : activeHolograms.values()) {
            stand.remove();
        }
        activeHolograms.clear();
        for (Location loc : activeBlocks.keySet()) {
            loc.getBlock().setType(activeBlocks.get(loc).getBlock2());
        }
    }

    public MineBlock getBlockAt(Location location) {
        return activeBlocks.get(location);
    }

    public boolean isRegenerating(Location location) {
        return regeneratingTasks.containsKey(location);
    }

    public void removeBlock(Location location) {
        // remove returns the stored task id, which is passed straight to cancelTask.
        if (regeneratingTasks.containsKey(location)) {
            Bukkit.getScheduler().cancelTask(regeneratingTasks.remove(location));
        }
        if (activeHolograms.containsKey(location)) {
            activeHolograms.remove(location).remove();
        }
        // The block's current material is left as it is; only the registration is dropped and
        // saved.
        activeBlocks.remove(location);
        saveBlocks();
    }

    public void triggerRegeneration(MineBlock block) {
        Location loc = block.getLocation();

        // Break the block
        loc.getBlock().setType(block.getBlock1());

        // Setup Hologram
        ArmorStand hologram = null;
        // Read on every break, so turning the option on or off affects only regenerations started
        // afterwards.
        boolean useHologram = plugin.getConfig().getBoolean("hologram", false);
        if (useHologram) {
            // The consumer sets up the stand before it enters the world, so it never shows as a
            // visible standing armor stand; the offset centres the label above the block.
            hologram = loc.getWorld().spawn(loc.clone().add(0.5, 1.0, 0.5), ArmorStand.class, stand -> {
                stand.setVisible(false);
                stand.setGravity(false);
                stand.setCustomNameVisible(true);
                stand.setMarker(true);
                stand.setCustomName(ChatColor.YELLOW + "Refresh in: " + block.getDelay());
            });
            activeHolograms.put(loc, hologram);
        }

        // A final copy is needed because the anonymous task below can only capture effectively
        // final locals.
        ArmorStand finalHologram = hologram;

        // Start regeneration task
        BukkitRunnable task = new BukkitRunnable() {
            // Starts at the delay in seconds; the hologram already shows this value before the
            // first run.
            int timeLeft = block.getDelay();

            @Override
            public void run() {
                // With delay 3: runs at 1s (2 left, label 2), 2s (1 left, label 1) and 3s (0 left,
                // block restored), so restoration lands exactly delay seconds after the break.
                timeLeft--;
                if (timeLeft <= 0) {
                    loc.getBlock().setType(block.getBlock2());

                    // Spawn refresh particle
                    if (plugin.getConfig().getBoolean("use-particle", true)) {
                        loc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(0.5, 1.0, 0.5), 5, 0.3, 0.3, 0.3, 0.0);
                    }

                    // Removing the entry ends the regenerating window, so the next break of this
                    // location is rewarded again.
                    regeneratingTasks.remove(loc);
                    if (finalHologram != null) {
                        finalHologram.remove();
                        activeHolograms.remove(loc);
                    }
                    this.cancel();
                } else {
                    if (finalHologram != null) {
                        finalHologram.setCustomName(ChatColor.YELLOW + "Refresh in: " + timeLeft);
                    }
                }
            }
        };
        // First run after 20 ticks, then every 20 ticks, which is one second at the normal tick
        // rate.
        int taskId = task.runTaskTimer(plugin, 20L, 20L).getTaskId();
        // Registered after scheduling, so removeBlock, resetAll and forceRestoreAll can cancel the
        // task by location.
        regeneratingTasks.put(loc, taskId);
    }
}
