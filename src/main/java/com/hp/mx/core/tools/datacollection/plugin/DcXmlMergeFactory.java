package com.hp.mx.core.tools.datacollection.plugin;

import com.hp.mx.utilities.DebugSubsystem;

import org.jdom.Document;
import org.jdom.Element;

/** This class encapsulates the state around selection of the merge function to use.
 *  This class will only be called once or twice per deployment job; it is used to
 *  invoke the "merge" in nested deployment jobs, and it is not as critical
 *  as other deployment steps. So it is ok to re-read the storage collector file.
 * 
 *
 */
public class DcXmlMergeFactory {

	// Tags that identify the merge type. Must match the plugin XML file
	public static final String DC_ATTRIBUTES_TAG = "overallDcAttributes";
	/**
	 * These root names select the merger; getMergeClass compares them exactly and
	 * case-sensitively.
	 */
	public static final String DEFAULT_VALUES_TAG = "tables";
	public static final String COLLECTOR_TAG = "collector";
	public static final String STORAGE_COLLECTOR_TAG = "WBEMCollection";
	public static final String ADDITIONAL_COLLECTOR_TAG = "AdditionalCollectors";

	// Debugger subsystem
	private static DebugSubsystem dbg = null;
	// initialize the debugger statically
	static { dbg = new DebugSubsystem("DeviceDataCollection", "Core data collection"); }
	
	/**
	 * Not to be instantiated; use only the static factory method.
	 */
	private DcXmlMergeFactory() {
	}

	/** Call the factory method corresponding to the top of the provided
	 *  document, and return the corresponding merge class.
	 * 
	 * @param doc the input XML document
	 * @return a Merge function to use on the document
	 */
	public static DcXmlMergeIfc getMergeClass(Document doc) {
		DcXmlMergeIfc mergeClass = null;
		// A null document returns null without logging anything.
		if (null != doc) {
				Element root = doc.getRootElement();
				String rootTag = root.getName();
				if (rootTag.equals(DC_ATTRIBUTES_TAG)) {
					mergeClass = new DcXmlMergeDcAttributes(doc);
				} 
				else if (rootTag.equals(DEFAULT_VALUES_TAG)) {
					mergeClass = new DcXmlMergeDefaultValues(doc);
				}
				else if (rootTag.equals(COLLECTOR_TAG)) {
					// Construction already reads the working file from disk, or sets it to null
					// when the file does not exist.
					mergeClass = new DcXmlMergeCollector(doc);
				} 
				else if (rootTag.equals(STORAGE_COLLECTOR_TAG)) {
					mergeClass = new DcXmlMergeStorage(doc);
				}
				else if (rootTag.equals(ADDITIONAL_COLLECTOR_TAG)) {
					mergeClass = new DcXmlMergeAdditionalCollector(doc);
				} 
				else {
					// Callers get null for an unknown root and must check for it before calling
					// merge().
					dbg.severe("DcXmlMergeFactory.getMergeClass -- unrecognized input file");
				}
		}
		return mergeClass;
	}


}
