// Stand-in for the Bukkit API: runs tasks as tick() advances the ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs on the next tick. */
    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    /** Runs after {@code delay} ticks (at least one), then every {@code period} ticks when above 0. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            // A copy, since a task may schedule others.
            for (BukkitTask task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.nextTick == currentTick) {
                    task.task.run();
                    task.nextTick += task.period;
                }
                // A task that has run once and repeats no more is still due now.
                if (task.cancelled || task.nextTick == currentTick) {
                    tasks.remove(task);
                }
            }
        }
    }
}
