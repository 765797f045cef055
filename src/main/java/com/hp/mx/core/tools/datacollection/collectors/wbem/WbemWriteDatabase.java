package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * This class populates Database with the cim Data collected from source device. 
 * It checks for the source class and target table, creates the appropriate 
 * Strategy object and calls the strategy to populate data in database.
 *
 */
public class WbemWriteDatabase {
    /**
     * CollectionListElement object which describes the (source Class, target Table) and 
     * attribute mapping between them.
     */
    public CollectionListElement myMappingControl;

	public Vector myCimInstanceVector;
	public DataMapper myDataMapper;
    
    private Long nodeID;
    private Long snapshotID;
    /**
     * Set from the constructor and its setter; this class itself never reads it, so any effect
     * depends on the strategies that query isWriteToDB.
     */
    private boolean writeToDB;
    private MxWBEMConnect myWbemConnect;
    
    /**
     * Shared by all instances; it takes the DcGlobals.detDbug value when the class is initialized.
     */
    public static DebugSubsystem dbg =  DcGlobals.detDbug;
    
    private Vector missedAttributes;

    public WbemWriteDatabase(Long nodeID, Long snapshotID, boolean toBeWritten)
    {
        this.nodeID = nodeID;
        this.snapshotID = snapshotID;
        writeToDB = toBeWritten;
    }

    /**
     * @return Returns the vector which contains the information about the missed Attributes
     */
    public Vector getMissedAttributes() {
        // Returns null until populateAndStoreCIMData has run at least once.
        return missedAttributes;
    }

    /**
     * This method calls the appropriate strategy for cim Insertion depending on
     * source Class name and target table name and starts the Insertion process for Cim Data. 
     * 
     * @param cimInstanceVector
     * @param clElement  -- Collection List Element
     * @param wbemConnect
     */
	public void populateAndStoreCIMData(Vector cimInstanceVector, CollectionListElement clElement, MxWBEMConnect wbemConnect)
    {
        myMappingControl = clElement;
        myCimInstanceVector = cimInstanceVector;
        myWbemConnect = wbemConnect;
        // The strategy receives this object and reads the mapping control, instance vector and
        // connection assigned above, so these three assignments must stay before the call.
        InsertCIMData strategy = getInsertionStrategy();
        // The result replaces whatever was recorded by the previous call, so getMissedAttributes
        // reflects only the most recent insertion.
        missedAttributes = strategy.insert(this);
    }

