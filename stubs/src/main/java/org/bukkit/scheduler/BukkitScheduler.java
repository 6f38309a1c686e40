// Stand-in for the Bukkit API, which no registry here serves: sync tasks run as the host advances ticks,
// async tasks each on a thread of its own, which the host lets finish before it stops.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private long currentTick;

    private static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, currentTick + delay, period));
        return tasks.size();
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Thread thread = new Thread(runnable);
        threads.add(thread);
        thread.start();
    }

    /** Advances n ticks, and at each runs the tasks of enabled plugins that are due. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Task task : tasks) {
                if (task.next <= currentTick && task.plugin.isEnabled()) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    public void finishAsyncTasks() throws InterruptedException {
        for (Thread thread : threads) {
            thread.join();
        }
    }
}
