// Stand-in for the Bukkit API, not the real one: runs sync tasks by tick on the main thread and async tasks, one after another, on another.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	class Task {
		final int id = ++lastId;
		final Runnable runnable;
		long next;
		final long period;
		Task(Runnable runnable, long delay, long period) {
			this.runnable = runnable;
			this.next = tick + delay;
			this.period = period;
		}
	}
	final List<Task> tasks = new ArrayList<Task>();
	final Queue<Runnable> async = new ConcurrentLinkedQueue<Runnable>();
	final ExecutorService asyncThread = Executors.newSingleThreadExecutor();
	long tick;
	int lastId;
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, delay, period);
		tasks.add(task);
		return task.id;
	}
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		return scheduleSyncRepeatingTask(plugin, runnable, delay, 0);
	}
	public void cancelTask(int id) {
		tasks.removeIf(task -> task.id == id);
	}
	/** Runs at the next tick. */
	public void runTaskAsynchronously(JavaPlugin plugin, Runnable runnable) {
		async.add(runnable);
	}
	/** Runs the waiting async tasks in the order they were handed in, each to its end. */
	public void runAsyncTasks() {
		Runnable runnable;
		while((runnable = async.poll()) != null) {
			try {
				asyncThread.submit(runnable).get();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void tick() {
		runAsyncTasks();
		tick++;
		for(Task task : new ArrayList<Task>(tasks)) {
			if(task.next <= tick && tasks.contains(task)) {
				if(task.period > 0) {
					task.next += task.period;
				}
				else {
					tasks.remove(task);
				}
				try {
					task.runnable.run();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
