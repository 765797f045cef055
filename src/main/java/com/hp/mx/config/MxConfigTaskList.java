/*
 * Holds configuration tasks together with a target level, a force flag and one MxLogger writing to
 * initconfig.log in the LOG directory, which every task receives when added.
 * getConfigTasksForLevel keeps tasks at or below the level, and getUnconfigTasksForLevel keeps
 * those above it, each as a new list in the original order. For example, with tasks at levels 2, 5
 * and 9 and a level of 5, configuration gets 2 and 5 and unconfiguration gets 9.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A data class for a set of tasks.
 */
public class MxConfigTaskList
implements Serializable {

  private static final MxTracer DEBUG = new MxTracer(MxConfigTaskList.class);
  public static final int DEFAULT_CONFIG_LEVEL = 8;
  public static final int DEFAULT_UNCONFIG_LEVEL = 0;
  public static final String DEFAULT_LOGGER = "InitConfig";
  public static final String DEFAULT_FILENAME = "initconfig.log";
  public static final File DEFAULT_PATH =
      MxPathProperty.getExpandedPath("LOG");
  public static final File DEFAULT_FILE =
      new File(DEFAULT_PATH, DEFAULT_FILENAME);

  public static final String LOGGERNAME = DEFAULT_LOGGER;
  private MxLogger myLogger = MxLogger.getLogger(LOGGERNAME);
  /**
   * -1 means unset. The config filter then uses DEFAULT_CONFIG_LEVEL 8 and the unconfig filter
   * uses DEFAULT_UNCONFIG_LEVEL 0, so an unset level configures tasks up to 8 but unconfigures
   * every task above 0, and the two lists can overlap.
   */
  private int myLevel = -1;
  private boolean myForce = false;
  /**
   * A raw list expected to hold only MxConfigurableTask; the filters cast every element and throw
   * ClassCastException otherwise. getAllTasks returns this list itself, so changes made through it
   * show here.
   */
  private List myTasks = new ArrayList(10);

  public MxConfigTaskList() {
    myLogger.setFile(DEFAULT_FILE);
  }

  public MxLogger getLog() {
    return myLogger;
  }

  public int getLevel() {
    return myLevel;
  }

  public void setLevel(int level) {
    final String METHOD_NAME = "setLevel(int)";
    DEBUG.enter(METHOD_NAME);
    myLevel = level;
    DEBUG.log("Level : " + myLevel);
    DEBUG.exit(METHOD_NAME);
  }

  public boolean isForce() {
    return myForce;
  }

  public void setForce(boolean force) {
    myForce = force;
  }

  public List getAllTasks() {
    return myTasks;
  }

  public List getConfigTasksForLevel() {
    final String METHOD_NAME = "getConfigTasksForLevel";
    DEBUG.enter(METHOD_NAME);
    int level = myLevel;
    if (level < 0)
      level = DEFAULT_CONFIG_LEVEL;
    int maxSize = myTasks.size();
    ArrayList filteredTasks = new ArrayList(maxSize);
    // Filter through all tasks, select the tasks that should be done now.
    ListIterator iter = myTasks.listIterator();
    while (iter.hasNext()) {
      MxConfigurableTask task = (MxConfigurableTask) iter.next();
      DEBUG.log("Compare Level: " + task.getDescription());
      int taskLevel = task.getLevel();
      DEBUG.log("Config: " + level);
      DEBUG.log("Task  : " + taskLevel);
      // Remember we want configure below or at target level,
      // and remove above target level.
      if (taskLevel <= level) {
        DEBUG.log("Keeping");
        filteredTasks.add(task);
      } else {
        DEBUG.log("Skipping");
      }
    }
    DEBUG.exit(METHOD_NAME);
    return filteredTasks;
  }

  public List getUnconfigTasksForLevel() {
    final String METHOD_NAME = "getUnconfigTasksForLevel";
    DEBUG.enter(METHOD_NAME);
    int level = myLevel;
    if (level < 0)
      level = DEFAULT_UNCONFIG_LEVEL;
    // Filter through all tasks, select the tasks that should be undone now.
    int maxSize = myTasks.size();
    ArrayList filteredTasks = new ArrayList(maxSize);
    ListIterator iter = myTasks.listIterator();
    while (iter.hasNext()) {
      MxConfigurableTask task = (MxConfigurableTask) iter.next();
      DEBUG.log("Compare Level: " + task.getDescription());
      int taskLevel = task.getLevel();
      DEBUG.log("Config: " + level);
      DEBUG.log("Task  : " + taskLevel);
      // Remember we want configure below or at target level,
      // and remove above target level.
      if (taskLevel > level) {
        DEBUG.log("Keeping");
        filteredTasks.add(task);
      } else {
        DEBUG.log("Skipping");
      }
    }
    DEBUG.exit(METHOD_NAME);
    return filteredTasks;
  }

  /**
   * Adopts the given list itself rather than a copy and assigns this list's logger to each task.
   * Tasks the caller adds to that list later do not get the logger.
   */
  public void setTasks(List tasks) {
    final String METHOD_NAME = "setTasks(List)";
    DEBUG.enter(METHOD_NAME);
    myTasks = tasks;
    ListIterator iter = myTasks.listIterator();
    while (iter.hasNext()) {
      MxConfigurableTask task = (MxConfigurableTask) iter.next();
      task.setLog(myLogger);
    }
    DEBUG.exit(METHOD_NAME);
  }

  public void add(MxConfigurableTask task) {
    final String METHOD_NAME = "add(task)";
    DEBUG.enter(METHOD_NAME);
    // The assert is checked only when assertions are enabled; otherwise a null task fails at
    // setLog with a NullPointerException.
    assert task != null;
    task.setLog(myLogger);
    myTasks.add(task);
    DEBUG.exit(METHOD_NAME);
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("\n");
    buf.append("level = ");
    buf.append(myLevel);
    buf.append("\n");
    buf.append("force = ");
    buf.append(myForce);
    buf.append("\n");
    buf.append("tasks = ");
    buf.append(myTasks);
    buf.append("\n");
    return buf.toString();
  }
}
