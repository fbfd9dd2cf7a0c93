// Stand-in for the Bukkit API: a world of the stand-in server, every block AIR until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Map<Location, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(Location location) {
        Location at = new Location(this, location.getBlockX(), location.getBlockY(), location.getBlockZ());
        return blocks.computeIfAbsent(at, Block::new);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        Server.print("dropped " + item.getType() + " at " + location);
    }

    public <T> T spawn(Location location, Class<T> type) {
        return spawn(location, type, entity -> { });
    }

    public <T> T spawn(Location location, Class<T> type, Consumer<T> setup) {
        // Any type other than ArmorStand is built as an ExperienceOrb, so other classes fail the
        // cast, whereas Bukkit spawns any entity class.
        T entity = type.cast(type == ArmorStand.class ? new ArmorStand() : new ExperienceOrb());
        Server.print("spawned " + type.getSimpleName() + " at " + location);
        setup.accept(entity);
        return entity;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Server.print("sound " + sound + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        Server.print("particle " + particle + " x" + count + " at " + location);
    }
}
