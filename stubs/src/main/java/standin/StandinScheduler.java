// Stand-in for a Paper server's scheduler: tasks run on ticks that the server advances by hand.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandinScheduler implements BukkitScheduler {
    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(int id, Plugin plugin, Runnable runnable, long next, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private final Logger logger;
    private long tick;
    private int lastId;

    StandinScheduler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    /** A delay below one tick runs on the next tick, as in Paper; a period below one runs once. */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Takes tasks from disabled plug-ins, which Paper refuses with an exception, and runs a
        // zero period once where Paper repeats it every tick.
        int id = ++lastId;
        tasks.add(new Task(id, plugin, task, tick + Math.max(delay, 1), period));
        return () -> id;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.next != tick || !tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    logger.log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " threw", e);
                }
            }
        }
    }
}
