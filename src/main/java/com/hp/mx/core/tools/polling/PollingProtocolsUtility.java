/*
 * Builds one process-wide list of installed polling protocols on the first getDefaultManager call
 * and never reloads it afterwards. The constructor walks the XML files and adds one
 * PollingProtocols per distinct class name. A missing folder, a bad file or a blank class
 * attribute is logged and skipped, so the list may be partial or empty. It is never null.
 */
package com.hp.mx.core.tools.polling;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFilenameFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The hardware status polling protocols installed, read once from the XML files of the POLLING
 * folder (files in name order, protocols in file order):
 * <pre>
 * &lt;pollingProtocols&gt;
 *   &lt;pollingProtocol name="Ping" class="com.hp.mx.core.tools.polling.PingPollingProtocol"/&gt;
 * &lt;/pollingProtocols&gt;
 * </pre>
 * A class listed twice is kept once.
 */
public class PollingProtocolsUtility
{
    public static DebugSubsystem pollingDebug = new DebugSubsystem(PollingProtocolsUtility.class);

    private static PollingProtocolsUtility ourDefaultManager = null;

    private Vector myProtocolObjects = new Vector();

    private PollingProtocolsUtility()
    {
        loadProtocols();
    }

    /**
     * Synchronized so two threads asking first cannot both run loadProtocols and build two lists.
     */
    public static synchronized PollingProtocolsUtility getDefaultManager()
    {
        if (ourDefaultManager == null)
        {
            ourDefaultManager = new PollingProtocolsUtility();
        }
        return ourDefaultManager;
    }

    /**
     * @return the installed protocols (PollingProtocols), the shared list itself
     */
    public Vector getProtocolObjects()
    {
        return myProtocolObjects;
    }

    private void loadProtocols()
    {
        try
        {
            File pollingDir = MxPathProperty.getExpandedPath("POLLING");
            DebugOutput.log(pollingDebug, 10, "Loading polling protocols from " + pollingDir.getAbsolutePath());
            File[] xmlFiles = pollingDir.listFiles(new MxXMLFilenameFilter());
            // listFiles gives null when the path is not a readable directory; the manager then
            // keeps an empty list for the life of the process.
            if (xmlFiles == null)
            {
                pollingDebug.warning("No polling protocol folder " + pollingDir.getAbsolutePath());
                return;
            }
            // The sort order decides which name a duplicated class keeps, because addProtocol
            // keeps the first one seen.
            Arrays.sort(xmlFiles);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            for (int i = 0; i < xmlFiles.length; i++)
            {
                // Each file has its own try, so a file that fails to parse adds none of its
                // protocols while the other files still load.
                try
                {
                    Document doc = db.parse(xmlFiles[i]);
                    // Matches pollingProtocol elements at any depth, in document order.
                    NodeList protocols = doc.getElementsByTagName("pollingProtocol");
                    for (int j = 0; j < protocols.getLength(); j++)
                    {
                        Element protocol = (Element) protocols.item(j);
                        // getAttribute returns "" for an absent attribute, so a missing class
                        // reaches the blank check in addProtocol.
                        addProtocol(protocol.getAttribute("name"), protocol.getAttribute("class"));
                    }
                }
                catch (Exception e)
                {
                    pollingDebug.error("Bad polling protocol file " + xmlFiles[i] + ": " + e);
                    pollingDebug.exception(e);
                }
            }
        }
        catch (Exception e)
        {
            pollingDebug.error("Cannot load the polling protocols: " + e);
            pollingDebug.exception(e);
        }
    }

    private void addProtocol(String name, String className)
    {
        if (className == null || className.trim().length() == 0)
        {
            pollingDebug.warning("Polling protocol " + name + " names no class");
            return;
        }
        // The trimmed name is both compared and stored, so " Foo " and "Foo" count as one
        // protocol.
        className = className.trim();
        for (int i = 0; i < myProtocolObjects.size(); i++)
        {
            if (((PollingProtocols) myProtocolObjects.get(i)).getProtocolClassName().equals(className))
            {
                // A repeat is dropped with its name; the entry added earlier stays unchanged.
                return;
            }
        }
        myProtocolObjects.add(new PollingProtocols(name, className));
        DebugOutput.log(pollingDebug, 15, "Polling protocol " + name + " = " + className);
    }
}