    /**
     * This method provides the appropriate Strategy for Insertion depending upon the
     * source class name and the target table name.
     * 
     * @return the strategy object.
     */
    private InsertCIMData getInsertionStrategy() {
        // Both names are compared with equalsIgnoreCase, so a null source class name throws
        // NullPointerException at the first test. A null target table name throws only once the
        // source name matches none of the first two branches.
        InsertCIMData insCDStrategy;
        String srcClassName = myMappingControl.getSourceClassName();
        String tgtClassName = myMappingControl.getTargetTableName();

        // Branch order decides the strategy: source-class tests are interleaved with target-table
        // tests, so the first match wins. A source class listed further down never reaches its
        // branch if an earlier target-table test matches first.
        if (srcClassName.equalsIgnoreCase("PG_UnixProcessStatisticalInformation")) {
        	insCDStrategy = new InsertPG_UnixProcessStatisticalInformation();
        	dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for PG_UnixProcessStatisticalInformation, tgtClass={0}",
        			tgtClassName);
        }
        else if(srcClassName.equalsIgnoreCase("Win32_ComputerSystemProduct")){
            insCDStrategy = new InsertWin32_ComputerSystemProduct();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for Win32_ComputerSystemProduct, tgtClass={0}",
            		tgtClassName);
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_LogicalDisk")){
            insCDStrategy = new InsertCIM_LogicalDisk();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_LogicalDisk, srcClass={0}",
            		srcClassName);
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_OperatingSystem")){
            insCDStrategy = new InsertCIM_OperatingSystem();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_OperatingSystem, srcClass={0}",
            		srcClassName);
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_PhysicalMemory")){
            insCDStrategy = new InsertCIM_PhysicalMemory();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_PhysicalMemory, srcClass={0}",
            		srcClassName);
        }
        else if(srcClassName.equalsIgnoreCase("HP_ProcessorLocation") || srcClassName.equalsIgnoreCase("HPUX_ProcessorLocation")){
            // HP_ProcessorLocation, HPUX_ProcessorLocation and HP_ProcessorChip share the
            // processor strategy with the CIM_Processor target table; only the debug message
            // differs.
            insCDStrategy = new InsertCIM_Processor();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for HP_ProcessorLocation");
        }
        else if(srcClassName.equalsIgnoreCase("HP_ProcessorChip")){
            insCDStrategy = new InsertCIM_Processor();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for HP_ProcessorChip");
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_Processor")){
            insCDStrategy = new InsertCIM_Processor();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_Processor");
        }
        else if(srcClassName.equalsIgnoreCase("HP_EtherNetPort")){
            insCDStrategy = new InsertCIM_NetworkAdapter();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for HP_EthernetPort");
        }
        else if(srcClassName.equalsIgnoreCase("HP_LANEndPoint")){
        	insCDStrategy = new InsertCIM_NetworkAdapter();
        	dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for HP_LANEndPoint");
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_NetworkAdapter")){
            insCDStrategy = new InsertCIM_NetworkAdapter();
            // This branch is selected by the CIM_NetworkAdapter target table even though the
            // message names CIM_IPProtocolEndPoint.
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_IPProtocolEndPoint, srcClass={0}",
            		srcClassName);
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_Fan")){
            insCDStrategy = new InsertCIM_Fan();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_Fan, srcClass={0}",
            		srcClassName);
        }
        else if(tgtClassName.equalsIgnoreCase("CIM_PowerSupply")){
            insCDStrategy = new InsertCIM_PowerSupply();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Strategy Implementation for CIM_PowerSupply, srcClass={0}",
            		srcClassName);
        }
        else{
            // Any pair matching none of the named classes or tables falls through to the default
            // strategy, so a strategy is always returned and never null.
            insCDStrategy = new InsertDefault();
            dbg.finest("WbemWriteDatabase.getInsertionStrategy()-- Default Strategy Implementation, srcClass={0}, tgtClass={1}",
            		srcClassName, tgtClassName);
        }
        return insCDStrategy;
    }

    /**
     * public method to get the node ID value.
     * 
     * @return -- the node Id
     */
    public Long getNodeID() {
    	return nodeID;
    }
    
    /**
     * public method to get the snapshot ID value.
     * 
     * @return -- the snapshot Id
     */
    public Long getSnapshotID() {
        return snapshotID;
    }

    /**
     * public method to set the node ID.
     * 
     * @param nodeID
     */
    public void setNodeID(Long nodeID) {
        this.nodeID = nodeID;
    }
    public String getSystemName() {
    	// Requires setDataMapper to have been called first; the constructor leaves myDataMapper
    	// null, and this call then throws NullPointerException.
    	return this.myDataMapper.getDevName();
    }
    
    public MxWBEMConnect getMyWbemConnect () {
    	return myWbemConnect;
    }

    /**
     * public method to set the snapshot ID.
     * 
     * @param snapshotID
     */
    public void setSnapshotID(Long snapshotID) {
        this.snapshotID = snapshotID;
    }

    /**
     * public method to set the flag denoting whether the data should be written
     * to the database or not.
     * 
     * @param b
     */
    public void setWriteToDB(boolean b) {
        writeToDB = b;
    }

    /**
     * public method returns the value of the flag denoting whether the data is to 
     * be written to the database.
     * 
     * @return true if the data is to be written to the database otherwise false.
     */
    public boolean isWriteToDB() {
        return writeToDB;
    }
    
    public void setDataMapper ( DataMapper dm) {
    	myDataMapper = dm;
    }
}
