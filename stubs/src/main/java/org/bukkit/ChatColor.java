// Stand-in for the Bukkit API: the chat colours, each written as its colour code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), YELLOW('e'), WHITE('f'), GRAY('7'), RED('c'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
