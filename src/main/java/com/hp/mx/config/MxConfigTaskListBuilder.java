package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

/**
 * This is the abstract that knows how to build TaskList.
 * It has one unimplemented method.
 */
public abstract class MxConfigTaskListBuilder {

  private static final MxTracer DEBUG =
      new MxTracer(MxConfigTaskListBuilder.class);

  protected MxConfigTaskList myTaskList;

  /**
   * Implementations fill myTaskList; subclasses that use the field directly need it to be non-null
   * first.
   */
  abstract public void buildTaskList() throws MxConfigException;

  public MxConfigTaskListBuilder() {
  }

  /**
   * Created lazily so subclasses can fill a list even when none was supplied.
   */
  public MxConfigTaskList getTaskList() {
    if (null == myTaskList)
      myTaskList = new MxConfigTaskList();
    return myTaskList;
  }

  public void setTaskList(MxConfigTaskList list) {
    myTaskList = list;
  }
}
