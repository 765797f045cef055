package com.hp.mx.core.tools.datacollection.plugin;

import com.hp.mx.core.tools.datacollection.AdditionalCollectorFactory;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Provides support and a command-line interface for installing auxilary
 * data collection (DC) definitions.
 */
public class DcPluginSupport
{
    /**
     * Pending changes: mergers waiting to be written, absolute paths to drop, and absolute paths
     * to add to the plug-in list on commit.
     */
    private ArrayList listOfMerges = null;
    private ArrayList listOfRemoves = null;
    private ArrayList listOfAddedFiles = null;

    /** The time of the most recent commit of DC files */
    private static long lastUpdateTime = 0;

    private static final DebugSubsystem dbg =
    new DebugSubsystem("DeviceDataCollection");

    /**
     * List of DC specification files that are known to the system.
     */
    private static final String[] KNOWN_FILES =
    {
        "AdditionalCollectors.xml",
        "defaultvalues.xml",
        "DC_attribute.xml",
        "DC_attribute.dtd",
        "collector-wmi.xml",
        "collector-linwbem.xml",
        "collector-uxwbem.xml",
        "collector-npars.xml",
        "collector-nskwbem.xml",
        "collector-sgcluster.xml",
        "collector-spinnerwbem.xml",
        "collector-uxdmi.xml",
        "collector-hpvm.xml",
        "SmiCommon.xml",
        "SmiArray.xml",
        "SmiArray11.xml",
        "SmiFcHba.xml",
        "SmiFcHba11.xml",
        "SmiStorageLibrary.xml",
        "SmiSwitch.xml",
    };

    /**
     * The list of DC plug-ins that are active.
     */
    private static final String PLUGIN_LIST_FILENAME = "DCPluginFiles.xml";

    public DcPluginSupport()
    {
        listOfMerges = new ArrayList();
        listOfRemoves = new ArrayList();
        listOfAddedFiles = new ArrayList();
    }

    /**
     * Adds an XML definition file to the list of collector definitions.
     * <p/>
     * The merge is not final; the files are not updated until the commit method
     * is called.
     */
    public void addDcDefinitions(String fileName)
    {
        try
        {
            // If a merger for the same target file is already pending, the new add-in is merged
            // into it instead, so several plug-ins build up in one working document.
            Document doc = loadXmlFile(fileName);
            DcXmlMergeIfc merger = DcXmlMergeFactory.getMergeClass(doc);
            String dstName = merger.getName();
            Iterator iter = listOfMerges.iterator();
            while (iter.hasNext())
            {
                DcXmlMergeIfc m = (DcXmlMergeIfc) iter.next();
                if (dstName.equals(m.getName()))
                {
                    merger = m;
                    merger.setAddin(doc);
                    break;
                }
            }
            merger.merge();
            if (!listOfMerges.contains(merger))
            {
                listOfMerges.add(merger);
            }
            // The path is recorded even when the merge step returns false; a failure that throws
            // is only logged, and the file is not recorded.
            listOfAddedFiles.add(new File(fileName).getAbsolutePath());
        }
        catch (DcPluginException e)
        {
            dbg.error("DcPluginSupport: AddDcDefinitions failure: " +
                e.toString());
        }
    }

    /**
     * Remove an XML definistion file from the list of collector definitions.
     *
     * @param fileName The name of the file previously added with
     * addDcDefinitions.
     */
    public void removeDcDefinitions(String fileName)
    {
        listOfRemoves.add(new File(fileName).getAbsolutePath());
    }

    /**
     * Writes the changes resulting from adding/removing plug-ins.
     * @return True if the commit occurred
     */
    public boolean commit()
    {
        // Collection cycles are blocked until the files are written and the collector factory is
        // reloaded, so no cycle reads a half-written definition.
        try
        {
            lockDC();

            // First, remove any files specified.
            if (listOfRemoves.size() > 0)
            {
                List pluginList = getPluginList();  // obtain existing list
                if (pluginList == null) return false;
                resetBaseFiles();  //  restore the base files
                deletePluginListFile();  // remove the existing list
                Iterator iter = pluginList.iterator();
                while (iter.hasNext())
                {
                    String pluginFilename = (String) iter.next();
                    if (!listOfRemoves.contains(pluginFilename))
                    {
                        addDcDefinitions(pluginFilename);
                        dbg.fine( "DcPluginSupport.commit: re-merging " +
                            pluginFilename);
                    }
                }
                listOfRemoves = new ArrayList();
            }

            if (listOfMerges.size() > 0)
            {
                Iterator it = listOfMerges.iterator();
                while (it.hasNext())
                {
                    DcXmlMergeIfc merger = (DcXmlMergeIfc) it.next();
                    merger.writeXML(merger.getName());
                    dbg.fine("DcPluginSupport.commit: writing " +
                        merger.getName());
                }
                listOfMerges = new ArrayList();
            }
            // The time is set and the factory reloaded even when nothing was merged.
            DcPluginSupport.setLastUpdateTime(System.currentTimeMillis());
            AdditionalCollectorFactory.reload();
            writePluginList(listOfAddedFiles);
            listOfAddedFiles = new ArrayList();
        }

        finally
        {
            unlockDC();
        }

        dbg.fine("DcPluginSupport: commit completed");
        return true;
    }

