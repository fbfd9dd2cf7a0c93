// Stand-in for the Bukkit API: a block explodes; the blocks left in the list are destroyed.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

/**
 * Cannot be cancelled here, unlike Bukkit.
 */
public class BlockExplodeEvent {

    private final List<Block> blocks;

    public BlockExplodeEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
