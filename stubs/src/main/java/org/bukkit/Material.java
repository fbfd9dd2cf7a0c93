// Stand-in for the Bukkit API: the materials the stand-in server knows.
package org.bukkit;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, BEDROCK, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE,
    WOODEN_PICKAXE, IRON_PICKAXE, DIAMOND_PICKAXE
}