    /** Returns the time of the most recent commit of the DC files. */
    public static long getLastUpdateTime()
    {
        return DcPluginSupport.lastUpdateTime;
    }

    /** Sets the time of the most recent commit. */
    public static void setLastUpdateTime(long timeValue)
    {
        DcPluginSupport.lastUpdateTime = timeValue;
    }

    /**
     * Loads and parses an XML file.
     */
    private Document loadXmlFile(String fileName) throws DcPluginException
    {
        Document doc = null;
        try
        {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external general entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            File inputFile = new File(fileName);
            doc = builder.build(inputFile);
            return doc;
        }
        catch (JDOMException e)
        {
            throw new DcPluginException(
            "DcPluginSupport.loadXmlFile: JDOM error loading " +
                fileName, e);
        }
        catch (Exception e)
        {
            throw new DcPluginException(
            "DcPluginSupport.loadXmlFile: error loading file: " +
                fileName, e);
        }
    }

    /**
     * Returns the list of data collector plug-ins that are active.
     * @return A List of the absolute names of the DC plug-in files that are
     * active on this system.
     */
    private List getPluginList()
    {
        // A missing list file gives an empty list; an unreadable one is logged and gives null.
        ArrayList fileList = new ArrayList();
        File datacol = MxPathProperty.getExpandedPath("DATACOL");
        File pluginlist = new File(datacol, DcPluginSupport.PLUGIN_LIST_FILENAME);
        if (!pluginlist.exists())
        {
            return fileList;
        }

        try
        {

            Document doc = loadXmlFile(pluginlist.getAbsolutePath());
            Element root = doc.getRootElement();
            List children = root.getChildren("File");
            Iterator iter = children.iterator();
            while (iter.hasNext())
            {
                Element child = (Element) iter.next();
                String fileName = child.getTextTrim();
                fileList.add(fileName);
            }
        }
        catch (Exception e)
        {
            dbg.severe( "DcPluginSupport: Error loading DC Plug-in " +
                "filename list: " + e);
            return null;
        }
        return fileList;
    }

    /**
     * Write a list of the DC Plug-in files that are active.
     * @param fileList (List) A list of absolute filenames that should be
     * included in the list.
     * @note The parameter fileList is added to the current list maintained by
     * writePluginList.
     */
    private void writePluginList(List fileList)
    {
        // The new entries are appended after the existing list with continuing ids, so a path
        // added twice is listed twice.
        List currentList = getPluginList();
        if (currentList == null) return;
        String nl = System.getProperty("line.separator");
        FileWriter fw;
        XMLOutputter escaper = new XMLOutputter();

        try
        {
            File datacol = MxPathProperty.getExpandedPath("DATACOL");
            File pluginlist = new File(datacol, PLUGIN_LIST_FILENAME);
            // The file is written by hand with escaped file names; an exception during writing
            // leaves the writer open and the file possibly truncated.
            fw = new FileWriter(pluginlist);
            fw.write(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + nl +
            "<?hp-sim version=\"5.0.0.0\"?>" + nl +
            "<DCPluginFiles>" + nl);
            Iterator iter;
            int seqno = 0;
            iter = currentList.iterator();
            while (iter.hasNext())
            {
                String filename = (String) iter.next();
                fw.write(
                "    <File id='" + seqno + "'>" + escaper.escapeElementEntities(filename) + "</File>" + nl);
                seqno++;
            }
            iter = fileList.iterator();
            while (iter.hasNext())
            {
                String filename = (String) iter.next();
                fw.write(
                "    <File id='" + seqno + "'>" + escaper.escapeElementEntities(filename) + "</File>" + nl);
                seqno++;
            }
            fw.write("</DCPluginFiles>" + nl);
            fw.close();
        }
        catch (IOException e)
        {
            dbg.severe("Serious failure: unable to save DC Plug-in file list: " +
                e);
        }
    }

    /**
     * Physically remove the DCPluginFiles.xml if it is present.
     */
    private void deletePluginListFile()
    {
        File datacol = MxPathProperty.getExpandedPath("DATACOL");
        File pluginlist = new File(datacol, DcPluginSupport.PLUGIN_LIST_FILENAME);
        if (pluginlist.exists())
        {
            if (!pluginlist.delete())
            {
                dbg.severe("DcPluginSupport: " +
                "Unable to delete DCPluginFiles.xml");
            }
        }
    }

