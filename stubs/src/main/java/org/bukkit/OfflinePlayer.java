// Stand-in for the Bukkit API: a player known by name, whom the economy pays.
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
