/*
 * An automation event type that reports the fixed event identifier 2.
 */
package com.hp.mx.core.utilities;

import com.hp.mx.core.automation.AutomationEvent;

public class TimerEvent
    extends AutomationEvent
{

		public TimerEvent(Object source) { super(source);}

    /**
     * Constant regardless of source, so every instance shares this id.
     */
    public int getEventId() { return 2; }
}
