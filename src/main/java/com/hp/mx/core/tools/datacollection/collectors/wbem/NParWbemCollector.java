/*
 * Runs a WBEM data collection for an nPar-partitioned server complex and writes the results to the
 * database. determinePlatform sets the platform codes and loads the shared attribute definitions
 * once. performCollection connects through the node's CIMOM, builds the collection list, requires
 * an HP_NParComplex class, and queries partition, cell, cell slot, IO chassis, complex, cabinet
 * and IO chassis slot instances. startCollecting adds derived dc_ properties per class and passes
 * the instances, with the DataMapper, to WbemWriteDatabase. The connection, dataMapper,
 * uncollected list and message IDs are shared instance state: determinePlatform is expected to run
 * first, and the other helpers only work while performCollection holds the connection.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.tools.datacollection.rmi.DcController;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

public class NParWbemCollector extends WBEMCollector implements CollectorConstants, WbemConstants{

	/**
	 * Created only when the shared CollectionTable lacks the defaults; loading fills that
	 * singleton, so one load serves every later collector.
	 */
	private WbemCollectorParser parser;
	private static final String TRACER_NAME = "NParWbemCollector";
	
	public static DebugSubsystem dbg = DcGlobals.detDbug;
	/**
	 * One connection per collector instance. performCollection opens it and disconnects it in its
	 * finally block; startCollecting and getMyInstances reuse its handle, so they only work inside
	 * that window.
	 */
	MxWBEMConnect wbemConnect = new MxWBEMConnect(); 

	/**
	 * Result of the last performCollection; set to 0 on success and 3 when an exception is caught.
	 */
	int returnCode = 0;

	/**
	 * Sets platform 6 and mapper platform 8. Defaults are loaded only when the
	 * "HP_NParCell.SlotID" key is absent from the shared default hash, which marks an earlier
	 * load. performCollection reads mapperPlatform to build its DataMapper, so this call should
	 * come first.
	 */
	public void determinePlatform(String prof) {
		dbg.enter("NParWbemCollector.determinePlatform()");
		platformType=6;
		mapperPlatform = 8;

		if (!CollectionTable.getInstance().
						doesDefaultWbeMHashcontain("HP_NParCell.SlotID")) { 
			parser = new WbemCollectorParser();
			parser.loadWBeMValues(prof, platformType);
			dbg.fine(" Default WBEM values loaded");
		}
		else
			dbg.fine(" NParWbemCollector -WBEM values has already been loaded (in a previous WBEM DC)");

		if (!CollectionTable.getInstance().
				doesDefaultWbeMHashcontain("HP_NParCell.SlotID")) {
		}
		
		dbg.exit("NParWbemCollector.determinePlatform()");
	}

	/**
	 * Returns 5 when the connection fails or the device subtypes include "vPar". Returns 0 when
	 * HP_NParComplex is absent or all classes were processed. Returns 3 when an Exception or
	 * OutOfMemoryError is caught. The finally block disconnects on every path, including the early
	 * returns.
	 */
	@Override
	public int performCollection(CollectorControls collectorControl) {

		// Placeholder until connected; it is replaced by the CIMOM's namespace and then adjusted
		// for a proxy.
		String ns = "root/cimv2";
		CollectorControls myCollectorControl = collectorControl;
		CollectionList collectionList = new CollectionList();
		// One element per source CIM class with the attributes requested for it; startCollecting
		// later filters these elements by class name.
		ArrayList collectionArray = 
				collectionList.create(myCollectorControl, 
									CollectionTable.getInstance(), 
									platformType);
		dbg.fine(" NParWbemCollector.performCollection() -- collectionArray.size()={0}",
								new Integer(collectionArray.size()));

		MxNode dev = myCollectorControl.getDev();
		String deviceName = dev.getDeviceNameStandard();
		dev.getWorkingAddress();
		CIMOMMRO cimommro = myCollectorControl.getCimomMro();
		CIMOMMAO cimommao = (CIMOMMAO) cimommro.getMao();
		dbg.fine(" NParWbemCollector.performCollection() -- setupConnection");
		
		try {

			// for a detached node a connection needs to be set up before collecting
			boolean isConnected = MxWBEMUtils.setupConnectionForDC(dev, cimommao, cimommro, wbemConnect);
			dbg.fine(" NParWbemCollector.performCollection() --isConnected " + isConnected);
			// if the connection is not established return
			if (!isConnected) {
				// With no connection nothing can be read, so every requested attribute of every
				// element goes into the uncollected list, deduplicated, before a message is
				// chosen.
				Vector uncollectedList = null;
				CollectionListElement collectionListElement = null;

					for (Iterator it = collectionArray.iterator(); it.hasNext();)
					{
						CollectionListElement clElement = (CollectionListElement) it.next();
						List content = clElement.getElementContent();
						CollectionListElementContent clec = (CollectionListElementContent) content.get(0);
						// add all the connect errors
						for (Iterator itElement = clElement.getElementContent().iterator();
	                     itElement.hasNext();)
						{
							CollectionListElementContent cleContent = (CollectionListElementContent) itElement.next();
							addUncollectedAttributesWithCheck(cleContent.getOriginalAttributes());
						
						}
				
						
					}
				
				// Only -2, -3 and -7 add a specific message ID (each also preceded by the generic
				// WBEM one); any other code leaves just the uncollected list, and 5 is still
				// returned.
				int error = wbemConnect.getWBEMErrorCode();
                dbg.fine("Connection Error " + error);
					if (error == -2)
					{
						dbg.fine("Connection Failed " + error);
						addMessageID("detachedDc.AccessDeniedDirect");
					}
					if (error == -7)
					{
						dbg.fine("No trusted certificate " + error);
						addMessageID("detachedDc.CertificateProblemDirect");
					}
					if (error == -3)
					{
						dbg.fine("No Response " + error);
						addMessageID("detachedDc.NoResponseDirect");
					}
					
					return 5;
				
			}

			// Attributes the collection list could not map are reported even when the connection
			// works.
			if (collectionList.getUncollectedList() != null) {
				addUncollectedAttributesWithCheck(collectionList.getUncollectedList());
				dbg.fine(" NParWbemCollector.performCollection() -- uncollected item count = {0}",
								new Integer(collectionList.getUncollectedList().size()));
			}

			myCollectorControl.getDcController();
			ns = cimommro.getNameSpace();
			Long nodeID = new Long(myCollectorControl.getDevKey());
			Long snapshotID = new Long(myCollectorControl.getSnapShotId());
			String short_product = myCollectorControl.getDevType();
			// Reset only after the collection list was built with the value from
			// determinePlatform; it does not change that list.
			platformType = 6;
			// Kept in the inherited field because startCollecting hands the same mapper to each
			// WbemWriteDatabase, so it must exist before the first startCollecting call.
			dataMapper = new DataMapper(nodeID.intValue(),mapperPlatform,
					myCollectorControl.getUserStorage(),
					myCollectorControl.getUpdateObjList());		
			dataMapper.setDevName(deviceName);
			dbg.finest("NParWbemCollector.performCollection() -- " +
											"initializted DataMapper for platform \"{0}\"", 
											new Integer(mapperPlatform));
			WbemGatherData gatherData = new WbemGatherData();	// create an instance of the WbemGatherData class that will place all the Wbem calls
			dbg.finest(" NParWbemCollector.performCollection() -- get an instance of the " + 
							"wbemgather data class that will place all the wbem calls");

			Vector myVInstance1 = null;
			CIMInstance myInstance = null;

			// if we are using a proxy the namespace has to be adjusted
			if ( wbemConnect.getIsTrueProxy())
			{
				MxWBEMUtils util = new MxWBEMUtils();
				ns = util.getNameSpaceWithProxy
								(wbemConnect.getManagedSystem(), 
								ns, 
								wbemConnect.getProxy());
				dbg.fine("Modified the namespace because using proxy: " + ns);
			}
			
			// check for the presence of complex
			if (!gatherData.doesClassExist
					(wbemConnect.getConnectHandle(), 
					ns,
					"HP_NParComplex"))
			{
				dbg.warning(" NParWbemCollector.performCollection() -- " +
						"No Complex      ");
				return 0;
			}
			else
			{
				// get the hp_nparcomplex instances 
				dbg.finest(" NParWbemCollector.performCollection()" +
								" -- calling gatherData.getPropertyMultiValue() to get class instance" +
								" values");
				// gather the property's values for the hp_nparcomplex 
				// class with multiple calls 
				String cimClassName = "HP_NParComplex";
				myVInstance1 = gatherData.getPropertyMultiValue(wbemConnect.getConnectHandle(), 
															ns, 
															cimClassName);
				dbg.finer(" NParWbemCollector.performCollection() -- " +
					"calling retrieved class instance values are: \"{0}\"", myVInstance1);

				RawNParDataHelper nparHelper = new RawNParDataHelper();
				// Only the first complex instance is used. An empty vector makes firstElement
				// throw, which the Exception handler turns into 3.
				myInstance = (CIMInstance)myVInstance1.firstElement
								(); // should be only one instance
				// Stores the complex's cell assignment data in the helper; the trim and property
				// methods used afterwards read that state, so this must come before them.
				nparHelper.setCellAssignments(myInstance); //save this data
				
				dbg.fine(" NParWbemCollector.performCollection() " +		
						nparHelper.getCellType());
				MxWBEMUtils util = new MxWBEMUtils();
				String nspace = util.getNameSpaceWithProxy
										(wbemConnect.getManagedSystem(), 
										ns, 
										wbemConnect.getProxy());

				// getMyInstances returns null for any class the server lacks; that null is passed
				// on, and startCollecting turns it into 3 for that class.
				Vector myPartitionInstances =  getMyInstances(wbemConnect, nspace,"HP_NParPartition");							
				myInstance = nparHelper.trimIrrelevantPartitions(myPartitionInstances);
				Vector myCellInstances = getMyInstances(wbemConnect, nspace,"HP_NParCell");						
				Vector myCellSlotInstances = getMyInstances(wbemConnect, nspace,"HP_NParCellSlot");
				// The subtype defaults to "Complex" and becomes "nPar" when listed. A "vPar" entry
				// returns 5 before anything is written, even if "nPar" is also listed.
				String subType = "Complex";
				Collection subTypeColl = myCollectorControl.getDevSubTypeList();
				if (subTypeColl.contains("nPar"))
				{
					subType = "nPar";
				}
				if (subTypeColl.contains("vPar"))
				{
					return 5;
				}
				// For the Complex subtype these stay unfilled, so the HP_NParComplex extras
				// written later come from default values. Only nPar fills them.
				RawSpecialProps rsprops = new RawSpecialProps();
				RawSpecialProps rsprops2 = new RawSpecialProps();
				if (subType.equals("nPar"))
				{						
					rsprops = nparHelper.getRawSpecialProperties(myCellInstances);
					dbg.fine("NParWbemCollector.startCollecting()");
					// Cell slot totals come from the cell slot instances, while
					// getRawSpecialProperties is given only cell instances, so the two counts are
					// merged into rsprops here.
					rsprops2 = nparHelper.countCellSlots(myCellSlotInstances);
					rsprops.setCellSlot(rsprops2.getCellSlots());
					dbg.fine("NParWbemCollector.finished setCellslot()");
					rsprops.setAvailableCellSlot(rsprops2.getAvailableCellSlots());
					dbg.fine("NParWbemCollector.setAvailableCellSlot()");
							
				}
							
				// Classes are written in this order. Each call writes its own class, and its
				// return code is not checked, so a 3 for one class does not stop the next.
				startCollecting(nparHelper, myCollectorControl, collectionArray,  
								"HP_NParPartition",nspace, myPartitionInstances, rsprops, subType);
				startCollecting(nparHelper, myCollectorControl, collectionArray,  
								"HP_NParCell",nspace,  myCellInstances, rsprops, subType);
				Vector myInstances = getMyInstances(wbemConnect, nspace,"HP_NParIOChassis");					
				startCollecting(nparHelper, myCollectorControl, collectionArray,  
								"HP_NParIOChassis",nspace,  myInstances, rsprops, subType);
				 myInstances = getMyInstances(wbemConnect, nspace,"HP_NParComplex");					
				startCollecting(nparHelper, myCollectorControl, collectionArray,  
								"HP_NParComplex",nspace,  myInstances, rsprops, subType);
				 myInstances = getMyInstances(wbemConnect, nspace,"HP_NParCabinet");					
				startCollecting(nparHelper, myCollectorControl, collectionArray,  
								"HP_NParCabinet",nspace,  myInstances, rsprops, subType);
				 myInstances = getMyInstances(wbemConnect, nspace,"HP_NParIOChassisSlot");										
				startCollecting(nparHelper, myCollectorControl, collectionArray,  
						"HP_NParIOChassisSlot",nspace,  myInstances, rsprops, subType);
				
				dbg.exit("NParWbemCollector.performCollection()");
				returnCode = 0;
			}
		}
		catch (Exception ex) {
			
			dbg.error("WBEM Collection Exception caught:  " + ex);
			dbg.exception(ex);
			returnCode = 3;
		}
		catch (OutOfMemoryError ot)
		{
			dbg.error("WBEM Collection OutOfMemory Exception caught:  " + ot);
			dbg.exception(ot);
			addMessageID("detachedDc.WBEM.OutOfMemory");
			returnCode = 3;
		}
		
		finally {
			// Runs also after the early returns of 0 and 5, so no path leaves the connection open.
			if (wbemConnect != null)
				wbemConnect.disconnect();
		}
	
		return returnCode;


	}

	/**
	 * Handles the collection elements whose source class equals SourceClassName. For each one it
	 * builds the instance list, adds derived properties per class, writes the list and records
	 * missed attributes. Returns 3, skipping any remaining elements, when the collection was
	 * abandoned, the node was deleted, or the list is null or empty; otherwise 0.
	 */
	public int startCollecting(RawNParDataHelper nparHelper, 
							   CollectorControls myCollectorControl, 
							    ArrayList collectionArray,
							    String SourceClassName, 
							    String nspace,
							    Vector myInstances,
							    RawSpecialProps rsProps,
							    String subType)
	{
	
		int returnCode = 0;
		WbemGatherData gatherData = new WbemGatherData();
		
		
		// The device key and snapshot id key every row this method writes.
		Long nodeID = new Long(myCollectorControl.getDevKey());
		Long snapshotID = new Long(myCollectorControl.getSnapShotId());
		
		DcController dcController = myCollectorControl.getDcController();
		String deviceName = myCollectorControl.getDevName();
		
		dbg.fine(" NParWbemCollector.performCollection()  subType " +
					subType);
		dbg.fine(" NParWbemCollector.performCollection()  sourceclass " +
				SourceClassName);
						    
		
		for (Iterator it = collectionArray.iterator(); it.hasNext();)
		{
			CollectionListElement clElement = (CollectionListElement) it.next();
			dbg.fine(" NParWbemCollector.performCollection() -- \"{0}\" class exists", clElement.getSourceClassName());
			
			if (!clElement.getSourceClassName().equals(SourceClassName))
				continue;
			List content = clElement.getElementContent();
			CollectionListElementContent clec = (CollectionListElementContent) content.get(0);
			clec.getCollectionAttribute().getNamespace();
			
			dbg.fine(" NParWbemCollector.performCollection() -- " +
					"calling retrieved class instance values are: \"{0}\"", myInstances);
			Vector myList = new Vector();
			CIMInstance myInstance = null;
			// Checked before each element so a cancelled collection or a deleted node stops before
			// more data is written.
			if (dcController.isDcAbandonned(deviceName))
			{		 
				return 3; 		     
			}
			
			if (dcController.isNodeDeleted(deviceName))
			{
				return 3;
			}
			
			// An exception here is only logged. myList keeps whatever it held at that point, and
			// an unassigned empty list leads to the 3 below.
			try{
				if (clElement.getSourceClassName().equals("HP_NParPartition"))
				{
					// nPar: the helper reduces the partitions to one instance, which gets the four
					// dc_ counts computed in performCollection.
					if (!subType.equals("Complex"))
					{
						myInstance = nparHelper.trimIrrelevantPartitions(myInstances);
						
						myInstance.setProperty("dc_TotalCPU", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getTotalCPU())));
						myInstance.setProperty("dc_InstalledCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getInstalledCells())));
						myInstance.setProperty("dc_ActiveCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getActiveCells())));
						myInstance.setProperty("dc_PoweredOnCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getPoweredOnCells())));
						myList.add(myInstance);
						dbg.fine("Partition myList" + rsProps.getInstalledCells() + " " +
								rsProps.getPoweredOnCells() + " " +
								rsProps.getActiveCells() + " " +
								rsProps.getTotalCPU() + " " + myList);
						
					}
					else 
					{
						// Complex: assignments are reloaded from the complex. Then for each
						// partition index, the cells are queried again (one round trip per
						// partition) and the counts are recomputed. The annotated instance is
						// written back into the caller's vector at the same index.
						Vector myComplexInstances = getMyInstances(wbemConnect, nspace,"HP_NparComplex");	
						myInstance = (CIMInstance)myComplexInstances.get(0);
						dbg.fine("***** complex");
						nparHelper.setCellAssignments(myInstance);
						Vector myPartitionInstances = getMyInstances(wbemConnect, nspace,"HP_NParPartition");	
						int cimInstCount = myPartitionInstances.size(); 
						dbg.fine("***** " + cimInstCount );
						for (int i=0; i < cimInstCount; i++)
						{	
							myInstance = nparHelper.trimIrrelevantPartitions(myPartitionInstances, i);

							Vector myCellInstances = getMyInstances(wbemConnect, nspace,"HP_NParCell");						
							RawSpecialProps rsProps1 = nparHelper.getRawSpecialProperties(myCellInstances);
							dbg.fine("NParWbemCollector.startCollecting()*****" + rsProps1.getActiveCells());
							myInstance.setProperty("dc_TotalCPU", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps1.getTotalCPU())));
							myInstance.setProperty("dc_InstalledCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps1.getInstalledCells())));
							myInstance.setProperty("dc_ActiveCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps1.getActiveCells())));
							myInstance.setProperty("dc_PoweredOnCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps1.getPoweredOnCells())));
							dbg.fine("NParWbemCollector.startCollecting()*****" + myInstance);
							
							myInstances.setElementAt(myInstance, i);
						
						}

							dbg.fine("#####" + myInstances);
							// myList aliases the caller's vector, so the annotated instances are
							// also visible to the caller.
							myList = myInstances;
					}
					
				}
				// In nPar mode only the chassis and slots the helper keeps are written; in Complex
				// mode all are written.
				if (clElement.getSourceClassName().equals("HP_NParIOChassis"))
				{
					if (!subType.equals("Complex"))
						myList = nparHelper.trimIrrelevantIOChassis(myInstances);
					else
						myList = myInstances;
				}
				if (clElement.getSourceClassName().equals("HP_NParIOChassisSlot"))
				{
					if (!subType.equals("Complex"))
						myList = nparHelper.trimIrrelevantIOChassisSlot(myInstances);
					else
						myList = myInstances;
				}
				if (clElement.getSourceClassName().equals("HP_NParCell"))
				{
					String CELL_SLOT_ID = "SlotID";
					if (!subType.equals("Complex"))
					{
						// The cell's SlotID indexes the cell type and assignment arrays. Example:
						// SlotID 3 with an 8-entry type array gives type[3] and partition
						// assignments[3]; SlotID 9 gives type 0 and partition 0. The bound check
						// uses only the type array's length, so the assignment array is expected
						// to be at least as long.
						myList = nparHelper.trimIrrelevantCells(myInstances);
						Short[] myCellType = rsProps.getCellType();
						int[] myCellAssignments = rsProps.getmyCplxCellAssignments();
						dbg.fine("NparWBEMCollector.startcollecting NewNparCells1 " + myCellType +" "+rsProps);
						int cimInstCount = myList.size(); 
						for (int i=0; i < cimInstCount; i++)
						{
							myInstance = (CIMInstance)myList.get(i);
							int curCellID = RawCIMProperty.intValue(myInstance, CELL_SLOT_ID);
							dbg.fine("NparWBEMCollector.startcollecting NewNparCells2 " + curCellID);
						
							// Default cell type 0, used when no type array exists or the SlotID is
							// out of range.
							Short cellType = Short.valueOf("0");
			
							int partitionID = 0;
							if (myCellType != null)
							{
								dbg.fine ("Updated NewNparCells2b " + cellType);
							 
								if (curCellID < myCellType.length)
								{	
									cellType = myCellType[curCellID];
								
									partitionID = myCellAssignments[curCellID];
								}
							}
							myInstance.setProperty("dc_PartitionID", new org.snia.wbem.cim.CIMValue(Integer.valueOf(partitionID)));
														
							myInstance.setProperty("CellType", new org.snia.wbem.cim.CIMValue((cellType)));
							myList.setElementAt(myInstance, i);
						}
						dbg.fine("NparWBEMCollector.startcollecting  NewNparCells3 " + 
									myList);
					}
					else 
					{
						// Complex: the counts come from all cells after the assignments are
						// reloaded. SlotID is used as an index directly, so it must be within both
						// arrays; an out-of-range index throws and is caught below. A missing type
						// array leaves CellType null.
						myList = myInstances;
						dbg.fine("NparWBEMCollector.startcollecting NewNparCells4 " + 
									myList.size());
						
						int cimInstCount = myList.size(); 
						Vector myComplexInstances = getMyInstances(wbemConnect, nspace,"HP_NparComplex");	
						CIMInstance myComplexInstance = 
								(CIMInstance)myComplexInstances.get(0);
												
						nparHelper.setCellAssignments(myComplexInstance); //save this data
						RawSpecialProps rsProps1 = nparHelper.getRawSpecialProperties(myInstances);
							

						Short[] myCellType = rsProps1.getCellType();
						int[] myCellAssignments = rsProps1.getmyCplxCellAssignments();

						dbg.fine("NparWBEMCollector.startcollecting NparCell - cellType = " + myCellType);

						// In the Complex branch, cell type and partition are indexed by SlotID,
						// as in the nPar branch.
						for (int i=0; i < cimInstCount; i++)
						{
							myInstance = (CIMInstance)myList.get(i);
							int curCellID = RawCIMProperty.intValue(myInstance, CELL_SLOT_ID);
							dbg.fine("NparWBEMCollector.startcollecting NewNparCells5 " + curCellID);
						
							Short cellType = null;
			
							if (myCellType != null)
							{
								cellType = myCellType[curCellID];

								dbg.fine ("NparWBEMCollector.startcollecting NewNparCells6 " + 
											"-curcelltype = " + myCellType[curCellID]);
							}
							dbg.fine ("NparWBEMCollector.startcollecting NewNparCells7" + 
										"-curcellId " + curCellID);
							myInstance.setProperty("dc_PartitionID", new org.snia.wbem.cim.CIMValue(Integer.valueOf(myCellAssignments[curCellID])));
											
							myInstance.setProperty("CellType", new org.snia.wbem.cim.CIMValue(((cellType))));
												
							myList.setElementAt(myInstance, i);
						}
						dbg.fine("NparWBEMCollector.startcollecting NewNparCells 8 = " + 
								myList);

					}
				}
				if (clElement.getSourceClassName().equals("HP_NParComplex"))
				{
					// Only the first instance is annotated. When CreatorProductName already has a
					// non-null value, it is overwritten with the ModelString value; a null value
					// is left as is.
					myInstance = (CIMInstance)myInstances.get
										(0);
					CIMProperty valProp = myInstance.getProperty("ModelString");
					if (myInstance.getProperty("CreatorProductName").getValue() != null)
					{
						myInstance.setProperty("CreatorProductName", valProp.getValue()); 
					}
					
					// add the extra complex fields
					myInstance.setProperty("dc_InActiveCells", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getInActiveCells())));
					myInstance.setProperty("dc_CellSlots", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getCellSlots())));
					myInstance.setProperty("dc_AvailableCellSlots", new org.snia.wbem.cim.CIMValue(Integer.valueOf(rsProps.getAvailableCellSlots())));
					dbg.fine ("InactiveCells, CellSlots = " + 
							rsProps.getInActiveCells() + " "+rsProps.getCellSlots() + 
							rsProps.getAvailableCellSlots());
					myList = myInstances;
				}
				if (clElement.getSourceClassName().equals("HP_NParCabinet"))
				{
								myList = myInstances;
				}	


				dbg.finer(" NParWbemCollector.performCollection() -- " +
						"calling retrieved class instance values are: \"{0}\"", myList);
				}
				catch(Exception ex)
				{
				dbg.finer(" NParWbemCollector.performCollection() -- " +
				"Exception: \"{0}\"", myList);
				}
				
				// Null comes from a class the server lacks; empty means no branch matched or an
				// exception hit before assignment. Either way the method returns and the remaining
				// elements are skipped.
				if (myList == null)
					return 3;
							
				if (myList.size() == 0)
					return 3;
				
				// A new writer per element. It shares the collector's DataMapper and the open
				// connection.
				WbemWriteDatabase writeDatabase =
					new WbemWriteDatabase
						(nodeID, snapshotID, 
						myCollectorControl.getUpdateCimTables());
				writeDatabase.setDataMapper(dataMapper);
				writeDatabase.populateAndStoreCIMData(myList, clElement, wbemConnect);
			
				if (writeDatabase.getMissedAttributes() != null && 
					writeDatabase.getMissedAttributes().size() > 0) 
				{
					// Merged without duplicates, so an attribute missed by several elements is
					// listed once.
					addUncollectedAttributesWithCheck(writeDatabase.getMissedAttributes());
				}

				}
	   return returnCode;
	}   
	
	/**
	 * Returns null when the class does not exist on the server; otherwise all its instances with
	 * their property values. Callers pass an already proxy-adjusted namespace, so the proxy branch
	 * keeps it unchanged.
	 */
	public Vector getMyInstances(MxWBEMConnect wbemConnect,
								String ns, String className)
	{
		
		WbemGatherData gatherData = new WbemGatherData();	// create an instance of the WbemGatherData class that will place all the Wbem calls
		
		String ns1 = ns;			
		if (wbemConnect.getIsTrueProxy())
		{
				ns1 = ns;
				dbg.fine("Modified the namespace because using proxy: " + ns1);
		}
		// check for the presence of the class
		if (!gatherData.doesClassExist
				(wbemConnect.getConnectHandle(), 
				ns1,
				className))
		{
				dbg.fine(" NParWbemCollector.performCollection() -- " +
						"\"{0}\" class does not exists", className);
				return null;
		}
	    return gatherData.getPropertyMultiValue(wbemConnect.getConnectHandle(), 
												ns1, 
												className);							
	}


	@Override
	public Collection getUncollectedList()
	{
		// Returns the inherited collection itself, so callers also see entries added later.
		return this.uncollectedAttributes;
	}
	   
	private void addUncollectedAttributeWithCheck (String originalAttribute)
	{    	
		// contains is a linear scan, which keeps each attribute name in the list once.
		if (!uncollectedAttributes.contains(originalAttribute))
		{
			uncollectedAttributes.add(originalAttribute);
			dbg.fine(" NParWbemCollector.addUncollectedAttributeWithCheck() -- " +
					"\"{0}\" added to uncollected list", originalAttribute);
		}
	}
		
	private void addUncollectedAttributesWithCheck(Collection list)
	{    	
		Iterator it = list.iterator();
		while (it.hasNext())
			addUncollectedAttributeWithCheck((String)it.next());
	}


	/**
	 * Turns a dotted address into a slash separated path.
	 * If every part is numeric, each part gets an underscore prefix.
	 */
	
	private String translateName(String address) 
	{
    	StringBuffer resolvedAddress = new StringBuffer(16);
    	int count = 0;
    	// The regex \d* also matches an empty part, so "1..2" counts as all-numeric and gives
    	// "_1/_/_2". Example: "1.22.3" becomes "_1/_22/_3", while "a.1" becomes "a/1"; count only
    	// flags that some part has a non-digit.
    	String[] splitAdrress = address.split ("\\.");
    	for (int i = 0; i < splitAdrress.length; i++)
    	{
    		if (!splitAdrress[i].matches("\\d*"))
    		{
    			count = 1;
    			break;
    		}
    	}
    	
    	if (count == 0)
    	{
    		for (int i = 0; i < splitAdrress.length; i++)
    		{
    			resolvedAddress.append("_");
    			resolvedAddress.append(splitAdrress[i]);
        		if (i != splitAdrress.length - 1)
        			resolvedAddress.append("/");
    		}
    	}
    	else
    	{
    		for (int i = 0; i < splitAdrress.length; i++)
    		{
    			resolvedAddress.append(splitAdrress[i]);
        		if (i != splitAdrress.length - 1)
        			resolvedAddress.append("/");
    		}
    	}
    	dbg.finer(" NParWbemCollector.translateName() -- " +
    				"the address \"{0}\" is resolved to \"{1}\"",
    				address, resolvedAddress.toString());
    	return resolvedAddress.toString();
	}

	@Override
	public List getMessageIDs() {
		return myMessageIDs;
	}	
	
    @Override
    protected void addMessageID (String resId)
	{
		// The list is created on first use. Each call appends two entries, the generic
		// "detachedDc.WBEM" and then the specific ID, so the generic entry repeats once per call.
		if (myMessageIDs == null)
			myMessageIDs = new ArrayList();
		myMessageIDs.add("detachedDc.WBEM");
		myMessageIDs.add(resId);
	}
    
    /**
     * Nothing to release here; the connection is already closed in performCollection's finally
     * block.
     */
    public void cleanUp() {

    	
    }

}
