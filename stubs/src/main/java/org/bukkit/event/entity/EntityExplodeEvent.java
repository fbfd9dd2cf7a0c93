// Stand-in for the Bukkit API: an entity explodes; the blocks left in the list are destroyed.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;

/**
 * Cannot be cancelled here, unlike Bukkit.
 */
public class EntityExplodeEvent {

    private final List<Block> blocks;

    public EntityExplodeEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
