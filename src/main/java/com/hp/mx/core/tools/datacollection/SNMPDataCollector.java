/*
 * Collects SNMP values for one device's list of polled entries and hands each parsed value to a
 * handler, which stores it as current data or historical data and optionally as CIM rows. run()
 * sorts the entries into key scalars, other scalars, and column groups whose OIDs share a prefix
 * up to the last dot. Key scalars are fetched first with batched GETs, then the other scalars, and
 * then each column group is walked with repeated GET-NEXT requests until the walk ends. Failures
 * are recorded in errorCode and message IDs rather than thrown. After a full pass, collected CIM
 * responses are merged by word matching in cleanup().
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler;
import com.hp.mx.core.tools.datacollection.handlers.HandlerFactory;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SNMPDataCollector {
	private MxNode device = null;
	private Long myNodeId = null;
	/**
	 * Elements are DCPolledEntryInfo objects; run() casts each one, and reads the list's size to
	 * size its leaf list, so it must be set before run().
	 */
	private List dcSnmpList = null;
	/**
	 * Rebuilt at the start of each run(); holds the entries whose binding came back as
	 * NO_SUCH_NAME, and is null until the first run.
	 */
	private List snmpNoSuchList = null;
	/**
	 * Passed through unchanged to every handler write, except the second CIM write, which receives
	 * null in its place.
	 */
	private List userSuppliedStorage = null;
	/**
	 * Filled by the handlers' writeCimData for mySnapShotId; cleanup() scans it for
	 * PolledDataResponse elements to merge.
	 */
	private List myKeys = null;
	/**
	 * Same role as myKeys for the second CIM write under currentSnapshotId, which happens only
	 * when mySnapShotId is positive.
	 */
	private List myKeysSI = null;
	private MxRunnableTask myTask = null;
	/**
	 * When true, only items whose own hist state is true are collected, values go to
	 * writeHistoricalData, and the mark and clean passes around each table are skipped.
	 */
	private boolean histState = false;
	/**
	 * Starts at -1; a positive value turns on the second CIM write and the merge of myKeysSI.
	 */
	private Long mySnapShotId = new Long(-1);
	/**
	 * This class never reassigns it, so the second CIM write and merge use -1 as their snapshot
	 * ID.
	 */
	private Long currentSnapshotId = new Long(-1);
	private boolean myUpdateCimTables = false;
	/**
	 * Reset to no error at the start of each run(); any other value stops further requests in both
	 * the leaf and table loops.
	 */
	private int errorCode = SNMPDC_NO_ERROR;
	/**
	 * Never cleared here, so message keys from successive runs on the same instance accumulate.
	 */
	private List myMessageIDs = new ArrayList();

	/**
	 * Compared with getIndexInfo(): items with this value are fetched as scalars, and every other
	 * value is treated as a table column.
	 */
	public static final int SNMP_INDEX_LEAFNODE = 1; // go one level below this point
	public static final int SNMP_INDEX_INT1 	= 2; // go until one field from this point
	public static final int SNMPDC_NO_ERROR 	= 0;
	public static final int SNMPDC_DEV_TIMEOUT_ERROR = 1;
	public static final int SNMPDC_BAD_RESPONSE = 2;
	/**
	 * Largest number of OIDs packed into one GET; for example, 23 wanted leaf items go out as
	 * requests of 10, 10 and 3.
	 */
	public static final int MAX_SNMP_LEAF_ITEMS = 10;
	private List leafNodeList = null;
	/**
	 * Each element is an ArrayList of entries whose OIDs share the same prefix, so one group is
	 * walked as one table.
	 */
	private List listOfTableLists = null;
	private List keyItemList = null;
	/**
	 * Maps key data IDs (as Integer) that answered NO_SUCH_NAME during the key pass; items
	 * depending on those IDs are skipped later.
	 */
	private Hashtable keyItemNoSuchList = null;
	private HandlerFactory factory;
	private DebugSubsystem dbg = TopLevelDataCollector.dataCollectionDebug;
	private DebugSubsystem dbgPerf = TopLevelDataCollector.dbgPerf;
	private int snmpCollectedItemCount = 0;

	/**
	 * The device key is read immediately, so theDevice must not be null.
	 */
	public SNMPDataCollector(MxNode theDevice, List itemsToGet, List storage) {
		device = theDevice;
		myNodeId = new Long(device.getDeviceKey());
		dcSnmpList = itemsToGet;
		userSuppliedStorage = storage;
		factory = new HandlerFactory();
	}

	/**
	 * Also refreshes myNodeId, which the CIM writes and merges use as the node ID.
	 */
	public void setDevice(MxNode d) {
		device = d;
		myNodeId = new Long(device.getDeviceKey());
	}

	public void setIsHistoricalCollection(boolean histState) {
		this.histState = histState;
	}

	public void setItemsToGet(List itemsToGet) {
		dcSnmpList = itemsToGet;	
	}

	public void setTheTask(MxRunnableTask aTask) {
		myTask = aTask;
	}

	public void setSnapShotId(long ssId) {
		mySnapShotId = new Long(ssId);
	}

	public void setUpdateCimTables(boolean update) {
		myUpdateCimTables = update;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	

 	public List getMessageIDs() {
  	return myMessageIDs;
  }
	
	public List getListOfNoSuchItems() {
		return snmpNoSuchList;
	}

	/**
	 * Runs one collection pass and records the outcome in errorCode and myMessageIDs. Any
	 * exception is logged and swallowed as a bad response, so callers learn of failure only
	 * through getErrorCode.
	 * cleanup() runs only when the pass reaches its end without an exception or an early return.
	 */
	public void run() {
		// Reset here so that an error from a previous run does not block this one; myMessageIDs is
		// deliberately left alone.
		errorCode = SNMPDC_NO_ERROR;
		long beginTime = System.currentTimeMillis();
		try {
			//			Extract the address to use and update
			String address = device.getWorkingAddress();
			// Fresh lists are made for every run so that results from an earlier pass do not leak
			// into this one.
			snmpNoSuchList = new ArrayList(10);
			leafNodeList = new ArrayList(dcSnmpList.size()/2);
			listOfTableLists = new ArrayList(60);
			keyItemList = new ArrayList(30);
			keyItemNoSuchList = new Hashtable();
			DCPolledItems curItem;
			myKeys = new ArrayList();
			myKeysSI = new ArrayList();
			if (dbg.check(20)) {
				dbg.finer("SNMP Data Collection: Working address for "+device.getDeviceName()+
						" ip "+address+" item cnt "+dcSnmpList.size());
			}
			// walk through to compile list and extract those that are already complete
			DCPolledEntryInfo curEntryInfo = null;
			DCPolledItems pi = null;
			for (Iterator pList = dcSnmpList.iterator(); pList.hasNext(); ) {
				curEntryInfo = (DCPolledEntryInfo) pList.next();
				curItem = curEntryInfo.getThePolledItem();
				// if doing historical collection and item is not hist sensor, skip current item
				if (histState && histState != curItem.getHistState()) {
					continue;
				}
				if (curItem.getIndexInfo() == SNMP_INDEX_LEAFNODE) {
					// Key items go to their own list because they are fetched first, and their
					// NO_SUCH_NAME answers suppress dependent items in every later request.
					if (curEntryInfo.getThePolledItem().getKeyDataFlag()) {
						keyItemList.add(curEntryInfo);
					}
					else {
						leafNodeList.add(curEntryInfo);
					}
				}
				else {
					// look for and add to an existing table if it is included in that table
					if (listOfTableLists.size() == 0) {
						// no lists yet so create one
						ArrayList nextTableVect = new ArrayList(4);
						nextTableVect.add(curEntryInfo);
						listOfTableLists.add(nextTableVect);
					}
					else {
						Iterator e = listOfTableLists.iterator();
						boolean found = false;
						// walk through each table/list of tables and insert item
						int lastDot = curItem.getSNMPOid().lastIndexOf(".");
						if (lastDot == -1) {
							lastDot = curItem.getSNMPOid().length()-1;
						}
						String shortendOid = curItem.getSNMPOid().substring(0,lastDot);
						String shortendOid2 = null;
						DCPolledEntryInfo searchEntryInfo = null;
						ArrayList v;
						DCPolledItems searchItem = null;
						Iterator e2;
						while (e.hasNext() && !found) {
							v = (ArrayList) e.next();
							e2 = v.iterator();
							while (e2.hasNext() && !found) {
								searchEntryInfo = (DCPolledEntryInfo) e2.next();
								searchItem = searchEntryInfo.getThePolledItem();
								// Each existing item is cut at the current item's lastDot, not at
								// its own last dot, so the match is a prefix of equal length;
								// shorter OIDs are never matched.
								if (searchItem.getSNMPOid().length() > lastDot) {
									shortendOid2 = searchItem.getSNMPOid().substring(0,lastDot);
									if (shortendOid2.equals(shortendOid)) {
										found = true;
										v.add(curEntryInfo);
									}
								}
							}
						}
						// No group shares this prefix, so the item starts a new group.
						if (!found) {
							ArrayList nextTableVect = new ArrayList(4);
							nextTableVect.add(curEntryInfo);
							listOfTableLists.add(nextTableVect);
						}
					}
				}
			}
			if (dbgPerf.check(15)) {
				dbgPerf.fine("Device "+device.getDeviceName()+" SNMP Collector setup (ms): "+
						(System.currentTimeMillis() - beginTime));
			}
			beginTime = System.currentTimeMillis();
			// go through the created table/list now and get the items to populate
			SnmpRequest reqObj = new SnmpRequest(device);
			// Type 1 is set for the scalar GETs and type 2 for the GET-NEXT table walks; the type
			// must be set before each kind of request.
			reqObj.setRequestType(1);
			// first, go through the list and get all the data up front
			getSnmpLeafNodes(keyItemList,reqObj,true);
			getSnmpLeafNodes(leafNodeList,reqObj,false);
			Iterator allTables = listOfTableLists.iterator();
			ArrayList curTableOidList = null;
			if (dbg.check(15)) {
				dbg.fine("There are "+listOfTableLists.size()+" total tables to get ");
			}
			reqObj.setRequestType(2);
			StringBuffer curVarString = new StringBuffer(512);
			int itemCnt = 0;
			DataCollectorHandlerInterface curHandler = null;
			int curPos = 0;
			ArrayList sentItems = null;
			while (allTables.hasNext() && errorCode == SNMPDC_NO_ERROR) {
				curTableOidList = (ArrayList) allTables.next();
				if (dbg.check(15)) {
					dbg.fine("There are "+curTableOidList.size()+" items in this current table ");
				}
				// The mark pass runs before the walk and pairs with the clean pass after it;
				// neither runs during historical collection or after an error.
				for (Iterator snmpItems = curTableOidList.iterator(); 
								snmpItems.hasNext() && errorCode == SNMPDC_NO_ERROR &&
								!histState; ) {
					curEntryInfo = (DCPolledEntryInfo) snmpItems.next();
					pi = curEntryInfo.getThePolledItem();
					curHandler = null;
					curHandler = factory.getHandler(pi.getHandlerClass());
					if (curHandler != null) {
						curHandler.markDeviceDataForClean(device.getDeviceKey(),pi,null,null);
					}
				} // end for (curEntryInfo
				curVarString.setLength(0);
				sentItems = new ArrayList(10);
				for (Iterator snmpItems = curTableOidList.iterator(); 
								snmpItems.hasNext() && errorCode == SNMPDC_NO_ERROR; ) {
					if (device.isDeviceDeleted()) {
						// This return leaves run() without running cleanup() and without changing
						// errorCode.
						return;
					}
					curEntryInfo = (DCPolledEntryInfo) snmpItems.next();
					curItem = curEntryInfo.getThePolledItem();
					// A key data ID of 0 means the item depends on no key data; otherwise it is
					// skipped once its key answered NO_SUCH_NAME.
					if (curItem.getKeyDataId() == 0 || 
							keyItemNoSuchList.get(new Integer(curItem.getKeyDataId())) == null) {
						// The request string lists entries as OID[position], separated by commas,
						// for example "A[0],B[1]". The position is the entry's index in sentItems,
						// and findById uses it to map each binding back to its entry.
						curVarString.append(curItem.getSNMPOid());
						curVarString.append("[");
						curVarString.append(sentItems.size());
						curVarString.append("]");
						sentItems.add(curEntryInfo);
						// A group's request is sent only when its last entry is appended, so all
						// columns of one group travel together in each GET-NEXT.
						if (snmpItems.hasNext()) {
							curVarString.append(",");
						}
						// do request get if at end of table
						else {
							// go until the end of the table
							boolean endOfTable = false;
							int tableRowCount = 0;
							String prevIndexOid = null;
							// Each pass of this loop fetches one table row; tableRowCount only
							// counts these requests.
							while (!endOfTable && errorCode == SNMPDC_NO_ERROR) {
								if (curVarString.length() == 0) {
									endOfTable = true;
								}
								else {
									//							Do the request here by invoking the snmp proxy
									reqObj.setAsn1Numbers(curVarString.toString());
									reqObj.SnmpGetNext();
									tableRowCount++;
									if (dbg.check(15)) {
										dbg.fine("SnmpDataCollection.Tablerequest "+curVarString);
									}
									String snmpResponse = 
										reqObj.getResponseBuffer() ;
									SnmpResponseVarBind vb = null;
									if (snmpResponse != null) {
										if (dbg.check(15)) {
											dbg.fine("SnmpDataCollection.Tableresponse "+
													device.getDeviceName()+" "+snmpResponse);
										}
										SnmpResponse curResp = 
											new SnmpResponse(snmpResponse);
										// The request string is cleared here and rebuilt from the
										// OIDs returned for this row, which become the starting
										// points of the next GET-NEXT.
										curVarString.setLength(0);
										for (curPos = 0; curPos < sentItems.size() && !endOfTable; curPos++) {
											String nextVarBindOid = null;
											curEntryInfo = 
												(DCPolledEntryInfo) sentItems.get(curPos);
											pi = 
												curEntryInfo.getThePolledItem();
											vb = curResp.findById(curPos);
											if (dbg.check(40)) {
												dbg.finest("Looking for item at "+curPos+" Got "+vb);
											}
											// A missing binding for any position ends the walk of
											// this group.
											if (vb == null) {
												if (dbg.check(5)) {
													dbg.error("Could not find a VB in DC ID="+curPos);
												}
												endOfTable = true;
											}
											else {
												if (dbg.check(40)) {
													dbg.finest("Found item at "+curPos+" Got "+vb);
												}
												if (vb.isError()) {
													// A timeout sets the error code, and the break
													// leaves the row loop; the error code then ends both
													// the while loop and the table loop.
													if (vb.getErrorCode() == 
														SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
														errorCode = SNMPDC_DEV_TIMEOUT_ERROR;
														myMessageIDs.add("taskStatus.SNMP.Timeout");
														dbg.error("Device no longer responding to SNMP "+
																"in DC "
																		+device.getDeviceName()+
																		" PollID "+pi.getPollId());
														break;
													}
													if (vb.getErrorCode() ==
														SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
														// NO_SUCH_NAME is recorded, but the binding is still
														// checked below, where its error state sends it to
														// setRetrievedDataError.
														snmpNoSuchList.add(curEntryInfo);
													}                       
												}
												// The returned OID belongs to this column only if it
												// extends the column OID after a dot; for column
												// "1.3.6.1.2.1.2.2.1.2", "...1.2.5" is inside and
												// "...1.3.1" is not.
												boolean sameCol = 
													vb.getOid().startsWith(pi.getSNMPOid()+".");
												// Only the first column leaving its subtree ends the
												// table; later columns that leave it are realigned
												// below instead.
												if (!sameCol && curPos <= 0) {
													if (dbg.check(20)) {
														dbg.finer("SnmpDataCollection.getHandler got end of table2 "+
																vb.getOid());
													}
													endOfTable = true;
												} else {
													// break up and store
													curHandler = factory.getHandler(
														pi.getHandlerClass());
													if (curHandler != null) {
														if (vb != null &&
																!vb.isError()) {
															DCCategories 
																aCategoryWithThisItem =
																curEntryInfo.getThePolledCat();
															PolledDataResponse pResp = null;
															try {
																// An out-of-subtree binding is not parsed, so pResp
																// stays null and nothing is written for it.
																if (sameCol) {
																pResp = curHandler.parseRetrievedSNMPData(vb,pi);
																}
															}
															catch (Exception ex) {
																dbg.severe("Parse error in dc for "+
																	pi.getDescription());
																dbg.exception(ex);
																continue;
															}
															if (dbg.check(40)) {
																dbg.finest("SnmpDataCollection.getHandler Polled Item="+
																	pi.getPollId()+
																	" EI ID="+
																	curEntryInfo.
																	getThePolledItem().
																	getPollId()+
																	" Cat ID "+
																	aCategoryWithThisItem.
																	getClassId());
															}
															// The first column's parsed index drives row
															// tracking. A repeated index ends the walk, and so
															// does an index that sorts below the previous one:
															// for example, previous "5" and current "3" give
															// SNMPOidCmp > 0.
															if (curPos == 0) {
																nextVarBindOid = vb.getOid();
																String curIdx = pResp.getIndexString();
																if (prevIndexOid != null) {
																	if (prevIndexOid.equals(curIdx)) {
																		if (dbg.check(5)) {
																			dbg.error("SnmpDataCollection.snmp loop detected Polled Item="+
																					pi.getPollId()+" on "+device.getDeviceName()+
																					" Index "+prevIndexOid+" cur "+curIdx);
																		}
																		endOfTable = true;
																	}
																	if (SNMPOidCmp(prevIndexOid,curIdx) > 0) {
																		if (dbg.check(5)) {
																			dbg.error("SnmpDataCollection.snmp loop2 detected Polled Item="+
																					pi.getPollId()+" on "+device.getDeviceName()+
																					" Index "+prevIndexOid+" cur "+curIdx);
																		}
																		endOfTable = true;
																	}
																}
																prevIndexOid = curIdx;
															}
															else if (sameCol) {
																nextVarBindOid = vb.getOid();
															}
															else {
																// A column that has left its subtree is re-requested
																// at its own OID plus the first column's current
																// index. For example, column "X" with index "7"
																// gives "X.7", which keeps it on the same row as the
																// first column.
																nextVarBindOid = pi.getSNMPOid()+"."+
																	prevIndexOid;
															}
															// Writes happen only for parsed values and only
															// while the device still exists; the counter feeds
															// the performance log.
															if (pResp != null && !device.isDeviceDeleted()) {
																snmpCollectedItemCount++;
																pResp.setCategory(
																		aCategoryWithThisItem);
																if (!histState) {
																		curHandler.writeData(
																				device,
																				device.getDeviceKey(),
																				pResp,
																				pi,
																				userSuppliedStorage,
																				myTask);
																}
																else {
																		curHandler.writeHistoricalData(
																				device.getDeviceKey(),
																				pResp,
																				pi,
																				userSuppliedStorage,
																				myTask);
																}
																// The first CIM write uses mySnapShotId and collects
																// into myKeys. A second write under
																// currentSnapshotId, with null storage, collects
																// into myKeysSI. Exceptions from either write are
																// logged here and do not stop the walk.
																if (myUpdateCimTables) {
																	try {
																		boolean b = curHandler.writeCimData(device, 
																				myNodeId,
																				mySnapShotId,
																				pResp,
																				pi,
																				userSuppliedStorage,
																				myTask,
																				myKeys);
																		if (!b) {
																			dbg.severe("DC: writeCimData failure for poll ID " + pi.getPollId());
																		}

																		if (mySnapShotId > 0) {
																			b = curHandler.writeCimData(device, 
																					myNodeId,
																					currentSnapshotId,
																					pResp,
																					pi,
																					null,       // don't write data items at this time
																					myTask,
																					myKeysSI);
																			if (!b) {
																				dbg.severe("DC: writeCimData failure for poll ID " + pi.getPollId());
																			}
																		}
																	} 
																	catch (Exception e) {
																		dbg.severe("DC: writeCimData failure for poll ID " + pi.getPollId()+
																				"\nDC: writeCimData exception: "+e);
																		if (dbg.check(5)) {
																			dbg.exception(e);
																		}
																	}
																}
															}	// end pResp not null
														}	// end vb != null etc
														else {
															// An error binding is reported to the handler as a
															// retrieval error, and it ends this group's walk.
															curHandler.setRetrievedDataError(
																			0,
																			DCPolledItems.DC_PROTO_SNMP,
																			pi,
																			userSuppliedStorage,
																			myTask);
															if (dbg.check(15))
																dbg.fine("SnmpDataCollection.getHandler got end of table "+
																		vb.getOid());
															endOfTable = true;
														}
													}
													else {
														dbg.severe("Problem locating handler "+pi.getHandlerClass());
													}
												}
												// build the next request
												curVarString.append(nextVarBindOid);
												curVarString.append("[");
												curVarString.append(curPos);
												if (nextVarBindOid != null && curPos != sentItems.size()-1) {
													curVarString.append("],");
												}
												else if (nextVarBindOid != null) {
													curVarString.append("]");
												}
											}	// end else for vb found
										} // for loop parsing the response objects
									} // if response not null
									else {
										if (dbg.check(5)) {
											dbg.error("SnmpDataCollection.GetNext "+
													"no response polling "+device.getDeviceName());
										}
										// A missing response buffer is treated as a device
										// failure; the error code ends this walk and all remaining
										// tables.
										errorCode = SNMPDC_BAD_RESPONSE;
										myMessageIDs.add("taskStatus.SNMP.BadResponse");
									}
								}	// end if/else for doany in request
							}	// end while loop for get next
							// The buffers are reset after a group's walk so that the next group
							// starts with an empty request.
							curVarString.setLength(0);
							sentItems.clear();
							itemCnt = 0;
						}	// end move to next polled item
					}	// end check for key data missing already
					else {
						if (dbg.check(15)) {
							dbg.fine("No such key table hit, skipped "+curItem);
						}
					}
				}	// end for iterator for all the items in the current table (single row)
				// This clean pass pairs with the mark pass made before the walk; it is skipped
				// during historical collection and once an error is set.
				Iterator snmpItems = curTableOidList.iterator(); 
				while (snmpItems.hasNext() && errorCode == SNMPDC_NO_ERROR && !histState) {
					curEntryInfo = (DCPolledEntryInfo) snmpItems.next();
					pi = curEntryInfo.getThePolledItem();
					curHandler = null;
					curHandler = factory.getHandler(pi.getHandlerClass());
					if (curHandler != null) {
						if (dbg.check(20)) {
							dbg.finer("SnmpDataCollection.getHandler cleaning "+
									pi.getPollId()+" device "+device.getDeviceKey());
						}
						curHandler.cleanMarkedDeviceData(device.getDeviceKey(),pi,null,null);
					}
				} // end for (curEntryInfo
			}	// end for (for all tables which are lists)
			if (dbgPerf.check(15)) {
				dbgPerf.fine("Device "+device.getDeviceName()+" SNMP Collection time (ms): "+
						(System.currentTimeMillis() - beginTime));
				dbgPerf.fine("Device "+device.getDeviceName()+" SNMP Collected "+snmpCollectedItemCount+" items");
			}
			// The merge runs only when the pass ends normally; returns on device deletion and
			// caught exceptions skip it.
			cleanup();
		}
		catch (Exception e) {
			// Any unexpected exception, including one from parsing or handler code, is reported
			// only as a bad response.
			errorCode = SNMPDC_BAD_RESPONSE;
			dbg.severe("EXCEPTION in SNMP Data Collection  "+e);
			if (dbg.check(5)) {
				dbg.exception(e);
			}
		}
	}
	//----- compare two numeric OIDS for order their order.  
	//----- return -1 if first is before, 0 if equal and 1 if first is after second
	//----- if both look like dotted string, they will be compared in a 
	//---- tokenizer loop
	public int SNMPOidCmp(String oid1, String oid2) {
		// A null first argument sorts first even when both are null; a null second argument then
		// sorts the first one after it.
		if (oid1== null) {
			return -1;
		}
		else if (oid2==null) {
			return 1;
		}
		// A plain number sorts before a dotted OID whatever the values are.
		if (oid1.indexOf(".") == -1 && oid2.indexOf(".") != -1) {
			return -1;
		}
		else if (oid1.indexOf(".") !=-1 && oid2.indexOf(".") == -1) {
			return 1;
		}
		int int1 = 0, int2 = 0;
		if (oid1.indexOf(".") != -1 || oid2.indexOf(".") != -1) {
			// an OID has dots
			StringTokenizer myTokenizer1 = new StringTokenizer(oid1,".");
			StringTokenizer myTokenizer2 = new StringTokenizer(oid2,".");
			String tmpOid1 = null;
			String tmpOid2 = null;
			// Components are compared numerically from the left, and the loop stops at the first
			// difference, which then decides the result below: "1.2.10" against "1.2.9" stops at
			// 10 > 9 and returns 1. A non-numeric token is logged, and the loop moves on with the
			// previous values.
			while (myTokenizer1.hasMoreTokens() && myTokenizer2.hasMoreTokens()) {
				try {
					tmpOid1 = myTokenizer1.nextToken();
					tmpOid2 = myTokenizer2.nextToken();
					int1 = Integer.parseInt(tmpOid1);
					int2 = Integer.parseInt(tmpOid2);
					if (int1 > int2) {
						if (dbg.check(15)) {
							dbg.fine("SnmpDataCollection.oidcmp int1>int2 "+int1+" "+
									int2+" "+tmpOid1+" "+tmpOid2);}
						break;
					}
					else if (int1 < int2) {
						break;
					}
				}
				catch (Exception ex) {
					dbg.fine("SnmpDataCollection.oidcmp ex "+ex);
				}
			}
			// Leftover tokens on just one side return before the numeric comparison: "1.2" against
			// "1.2.3" returns -1.
			if (myTokenizer1.hasMoreTokens() && !myTokenizer2.hasMoreTokens()) {
				return 1;
			}
			else if (!myTokenizer1.hasMoreTokens() && myTokenizer2.hasMoreTokens()) {
				return -1;
			}
		}
		else {
			// just simple int
			try {
				// If oid1 fails to parse, neither value is set and the result is 0; if only oid2
				// fails, oid1 is compared against 0.
				int1 = Integer.parseInt(oid1);
				int2 = Integer.parseInt(oid2);
			}
			catch (Exception ex) {
			}
		}
		if (int1 < int2) {
			return -1;
		}
		else if (int1 > int2) {
			return 1;
		}
		// must be equal
		return 0;                                               
	}
	
	// Gets the leaf items with SNMP GET requests of at most MAX_SNMP_LEAF_ITEMS items each.
	// Items whose key data is known to be missing are skipped unless key data itself is requested.
	private void getSnmpLeafNodes(List leafList, SnmpRequest reqObj,
			boolean isKeyData) {
		Iterator snmpItems = leafList.iterator(); 
		StringBuffer curVarString = new StringBuffer(512);
		DCPolledItems curItem = null;
		DCPolledEntryInfo curEntryInfo = null;
		DataCollectorHandlerInterface curHandler = null;
		// Holds the entries of the current batch in request order; a response is matched to them
		// by OID, not by position.
		List sentItems = new ArrayList(MAX_SNMP_LEAF_ITEMS);
		int itemCnt = 0;
		dbg.fine("There are "+leafNodeList.size()+" total leaf items to get ");
		while (snmpItems.hasNext() && errorCode == SNMPDC_NO_ERROR) {
			if (device.isDeviceDeleted()) {
				return;
			}
			curEntryInfo = (DCPolledEntryInfo) snmpItems.next();
			curItem = curEntryInfo.getThePolledItem();
			// In the key pass every item is wanted; otherwise the same key dependency check as in
			// the table walk applies.
			boolean wanted = isKeyData || 
					curItem.getKeyDataId() == 0 || 
					keyItemNoSuchList.get(new Integer(curItem.getKeyDataId())) == null;
			// An unwanted item is still processed when it is the last one and a batch is pending,
			// so that the pending items are sent.
			if (wanted || (!snmpItems.hasNext() && sentItems.size() > 0)) {
				if (wanted) {
					curVarString.append(curItem.getSNMPOid());
					// leaf items are scalars, so their ".0" instance is requested
					curVarString.append(".0[");
					curVarString.append(sentItems.size());
					curVarString.append("]");
					sentItems.add(curEntryInfo);
					itemCnt++;
				}
				else {
					// This drops the trailing comma left after the previous item, because no item
					// follows it in this batch.
					curVarString.setLength(curVarString.length()-1);
				}
				// The batch is sent when it reaches MAX_SNMP_LEAF_ITEMS or when the list runs out.
				if (itemCnt < MAX_SNMP_LEAF_ITEMS && snmpItems.hasNext()) {
					curVarString.append(",");
				}
				else {
					// do request get
					//							Do the request here by invoking the snmp proxy
					reqObj.setAsn1Numbers(curVarString.toString());
					reqObj.SnmpGet();
					if (dbg.check(40)) {
						dbg.finest("SnmpDataCollection.request "+curVarString);
					}
					String snmpResponse = 
						reqObj.getResponseBuffer() ;
					SnmpResponseVarBind vb = null;
					if (snmpResponse != null) {
						if (dbg.check(40)) {
							dbg.finest("SnmpDataCollection.response "+
									device.getDeviceName()+" "+snmpResponse);
						}
						SnmpResponse curResp = 
							new SnmpResponse(snmpResponse);
						Iterator si = sentItems.iterator();
						DCPolledEntryInfo respEntryInfo = null;
						DCPolledItems pi2 = null;
						while (si.hasNext()) {
							respEntryInfo = (DCPolledEntryInfo) si.next();
							pi2 = respEntryInfo.getThePolledItem();
							// find and process the response
							vb = curResp.findResponse(pi2.getSNMPOid());
							if (vb != null && vb.isError()) {
								// The break stops processing this batch; the error code then stops
								// the outer loop after the buffers are reset.
								if (vb.getIntValue() == 
									SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
									if (dbg.check(5)) {
										dbg.error("Device no longer responding to SNMP "+
												"in DC "
														+device.getDeviceName()+
														" PollID "+pi2.getPollId());
									}
									errorCode = SNMPDC_DEV_TIMEOUT_ERROR;
									myMessageIDs.add("taskStatus.SNMP.Timeout");
									break;
								}
								// Only the key pass records missing key data, which suppresses
								// dependent items in the leaf pass and the table walks.
								if (vb.getIntValue() == 
									SnmpResponseVarBind.NO_SUCH_NAME_ERROR && isKeyData) {
									keyItemNoSuchList.put(new Integer(pi2.getKeyDataId()),
											new Integer(pi2.getKeyDataId()));
								}
								//If response is doesn't exist, datacol ID (gathered from
								//curEntryInfo) is added to list of nosuchnames.
								if (vb.getErrorCode() ==
									SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
									snmpNoSuchList.add(respEntryInfo);
								}                       
							}
							curHandler = factory.getHandler(pi2.getHandlerClass());
							try {
								if (curHandler != null) {
									if (vb != null &&
											!vb.isError()) {
								
										DCCategories 
											aCategoryWithThisItem =
											respEntryInfo.getThePolledCat();
										if (dbg.check(40)) {
											dbg.finest("SnmpDataCollection.getHandler2 "+
												"Polled Item="+
												pi2.getPollId()+
												" EI ID="+
												respEntryInfo.
												getThePolledItem().
												getPollId()+
												" Cat ID "+
												aCategoryWithThisItem.
												getClassId());
										}

										// break up and store
										PolledDataResponse pResp = null;
										try {
											pResp = curHandler.parseRetrievedSNMPData(vb,pi2);
										}
										catch (Exception ex) {
											dbg.severe("Parse error in dc for "+
												pi2.getDescription());
											dbg.exception(ex);
											// A parse failure skips only this item; the rest of
											// the batch is still processed.
											continue;
										}
										if (pResp == null) {
											dbg.error("Null parsed response in SNMP collector");
											continue;
										}
										pResp.setCategory(
											aCategoryWithThisItem);
										snmpCollectedItemCount++;
										if (!histState) {
											curHandler.writeData(
												device,
												device.getDeviceKey(),
												pResp,
												pi2,
												userSuppliedStorage,
												myTask);
										}
										else {
											curHandler.writeHistoricalData(
												device.getDeviceKey(),
												pResp,
												pi2,
												userSuppliedStorage,
												myTask);
										}
										// Unlike the table walk, these CIM writes have no try of
										// their own; an exception from them is caught below, so
										// only the rest of this item's handling is skipped.
										if (myUpdateCimTables) {
											boolean b = curHandler.writeCimData(device, 
													myNodeId,
													mySnapShotId,
													pResp,
													pi2,
													userSuppliedStorage,
													myTask,
													myKeys);
											if (!b) {
												dbg.severe("DC: writeCimData failure for poll ID " + pi2.getPollId());
											}

											if (mySnapShotId > 0) {
												b = curHandler.writeCimData(device, 
													myNodeId,
													currentSnapshotId,
													pResp,
													pi2,
													null,       // don't write data items at this time
													myTask,
													myKeysSI);
												if (!b) {
													dbg.severe("DC: writeCimData failure for poll ID " + pi2.getPollId());
												}
											}
										}
									}	// end vb != null etc
									else {
										// A binding that is absent or has an error is reported to
										// the handler as a retrieval error.
										curHandler.setRetrievedDataError(
											0,
											DCPolledItems.DC_PROTO_SNMP,
											pi2,
											userSuppliedStorage,
											myTask);
									}
								}	// end if curHandler not null
							}
							catch (Exception e) {
								dbg.severe("DC: failure for poll ID " + pi2.getPollId() + ": "+e);
							}
						}	// end while parsing for items in a request
					}
					else {
						// With no response the whole leaf list is abandoned, and the batch buffers
						// are left as they are.
						dbg.error("SnmpDataCollection.leafs no response polling "+device.getDeviceName());
						errorCode = SNMPDC_BAD_RESPONSE;
						myMessageIDs.add("taskStatus.SNMP.BadResponse");
						break;
					}
					curVarString.setLength(0);
					sentItems.clear();
					itemCnt = 0;
				}	// end if(itemCnt < ?)/else for doany in request
			}	// end check for missing key data
			else {
				dbg.fine("No such key table hit, skipped "+curItem);
			}
		}	// end for iterator for all the items in the current table (single row)
	}	// end do get for all leaf nodes, includes key data if set in args.

	private void cleanup() {
		// Responses collected under mySnapShotId are merged; when it is positive, the ones
		// collected under currentSnapshotId are merged as well.
		pciMerge(myKeys, mySnapShotId);
		if (mySnapShotId > 0)
			pciMerge(myKeysSI, currentSnapshotId);
	}

	private void pciMerge(List pdrList, Long ssId) {
		// Responses whose polled item has poll ID 167 are gathered first; each is then matched
		// against "Model" entries in the same list.
		List boards = new ArrayList(10);
		int i;
		for (i = 0; i < pdrList.size(); i++)	{
			if ((pdrList.get(i)) instanceof PolledDataResponse)		{
			PolledDataResponse pdr = (PolledDataResponse)pdrList.get(i);
			if (pdr.getPolledItem().getPollId() == 167)	{
				boards.add(pdr);
			}
			}
		}
		// With no poll ID 167 entries there is nothing to merge.
		if (boards.size() == 0)
			return;
		PolledDataResponse bestPdr;
		for (i = 0; i < boards.size(); i++)		{
			PolledDataResponse pdr = (PolledDataResponse) boards.get(i);
			String nameToMatch = pdr.getParsedResponseString();
			bestPdr = findBestPDR(nameToMatch, pdrList);
			if (bestPdr != null)
			{
				mergePhysicalElements(pdr, bestPdr, ssId);
				// The matched entry is removed so that no later entry in boards can merge with it;
				// the entries in boards stay in the list.
				pdrList.remove(bestPdr);
				dbg.fine("Merging controller entries in CIM_PhysicalElement: " + nameToMatch + 
						" with " + bestPdr.getParsedResponseString());
			}
		}
	}

	/**
	 * Reads the stored element tagged "PCI Board" plus pciPdr's index for this node and snapshot,
	 * and returns if its LUID is null. Otherwise it deletes that row and copies its name and slot
	 * number onto the matched element; the location is copied only when the matched element has
	 * none.
	 */
	private void mergePhysicalElements(PolledDataResponse pciPdr, PolledDataResponse bestPdr,
			Long ssId)
	{
		CIM_PhysicalElement pciBean = new CIM_PhysicalElement();
		pciBean.setNodeID(myNodeId);
		pciBean.setSnapshotID(ssId);
		pciBean.setCreationClassName("CIM_PhysicalElement");
		pciBean.setTag("PCI Board " + pciPdr.getIndexString());
		DataOperations dop = new DataOperations();
		pciBean = (CIM_PhysicalElement)GenericDataCollectorHandler.checkDataBean(pciBean, dop);
		// checkDataBean's result is taken as the stored row, and a null LUID means there is
		// nothing to merge.
		if (pciBean.getPhysicalElement_LUID() == null)
			return;
		// delete the pci card from the resource core
		try {
			CIM_PhysicalElement delBean = new CIM_PhysicalElement();
			delBean.setNodeID(pciBean.getNodeID());
			delBean.setSnapshotID(pciBean.getSnapshotID());
			delBean.setTag(pciBean.getTag());
			// The delete uses only node, snapshot and tag; a failure is logged, and the copy still
			// goes ahead.
			dop.delete(delBean);
		}
		catch (Exception e)		{
			dbg.error("SnmpDataCollector.mergePhysicalElements: Delete of PCI card ("
				+ pciBean.getTag() + ") failed: " + e);
		}

		CIM_PhysicalElement myBean = new CIM_PhysicalElement();
		myBean.setNodeID(myNodeId);
		myBean.setSnapshotID(ssId);
		myBean.setCreationClassName("CIM_PhysicalElement");
		// The CIM handler info must have at least two fields separated by semicolons; the second
		// one is the tag prefix, so "Model;Disk" with an empty index gives the tag "Disk 0".
		String [] info = bestPdr.getPolledItem().getCimHandlerInfo().split(";");
		String tagPrefix = info[1];
		String tagIndex = bestPdr.getIndexString();
		if (tagIndex == null || tagIndex.length() == 0)
			tagIndex = "0";
		myBean.setTag(tagPrefix + " " + tagIndex);
		myBean = (CIM_PhysicalElement)GenericDataCollectorHandler.checkDataBean(myBean, dop);
		
		myBean.setName(pciBean.getName());

		myBean.setSlot_Number(pciBean.getSlot_Number());

		String myLoc = myBean.getDc_HWLocation();
		if (myLoc == null || myLoc.equals("")) {
			myBean.setDc_HWLocation(pciBean.getDc_HWLocation());
		}

		// The last flag tells writeDataBean whether the looked-up row already had a LUID.
		GenericDataCollectorHandler.writeDataBean(myBean, dop,
				(myBean.getPhysicalElement_LUID() != null), "PhysicalElement_LUID");
	}

	/**
	 * Among entries whose CIM handler info starts with the field "Model", picks the one whose
	 * parsed string shares the most words with srcStr. The earliest entry wins when counts tie,
	 * and fewer than 3 shared words gives null.
	 */
	PolledDataResponse findBestPDR(String srcStr, List pdrList)
	{
		// Null, empty and "(Empty)" names never match anything.
		if (srcStr == null || srcStr.length() == 0 ||
				srcStr.equals("(Empty)"))
			return null;
		PolledDataResponse pdr;
		String [] info;
		String fieldName;
		int i, count, bestCount=-1;
		boolean ties = false;
		PolledDataResponse bestPdr = null;
		for (i = 0; i < pdrList.size(); i++)
		{
			if ((pdrList.get(i)) instanceof PolledDataResponse)
			{
			pdr = (PolledDataResponse) pdrList.get(i);
			info = pdr.getPolledItem().getCimHandlerInfo().split(";");
			fieldName = info[0];
			if (fieldName.equals("Model"))
			{
				count = similarity(srcStr, pdr.getParsedResponseString());
				ties |= (count == bestCount);
				if (count > bestCount)
				{
					bestCount = count;
					bestPdr = pdr;
					ties = false;
				}
			}
			}
		}
		// For example, "Dual Port Fibre Adapter" against "Fibre Adapter Dual" shares 3 words and
		// is accepted, while 2 shared words are not.
		if (bestCount < 3)
		{
			bestPdr = null;
		}
		return bestPdr;
	}

	/**
	 * Counts the words of s1 that equal some word of s2, ignoring case. Each word of s1 counts at
	 * most once, but repeated words in s1 count again, so "a b b" against "B" gives 2.
	 */
	private int similarity(String s1, String s2)
	{
		int count = 0;
		if (s1 == null || s1.length() == 0 ||
				s2 == null || s2.length() == 0)
			return count;
		// Splitting is on single spaces, so runs of spaces produce empty words, and these match
		// empty words on the other side.
		String [] src = s1.split(" ");
		String [] dst = s2.split(" ");
		if (src == null || dst == null)
			return count;
		int i, j;
		for (i = 0; i < src.length; i++)
		{
			for (j = 0; j < dst.length; j++)
			{
				if (src[i].equalsIgnoreCase(dst[j]))
				{
					count++;
					break;
				}
			}
		}
		return count;
	}
}
