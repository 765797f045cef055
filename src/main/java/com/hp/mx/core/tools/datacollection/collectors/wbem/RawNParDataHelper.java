package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * Helper class that deals with data from raw nPar instances.
 * 
 */

public class RawNParDataHelper
{

    /**
     * A single trace channel shared by all instances of this helper.
     */
    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * Indexed by cell slot number across the whole complex. Null until a complex instance is
     * loaded.
     */
    private int[]    myCplxCellAssignments = null;
    private Short[]  myCplxCellType        = null;
    /**
     * -1 means no partition has been selected yet, and setPartitionSlots refuses to run with it.
     */
    private int      myPartitionID         = -1;
    private int      myPartitionCellCount  = 0;  // # of partition's cells
    private int[]    myPartitionCellIDs    = null;

    /**
     * Constructor.
     */
    public RawNParDataHelper()
    {
    }

    /**
     * Constructor.
     * 
     * @param nparComplexInstance
     *            the nPar complex instance.
     */
    public RawNParDataHelper(CIMInstance nparComplexInstance)
    {
        // Loads the complex data now, so only setPartitionSlots, through a trim call, is needed
        // before filtering.
        setCellAssignments(nparComplexInstance);
    }

    // ---------------------- Getters -------------------------------------------------

    /**
     * @return myCplxCellAssignments -- the complex cell assignments for all the
     *         installed cells
     */
    public int[] getCellAssignments()
    {
        return myCplxCellAssignments;
    }

	/**
	 * @return myCplxCellType -- the complex cell types.
     */
    public Short[] getCellType()
    {
        return myCplxCellType;
    }

    // ---------------------- Setters -------------------------------------------------

    /**
     * Set cell assignment and cell type information from the nPar complex instance.
     * 
     * @param nparComplexInstance -- the nPar complex instance.
     */
    public void setCellAssignments(CIMInstance nparComplexInstance)
    {
        // A null instance leaves both arrays as they were. In recycle, that keeps the previous
        // complex's data while partition state is still cleared.
        if (null == nparComplexInstance)
        {
            if (dbg.check(5))
                dbg.error("  RawNParDataHelper.setCellAssignments()-- input nparComplexInstance is NULL!");
        }
        else
        {
            // Both arrays come from the same complex instance and are indexed by cell slot number.
            myCplxCellAssignments = RawCIMProperty.intArray(nparComplexInstance,"CellAssignments");
            myCplxCellType = RawCIMProperty.shortArray(nparComplexInstance,"CellType");

            if (dbg.check(40))
                dbg.finest("  Exit RawNParDataHelper.setCellAssignments()");
        }
    }

    /**
     * Recycle this helper to handle a new nParComplexInstance and pars.
     * 
     * @param nparComplexInstance
     */
    public void recycle(
        CIMInstance nparComplexInstance)
    {
        setCellAssignments(nparComplexInstance);

        // Partition state is cleared after the new assignments are loaded, so the trim methods
        // return null until setPartitionSlots runs again. Without this, cells found for the
        // previous complex would still be matched.
        myPartitionID = -1;
        myPartitionCellCount = 0;
        myPartitionCellIDs = null;
    }

    // ---------------------- Trimming utilities ------------------------------------------
    /**
     * Find the local partition in a list of nPar partition instances and set
     * the partition slots from the nParCplx Assignments.
     * 
     * @param nparPartitionInstanceList,
     *            a list of nPar partition instances.
     * 
     * @return cimInstance, the local nPar partition instance, or the last instance
     *         handled if none is local; NULL if the list is NULL or empty.
     */
    public CIMInstance trimIrrelevantPartitions(
        List nparPartitionInstanceList)
    {
        // Trace levels are checked once per call rather than per instance.
        final boolean trError = dbg.check(5);

        if (null == nparPartitionInstanceList ||
            nparPartitionInstanceList.isEmpty())
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantPartitions()-- rtn NULL due to input nparPartitionInstanceList is NULL or EMPTY!");
            return null;
        }

        final boolean trFine = dbg.check(40);
        CIMInstance curCimInst = null;

