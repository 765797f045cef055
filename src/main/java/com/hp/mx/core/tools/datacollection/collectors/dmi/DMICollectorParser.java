/*
 * Loads the DMI attribute mappings from collector-uxdmi.xml into the shared DMICollectionTable.
 * loadDMIValues calls loadXML, which resolves the file under the DATACOL "active" directory or a
 * fixed development path and sets collectorDocument and rootElement. It then walks the root only
 * if a root was set. Each attribute child maps its name to the component, group and id found in
 * its datasource child.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;

public class DMICollectorParser implements CollectorConstants {

	// configuration filenames
	private final static String UX_DMI_COLLECTOR_XML = "collector-uxdmi.xml";

	Document collectorDocument = null;
	Element rootElement = null;

	public static DebugSubsystem dbg = DcGlobals.detDbug;

	private void loadXML(String configFileName) {

		
		// Base directory comes from MxPathProperty for the DATACOL property and the "active"
		// subdirectory.
		File active = MxPathProperty.getExpandedFilePath("DATACOL", "active");
		File myFile = new File(active, configFileName);
	
		String myFilePath = null;
		
		
		try {
			// fall back to a development tree when the installed file is missing
			if(!myFile.exists()) {
				myFilePath = "/home/devuser"+File.separator+"nimbus"+File.separator+"src"+File.separator+"config"+File.separator+"datacol"+File.separator+configFileName;
				dbg.finest("DMICollectorParser.loadXML() -- Loading file from non standard location");
				myFile = new File(myFilePath);
			}
			else {
				myFilePath = myFile.getCanonicalPath();
			dbg.finest("DMICollectorParser.loadXML() -- Loading file from standard location");
			}

		}
		catch(Exception ex){
			dbg.error("DMICollectorParser.loadXML() -- CollectionListElementContentDMI Exception, {0}", ex.getCause());
		}
		
		
		Element jdomElement = null;
		
		SAXBuilder saxBuilder = new SAXBuilder();
		// External general and parameter entities are switched off, so entity references in the
		// file are not resolved from outside sources.
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DOMBuilder domBuilder = new DOMBuilder();
		try {
			// open XML file
			
			jdomElement = null;
			// On a parse or IO failure rootElement keeps its previous value, null on a fresh
			// parser, and loadDMIValues then skips the walk.
			collectorDocument = saxBuilder.build(myFile);
			rootElement = collectorDocument.getRootElement();
		} catch (JDOMException e) {

			dbg.error("DMICollectorParser.loadXML() -- JDOMException due to {0} not a well formed XML document.", configFileName);

		} catch (IOException e) {
			dbg.error("DMICollectorParser.loadXML() -- IOException due to accessing XML document {0}", configFileName);
		}
	}

	/**
	 * Public entry point; rootElement is null when parsing failed on a fresh parser, and then
	 * nothing is put into the table.
	 */
	public void loadDMIValues() {
		dbg.finest("DMICollectorParser.loadXML() -- Loading UXDMI");
		this.loadXML(UX_DMI_COLLECTOR_XML);
		if (rootElement != null)
			this.WalkAndPopulateHashMapWithXMLObjects();
		dbg.finest("DMICollectorParser.loadXML() -- completed Loading UXDMI");
	}

	/**
	 * Any exception, such as a NullPointerException from an attribute without a datasource child,
	 * is caught once outside the loop. This ends the walk and leaves earlier entries in the table.
	 * For example, if the third of five attributes lacks a datasource, only the first two are
	 * stored.
	 */
	private void WalkAndPopulateHashMapWithXMLObjects() {

		String gp, cp, id;
		List nodes = rootElement.getChildren("attribute");
		try {
			Iterator i = nodes.iterator();
			while (i.hasNext()) {
				Element attribute = (Element) i.next();
				String attributeName = attribute.getChildTextTrim("name");
				Element datasource = attribute.getChild("datasource");

				cp = datasource.getChildTextTrim("component");
				gp = datasource.getChildTextTrim("group");
				id = datasource.getChildTextTrim("id");
				dbg.finest(" DMICollectorParser.WalkAndPopulateHashMapWithXMLObjects() -- (component : group : id) = {0} : {1} : {2}", cp,gp,id);
				DMICollectionAttribute ca = new DMICollectionAttribute(cp, gp, id);
				// A name seen twice keeps the later mapping, because put replaces the value for an
				// existing key.
				DMICollectionTable.getInstance().putCollectionAttribute(attributeName, ca);
			}
		}catch(Throwable ex) {
			dbg.error(" DMICollectorParser.WalkAndPopulateHashMapWithXMLObjects() -- {0} while processing DMICollectionAttributes, due to {1}", ex.getMessage(), ex.getCause());
		}

	}

}
