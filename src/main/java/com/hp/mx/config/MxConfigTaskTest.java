/*
 * A test task whose lifecycle methods write a title line to the inherited myLogger and return
 * fixed results. checkConfig, configure and unconfigure return true, and isConfigured returns
 * false. update logs its own title and then returns configure(), so it writes two lines.
 * MxConfigTaskList.add and setTasks pass the list's logger to each task through setLog.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

/**
 *  This class is for testing only.
 */
public class MxConfigTaskTest
  extends MxConfigurableTask {
  private static final MxTracer DEBUG
    = new MxTracer(MxConfigTaskTest.class);
  public static final String DESCRIPTION
    = "Testing";

  public MxConfigTaskTest() {
    super();
  }

  public boolean checkConfig()
    throws MxConfigException {
    final String METHOD_NAME = "checkConfig()";
    DEBUG.enter(METHOD_NAME);
    myLogger.title("LOG: checkConfig");
    DEBUG.exit(METHOD_NAME);
    return true;
  }

  public boolean configure()
    throws MxConfigException {
    final String METHOD_NAME = "configure()";
    DEBUG.enter(METHOD_NAME);
    myLogger.title("LOG: configuring");
    DEBUG.exit(METHOD_NAME);
    return true;
  }

  public boolean unconfigure()
    throws MxConfigException {
    final String METHOD_NAME = "unconfigure()";
    DEBUG.enter(METHOD_NAME);
    myLogger.title("LOG: unconfiguring");
    DEBUG.exit(METHOD_NAME);
    return true;
  }

  public boolean update()
    throws MxConfigException {
    final  String METHOD_NAME = "update()";
    DEBUG.enter(METHOD_NAME);
    myLogger.title("LOG: updating");
    DEBUG.exit(METHOD_NAME);
    return configure();
  }

  /**
   * Even a description lookup writes a log line, and MxConfigTaskList's level filters call
   * getDescription on every task they examine.
   */
  public String getDescription() {
    final  String METHOD_NAME = "getDescription()";
    DEBUG.enter(METHOD_NAME);
    myLogger.title("LOG: get description");
    DEBUG.exit(METHOD_NAME);
    return DESCRIPTION;
  }

  public boolean isConfigured() {
    final  String METHOD_NAME = "isConfigured()";
    DEBUG.enter(METHOD_NAME);
    myLogger.title("LOG: isConfigured");
    DEBUG.exit(METHOD_NAME);
    return false;
  }
}
