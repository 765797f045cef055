package com.hp.mx.config;

import com.hp.mx.utilities.MxPropertyFile;

import java.io.File;

/**
 * A string resource file of the SETUP or REMOVE directories (for example
 * strings_fr.properties), whose keys have the form stringtable.&lt;class&gt;.&lt;subclass&gt;.&lt;name&gt;.
 * MxDBPopulationStrategy loads it and adds its strings to, or removes them from, the string
 * table.
 *
 * @see com.hp.mx.config.MxDBPopulationStrategy
 */
public class StringResourceProperty extends MxPropertyFile
{
    /**
     * @param file the resource file to read
     */
    public StringResourceProperty(File file)
    {
        // Adds nothing to MxPropertyFile; the type only marks the file as a string resource file.
        super(file);
    }
}
