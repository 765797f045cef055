package com.hp.mx.core.automation;

import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.core.utilities.xmlserialize.XeXmlSerializable;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * Base adapter with no-op defaults for automation components. The call, done and timing counters
 * are transient, so Java serialization drops them, and XML restores them only from classVersion
 * "2.0".
 */
public abstract class ManagementAutomatableAdapter implements ManagementAutomatable, Serializable, AutomationListener, XeXmlSerializable {
  transient Construction myConstruction;

  static final long serialVersionUID = 8697120814535263652L;
  transient int componentId;

  public void eventOccurred(AutomationEvent e) { }

  public ManagementAutomatableAdapter() {
  }

  public void setComponentId(int id) {
      componentId = id;
  }

  public int getComponentId() {
      return componentId;
  }

  public String GetDebugInfo() {
     return "";
  }


    private transient int callCount = 0;
    private transient int doneCount = 0;
    private transient long stTime = 0;
    private transient long totTime = 0;
    public int getCallCount() {
	return callCount;
    }
    /**
     * Each call should be paired with one incrDoneCount. A second call before that overwrites
     * stTime, so only the latest start is timed.
     */
    public void incrCallCount() {
	callCount++;
	stTime = System.currentTimeMillis();
    }
    /**
     * Adds the time since the last incrCallCount, e.g. a start at 1000 ms and a finish at 1250 ms
     * add 250 to totTime.
     */
    public void incrDoneCount() {
	doneCount++;
	totTime += (System.currentTimeMillis() - stTime);
    }
    public int getDoneCount() {
	return doneCount;
    }
    public long getTimeRunning() {
	return totTime;
    }

    public String getDetailHtml(boolean checkIfImplemented) {
	return null;
    }



  /**
   * setConstruction -- Sets the Construction (the container or group that manages all the interconnected objects)
   * current not something you need to worry about
   */
  public void setConstruction(Construction construction) {
    myConstruction = construction;
  }
  /**
   * getConstruction -- Get the Construction (the container or group that manages all the interconnected objects)
   * current not something you need to worry about
   */
  public Construction getConstruction() {
    return myConstruction;
  }
  /**
   * start -- Start somethings interactions or services by registering for its events.
   */
  public void start() {
    registerEvents();
  }
  /**
   * stop -- Stop this objects interactions with others by detaching it from its construction.
   */
  public void stop() {
    // After this, addEventSink and removeEventSink throw NullPointerException until
    // setConstruction is called again.
    myConstruction = null;
  }
  /**
   * addEventSink -- you can add a listener for another components event to be handled by this, or
   * any other listener. This is added on to the construction.
   */
  public void addEventSink(ManagementAutomatableAdapter listener, int eventId) {
    getConstruction().addEventSink(listener, eventId);
  }
  /**
   * addEventSink -- you can add a listener for another components event to be handled by this, or
   * any other listener. This is added on to the construction.
   */
  public void addEventSink(ManagementAutomatableAdapter listener, String messageId) {
    // Resolving the name may register a new id in the database if it is not cached yet.
    int eventId = Message.getMessageId(messageId);
    getConstruction().addEventSink(listener, eventId);
  }
  /**
   * removeEventSink -- you can remove a listener for another components event from the construction.
   */
  public void removeEventSink(ManagementAutomatableAdapter listener, int eventId) {
    getConstruction().removeEventSink(listener, eventId);
  }
  /**
   * removeEventSink -- you can remove a listener for another components event from the construction.
   */
  public void removeEventSink(ManagementAutomatableAdapter listener, String messageId) {
    int eventId = Message.getMessageId(messageId);
    getConstruction().removeEventSink(listener, eventId);
  }
  /**
   * registerEvents -- Register for the events you are interested in during start()
   */
  public void registerEvents() {}
  /**
   * deRegisterEvents -- Undo the registrations made in registerEvents()
   */
  public void deRegisterEvents() {}
  /**
   * fireEvent -- you raise an event to pass onto to other component interested in receiving it.
   */
  public void fireEvent(AutomationEvent event) {
    InterconnectEngine.maEngine.fireEvent(event);
  }


    public String writeXeXmlDataString() {
	StringBuffer sb = new StringBuffer("");

	// Writes only the class header at version "2.1", with no counters. readXeXmlData restores
	// counters only for "2.0", so this output reads back with the counters unchanged.
	sb.append(XeXmlHelper.classHeader(getClass().getName(), "2.1"));

	sb.append(XeXmlHelper.classTrailer());
	return sb.toString();
    }


    public void readXeXmlData(Node parent) throws XeXmlException {

	/* Test the version number */
	String classVer = XeXmlHelper.getAttribute("classVersion", parent);
	if(classVer.equals("2.0")) {
	    callCount = XeXmlHelper.getSimpleIntPropertyByName("callCount", parent);
	    doneCount = XeXmlHelper.getSimpleIntPropertyByName("doneCount", parent);
	    stTime = XeXmlHelper.getSimpleLongPropertyByName("stTime", parent);
	    totTime = XeXmlHelper.getSimpleLongPropertyByName("totTime", parent);
	}
	return;
    }


  public void destroy() {}
}
