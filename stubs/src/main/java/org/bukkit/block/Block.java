// Stand-in for the Bukkit API: a block of a world; each change of type is printed.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        Server.print(location + " -> " + type);
    }

    public Collection<ItemStack> getDrops(ItemStack tool) {
        // Here only STONE and ores need a pickaxe, whereas Bukkit applies each block's own drop
        // rules.
        boolean needsPickaxe = type == Material.STONE || type.name().endsWith("_ORE");
        if (type == Material.AIR || needsPickaxe && !tool.getType().name().endsWith("_PICKAXE")) {
            return List.of();
        }
        return List.of(new ItemStack(type));
    }
}
