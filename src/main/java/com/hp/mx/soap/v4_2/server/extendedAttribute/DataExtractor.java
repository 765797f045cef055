package com.hp.mx.soap.v4_2.server.extendedAttribute;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.soap.v4_2.server.MxpiAttribute;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class helps in the extraction of data from the target table and populates
 * in the appropriate MXPI Attributes
 * 
 */
public class DataExtractor{
    final private static String TRACER_NAME = "DataExtractor";
    private static final MxTracer debug = new MxTracer(DataExtractor.class);      
    public final String dataBeanPath ="com.hp.mx.core.persistence.databean."; 	
    
    public DataExtractor (){
    }//end of Constructor
    
    /**
     * extract the column information for each of the table corresponding to
     * the attribute and populate the cimObject,
     * because we could easily end up with failure earlier on ( such as inability
     * to load the particular table in the class path) the collection exception is 
     * alive here.
     * 
     * @param __nodeKey the node key for which we have to retrive the values for.
     * @param currentList the list to which the extracted MXPI attributes are added.
     * @param __listofAttributes the string array which contains the attributes to be retrieved.
     */    
    public void extractData( int __nodeKey, List currentList, String[]  __listofAttributes ) throws Exception{
    	final String METHOD_NAME = "extractData";
        debug.enter( METHOD_NAME );
        
    	DataBean cimObject = null;
    	
        // A null request is treated as empty.
        if (__listofAttributes == null){
            __listofAttributes = new String[0];
        }//endif

        //the list of tables holding the requested attributes
        ArrayList listofTables = DataRetriever.constructRetrievalList(__listofAttributes);

        debug.log(40," The Total List of tables is "+listofTables);
        
        for (Iterator it = listofTables.iterator(); it.hasNext();){
            Object[] results;

            //for each table need to retrive the value
            String targetTableName =(String)it.next();

            try {
                // Table names map directly to bean class names in the data bean package.
                cimObject = (DataBean) Class.forName(dataBeanPath+targetTableName).newInstance();
            }catch (Exception ex){
                debug.log(10,"Cannot create a new cimObject during wbem data population for  "+dataBeanPath+targetTableName);
                continue;
            }//end of catch

            // populate the bean using the updated information
            cimObject.populateBean( "nodeID", Integer.toString(__nodeKey) );
            cimObject.populateBean("snapshotID", "-1"); //maybe not necessary

            //for each cimObject, get the data which is needed
            DataOperations dataOperations = new DataOperations();
            try {
                // No rows for a table adds nothing, so its attributes are later reported as
                // missing.
                results = dataOperations.readArray(cimObject);
            
                //if there are no values for the table, then there are no rows returned.
                //then traverse to pick the rows for the table.
                if (results.length == 0) {
                    continue;
                }
                Collection flatPairs = populateMxpiAttributes(results,targetTableName,__listofAttributes);
                if (flatPairs!=null){
                    currentList.addAll(flatPairs);
                }
            } catch (Exception ex){
                debug.log(10,"Exception occurred while retrieving from "+targetTableName);        
                debug.log(10,"Exception is "+ex.getMessage());
                debug.exit(METHOD_NAME);        
                throw ex;
            }//end of catch

            cimObject = null;
        }//end of for 

        //get the missing list: the requested names that have no definition, whatever the count
        // of added entries (multiple rows per table produce more than one entry per attribute)
        List missingList = DataRetriever.constructMissingList(__listofAttributes);
        // Missing attributes are appended with a null value.
        currentList.addAll(constructMxpiAttributesForMissing(missingList));

        debug.exit( METHOD_NAME );
    }//end of extractData
    

