package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.databean.CIM_Process;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * Maps each CIM instance onto a new CIM_Process bean, one bean per instance, and writes it unless
 * writing is switched off; returns the attributes that could not be stored.
 */
public class InsertPG_UnixProcessStatisticalInformation extends InsertCIMData {

    
    /* initialization of the debug context class*/
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    
    /* shared collect object */
    public static InsertPG_UnixProcessStatisticalInformation current = new InsertPG_UnixProcessStatisticalInformation();
    
    /* initialize the vector that keeps track of our DataBeans that failed to collect*/
    public InsertPG_UnixProcessStatisticalInformation() {
        // Starts empty so the shared instance can report an empty list before insert has run.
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
        CIM_Process dataBean = null;
        
        // Kept in a field because the inherited helpers and loadSpecialCaseValues read it after
        // this call.
        myWbemWriteDatabase = wbemWriteDatabase;
        
        String tableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();
        
        dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert()-- processing {0}, which contains {1}  CIM Instances", tableName, new Integer(myWbemWriteDatabase.myCimInstanceVector.size()));
        
        //create vector to track which DataBean atributes are uncollected
        uncollectedAttributes = new Vector(10,10);
        
        // The levels are checked once so the per-property logging costs nothing when those levels
        // are off.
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
            
            if (isDbgFinest) dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert()-- There are {0} properties available; nodeId={1}",
                    new Integer(currentInstance.getProperties().size()), myWbemWriteDatabase.getNodeID());
            
            //create a new DB bean
            dataBean = new CIM_Process();
            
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
                if (isDbgFinest) dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert()-- value={0} for property {1}",CIMpropertyValue, CIMpropertyName);
                
                //retrieve the associated bean attribute name from the CLE contents
                String beanAttributeName = cleContent.getTargetColumnName();
                // variable to hold the list of original attributes for the target column of the target table
                ArrayList original = cleContent.getOriginalAttributes();
                
                // A content entry with no original attributes is skipped, and its column stays
                // unset on the bean.
                if ( original != null ) {
                    if (isDbgFinest) dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert()-- the original list is {0}", original);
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
                            if (isDbgFinest) dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}",
                                    beanAttributeName, beanAttributeViaMap,CIMpropertyValue,parsedPropertyValue);
                            dataBean.populateBean (beanAttributeName, parsedPropertyValue);
                        }
                        else if (isDbgFinest) dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL",
                                beanAttributeName, beanAttributeViaMap,CIMpropertyValue);
                    }
                }
                
                // Cleared each pass so nothing is carried over from one property to the next.
                original = null;
                CIMpropertyValue = null;
                CIMpropertyName = null;
            }
            
            // check if we need to write to the database
            if (!myWbemWriteDatabase.isWriteToDB() )  {
                // we do not need to write to the database
                if (isDbgFiner) dbg.finer("InsertPG_UnixProcessStatisticalInformation.insert() -- data NOT needed to be written to the database");
                // With writing off, the bean is filled but never stored, and loadSpecialCaseValues
                // is never called.
                continue;
            }
            
            //write data to database
            if (isDbgFinest) dbg.finest("InsertPG_UnixProcessStatisticalInformation.insert() -- Writing  DataBean {0}", tableName);
            
            //edge condition populate
            loadSpecialCaseValues(dataBean,myWbemWriteDatabase.myDataMapper, currentInstance, categoryName);
            
            //write data
            int writeRetVal = write (dataBean);
            
            //if write failed the write method will return a negative value
            // basically update the un-collected attribute reference list
            if ( writeRetVal < 0 ) {
                // A failed write marks every mapped attribute of this element as uncollected, not
                // just the one that failed, and the loop moves on to the next instance.
                putAllAttributesInUncollectedList( currentCLE.getElementContent() );
            }
            
            //deallocate data bean
            
            dataBean=null;
        }
        
        // Holds only the failed writes from this call, because the vector is replaced at the start
        // of each call.
        return uncollectedAttributes;
    }
    
    /*--------------------------------------------------------------------------------*/
    private void loadSpecialCaseValues(CIM_Process dataBean, DataMapper myDataMapper, CIMInstance currentInstance, String categoryName) {
        
        // Runs after the mapped columns, so the values set here overwrite any mapped value for
        // CSName, Handle or OSName.
        dbg.finest ("entered InsertPG_UnixProcessStatisticalInformation.loadSpecialCaseValues()");
        
        // init
        String CIMpropertyValue = "";
        String beanAttributeVia = "";
        String parsedPropertyValue = "";
        
        // CSName comes from the device name held by the mapper, not from the instance.
        dataBean.setCSName(myDataMapper.getDevName());
        
        CIMpropertyValue = extractValueFromInstance(currentInstance, "Handle");
        beanAttributeVia = "CIM_Process.Handle";
        parsedPropertyValue = getValueFromDataMapper ( myDataMapper, beanAttributeVia, CIMpropertyValue, categoryName);
        // Set even when the mapper returns null, which clears any Handle value that was mapped
        // earlier.
        dataBean.setHandle(parsedPropertyValue);
        
        CIMpropertyValue = extractValueFromInstance(currentInstance, "OSName");
        beanAttributeVia = "CIM_Process.OSName";
        parsedPropertyValue = getValueFromDataMapper ( myDataMapper, beanAttributeVia, CIMpropertyValue, categoryName);
        // Set even when the mapper returns null, which clears any OSName value that was mapped
        // earlier.
        dataBean.setOSName(parsedPropertyValue);
        
        dbg.finest ("exited  InsertPG_UnixProcessStatisticalInformation.loadSpecialCaseValues()");
        
    }
    
    
}
