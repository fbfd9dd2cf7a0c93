/*
 * Plugin entry point: enabling saves the default config.yml if none exists, fetches the Vault
 * economy only when a plugin named Vault is loaded, and builds one MineManager that the mineengine
 * command executor and the block listener share; disabling calls forceRestoreAll on that same
 * manager.
 */
package hu.prilaro.mineEngine;

import hu.prilaro.mineEngine.command.MineCommand;
import hu.prilaro.mineEngine.listener.BlockListener;
import hu.prilaro.mineEngine.manager.MineManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class MineEngine extends JavaPlugin {

    public static final String PREFIX = ChatColor.GOLD + "[MineEngine] ";

    /**
     * Stays null when Vault is not loaded or offers no Economy service, and getEconomy then
     * returns null.
     */
    private static Economy economy;
    private MineManager mineManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            economy = getServer().getServicesManager().load(Economy.class);
        }
        mineManager = new MineManager(this);
        getCommand("mineengine").setExecutor(new MineCommand(mineManager));
        getServer().getPluginManager().registerEvents(new BlockListener(this, mineManager), this);
    }

    @Override
    public void onDisable() {
        mineManager.forceRestoreAll();
    }

    public static Economy getEconomy() {
        return economy;
    }
}
