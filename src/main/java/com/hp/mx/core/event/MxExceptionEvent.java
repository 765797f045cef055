package com.hp.mx.core.event;

import com.hp.mx.utilities.debug.MxTracer;

/**
 * The MxExceptionEvent class wraps Throwable objects in an MxEvent
 * object.
 */
public class MxExceptionEvent extends MxEvent implements MxEventType_t.Values {
  /** The tracer-compatible name of this class */
  private static final String TRACER_NAME = "MxExceptionEvent";

  /** The debugging diagnostic interface. */
  private static final MxTracer DEBUG =
    new MxTracer(MxExceptionEvent.class);

  /**
   * Defines a constant message prefix for fatal exception events.
   */
  public static final String FATAL_PREFIX = "Fatal Exception Event: ";

  /**
   * Defines a constant message prefix for non-fatal exception events.
   */
  public static final String NONFATAL_PREFIX = "Non-Fatal Exception Event: ";

  /**
   * Creates an exception event using the NONFATAL event type.
   * @param source The object responsible for creating this event.
   * @param throwable The Throwable object to pass to listeners.
   */
  public MxExceptionEvent(Object source, Throwable throwable) {
    super(source, NONFATAL_EXCEPTION_EVENT, throwable);

    final String METHOD_NAME = "MxExceptionEvent(Object,Throwable)";

    DEBUG.enter(METHOD_NAME);

    assert throwable != null;

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Class constructor.
   * @param source The object responsible for creating this event.
   * @param throwable The Throwable object to pass to listeners.
   * @param eventType Values.FATAL_EXCEPTION_EVENT
   * or Values.NONFATAL_EXCEPTION_EVENT.
   */
  public MxExceptionEvent(Object source, Throwable throwable, MxEventType_t eventType) {
    super(source, eventType, throwable);

    final String METHOD_NAME = "MxExceptionEvent(Object,Throwable,MxEventType_t)";

    DEBUG.enter(METHOD_NAME);

    // A type other than the two exception types is accepted when assertions are disabled, and
    // toString then uses the non-fatal prefix for it.
    assert eventType.equals(FATAL_EXCEPTION_EVENT) ||
              eventType.equals(NONFATAL_EXCEPTION_EVENT);
    assert throwable != null;

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Gets the message associated with this event.
   * @return The message string.
   */
  public String getMessage() {
    final String METHOD_NAME = "getMessage()";

    DEBUG.enter(METHOD_NAME);

    Throwable throwable = getThrowable();
    // The throwable must not be null; the asserts in the constructors only enforce that when
    // assertions are enabled.
    String message = throwable.getLocalizedMessage();

    DEBUG.exit(METHOD_NAME);

    return message;
  }

  /**
   * Gets the Throwable for this event.
   * @return The wrapped Throwable for this event.
   */
  public Throwable getThrowable() {
    final String METHOD_NAME = "getThrowable()";

    DEBUG.enter(METHOD_NAME);
    DEBUG.exit(METHOD_NAME);

    // The payload is always the throwable given to a constructor, so this cast holds unless the
    // superclass payload changes.
    return (Throwable)getPayload();
  }

  /**
   * Gets a string representation of this object: the fatal or non-fatal
   * prefix followed by the exception message.
   * @return The string representation of this event.
   */
  public String toString() {
    final String METHOD_NAME = "toString()";

    DEBUG.enter(METHOD_NAME);

    String strval = null;

    Throwable throwable = getThrowable();
    if (myEventType.equals(FATAL_EXCEPTION_EVENT)) {
      // Uses getMessage here, while getMessage of this class returns the localized message, so the
      // two can differ.
      strval = FATAL_PREFIX + throwable.getMessage();
    } else {
      strval = NONFATAL_PREFIX + throwable.getMessage();
    }

    DEBUG.exit(METHOD_NAME);

    return strval;
  }
}
