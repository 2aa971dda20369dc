package qualelix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The node's named background jobs. Each job runs repeatedly on its own thread, named after the
 * job, waiting its delay between runs. Jobs scheduled before start wait for it; jobs scheduled
 * after start begin at once. running is true from start until shutdown, so long loops inside a
 * job can stop early.
 */
public final class ThreadPool {

  private static final Logger logger = LoggerFactory.getLogger(ThreadPool.class);

  public static final AtomicBoolean running = new AtomicBoolean(false);

  private final List<Job> pending = new ArrayList<>();
  private final List<ScheduledExecutorService> executors = new ArrayList<>();

  private static final class Job {
    final String name;
    final Runnable runnable;
    final long delay;
    final TimeUnit unit;

    Job(String name, Runnable runnable, long delay, TimeUnit unit) {
      this.name = name;
      this.runnable = runnable;
      this.delay = delay;
      this.unit = unit;
    }
  }

  /** Runs the job every delay seconds. */
  public void scheduleThread(String name, Runnable runnable, int delay) {
    scheduleThread(name, runnable, delay, TimeUnit.SECONDS);
  }

  public synchronized void scheduleThread(String name, Runnable runnable, int delay, TimeUnit timeUnit) {
    Job job = new Job(name, runnable, delay, timeUnit);
    // After shutdown running is false again, so later jobs wait for the next start.
    if (running.get()) {
      launch(job);
    } else {
      pending.add(job);
    }
  }

  public synchronized void start() {
    // A second start does nothing, so pending jobs are never launched twice.
    if (running.getAndSet(true)) {
      return;
    }
    logger.info("Starting {} background jobs", pending.size());
    for (Job job : pending) {
      launch(job);
    }
    pending.clear();
  }

  private void launch(Job job) {
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
      Thread thread = new Thread(runnable, job.name);
      // Daemon threads do not keep the JVM alive once the main threads end.
      thread.setDaemon(true);
      return thread;
    });
    executors.add(executor);
    executor.scheduleWithFixedDelay(() -> {
      try {
        job.runnable.run();
      } catch (RuntimeException e) {
        // An exception would cancel every later run of the job, so it is logged and the job goes on.
        logger.error("Background job {} failed", job.name, e);
      }
    }, 0, Math.max(1, job.delay), job.unit);
  }

  /** Stops every job, waiting up to ten seconds for running ones to finish. */
  public synchronized void shutdown() {
    running.set(false);
    for (ScheduledExecutorService executor : executors) {
      // Every executor is interrupted first, so they all wind down together before any wait
      // begins.
      executor.shutdownNow();
    }
    for (ScheduledExecutorService executor : executors) {
      try {
        // Each executor gets up to ten seconds in turn, so the total wait can exceed ten seconds.
        if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
          logger.warn("A background job did not stop in time");
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    executors.clear();
    pending.clear();
  }
}
