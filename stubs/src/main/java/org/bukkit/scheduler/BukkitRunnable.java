// Stand-in for the Bukkit API: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private int taskId;

    public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
        taskId = Bukkit.getScheduler().schedule(this, delay, period);
        return this;
    }

    /**
     * Unscheduled gives 0 here; Bukkit throws IllegalStateException.
     */
    public int getTaskId() {
        return taskId;
    }

    public void cancel() {
        Bukkit.getScheduler().cancelTask(taskId);
    }
}
