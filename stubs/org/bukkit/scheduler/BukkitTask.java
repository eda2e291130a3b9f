// Stand-in for the Bukkit API: a task that the scheduler runs.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable task;
    /** Ticks between runs; 0 runs once. */
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(Runnable task, long nextTick, long period) {
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
