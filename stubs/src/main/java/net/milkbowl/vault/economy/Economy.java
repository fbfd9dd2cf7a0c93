// Stand-in for Vault's economy: a balance per player; each deposit is printed with the new balance.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;

public class Economy {

    private final Map<String, Double> balances = new HashMap<>();

    /**
     * Vault's version returns an EconomyResponse.
     */
    public void depositPlayer(OfflinePlayer player, double amount) {
        double balance = balances.merge(player.getName(), amount, Double::sum);
        Server.print("deposited " + amount + " to " + player.getName() + ", balance " + balance);
    }
}