        final String IS_PARTITION_LOCAL = "IsLocalPartition";
        final String PARTITION_ID = "PartitionID";

        // Loop over the cimInstance
        for (int i = 0, cimInstCount = nparPartitionInstanceList.size(); i < cimInstCount; i++)
        {
            // Each instance has its own try block, so one instance with a missing or mistyped
            // property is logged and skipped without ending the loop.
            try
            {
                curCimInst = (CIMInstance) nparPartitionInstanceList.get(i);
                if (RawCIMProperty.booleanValue(curCimInst,IS_PARTITION_LOCAL))
                {
                    // Get this Partition ID
                    myPartitionID = RawCIMProperty.intValue(curCimInst,PARTITION_ID);
                    if (trFine)
                        dbg.fine("  RawNParDataHelper.trimIrrelevantPartitions()-- myPartitionID={0}",
                            new Integer(myPartitionID));
                    // The first local partition wins, and later instances are not examined.
                    break;
                }
            }
            catch (Exception e)
            {
                final boolean trWarn = dbg.check(9);
                if (trWarn)
                    dbg.warning("  RawNParDataHelper.trimIrrelevantPartitions()-- EXCEPTION when handling current curCimInst={0}",
                        curCimInst);
                if (trError)
                    dbg.exception(e);
            }
        } // for()

