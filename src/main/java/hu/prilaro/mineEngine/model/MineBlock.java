/*
 * Pairs an id and location with two materials and an integer delay; each field is final and set
 * once by the constructor.
 */
package hu.prilaro.mineEngine.model;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;

public class MineBlock {
    private final UUID id;
    private final Location location;
    private final Material block1;
    private final Material block2;
    private final int delay;

    /**
     * Stores arguments as given without null or range checks, so a null id or negative delay is
     * kept.
     */
    public MineBlock(UUID id, Location location, Material block1, Material block2, int delay) {
        this.id = id;
        this.location = location;
        this.block1 = block1;
        this.block2 = block2;
        this.delay = delay;
    }

    public UUID getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public Material getBlock1() {
        return block1;
    }

    public Material getBlock2() {
        return block2;
    }

    public int getDelay() {
        return delay;
    }
}
