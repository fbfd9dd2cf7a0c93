// Stand-in for the Bukkit API: static access to the running stand-in server.
package org.bukkit;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Bukkit gives a BukkitScheduler instead.
     */
    public static Server getScheduler() {
        return server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
