// Stand-in for the Bukkit API: an armor stand, whose name and removal are printed.
package org.bukkit.entity;

import org.bukkit.Server;

public class ArmorStand {

    /**
     * Bukkit applies these; here, no-ops.
     */
    public void setVisible(boolean visible) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setCustomNameVisible(boolean visible) {
    }

    public void setMarker(boolean marker) {
    }

    public void setCustomName(String name) {
        Server.print("ArmorStand named " + name);
    }

    public void remove() {
        Server.print("ArmorStand removed");
    }
}
