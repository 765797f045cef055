package com.hp.mx.utilities;

/**
 * Accepts the debug setting files, the names ending in ".props".
 *
 * @see DebugOutput#getListofAlternateDebugSettings()
 */
public class MxPropsFilenameFilter extends MxSuffixFilter
{
    public MxPropsFilenameFilter()
    {
        super(DebugOutput.DEBUG_SETTING_EXTENSION);
    }
}
