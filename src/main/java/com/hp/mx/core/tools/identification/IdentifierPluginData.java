package com.hp.mx.core.tools.identification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The definition of one identification plugin read from an identification plugin file: its id,
 * the identifier class, the id of the plugin that must run before it, and the class path entries
 * (URLs and default library jars) the file lists for it. Only the definition is kept, never an
 * instance, so the shared list can be used by several identification threads.
 */
public class IdentifierPluginData implements Serializable
{
    private String myPluginId;
    private String myPluginClassName;
    /**
     * The field spelling matches getPredicessor. null or "" means the plugin has no predecessor.
     */
    private String myPredicessor;
    /**
     * Both lists keep the order the plugin file gives, and they keep duplicates. They hold only
     * the Strings passed to the add methods, so the object stays serializable.
     */
    private List myClassPathUrls = new ArrayList();
    private List myJarFiles = new ArrayList();

    /**
     * @param pluginId the plugin name
     * @param className the identifier class, implementing IdentifierIfc
     * @param predecessorId the plugin that runs before this one, null or "" for none
     */
    public IdentifierPluginData(String pluginId, String className, String predecessorId)
    {
        myPluginId = pluginId;
        myPluginClassName = className;
        myPredicessor = predecessorId;
    }

    public String getMyPluginId()
    {
        return myPluginId;
    }

    public String getPluginClassName()
    {
        return myPluginClassName;
    }

    public String getPredicessor()
    {
        return myPredicessor;
    }

    public void addClassPathUrl(String classPathUrl)
    {
        myClassPathUrls.add(classPathUrl);
    }

    public void addJarFile(String jarFile)
    {
        myJarFiles.add(jarFile);
    }

    /**
     * This is the only place the class path URLs and jar files are read back.
     */
    public String toString()
    {
        return "IdentifierPlugin[" + myPluginId + ", " + myPluginClassName + ", after " + myPredicessor
            + ", urls=" + myClassPathUrls + ", jars=" + myJarFiles + "]";
    }
}
