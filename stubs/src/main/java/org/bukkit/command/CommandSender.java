// Stand-in for the Bukkit API: who types commands; as it is, the console, which may do anything.
package org.bukkit.command;

import org.bukkit.Server;

public class CommandSender {

    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        Server.print("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        // True even where Bukkit's default is false.
        return true;
    }
}