    /**
     * populate the MXPI attributes for the requested columns of the result rows
     * @param results array of objects that are needed fro parsing for the attribute values
     * @param targetTableName the name of the target Table in the cimObject
     * @param __listofAttributes the list of attributes requested for extraction.
     * @return Collection a collection of MXPIAttributes that are extracted from the BeanArray
     */
    private Collection populateMxpiAttributes(Object[] results, String targetTableName, String[] __listofAttributes){
        final String METHOD_NAME = "populateMxpiAttributes";
        debug.enter(METHOD_NAME);
        DataBean singleRow;
        //the mxpi attributes that need to be populated
        Collection mxpiAttributeList = new ArrayList();

        //get the list of attributes corresponding to the tables
        ArrayList attributeDefinitionList = DataRetriever.constructListOfAttributeDefinitons(__listofAttributes);

        //get the list of column names that for the populated for the table that are requested
        ArrayList columnsToBePopulated = DataRetriever.getColumnNamesForTableName(targetTableName,attributeDefinitionList);
        int resultSize = results.length;

        //all column names are one attribute to AttributeName and column value mapping   
        //do the cimObject read and populate it
        for (int outer=0; outer<resultSize; outer++) {
            singleRow = (DataBean)results[outer];
            //get the columnNames, these are one to one mapping to the Column Values

            for (Iterator inner = columnsToBePopulated.iterator(); inner.hasNext();) {
                
                MxpiAttribute pair = new MxpiAttribute();
                AttributeDefinition attrDef = (AttributeDefinition)inner.next();

                pair.setName(attrDef.getAttributeID());
                pair.setValue(singleRow.getValueFromBean(attrDef.getColumnName()));
                
                //escape reserved XML characters
                escapeXMLReservedChars(pair);
                
                debug.log(50,"setName is "+pair.getName());        
                debug.log(50,"setValue is "+pair.getValue());        
                mxpiAttributeList.add(pair);   
            }
        }//end of outer loop

        debug.exit(METHOD_NAME);
        return mxpiAttributeList;

    }
    
    /**
     * if there are missing values for the requested attributes, then 
     * null values are assigned and populated;
     *
     * @param attributes a list of all missing attributes
     */    
    private Collection constructMxpiAttributesForMissing(List attributes){
        debug.enter("constructMxpiAttributesForMissing");
        //the mxpi attributes that need to be populated
        Collection mxpiAttributeMissingList = new ArrayList();
        for (Iterator it=attributes.iterator();it.hasNext();){
            MxpiAttribute pair = new MxpiAttribute();
            pair.setName((String)it.next());
            pair.setValue(null);
            mxpiAttributeMissingList.add(pair);        
        }
        debug.exit("constructMxpiAttributesForMissing");
        return mxpiAttributeMissingList;
    }


    /**
     * escape the XML reserved characters in the specified MXPIAttribute array.
     *
     * @param attrs the MXPIAttribute array whose value elements are to be
     * checked and modified, if necessary.
     */
    private void escapeXMLReservedChars(MxpiAttribute[] attrs) {
        if (attrs != null) {
            for (int attrnum = 0; attrnum < attrs.length; attrnum++) {
                escapeXMLReservedChars(attrs[attrnum]);
            }
        }
    }
    
    /**
     * escape the XML reserved characters in the specified MXPIAttribute.
     *
     * @param attr the MXPIAttribute whose value element is to be checked
     * and modified, if necessary.
     */
    private void escapeXMLReservedChars(MxpiAttribute attr) {
        // Null values are left unchanged.
        if (attr != null && attr.value != null) {
            escapeXMLReservedChar(attr,'\b',"\\x08","0x08");
        }
    }

    /**
     * helper function for escapeXMLReservedChars().
     *
     * @param attr the MXPIAttribute whose value element is to be checked
     * and modified, if necessary.
     * @param c the character to be escaped out
     * @param regex the regular expression representation of c
     * @param replacement the string representation to replace c
     */
    private void escapeXMLReservedChar(MxpiAttribute attr,
                                       char c,
                                       String regex,
                                       String replacement) {
        // The regex form matches the backspace character itself; every occurrence becomes the
        // literal text "0x08".
        if (attr.value.indexOf(c) >= 0) {
            // split drops trailing empty strings, so backspaces at the end of the value are
            // removed rather than replaced.
            String[] parts = attr.value.split(regex);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(replacement);
                }
                sb.append(parts[i]);
            }
            // Replacing the attr value with the escaped value.
            attr.value = sb.toString();
        }
    }
    
}//end of DataExtractor
