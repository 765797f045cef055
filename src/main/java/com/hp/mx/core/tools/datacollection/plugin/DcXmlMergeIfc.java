package com.hp.mx.core.tools.datacollection.plugin;

import org.jdom.Document;

/**
 * Merges the data collection definitions of a plug-in file into the DATACOL file of the same
 * kind (chosen by DcXmlMergeFactory from the plug-in's root element). Several plug-ins for the
 * same file are merged into one working document, which is written on commit.
 */
public interface DcXmlMergeIfc
{
    /** @return the path of the DATACOL file the merge writes */
    public String getName();

    /** Sets the next plug-in document to merge into the working document. */
    public void setAddin(Document doc);

    /** Merges the plug-in document into the working document. */
    public boolean merge();

    /** Writes the working document; errors are logged and give false. */
    public boolean writeXML(String fileName);
}
