// Stand-in for the Bukkit API: a player breaks a block; an ore drops 1 exp, other blocks none.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent {

    private final Block block;
    private final Player player;
    private final int exp;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
        // Any name ending _ORE gives 1 here; in Bukkit the game sets the amount.
        this.exp = block.getType().name().endsWith("_ORE") ? 1 : 0;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    public int getExpToDrop() {
        return exp;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