    /**
     * Serialize access to monitoring routines in the data collector module.
     */
    private static volatile boolean masterDCLock = false;
    private static volatile int activeDCCount = 0;
    private static Object masterDCSynchObject = new Object();

    /**
     * Obtain permission to continue with this DC polling cycle.
     * If there is another request in effect (i.e. a DC plugin is in process),
     * this call is blocked until the other request removes its lock.
     */
    public static synchronized void enterDC()
    {
        int troubleCounter = 0;
        while (DcPluginSupport.masterDCLock)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException ie)
            {}
            // 120 steps of 500 ms is about 60 seconds between warnings.
            if (++troubleCounter > 120) // Happens only if there is a hang
            {
                dbg.warning("Extra long wait for DC lock in enterDC");
                troubleCounter = 0; // avoid constant warnings
            }
        }
        // The lock flag is checked before the count is raised, so a cycle can slip in just as
        // lockDC sets the flag; lockDC then waits for it to finish.
        synchronized (masterDCSynchObject)
        {
            activeDCCount++;
        }
    }

    /**
     * Release the lock on data collector processing.
     * This call is made for each call to enterDC.
     * @see enterDC
     */
    public static void exitDC()
    {
        synchronized (masterDCSynchObject)
        {
            activeDCCount--;
        }
    }

    /**
     * Returns the number of requests currently being processed.
     */
    public static int getActiveDCCount()
    {
        return DcPluginSupport.activeDCCount;
    }

    /** Obtain ecluding access to DC interfaces for any real data collection. */
    private void lockDC()
    {
        int troubleCount = 0;
        synchronized (masterDCSynchObject)
        {
            DcPluginSupport.masterDCLock = true;
        }

        while (DcPluginSupport.activeDCCount > 0)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {}
            // 120 steps of 1 second warn about every two minutes.
            if (++troubleCount > 120) // Happens only if there is a hang
            {
                dbg.warning("Long delay obtaining DC lock in lockDC");
                troubleCount = 0; // avoid constant warnings
            }
        }
    }

    private void unlockDC()
    {
        synchronized (masterDCSynchObject)
        {
            DcPluginSupport.masterDCLock = false;
        }
    }

    /**
     * Restores the data collection configuration to a known state, without
     * any plug-in data collection definitions.
     */
    public static void initialize_50()
    {
        resetBaseFiles();
    }

    /**
     * If any DC plug-ins are active, rebuilds the active data collection
     * files by re-merging all of the active plug-ins.
     */
    public void upgradeDcPlugins()
    {
        List plugins = getPluginList();
        if (plugins != null && plugins.size() > 0)
        {
            // A fake file name forces a fresh rebuild of all files
            listOfRemoves.add("<!!not a real file!!>");
            commit();
        }
    }

    /**
     * Restores the set of default data collector XML files to the active
     * area of the disk.
     */
    public static void resetBaseFiles()
    {
        File datacol = MxPathProperty.getExpandedPath("DATACOL");
        File active = new File(datacol, "active");
        if (!active.exists())
        {
            active.mkdir();
        }

        for (int i = 0;i < DcPluginSupport.KNOWN_FILES.length;i++)
        {
            String name = DcPluginSupport.KNOWN_FILES[i];
            try
            {
                File src = new File(datacol, name);
                File dst = new File(active, name);
                if (src.exists())
                    MxFileUtil.copy(src, dst, true);
                else
                    dbg.warning(
                        "DcPluginSupport: expected file not found: " +
                        name);
            }
            catch (Exception e)
            {
                dbg.severe("Error initting data collection files: " +
                    e);
                dbg.severe(" for file " + name);
            }
        }
    }
    
    /**
     * Command line support for adding or removing plugins
     */

    public static void main(String[] args)
    {
        System.out.println("Begin DcPluinSupport main");

        try
        {
        	System.setProperty("CONFIG", "config");
        }
        catch (Exception e)
        {
            System.out.println(">>> Exception in test setup: " + e);
        }

        DcPluginSupport dcpi = new DcPluginSupport();
        // Each file is committed on its own, so a later failure does not undo earlier ones.
        if (args.length > 0 && args[0].toUpperCase().startsWith("A"))
        {
            for (int i=1;i < args.length;i++)
            {
                dcpi.addDcDefinitions(args[i]);
                dcpi.commit();
            }
        }
        else if (args.length > 0 && args[0].toUpperCase().startsWith("R"))
        {
            for (int i=1;i < args.length;i++)
            {
                dcpi.removeDcDefinitions(args[i]);
                dcpi.commit();
            }
        }
        else
        {
            System.out.println("Usage: add | remove file file file...");
        }

        System.out.println("End DcPluinSupport main");
        System.exit(0);
    }
}
