package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;

import java.util.List;
import java.util.Locale;

/**
 * The interface for additional data collectors for the "Diagnostic Data"
 * tool in the UI. Classes which collect additional data, for example, a screenshot
 * from a locally running browser, should implement this interface by extending
 * the AbstractCollector class.
 *
 * This is just a skeleton for the additional data collectors. The implementers should
 * add their own methods to extract specific data required from the interface
 * to the AdditionalCollector code. This way data can be directly retrieved from the
 * interface itself instead of the Collector.
 */
public interface AdditionalCollectorInterface {

	// clear any object data for the interfaces
	void clear();

	// target device for this run
	void setDevice(MxNode device);

	// category list for this run
	void setCategoryList(List categoryList);

	// locale for this run
	void setInstrumentationLocale(Locale locale);

	// set the node id for this run
	void setNodeId(long nodeId);

	// set the snapshot id for this run
	void setSnapshotId(long snapshotID);

	// error code and message ids for the run
	int getErrorCode();
	/**
	 * Entries are String resource IDs, as added by AbstractCollector.addMessageID.
	 */
	List getMessageIDs();

	// main method for the instance
	void run();

}
