package com.hp.mx.core.alertmanager.receivers;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Reads handler class names from httpEventHandlers.props in the CONFIG directory and starts one
 * instance of each.
 */
public class LoadHTTPEventHandlers extends ManagementAutomatableAdapter
{
    private static DebugSubsystem myDebug = new DebugSubsystem(LoadHTTPEventHandlers.class, "For HTTP events from ppa, etc ");

    public String ComponentName ()
    {
        return new String("LoadHTTPEventHandlers");
    }

    /**
     * Called when manager is being destructed.
     */
    @Override
    public void destroy ()
    {
    }

    /**
     * Loads and starts the HTTP event handler classes listed in the props file.
     * @param comingFromPath Indicates whether this is being called from
     * a mxPath property. (if false, just return false and we won't be output)
     */
    public boolean determineOutputState (boolean comingFromPath)
    {
        // Returns false only here; every other path, including a missing or unreadable props file,
        // returns true.
        if (!comingFromPath)
        {
            myDebug.log (15, "LoadHTTPEventHandlers. construction was cancelled");
            return false;
        }

        // Need to load in props file to know what HTTPEventHandler classes to create
        try
        {
            myDebug.log(10, "LoadHTTPEventHandlers.Loading httpEventHandlers.props file");
            File path = MxPathProperty.getExpandedPath("CONFIG");
            File propfile = new File(path, "httpEventHandlers.props");
            FileInputStream fis = new FileInputStream(propfile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            while (true)
            {
                String handler = br.readLine();
                // The list ends at end of file or at the first empty line, so entries after a
                // blank line are never loaded. A line of only spaces is not empty here; it passes
                // this check and then fails as a class name below.
                if (handler == null || handler.length() == 0)
                    break;
                myDebug.log(20, "LoadHTTPEventHandlers. read:"+ handler);

                // Trimmed before the comment check so indented "#" lines are skipped too.
                handler = handler.trim();
                if (handler.startsWith("#"))
                    continue;

                // We found a class. Need to create it.
                HTTPEventHandlerInterface eventHandler = null;
                try
                {
                    // Each class needs a public no-argument constructor and must implement
                    // HTTPEventHandlerInterface; otherwise the exception is logged and the line is
                    // skipped.
                    eventHandler = (HTTPEventHandlerInterface) Class.forName(handler).newInstance();
                }
                catch(Exception e)
                {
                    myDebug.error("LoadHTTPEventHandlers.Error " + e);
                    eventHandler = null;
                }

                if (eventHandler == null)
                {
                    System.out.println("LoadHTTPEventHandlers.Invalid event handler class:" + handler);
                    continue;
                }

                try
                {
                    eventHandler.start();
                    myDebug.fine("LoadHTTPEventHandlers.Called " + handler + ".start()");
                }
                catch (Exception e)
                {
                    // A failing start() is logged, and the remaining handlers are still loaded.
                    myDebug.error("LoadHTTPEventHandlers.Received exception from " + handler + ".start() " + e);
                }
            }
        }
        catch(Exception ioe)
        {
            myDebug.error("Problem loading in HTTP event handler list " + ioe);
            myDebug.exception(ioe);
        }
        return true;
    }
}
