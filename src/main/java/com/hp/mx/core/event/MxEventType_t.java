package com.hp.mx.core.event;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;

/**
 * MxEventType_t defines strongly typed specific types of interest to event
 * listeners. Using strongly typed MxEvent objects enables the user to quickly
 * filter out unusable or uninteresting messages passed to listeners.
 * A set of event types used commonly by MxEvent sources and listeners can
 * be obtained from the MxEventType_t.Values interface.
 */
public final class MxEventType_t implements Serializable, Comparable {
  /** The tracer-compatible name of this class */
  private static final String TRACER_NAME = "MxEventType_t";

  /** The debugging diagnostic interface. */
  private static final MxTracer DEBUG =
    new MxTracer(MxEventType_t.class);

  /** The largest number of event types that can be defined. */
  private static final int MAX_EVENT_TYPES = 64;

  /** The current number of defined event types. */
  private static int ourDefinedEventTypeCount = 0;

  /** The next available event type id number. */
  private static long ourNextEventTypeID = 1;

  /** A descriptive name of this event type. */
  private String myName;

  /** A unique ID for a given event type. */
  private Long myTypeID;



  /**
   * The commonly used event types.
   */
  public interface Values {
      public static final MxEventType_t OBJECT_ADDED_EVENT =
          new MxEventType_t("OBJECT_ADDED_EVENT");
    
      public static final MxEventType_t OBJECT_MODIFIED_EVENT =
          new MxEventType_t("OBJECT_MODIFIED_EVENT");
    
      public static final MxEventType_t OBJECT_REMOVED_EVENT =
          new MxEventType_t("OBJECT_REMOVED_EVENT");
    
      public static final MxEventType_t DATA_CHANGED_EVENT =
          new MxEventType_t("DATA_CHANGED_EVENT");
    
      public static final MxEventType_t NONFATAL_EXCEPTION_EVENT =
          new MxEventType_t("NONFATAL_EXCEPTION_EVENT");
    
      public static final MxEventType_t FATAL_EXCEPTION_EVENT =
          new MxEventType_t("FATAL_EXCEPTION_EVENT");
    
      public static final MxEventType_t LEASE_EXTENDED_EVENT =
          new MxEventType_t("LEASE_EXTENDED_EVENT");
    
      public static final MxEventType_t LEASE_EXPIRED_EVENT =
          new MxEventType_t("LEASE_EXPIRED_EVENT");
    
      public static final MxEventType_t SESSION_ENDED_EVENT =
          new MxEventType_t("SESSION_ENDED_EVENT");
    
      public static final MxEventType_t TASK_STATUS_EVENT =
          new MxEventType_t("TASK_STATUS_EVENT");
    
      public static final MxEventType_t GENERIC_MESSAGE_EVENT =
          new MxEventType_t("GENERIC_MESSAGE_EVENT");
    
      public static final MxEventType_t TARGET_STATUS_EVENT = 
          new MxEventType_t("TARGET_STATUS_EVENT");
    
      public static final MxEventType_t DATA_COLLECTION_EVENT =
          new MxEventType_t("DATA_COLLECTION_EVENT");
    
      public static final MxEventType_t INIT_STATUS_EVENT =
          new MxEventType_t("INIT_STATUS_EVENT");
    
      public static final MxEventType_t OBJECT_RENAMED_EVENT =
          new MxEventType_t("OBJECT_RENAMED_EVENT");
  }

  /** A string representation of this type. */
  private String myToString = null;

  /**
   * Gets the unique descriptive ID associated with this event type.
   * @return The unique descriptive ID associated with this event type.
   * @see #getName
   */
  public long getTypeID() {
    final String METHOD_NAME = "getTypeID()";

    DEBUG.log("Visiting: " + METHOD_NAME);

    return myTypeID.longValue();
  }

  /**
   * Gets the descriptive name of this event type.
   * @return The descriptive name of this event type.
   * @see com.hp.mx.core.event.MxEventType_t.Values
   * @see #getTypeID
   */
  public String getName() {
    final String METHOD_NAME = "getName()";

    DEBUG.log("Visiting: " + METHOD_NAME);

    return myName;
  }

  /**
   * Provides a string representation of this object.
   * @return The string representation of this event type.
   */
  public String toString() {
    final String METHOD_NAME = "toString()";

    DEBUG.log("Visiting: " + METHOD_NAME);

    // Caches the string on first use; name and ID never change after construction.
    if (myToString == null) {
      myToString = getClass().getName() + "[" + myName + ":" + myTypeID + "]";
    }

    return myToString;
  }

  /**
   * Checks whether a supplied event type has the same type ID as this one.
   * @param eventType The event type of interest.
   * @return true if both type IDs are equal.
   * @see #compareTo
   */
  public boolean equals(Object eventType) {
    final String METHOD_NAME = "equals(Object)";

    DEBUG.log("Visiting: " + METHOD_NAME);

    // Equality is by type ID alone, so the name does not matter.
    return (0 == this.compareTo(eventType));
  }

  /**
   * Compares two MxEventType_t objects by their type IDs.
   * @param eventType The event type to compare.
   * @return <Em>-1</Em> if <CODE>this.getTypeID()</CODE> is less than the
   * event parameter's type ID, <Em>0</Em> if <CODE>
   * this.getTypeID().equals(eventType.getTypeID())</CODE>, or, <Em>1</Em>
   * if <CODE>this.getTypeID()</CODE> is greater
   */
  public int compareTo(Object eventType) {
    final String METHOD_NAME = "compareTo(Object)";

    DEBUG.log("Visiting: " + METHOD_NAME);

    // Comparison is by ID, so ordering follows creation order for the first 63 types only; the
    // 64th type has a negative ID and sorts before them. A non-MxEventType_t argument throws a
    // ClassCastException.
    return myTypeID.compareTo(((MxEventType_t)eventType).myTypeID);
  }

  /**
   * Gets the hash code for this object for hash tables.
   * @return The hash code for this object for hash tables.
   */
  public int hashCode() {
    final String METHOD_NAME = "hashCode()";

    DEBUG.log("Visiting: " + METHOD_NAME);

    return myTypeID.hashCode();
  }

  /**
   * Class constructor for assigning a state.
   * @param name The descriptive name of this type.
   */
  private MxEventType_t(String name) {
    final String METHOD_NAME = "MxEventType_t(String)";

    DEBUG.enter(METHOD_NAME);

    myName = name;
    
    // Each type gets its own bit; types beyond the limit get ID 0.
    if (ourDefinedEventTypeCount < MAX_EVENT_TYPES) {
        myTypeID = new Long(ourNextEventTypeID);
        // Only the static initializers in Values call this private constructor, and the counters
        // are not synchronized.
        ourNextEventTypeID <<= 1;
        ourDefinedEventTypeCount++;
    } else {
        // Every type past the 64th gets ID 0, so all of them are equal to one another and hash
        // alike.
        myTypeID = new Long(0);
    }
    
    DEBUG.log("Created event name: " + myName + " type ID: " + myTypeID);
    
    DEBUG.exit(METHOD_NAME);
  }
}
