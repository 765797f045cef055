package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * Fills a CIM_Chassis bean from each instance, so this product data goes into the chassis table,
 * and writes it unless writing is switched off.
 */
public class InsertWin32_ComputerSystemProduct extends InsertCIMData {
    
    
    /* initialization of the debug context class*/
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    
    /* shared collect object */
    public static InsertWin32_ComputerSystemProduct current = new InsertWin32_ComputerSystemProduct();
    
    /* initialize the vector that keeps track of our DataBeans that failed to collect*/
    public InsertWin32_ComputerSystemProduct() {
        uncollectedAttributes = new Vector(10,10);
    }
    
    /*--------------------------------------------------------------------------------*/
    /**
     *  Routine that is intended to be the engine within this collector class.
     *  This routine does the actual extraction processing from a specific CIM Instance to database data
     *
     *  @param wbemWriteDatabase  holds the mapping control, the CIM instances and the data mapper
     *
     *  @return Vector            uncollected attributes.
     */
    @Override
    public Vector insert(WbemWriteDatabase wbemWriteDatabase){
        // init
        String parsedPropertyValue = "";
        // DB bean for the current instance
        CIM_Chassis dataBean = null;
        
        // Kept in a field because loadSpecialCaseValues reads the node ID through it.
        myWbemWriteDatabase = wbemWriteDatabase;
        
        String tableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();
        
        dbg.finest("InsertWin32_ComputerSystemProduct.insert()-- processing {0}, which contains {1}  CIM Instances", tableName, new Integer(myWbemWriteDatabase.myCimInstanceVector.size()));
        
        //create vector to track which DataBean atributes are uncollected
        uncollectedAttributes = new Vector(10,10);
        
        boolean isDbgFinest = dbg.check(40);
        boolean isDbgFiner = dbg.check(20);
        
        // cycle thru each cimInstance present in the vector
        Iterator vectorIterator = myWbemWriteDatabase.myCimInstanceVector.iterator();
        while ( vectorIterator.hasNext() ) {
            
            // for readability grab each object
            CIMInstance currentInstance = (CIMInstance) vectorIterator.next();
            // Every instance uses the same mapping control, so all of them fill the same set of
            // columns.
            CollectionListElement currentCLE = myWbemWriteDatabase.myMappingControl;
            ArrayList cleContentsArray = currentCLE.getElementContent();
            String categoryName = currentCLE.getCategoryName();
            
            if (isDbgFinest) dbg.finest("InsertWin32_ComputerSystemProduct.insert()-- There are {0} properties available; nodeId={1}",
                    new Integer(currentInstance.getProperties().size()), myWbemWriteDatabase.getNodeID());
            
            //create a new DB bean
            dataBean = new CIM_Chassis();
            
            // per-property variables
            CollectionListElementContent cleContent;
            String CIMpropertyName;
            String CIMpropertyValue;
            
            // Extract each properties name/value from the instance. insert into appropriate bean attribute
            Iterator cleContentsIterator = cleContentsArray.iterator();
            while (cleContentsIterator.hasNext()) {
                
                cleContent = (CollectionListElementContent) cleContentsIterator.next();
                
                // Trimmed because a property name with stray blanks would not match the instance's
                // property.
                CIMpropertyName = cleContent.getCollectionAttribute().getPropertyname().trim();
                //retrieve value from instance
                CIMpropertyValue = extractValueFromInstance(currentInstance, CIMpropertyName);
                if (isDbgFinest) dbg.finest("InsertWin32_ComputerSystemProduct.insert()-- value={0} for property {1}",CIMpropertyValue, CIMpropertyName);
                
                //retrieve the associated bean attribute name from the CLE contents
                String beanAttributeName = cleContent.getTargetColumnName();
                
                // variable to hold the list of original attributes for the target column of the target table
                ArrayList original = cleContent.getOriginalAttributes();
                
                // A content entry with no original attributes is skipped, and its column stays
                // unset on the bean.
                if ( original != null ) {
                    if (isDbgFinest) dbg.finest("InsertWin32_ComputerSystemProduct.insert()-- the original list is {0}", original);
                    Iterator iterator = original.iterator();
                    
                    if ( iterator.hasNext() ) {
                        // Only the first original attribute is used for mapping; any further
                        // entries are ignored.
                        String beanAttributeViaMap = (String) iterator.next();
                        //map the raw value via the DataMapper
                        parsedPropertyValue = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, beanAttributeViaMap, CIMpropertyValue, categoryName);
                        // A null from the mapper leaves the column unset instead of writing null
                        // into it.
                        if (parsedPropertyValue != null) {
                            if (isDbgFinest) dbg.finest("InsertWin32_ComputerSystemProduct.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}",
                                    beanAttributeName, beanAttributeViaMap,CIMpropertyValue,parsedPropertyValue);
                            dataBean.populateBean (beanAttributeName, parsedPropertyValue);
                        }
                        else if (isDbgFinest) dbg.finest("InsertWin32_ComputerSystemProduct.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL",
                                beanAttributeName, beanAttributeViaMap,CIMpropertyValue);
                    }
                }
                
                //nullify the variable
                original = null;
                CIMpropertyValue = null;
                CIMpropertyName = null;
            }
            
            // check if we need to write to the database
            if (!myWbemWriteDatabase.isWriteToDB() )  {
                // we do not need to write to the database
                if (isDbgFiner) dbg.finer("InsertWin32_ComputerSystemProduct.insert() -- data NOT needed to be written to the database");
                // With writing off, the bean is never stored and the chassis lookup below is
                // skipped.
                continue;
            }
            
            //write data to database
            if (isDbgFinest) dbg.finest("InsertWin32_ComputerSystemProduct.insert() -- Writing DataBean {0}", tableName);
            
            //populate special case data
            loadSpecialCaseValues(dataBean);
            
            //write data
            int  writeRetVal = write (dataBean);
            
            //If write failed, then the write method will return a negative value
            // basically update the un-collected attribute reference list
            if (writeRetVal < 0){
                    // A failed write marks every mapped attribute of this element as uncollected,
                    // not just the one that failed.
                    putAllAttributesInUncollectedList( currentCLE.getElementContent() );
            }
            
            //nullify the variable
            dataBean=null;
            
        }
        // Holds only the failed writes from this call, because the vector is replaced at the start
        // of each call.
        return uncollectedAttributes;
    }
    
    /*--------------------------------------------------------------------------------*/
    /**
     *  Populates special case fields
     *
     */
    private void loadSpecialCaseValues(CIM_Chassis dataBean) {
        
        // Reads the chassis row already stored for this node so the new bean reuses its
        // CreationClassName and Tag and refers to the same chassis.
        DataOperations dataOp = new DataOperations();
        CIM_Chassis cimChassisDataBean = new CIM_Chassis();
        
        cimChassisDataBean.setNodeID(myWbemWriteDatabase.getNodeID());
        // A snapshot ID of -1 limits the lookup to this node's chassis rows stored under that
        // snapshot value.
        cimChassisDataBean.setSnapshotID(new Long(-1));
        
        try {
            Object[] cimChassisDatabeans = dataOp.readArray (cimChassisDataBean );
            
            // only the first row entry is used
            String tag="";
            // With several matching rows only the first is used; the row order comes from
            // readArray.
            if (cimChassisDatabeans.length > 0 ) {
                cimChassisDataBean = (CIM_Chassis) cimChassisDatabeans[0];
                dataBean.setCreationClassName( cimChassisDataBean.getCreationClassName() );
                tag = cimChassisDataBean.getTag();
                dbg.finest("  InsertWin32_ComputerSystemProduct.loadSpecialCaseValues()-- setting cim_chassis.Tag to \"{0}\" of existing row entry",tag);
            } else {
                dataBean.setCreationClassName("CIM_Chassis");
                // With no stored row, a fixed default class name and tag are used instead.
                tag = "System Enclosure 0";
                dbg.finest("  InsertWin32_ComputerSystemProduct.loadSpecialCaseValues()-- setting cim_chassis.Tag to \"{0}\" due to no existing row entry",tag);
            }
            dataBean.setTag(tag);
            
        } catch (Exception e) {
            // If the lookup fails, the error is logged and CreationClassName and Tag stay unset,
            // but the caller still writes the bean.
            dbg.error("  InsertWin32_ComputerSystemProduct.loadSpecialCaseValues()-- Exception {0} accessing CIM_Chassis",e.getMessage());
            dbg.exception(e);
        }
        
    }
}
