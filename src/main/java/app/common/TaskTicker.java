/*
 * Records named task timings and renders them as a text table. The ticker starts when constructed
 * by storing the wall-clock time. The tasks map keeps each name's record in insertion order, and
 * errorTasks holds extra lines listed at the end of the dump. Both collections are synchronized
 * wrappers, so dump locks each one while iterating. toString gives the full dump once started and
 * a short id form otherwise.
 */
package app.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一个简单的执行时间跟踪器.
 */
public class TaskTicker {
  public final String name;
  public final Map<String, TaskRecord> tasks = Collections.synchronizedMap(new LinkedHashMap<>());
  public final List<String> errorTasks = Collections.synchronizedList(new ArrayList<>());

  // for dump
  public long startTime;

  private static class TaskRecord {
    public long startedAt;
    public long elapsedMs;
  }

  public TaskTicker() {
    this("");
  }
  public TaskTicker(String name) {
    this.name = name;
    this.startTime = System.currentTimeMillis();
  }

  public final boolean isStarted() {
    // startTime is public and mutable; setting it to zero or below makes dump return an empty
    // string.
    return this.startTime > 0;
  }

  public String getName() {
    return name;
  }

  public String dump() {
    if (!isStarted()) return "";

    StringBuilder sb = new StringBuilder();
    sb.append("Ticker[");
    sb.append(getName());
    sb.append("] :\n");
    sb.append("Exec ms | Elapse ms | Task name\n");

    // A synchronizedMap needs its own lock held while iterating, or a concurrent put can throw
    // ConcurrentModificationException.
    synchronized (tasks) {
      for (Map.Entry<String, TaskRecord> entry : tasks.entrySet()) {
        String taskName = entry.getKey();
        TaskRecord task = entry.getValue();
        // The threshold is 31,536,000,000 ms. A wall-clock start time is far above it, while
        // smaller values are treated as finished and printed as stored.
        if (task.startedAt > (365 * 24 * 60 * 60L * 1000)) {
          // 超过一年, 那么表示任务运行中, startedAt 是 startTime
          long elapsed = System.currentTimeMillis() - task.startedAt;
          long tickerElapsed = System.currentTimeMillis() - this.startTime;

          sb.append(String.format(Locale.getDefault(), "%7d", elapsed));
          sb.append(" | ");
          sb.append(String.format(Locale.getDefault(), "%6d", tickerElapsed));
          sb.append(" | ");
          sb.append(taskName);
          sb.append(" (Running)");
          sb.append("\n");
        } else {
          sb.append(String.format(Locale.getDefault(), "%7d", task.startedAt));
          sb.append(" | ");
          sb.append(String.format(Locale.getDefault(), "%6d", task.elapsedMs));
          sb.append(" | ");
          sb.append(taskName);
          sb.append("\n");
        }
      }
    }

    synchronized (errorTasks) {
      if (errorTasks.size() != 0) {
        sb.append("Error task Calls:\n");
        for (String task : errorTasks) {
          sb.append(task);
          sb.append("\n");
        }
      }
    }

    return sb.toString();
  }

  @Override
  public String toString() {
    if (!isStarted()) return "Ticker(id=" + getName() + ")";
    return dump();
  }
}
