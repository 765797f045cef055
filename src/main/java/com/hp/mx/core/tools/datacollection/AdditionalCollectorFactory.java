package com.hp.mx.core.tools.datacollection;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Basic factory for getting a list of AdditionalCollector interfaces
 * for a given device. Caller should instantiate this object, then invoke
 * the getCollectors() method to return the list.
 * Singleton pattern.
 */
public class AdditionalCollectorFactory {

	/**
	 * The list is static and each constructor call replaces it, so after reload() and the next
	 * getInstance() a new list is built. Lists handed out earlier keep the old collector objects.
	 */
	private static List<AdditionalCollectorInterface> collectorList = null;
	private static final String COLLECTORS_XML = "AdditionalCollectors.xml";
	private static DebugSubsystem dbg = DebugOutput.getDebugSubsystem("DeviceDataCollection", "Core data collection");
	private static AdditionalCollectorFactory instance = null;

    // Private constructor
    private AdditionalCollectorFactory() {
    	collectorList = new ArrayList();
    	initialize();
    }

    public static synchronized AdditionalCollectorFactory getInstance() {
    	if (instance == null) {
    		instance = new AdditionalCollectorFactory();
    	}
    	return instance;
    }

    public static synchronized void reload() {
    	// This only drops the instance. The config file is read again, and new collector objects
    	// are created, on the next getInstance() call.
    	instance = null;
    	dbg.fine("AdditionalCollectorFactory: reload called");
    }

    /**
     * Return the list of collectors
     * @return List of AdditionalCollectorInterface objects
     */
    public List getCollectors() {
        // Callers get the shared list itself, so any change they make to it is seen by every other
        // caller.
        return collectorList;
    }

	/**
	 * Loads the collector classes named in the collectors config file
	 * and adds an instance of each to the collector list.
	 */
	private void initialize() {

		Document doc = loadXmlFile(fullPath(COLLECTORS_XML));
		if (doc == null) {
			dbg.severe("AdditionalCollectorFactory.initialize: no valid file!");
			return;
		}
		Element root = doc.getRootElement();
		List children = root.getChildren("AdditionalCollector");
		// If the root has no AdditionalCollector children, the result is an empty list, not null,
		// so the loop simply does nothing.
		if (children == null) {
			return;
		}

		Iterator iter = children.iterator();
		while(iter.hasNext()) {
			Element child = (Element) iter.next();
			// A missing Class element gives null, and Class.forName then throws. The catch below
			// logs this and moves on to the next entry.
			String className = child.getChildTextTrim("Class");
			AdditionalCollectorInterface collectorClass = null;
			Class c = null;
			try {
				// create an instance of the collector class
				c = Class.forName(className);
				// A class that does not implement the interface still reaches the add below with a
				// null value, so the list can hold null entries.
				if (AdditionalCollectorInterface.class.isAssignableFrom(c)) {
					collectorClass = (AdditionalCollectorInterface) c.newInstance();
				}
				// Add the class to the list
				collectorList.add(collectorClass);
			}
			catch(Exception e) {
				// A bad entry only skips that collector; the rest of the file still loads.
				dbg.panic("AdditionalCollectorFactory exception on class create: " + e);
				dbg.panic("AdditionalCollectorFactory failing class: " + className);
				collectorClass = null;
			}
		}

        dbg.fine("AdditionalCollectorFactory: loaded collector classes: " + collectorList.size());
	}


	/**
	 * Loads the defined XML file into a Document. No DTD validation is performed. fileName param must be a
	 * full path name.
	 * @param fileName
	 * @return Document doc the loaded document
	 */
	private Document loadXmlFile(String fileName) {

		Document doc = null;

		try {
			// load the document from disk
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Both external-entity features are switched off, so entities declared in the file
			// cannot pull in other files or URLs.
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File inputFile = new File(fileName);
			doc = builder.build( inputFile );
		} catch (JDOMException e) {
			dbg.error("AdditionalCollectorFactory: JDOM error loading " + fileName + ": " + e);
		} catch (Exception e) {
			dbg.error("AdditionalCollectorFactory: error loading " + fileName + ": " + e);
		}

		// Null is returned on any read or parse failure; initialize() then leaves the collector
		// list empty.
		return doc;
	}

	// returns fully qualified path name to config file
	private String fullPath(String name) {
		File datacol = MxPathProperty.getExpandedPath("DATACOL");
		// The config file is read from the "active" subdirectory under the expanded DATACOL path.
		File active = new File(datacol, "active");
		File dst = new File(active, name);
		return dst.getAbsolutePath();
	}

}
