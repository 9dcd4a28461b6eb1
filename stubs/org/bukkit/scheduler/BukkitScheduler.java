// Stand-in for the host's scheduler: one server thread for sync tasks, a pool for async ones; a tick is 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public final ScheduledExecutorService server = Executors.newSingleThreadScheduledExecutor(task -> thread(task, "Server thread"));
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2, task -> thread(task, "Async task"));

    private static Thread thread(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    // As the host: a task's exception is logged, and a repeating task goes on.
    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * No task handle is returned and the plugin is ignored, whereas Bukkit returns a cancellable
     * BukkitTask and refuses disabled plugins.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        server.execute(logged(task));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        async.execute(logged(task));
    }

    public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
        async.schedule(logged(task), delay * 50, TimeUnit.MILLISECONDS);
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        async.scheduleAtFixedRate(logged(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        server.shutdown();
        async.shutdownNow();
    }
}
