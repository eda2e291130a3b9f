// Stand-in for the Bukkit API: a task that the scheduler runs.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable task;
    final long period;
    /** Ticks until the next run. */
    long wait;
    boolean cancelled;

    BukkitTask(Runnable task, long wait, long period) {
        this.task = task;
        this.wait = wait;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