        //
        // Set partition slots and return this nPar instance
        //
        setPartitionSlots();
        // If no instance reports IsLocalPartition, this is the last instance read and
        // myPartitionID keeps its earlier value: -1 after recycle or construction, in which case
        // setPartitionSlots only logs.
        return curCimInst;
    }
    
    /**
     * Same as the single-argument form, but the partition is chosen by matching PartitionID to
     * partitionId instead of by IsLocalPartition.
     */
    public CIMInstance trimIrrelevantPartitions(
            List nparPartitionInstanceList,int partitionId)
        {
            final boolean trError = dbg.check(5);

            if (null == nparPartitionInstanceList ||
                nparPartitionInstanceList.isEmpty())
            {
                // The same guard as the single-argument form: nothing is selected and partition
                // slots are not recomputed.
                if (trError)
                    dbg.error("  RawNParDataHelper.trimIrrelevantPartitions()-- rtn NULL due to input nparPartitionInstanceList is NULL or EMPTY!");
                return null;
            }

            final boolean trFine = dbg.check(40);
            CIMInstance curCimInst = null;

            final String IS_PARTITION_LOCAL = "IsLocalPartition";
            final String PARTITION_ID = "PartitionID";

            // Loop over the cimInstance
            for (int i = 0, cimInstCount = nparPartitionInstanceList.size(); i < cimInstCount; i++)
            {
                try
                {
                    // myPartitionID is assigned only when an instance's PartitionID matches
                    // partitionId.
                    curCimInst = (CIMInstance) nparPartitionInstanceList.get(i);
                        // Get this Partition ID
                        int curPartitionID = RawCIMProperty.intValue(curCimInst,PARTITION_ID);
                        if(partitionId==curPartitionID)
                        {
                        myPartitionID = curPartitionID;
                        if (trFine)
                            dbg.fine("  RawNParDataHelper.trimIrrelevantPartitions()-- myPartitionID={0}",
                                new Integer(myPartitionID));
                        break;
                        }
                }
                catch (Exception e)
                {
                    final boolean trWarn = dbg.check(9);
                    if (trWarn)
                        dbg.warning("  RawNParDataHelper.trimIrrelevantPartitions()-- EXCEPTION when handling current curCimInst={0}",
                            curCimInst);
                    if (trError)
                        dbg.exception(e);
                }
            } // for()

            //
            // Set partition slots and return this nPar instance
            //
            setPartitionSlots();
            // Returns the matched instance, or the last one read when none matches partitionId.
            return curCimInst;                      
            
        }


    /**
     * Set partition slots, based on the partition ID and cell assignments.
     *  
     */
    public void setPartitionSlots()
    {
        // Display errors check ?
        final boolean trError = dbg.check(5);
        // Both the assignments and a partition ID must be set. Otherwise the earlier slot list and
        // count are left untouched.
        if (null == myCplxCellAssignments)
        {
            if (trError)
                dbg.error("   RawNParDataHelper.setPartitionCells()-- myCplxCellAssignments is NULL!");
        }
        else if (-1 == myPartitionID)
        {
            if (trError)
                dbg.error("   RawNParDataHelper.setPartitionCells()-- myPartitionID is not yet set!");
        }
        else
        {
            // Display finer traces?
            final boolean trFiner = dbg.check(40);

            try
            {
                StringBuffer sb = new StringBuffer();

                int n = myCplxCellAssignments.length;
                // The array is sized to the whole complex because a partition may own every cell.
                // Only the first myPartitionCellCount entries are filled; the rest stay 0, so
                // readers must stop at the count, not at length.
                myPartitionCellIDs = new int[n];
                // The count is reset here so a repeated call rebuilds the list instead of
                // appending to it.
                myPartitionCellCount = 0;

                for (int i = 0; i < n; i++)
                {
                    // The array index is the cell slot number and the value is the owning
                    // partition. For example, assignments [0,1,0,3] with myPartitionID 0 give
                    // myPartitionCellIDs [0,2,0,0] and myPartitionCellCount 2.
                    if (myCplxCellAssignments[i] == myPartitionID)
                    {
                        // Save this cell to included ID and count array
                        myPartitionCellIDs[myPartitionCellCount] = i;
                        myPartitionCellCount++;

                        if (trFiner)
                        {
                            sb.append(i);
                            sb.append(" ");
                        }
                    }
                } // for(i)

                // finer trace factoring in string buffer format
                if (trFiner)
                    dbg.finer( "   Exit RawNParDataHelper.setPartitionCells()-- myPartitionCellIDs=[ {0}], myPartitionCellCount={1}", sb, new Integer(myPartitionCellCount) );
            }
            catch (Exception e)
            {
                if (trError)
                    dbg.exception(e);
            }
        }
    }
    
    /**
     * Trim away irrelevant Cells from a list of HP_NParCell instances, based on the
     * Partition ID.
     * 
     * @param nparCellInstanceList,
     *            a list of HP_NParCell instances.
     * 
     * @return okCimInstList, Vector of the HP_NParCell instances that belong to this partition.
     */
    public Vector trimIrrelevantCells(
        List nparCellInstanceList)
    {
        final boolean trError = dbg.check(5);

        if (null == nparCellInstanceList ||
            nparCellInstanceList.isEmpty())
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantCells()-- rtn NULL due to input nparCellInstanceList is NULL or EMPTY!");
            return null;
        }

        // Requires setPartitionSlots to have found at least one cell. A null return means the
        // partition is unknown or empty. An empty Vector means the input was valid but nothing
        // matched.
        if (0 >= myPartitionCellCount)
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantCells()-- rtn NULL due to myPartitionCellCount={0}!",
                    new Integer(myPartitionCellCount));
            return null;
        }

        final boolean trFiner = dbg.check(20);
        // Kept outside the try block so the warning can name the instance that failed.
        CIMInstance curCimInst = null;
        final String CELL_SLOT_ID = "SlotID";

        // The result holds references to the input instances, in input order, each added at most
        // once because of the break after a match.
        Vector okCimInstList = new Vector(5);

        // Loop over the cellInstance
        for (int i = 0, cimInstCount = nparCellInstanceList.size(); i < cimInstCount; i++)
        {
            try
            {
                curCimInst = (CIMInstance) nparCellInstanceList.get(i);

                // return ID of the cell
                
               int curCellID = RawCIMProperty.intValue(curCimInst,CELL_SLOT_ID);

                // Is this Cell ID part of the partition?
                for (int j = 0; j < myPartitionCellCount; j++)
                {
                    // Only the first myPartitionCellCount entries are searched. Entries past that
                    // are unfilled zeros and would falsely match slot 0.
                    if (myPartitionCellIDs[j] == curCellID)
                    {
                        // Yes - save cellInst as ok instance to be returned		  
                        okCimInstList.add(curCimInst);

                        //
                        // debug display of successful hit
                        //
                        if (trFiner)
                            dbg.finer( "  RawNParDataHelper.trimIrrelevantCells()-- retain HP_NParCell instance with SlotID={0}", new Integer(curCellID) );

                        // Stops after the first match, so a cell is never added twice.
                        break;
                    }
                }

            } // try {
            catch (Exception e)
            {
                final boolean trWarn = dbg.check(9);
                if (trWarn)
                    dbg.warning("  RawNParDataHelper.trimIrrelevantCells()-- EXCEPTION when handling current curCimInst={0}",
                        curCimInst);
                if (trError)
                    dbg.exception(e);
            }

        } // for()

        // Return list of instance found. If none, resulting
        // Vector will be of zero size
        final boolean trFine = dbg.check(15);
        if (trFine)
            dbg.fine("  Exit RawNParDataHelper.trimIrrelevantCells()-- rtn okCimInstList.size={0}, corresponding to myPartitionCellCount={1}", new Integer(okCimInstList.size()), new Integer(myPartitionCellCount) );
        return okCimInstList;
    }

    /**
     * To Create Special Partition Class through Raw Special Properties
     * 
     * 
     * @param nparCellInstanceList
     *            cell instances of a partition
     * @return RawSpecialProps class, holding the Special properties of the nparPartition class,
     *         such as ActiveCells,PoweredOn,InstalledCells,TotalCPU and the
     *         values of those properties . --or null if the list is null or empty, or the
     *         partition has no cells.
     */
    public RawSpecialProps getRawSpecialProperties(
        List nparCellInstanceList)
    {
        final boolean  trError    = dbg.check(5);
        RawSpecialProps rsprops = null;

        // Returns null for a null or empty list, before any counting or RawSpecialProps
        // construction.
        if (null == nparCellInstanceList ||
            nparCellInstanceList.isEmpty())
        {
            if (trError)
                dbg.error("  RawNParDataHelper.getRawSpecialProperties()-- rtn NULL due to input nparCellInstanceList is NULL or EMPTY!");
            return null;
        }

        if (0 >= myPartitionCellCount)
        {
            if (trError)
                dbg.error("  RawNParDataHelper.getRawSpecialProperties()-- rtn NULL due to myPartitionCellCount={0}!",
                    new Integer(myPartitionCellCount));
            return null;
        }
        final boolean trFiner = dbg.check(20);
        CIMInstance   curCimInst                = null;
        final String  CELL_COMPONENTSTATUS      = "ComponentStatus"; // used to cont the activeCell and PoweredOnCellCount
        final String  CELL_TOTALCPU             = "CPUCount";
        final String  CELL_SLOT_ID              = "SlotID"; 

        int componentStatus = 0;
        int totalCPU = 0;
       
        Vector okCimInstList = new Vector(5);

        int cimInstCount = nparCellInstanceList.size();
        

        // number of active Cells
        int ActiveCells = 0;
        int InactiveCells = 0;

        // number of installed Cell
        int InstalledCells = 0;
        int PoweredOnCells = 0;
        int dc_TotalCPU = 0;
        // Loop over the cellInstance and add the values
        for (int i = 0; i < cimInstCount; i++)
        {
			try
            {
			   // Any cast failure is caught below, and the item is skipped.
			   curCimInst = (CIMInstance) nparCellInstanceList.get(i);

                //get status of the componnet
                componentStatus = RawCIMProperty.shortValue(curCimInst,CELL_COMPONENTSTATUS).shortValue();

                // CPU count of the cell
                totalCPU = RawCIMProperty.shortValue(curCimInst,CELL_TOTALCPU).shortValue();

                int curCellID = RawCIMProperty.intValue(curCimInst,CELL_SLOT_ID);

                // Check if the cell is in the Partition
                for (int j = 0; j < myPartitionCellCount; j++)
			    {
						// compare if the cell belongs to this partition
					if (myPartitionCellIDs[j] == 255)
						break;
					if (myPartitionCellIDs[j] == curCellID)
					{
						// Yes - save cellInst as ok instance to be returned
						okCimInstList.add(curCimInst);

						//
						// debug display of successful hit
						//
						 dbg.fine("  RawNParDataHelper.getRawSpecialProperties()-- retain HP_NParCell instance with SlotID  " + curCellID+" mypartCellId"
									+ myPartitionCellIDs[j]);
										
						// number of available cells
						if (componentStatus ==2)
								InactiveCells++;
						else {
							PoweredOnCells+=1;
						}

						if(componentStatus==5) {
							ActiveCells++;
						}

						// Cell is installed
						InstalledCells++;
						// add the total CPU of the partition
						dc_TotalCPU = dc_TotalCPU+totalCPU;
						// This trace and the two fine traces in this loop are written without
						// checking a trace level.
						dbg.finer("totalCPU\' "+dc_TotalCPU+" "+ totalCPU);

						if (trFiner)
						{
							dbg.finer( "  RawNParDataHelper.getRawSpecialProperties()-- "+PoweredOnCells+ " " +componentStatus );   
						}
						break;
					
					} 
					
                 dbg.fine("  RawNParDataHelper.getRawSpecialProperties() nohit-- retain HP_NParCell instance with SlotID  " + curCellID
                           +" mypartCellId"+myPartitionCellIDs[j]);
				}
        }
			catch (Exception e) 
			{
				final boolean trWarn = dbg.check(9);
				if (trWarn)
					dbg.warning("  RawNParDataHelper.getRawSpecialProperties()-- EXCEPTION when handling current curCimInst={0}",
						curCimInst);
				if (trError)
					dbg.exception(e);
			}
		 }

        final boolean trFine = dbg.check(15);
        // Zero is passed for both of these RawSpecialProps values.
        int xxx=0;
        // The cell type and assignment arrays are passed as the same references this helper holds,
        // not as copies made here.
        rsprops = new RawSpecialProps (ActiveCells,   // active cell count
                                    InactiveCells,     // inactive cell count
                                    InstalledCells,   // installed cell count
                                    PoweredOnCells,                   // powerdOnCellStatus
                                    xxx,
                                    xxx,
                                    dc_TotalCPU,                     // total cpu count
                                    myCplxCellType,               // cell types
                                    myCplxCellAssignments,        // cell Assignments
                                    myPartitionID                // current partition ID
        );
        if (trFine) 		   
			dbg.fine( "  Exit RawNParDataHelper.getRawSpecialProperties rsprops " + ActiveCells+ " "+InactiveCells+ " " +InstalledCells+" "   
			+dc_TotalCPU+" "+ myCplxCellType[0]+" "+ myPartitionID);		  

        return rsprops;
    }

    /**
     * Count the cell slots and the unpopulated cell slots.
     * 
     * @param nparCellSlotInstanceList
     *            cell slot instances
     * @return RawSpecialProps class, holding the cell slot count and the available
     *         cell slot count --or null if the list is null or empty, or the
     *         partition has no cells.
     */
    public RawSpecialProps countCellSlots(
        List nparCellSlotInstanceList)
    {
        final boolean  trError    = dbg.check(5);
        RawSpecialProps rsprops = null;

        if (null == nparCellSlotInstanceList ||
            nparCellSlotInstanceList.isEmpty())
        {
            if (trError)
                dbg.error("  RawNParDataHelper.countCellSlots()-- rtn NULL due to input nparCellInstanceList is NULL or EMPTY!");
            return null;
        }

        if (0 >= myPartitionCellCount)
        {
            if (trError)
                dbg.error("  RawNParDataHelper.countCellSlots()-- rtn NULL due to myPartitionCellCount={0}!",
                    new Integer(myPartitionCellCount));
            return null;
        }
        
        // prepare for return values
			rsprops = new RawSpecialProps();
        final boolean trFiner = dbg.check(20);
        final String  CELL_SLOT_ID       = "ID";
        final String  POPULATED_FLAG     = "Populated";
        CIMInstance   curCimInst         = null;
        Vector        okCimInstList      = new Vector (5);
        int cellSlotCount = 0;
        int populated = 0;
        boolean populatedFlag = false;

        int cimInstCount = nparCellSlotInstanceList.size();
     

        // Loop over the cellInstance and add the values
        for (int i = 0; i < cimInstCount; i++)
        {
			try
            {
				curCimInst = (CIMInstance) nparCellSlotInstanceList.get(i);
                // return ID of the cell
                int curCellID = RawCIMProperty.intValue(curCimInst,CELL_SLOT_ID);
                // populated counts slots whose Populated flag is false, and that count is stored
                // as the available cell slot count.
                populatedFlag = RawCIMProperty.booleanValue(curCimInst,POPULATED_FLAG);

                // Each slot instance adds 1 to cellSlotCount, and also to populated when its
                // Populated flag is false. For example, 3 slot instances, 1 of them unpopulated,
                // give 3 and 1.
			    {
					cellSlotCount++;
					if (!populatedFlag)
					{
						populated++;
						//
						// debug display of unpopulated slot
						//							
						if (trFiner)
							dbg.finer( "  RawNParDataHelper.countCellSlots()-- retain HP_NParCell instance with SlotID={0}", new Integer(curCellID) );
					}	
				}
			}
			catch (Exception e) 
			{
				final boolean trWarn = dbg.check(9);
				if (trWarn)
					dbg.warning("  RawNParDataHelper.countCellSlots()-- EXCEPTION when handling current curCimInst={0}",
						curCimInst);
				if (trError)
					dbg.exception(e);
			}
		 }
        final boolean trFine = dbg.check(15);
        if (trFine) 		   
			dbg.fine( "  Exit RawNParDataHelper.countCellSlots()-- " + cellSlotCount+ " " +populated);		  

        // These setters are reached only after both guards pass; otherwise null is returned and no
        // RawSpecialProps is built.
        rsprops.setCellSlot(cellSlotCount);
        rsprops.setAvailableCellSlot(populated);  
        return rsprops;
    }

    /**
     * Trim away irrelevant IO Chassis from a list of HP_NParIOChassis instances, based on the
     * Partition ID.
     * 
     * @param nparIOChassisInstanceList,
     *            a list of HP_NParIOChassis instances.
     * 
     * @return okCimInstList, Vector of the HP_NParIOChassis instances that belong to this partition.
     */
    public Vector trimIrrelevantIOChassis(
        List nparIOChassisInstanceList)
    {
        final boolean trError = dbg.check(5);

        if (null == nparIOChassisInstanceList ||
            nparIOChassisInstanceList.isEmpty())
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantIOChassis()-- rtn NULL due to input nparIOChassisInstanceList is NULL or EMPTY!");
            return null;
        }

        if (0 >= myPartitionCellCount)
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantIOChassis()-- rtn NULL due to myPartitionCellCount={0}!",
                    new Integer(myPartitionCellCount));
            return null;
        }

        final boolean trFiner = dbg.check(20);
        CIMInstance curCimInst = null;
        final String CONNECTED_CELL_ID = "ConnectedCellID";

        Vector okCimInstList = new Vector(5);

        // Loop over the IOchassisInstance
        for (int i = 0, cimInstCount = nparIOChassisInstanceList.size(); i < cimInstCount; i++)
        {
            try
            {
                curCimInst = (CIMInstance) nparIOChassisInstanceList.get(i);
                // An IO chassis belongs to the partition when its ConnectedCellID is one of the
                // partition's cell slot numbers.
                int curConnectedCellID = RawCIMProperty.intValue(curCimInst,CONNECTED_CELL_ID);

                // Is this Cell ID part of the partition?
                for (int j = 0; j < myPartitionCellCount; j++)
                {
                    if (myPartitionCellIDs[j] == curConnectedCellID)
                    {
                        // Yes - save IOCHasisInst as ok instance to be returned		  
                        okCimInstList.add(curCimInst);

                        //
                        // debug display of successful hit
                        //
                        if (trFiner)
                            dbg.finer( "  RawNParDataHelper.trimIrrelevantIOChassis()-- retain HP_NParIOChassis instance with ConnectedCellID={0}", new Integer(curConnectedCellID) );

                        break;
                    }
                }

            } // try {
            catch (Exception e)
            {
                final boolean trWarn = dbg.check(9);
                if (trWarn)
                    dbg.warning("  RawNParDataHelper.trimIrrelevantIOChassis()-- EXCEPTION when handling current curCimInst={0}",
                        curCimInst);
                if (trError)
                    dbg.exception(e);
            }

        } // for()

        // Return list of instance found. If none, resulting
        // Vector will be of zero size
        final boolean trFine = dbg.check(15);
        if (trFine)
            dbg.fine("  Exit RawNParDataHelper.trimIrrelevantIOChassis()-- rtn okCimInstList.size={0}, corresponding to myPartitionCellCount={1}", new Integer(okCimInstList.size()), new Integer(myPartitionCellCount) );
        return okCimInstList;
    }
    
    /**
     * Trim away irrelevant IO Chassis slot from a list of HP_NParIOChassisSlot instances, based on the
     * Partition ID.
     * 
     * @param nparIOChassisSlotInstanceList,
     *            a list of HP_NParIOChassisSlot instances.
     * 
     * @return okCimInstList, Vector of the HP_NParIOChassisSlot instances that belong to this partition.
     */
    public Vector trimIrrelevantIOChassisSlot(
        List nparIOChassisSlotInstanceList)
    {
        final boolean trError = dbg.check(5);

        if (null == nparIOChassisSlotInstanceList ||
            nparIOChassisSlotInstanceList.isEmpty())
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantIOChassis()-- rtn NULL due to input nparIOChassisInstanceList is NULL or EMPTY!");
            return null;
        }

        if (0 >= myPartitionCellCount)
        {
            if (trError)
                dbg.error("  RawNParDataHelper.trimIrrelevantIOChassis()-- rtn NULL due to myPartitionCellCount={0}!",
                    new Integer(myPartitionCellCount));
            return null;
        }

        final boolean trFiner = dbg.check(20);
        CIMInstance curCimInst = null;
        final String ID =  "ID";

        Vector okCimInstList = new Vector(5);

        // Loop over the IOchassisSlotInstance
        for (int i = 0, cimInstCount = nparIOChassisSlotInstanceList.size(); i < cimInstCount; i++)
        {
            try
            {
                curCimInst = (CIMInstance) nparIOChassisSlotInstanceList.get(i);
                // The slot's ID property is compared against the partition's cell slot numbers.
                int curID = RawCIMProperty.intValue(curCimInst,ID);

                // Is this Cell ID part of the partition?
                for (int j = 0; j < myPartitionCellCount; j++)
                {
                    if (myPartitionCellIDs[j] == curID)
                    {
                        // Yes - save IOCHasisSlotInst as ok instance to be returned		  
                        okCimInstList.add(curCimInst);

                        //
                        // debug display of successful hit
                        //
                        if (trFiner)
                            dbg.finer( "  RawNParDataHelper.trimIrrelevantIOChassis()-- retain HP_NParIOChassis instance with ConnectedCellID={0}", new Integer(curID) );

                        break;
                    }
                }

            } // try {
            catch (Exception e)
            {
                final boolean trWarn = dbg.check(9);
                if (trWarn)
                    dbg.warning("  RawNParDataHelper.trimIrrelevantIOChassis()-- EXCEPTION when handling current curCimInst={0}",
                        curCimInst);
                if (trError)
                    dbg.exception(e);
            }

        } // for()

        // Return list of instance found. If none, resulting
        // Vector will be of zero size
        final boolean trFine = dbg.check(15);
        if (trFine)
            dbg.fine("  Exit RawNParDataHelper.trimIrrelevantIOChassis()-- rtn okCimInstList.size={0}, corresponding to myPartitionCellCount={1}", new Integer(okCimInstList.size()), new Integer(myPartitionCellCount) );
        return okCimInstList;
    }



}
