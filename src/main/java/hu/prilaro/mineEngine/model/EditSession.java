/*
 * Holds two materials and an integer delay fixed at construction, plus a growable list of
 * locations that callers add to and remove from.
 */
package hu.prilaro.mineEngine.model;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;

public class EditSession {
    private final Material block1;
    private final Material block2;
    private final int delay;
    private final List<Location> placedBlocks;

    public EditSession(Material block1, Material block2, int delay) {
        this.block1 = block1;
        this.block2 = block2;
        this.delay = delay;
        this.placedBlocks = new ArrayList<>();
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

    /**
     * Returns the live list itself, so changes made through it are seen by this session.
     */
    public List<Location> getPlacedBlocks() {
        return placedBlocks;
    }

    public void addBlock(Location location) {
        placedBlocks.add(location);
    }

    /**
     * Removes only the first equal entry, so a location added twice stays once; an absent location
     * leaves the list unchanged.
     */
    public void removeBlock(Location location) {
        placedBlocks.remove(location);
    }
}
