package com.hp.mx.core.event;

import com.hp.mx.utilities.debug.MxTracer;

import java.text.SimpleDateFormat;
import java.util.EventObject;

/**
 * MxEvent extends the java.util.EventObject class in order to associate
 * an event type with a given event.
 */
public class MxEvent extends EventObject implements Comparable {
  /** The tracer-compatible name of this class */
  private static final String TRACER_NAME = "MxEvent";

  /** The debugging diagnostic interface. */
  private static final MxTracer DEBUG =
    new MxTracer(MxEvent.class);

  /** Class wide constant for a simple date format. */
  protected static final SimpleDateFormat DATE_FORMAT =
    new SimpleDateFormat("yyyy.MMMMM.dd hh:mm:ssz");

  /** Specifies the nature of this event. */
  protected MxEventType_t myEventType;
    
  /** the creation time of this event. */
  protected long myCreationTime;
  
  /** Provides the payload of this event. */
  private Object myPayload;

  /**
   * Class constructor.
   * This constructor sets the creation time to the time the constructor
   * was called.
   * @param source The source object.
   * @param eventType The type of this event.
   * @param payload The payoad object.
   */
  public MxEvent(Object source, MxEventType_t eventType, Object payload) {
    super(source);
  
    final String METHOD_NAME = "MxEvent(Object,MxEventType_t,Object)";
    
    DEBUG.enter(METHOD_NAME);
  
    // Set the creation time to now.
    myCreationTime = System.currentTimeMillis();	

    myEventType = eventType;
    myPayload = payload;

    // Skips building the message unless tracing is at level 15 or above; the type must not be null
    // when it is.
    if (DEBUG.check(15)) {
      DEBUG.fine("Created event type of " + myEventType.toString());
    }

    DEBUG.exit(METHOD_NAME);
  }


  /**
   * Gets the type associated with this event.
   * @return The MxEventType_t object of this event.
   */
  public MxEventType_t getEventType() {
    final String METHOD_NAME = "getEventType()";

    DEBUG.enter(METHOD_NAME);
    DEBUG.exit(METHOD_NAME);

    return myEventType;
  }

  /**
   * Gets the time at which this event was created.
   * @return The time at which this event was created.
   * @see #getEventType
   */
  public long getCreationTime() {
    final String METHOD_NAME = "getCreationTime()";

    DEBUG.enter(METHOD_NAME);
    DEBUG.exit(METHOD_NAME);

    return myCreationTime;
  }

  /**
   * Sets the source of the event.
   * @param source The source object.
   */
  public void setSource(Object source) {
    final String METHOD_NAME = "setSource()";

    DEBUG.enter(METHOD_NAME);

    // Overwrites the protected source field of EventObject, which has no setter of its own.
    super.source = source;

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Returns the message string related to this event.
   * @return The message string.
   */
  public String getMessage() {
    final String METHOD_NAME = "getMessage()";

    DEBUG.log("Visiting: " + METHOD_NAME);
    return this.toString();
  }

  /**
   * Checks for equality between this event and another.
   * @param obj The event object to compare.
   * @return true if objects are equal.
   * @see #compareTo
   */
  public boolean equals(Object obj) {
    final String METHOD_NAME = "equals(Object)";

    DEBUG.enter(METHOD_NAME);

    boolean result = false;

    // Equality depends only on creation time, so two different events made in the same millisecond
    // are equal. A null or non-MxEvent argument returns false.
    if (obj instanceof MxEvent && compareTo(obj) == 0) {
      result = true;
    }

    DEBUG.exit(METHOD_NAME);

    return result;
  }

  /**
   * Compares the time order in which two MxEvent objects were created.
   * @param obj The event to compare with this event.
   * @return <em>-1</em> if the object passed in was created later, <em>0</em>
   * if the two objects were created at the same time, and <em>1</em> if this
   * event was created later than the one passed in.
   */
  public int compareTo(Object obj) {
    final String METHOD_NAME = "compareTo( Object )";

    DEBUG.enter(METHOD_NAME);

    int compareVal = 0;

    // A null argument throws a NullPointerException and a non-MxEvent argument throws a
    // ClassCastException.
    MxEvent event = (MxEvent)obj;

    // Orders events by their millisecond creation time; source, type and payload are ignored, so
    // events stamped in the same millisecond compare as 0.
    if (myCreationTime < event.getCreationTime()) {
      compareVal = -1;
    } else if (myCreationTime > event.getCreationTime()) {
      compareVal = 1;
    } else {
      compareVal = 0;
    }

    DEBUG.exit(METHOD_NAME);

    return compareVal;
  }

  /**
   * Gets the payload Object associated with this event, as set
   * via the MxEvent(Object,MxEventType_t,Object) constructor.
   * @return The payload Object.
   */
  public Object getPayload() {
    final String METHOD_NAME = "getPayload()";

    DEBUG.log("Visiting: " + METHOD_NAME);
    return myPayload;
  }

  /**
   * Provides a string representation of this event for debugging and status.
   * The format is class name : source object : event type : payload.
   * @return A String description of this event.
   */
  public String toString() {
    final String METHOD_NAME = "toString()";

    DEBUG.log("Visiting: " + METHOD_NAME);

    String nullValue = "null";
    String fieldSep = ":";

    StringBuffer returnValue = new StringBuffer(getClass().getName());

    returnValue.append(fieldSep);

    // Any of the three parts may be null and prints as "null", e.g.
    // "com.hp.mx.core.event.MxEvent:null:null:null".
    if (null == source) {
      returnValue.append(nullValue);
    } else {
      returnValue.append(source.toString());
    }

    returnValue.append(fieldSep);

    if (null == myEventType) {
      returnValue.append(nullValue);
    } else {
      returnValue.append(myEventType.toString());
    }

    returnValue.append(fieldSep);

    if (null == myPayload) {
      returnValue.append(nullValue);
    } else {
      returnValue.append(myPayload.toString());
    }

    return returnValue.toString();
  }
}
