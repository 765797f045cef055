package com.hp.mx.core.jobmanager;

import java.util.Locale;

/** Abstraction for control of job output for specific job types.
 * This subinterface of the standard demands that the implementation
 * permit the setting of the locale in which the data formatting may
 * be executed.
 */
public interface MxJobFormatterInterfaceEx extends MxJobFormatterInterface
{    
    /**
     * Allows the locale in which to do formatting to be changed.
     */
    public void setLocalePreferred(Locale localePreferred);
}
