package com.hp.mx.core.jobmanager;

import com.hp.mx.portal.taskandjob.MxTargetTableDemo;
import com.hp.mx.portal.taskandjob.MxTargetTableEntry;

import java.util.Locale;

/**
 * Job formatter that presents targets with the demo target table
 **/
public class MxDemoJobFormatter extends MxDefaultJobFormatter
{

    /**
     * Replaces the default target table with the demo table for the given locale.
     */
    public MxTargetTableEntry getTargetTableFormatter(Locale locale) {
        return new MxTargetTableDemo(locale);
    }

}
