// Stand-in for the Bukkit API: an online player, who is also his own inventory of 36 slots.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender implements OfflinePlayer {

    private final boolean op;
    private final Map<String, Boolean> grants = new HashMap<>();
    private final List<ItemStack> items = new ArrayList<>();
    private ItemStack mainHand = new ItemStack(Material.AIR);

    public Player(String name, boolean op) {
        super(name);
        this.op = op;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The inventory is the player object itself, not a separate PlayerInventory as in Bukkit.
     */
    public Player getInventory() {
        return this;
    }

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }

    /**
     * Each stack takes a slot of its own, with no merging into like stacks as Bukkit does, so 36
     * adds fill the inventory.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftOvers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            if (items.size() < 36) {
                items.add(stacks[i]);
                Server.print(getName() + "'s inventory gets " + stacks[i].getType());
            } else {
                leftOvers.put(i, stacks[i]);
                Server.print(stacks[i].getType() + " left over, " + getName() + "'s inventory is full");
            }
        }
        return leftOvers;
    }

    public void giveExp(int amount) {
        Server.print(getName() + " gets " + amount + " exp");
    }

    public void setPermission(String permission, boolean value) {
        grants.put(permission, value);
    }

    @Override
    public boolean hasPermission(String permission) {
        String byDefault = Bukkit.getServer().getPermissionDefault(permission);
        return grants.getOrDefault(permission, byDefault.equals("true") || byDefault.equals(op ? "op" : "not op"));
    }
}
