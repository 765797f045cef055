package com.hp.mx.cli.utilities;

import com.hp.mx.cli.exceptions.MxCollectorIllegalAccessException;
import com.hp.mx.cli.exceptions.MxCollectorInstantiationException;
import com.hp.mx.cli.exceptions.MxMissingCollectorException;
import com.hp.mx.utilities.debug.MxTracer;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedList;
import java.util.List;

public class MxCollector {
  /** 
   * Define the name of the tracer object used by this class
   */
  private static final String TRACER_NAME = "MxCollector";

  /**
   * Initialize the debug object used for trace
   */
  private static final MxTracer DEBUG = 
                                new MxTracer(MxCollector.class);

  /**
   * Define storage for the name of the collector instance.
   */
  private String myName = null;
  
  /**
   * Define storage for the name of the collector class.
   */
  private String myClassName = null;
  
  /**
   * Define storage for the URL of the jar file containing the 
   * collector.
   */
  private URL myJarURL = null;
  
  /**
   * Define storage for the list of collector names this collector
   * sorts after.
   */
  private List mySortAfter = new LinkedList();
  
  /**
   * Define storage for the controller callback.
   */
  private MxIdentifyCallback myCallback = null;
  
  /**
   * Define storage for a URL class loader used to load the collector 
   * instances.
   */
  private URLClassLoader myClassLoader = null;
  
 /**
  * Register the collector name.
  */
  public void setName(String name) {
      myName = name;
  }
  
 /**
  * Access the collector name.
  */
  public String getName() {
      return myName;
  }

 /**
  * Register the collector class name.
  */
  public void setClassName(String className) {
      myClassName = className;
  }
  
 /**
  * Access the collector class name.
  */
  public String getClassName() {
      return myClassName;
  }
  
 /**
  * Register the URL of the jar file with the collector.
  */
  public void setJarURL(URL jarURL) {
      myJarURL = jarURL;
  } 
  
 /**
  * Access the URL of the jar file with the collector.
  */
  public URL getJarURL() {
      return myJarURL;
  }
  
 /**
  * Register the list of collector names this collector sorts 
  * after in an order pass.
  */
  public void setSortAfter(List sortAfter) {
      mySortAfter = sortAfter;
  } 
  
 /**
  * Access the list of collector names this collector sorts 
  * after in an order pass.
  */
  public List getSortAfter() {
      return mySortAfter;
  }

 /**
  * Register class loader of the collector.
  */
  public void setClassLoader(URLClassLoader classLoader) {
      myClassLoader = classLoader;
  }
  
 /**
  * Identify the provided <code>MxQueueNode</code> based on this 
  * collector entry.
  *
  * @param qn <code>MxQueueNode</code> to identify
  * 
  * @exception MxMissingCollectorException exception thrown when this
  *   collector instance cannot be found.
  * @exception MxCollectorIllegalAccessException exception thrown when the 
  *   collector class cannot be accessed.
  * @exception MxCollectorInstantiationException exception thrown when
  *   the collector cannot be instantiated.
  */
  public void identify(MxQueueNode qn)
        throws MxMissingCollectorException, MxCollectorIllegalAccessException, MxCollectorInstantiationException {
    String METHOD_NAME = "identify()";
    DEBUG.enter(METHOD_NAME);

    // A new collector instance is loaded and created on every identify call. The stored callback
    // is attached before identification so the plugin can report through it.
    MxIdentify plugin = getCollector();
    plugin.setCallback(myCallback);
    plugin.identifyNode(qn);
      
    DEBUG.exit(METHOD_NAME);  
  }
  
 /**
  * Register the Controller Callback with this collector.
  * 
  * @param callback the Controller Callback to use.
  */
  public void setCallback(MxIdentifyCallback callback) {
      String METHOD_NAME = "setCallback()";
      DEBUG.enter(METHOD_NAME);

      // The callback is only stored here. It reaches a collector instance when identify creates
      // one.
      myCallback = callback;
      
      DEBUG.exit(METHOD_NAME);
  }
  
 /**
  * Retrieve the collector instance to be used by this collector entry.
  * 
  * @return the collector to use.
  *
  * @exception MxMissingCollectorException exception thrown when this
  *   collector instance cannot be found.
  * @exception MxCollectorIllegalAccessException exception thrown when the 
  *   collector class cannot be accessed.
  * @exception MxCollectorInstantiationException exception thrown when
  *   the collector cannot be instantiated.
  */
  protected MxIdentify getCollector()
        throws MxMissingCollectorException, MxCollectorIllegalAccessException, MxCollectorInstantiationException {
    String METHOD_NAME = "getCollector()";
    DEBUG.enter(METHOD_NAME);

    MxIdentify collector = null;
    try {
        // The class loader must be set through setClassLoader first. With assertions disabled, a
        // missing loader causes a NullPointerException instead of one of the declared exceptions.
        assert(myClassLoader != null);
        // A loaded class that does not implement MxIdentify throws ClassCastException, which is
        // not translated. Class.newInstance also passes on any exception from the constructor
        // unchecked.
        collector = (MxIdentify)
              myClassLoader.loadClass(myClassName).newInstance();
    } catch (ClassNotFoundException e) {
        // Each reflection failure is reported with the collector name, not the class name, and the
        // original exception is not attached. Trace exit is recorded before each throw so
        // enter/exit stay paired.
        MxMissingCollectorException e1 = new MxMissingCollectorException(myName);
        DEBUG.exception(e1);
        DEBUG.exit(METHOD_NAME);
        throw e1;
    } catch (IllegalAccessException e) {
        MxCollectorIllegalAccessException e1 = new MxCollectorIllegalAccessException(myName);
        DEBUG.exception(e1);
        DEBUG.exit(METHOD_NAME);
        throw e1;
    } catch (InstantiationException e) {
        MxCollectorInstantiationException e1 = new MxCollectorInstantiationException(myName);
        DEBUG.exception(e1);
        DEBUG.exit(METHOD_NAME);
        throw e1;
    }
      
    DEBUG.exit(METHOD_NAME);
    return collector;
  }  
}
