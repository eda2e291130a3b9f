// Stand-in for the Bukkit API: runs tasks as tick() advances the ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    /** Runs after {@code delay} ticks (at least one), then every {@code period} ticks when above 0. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (BukkitTask task : new ArrayList<>(tasks)) {
                if (!task.cancelled && --task.wait == 0) {
                    task.task.run();
                    task.wait = task.period;
                }
                if (task.cancelled || task.wait == 0) {
                    tasks.remove(task);
                }
            }
        }
    }
}
