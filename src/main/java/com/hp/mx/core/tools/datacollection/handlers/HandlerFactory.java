package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.tools.datacollection.DataCollectorHandlerInterface;
import com.hp.mx.core.tools.datacollection.TopLevelDataCollector;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.HashMap;

/**
 * <p>Title: HandlerFactory</p>
 * <p>Description: Manage creation of Handler objects.
 * Loads/creates/stores a single object for each classname.
 * For use with DataCollection and CIM data write operations.
 */
public class HandlerFactory {
  /**
   * Cabinet
   */
  private HashMap  recycleBin = null;

  /**
   * Static, so every factory instance writes to whichever debug subsystem the most recent
   * constructor picked up.
   */
  private static DebugSubsystem dbg;

  //////////////////////////////////////
  // Statistics counters
  private int calls = 0;
  private int creates = 0;
  /**
   * Constructor
   */
  public HandlerFactory() {
    // One cache per factory; handlers are created once per class name and then shared by every
    // caller.
    recycleBin = new HashMap(127);
    dbg = TopLevelDataCollector.dataCollectionDebug;
  }
  /**
   * Obtain the requested handler -- instantiate it if necessary
   * @param className -- classpath of requested class
   * @return Class object implementing DataCollectorHandlerInterface
   */
  public DataCollectorHandlerInterface getHandler(String className) {
    // stat counter
    calls++;
    // attempt to load from the recycle bin
    DataCollectorHandlerInterface  handlerClass = (DataCollectorHandlerInterface) recycleBin.get(className);
    // if not present, attempt to instantiate
    if (null == handlerClass) {
      Class  cls = null;
      try {
        // Class.forName can throw for an unknown name; the catch below then returns null and
        // nothing is cached.
        cls = Class.forName(className);
        // check to make sure we've got a reasonable class
        if (DataCollectorHandlerInterface.class.isAssignableFrom(cls)) {
          // cast will be valid at this point
          handlerClass =
              (DataCollectorHandlerInterface) cls.newInstance();

        }
        // put in recycle bin
        recycleBin.put(className, handlerClass);
        // A class that does not implement the interface is cached as null and still counted as a
        // create, so it is looked up again on every call.
        creates++;
      }
      catch (java.lang.Exception ex) {
        dbg.error("HandlerFactory.getHandler exception on class create: " + ex);
        // Failures are logged and reported as null; callers must check for null.
        handlerClass = null;
      }
    }
    return handlerClass;
  }

  public String toString() {
    // calls counts every lookup and creates counts cache misses that reached put, so calls minus
    // creates is the number of cache hits.
    return "HandlerFactory: "+calls+" calls and "+creates+" creates";
  }

}
