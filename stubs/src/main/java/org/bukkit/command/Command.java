// Stand-in for the Bukkit API: a command of plugin.yml and the executor that handles and completes it.
package org.bukkit.command;

public class Command {

    private TabExecutor executor;

    public TabExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }
}
