package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

// *********************************************************************************
// NAME: AssociationObject.java
// ***********************************************************************************
/**
 * This clas does processing based on an ASSOCIATION object.
 *
 */
public class AssociationObject
    extends WBEMObject
{
    String m_associationClass;
    logger log;
    Vector m_elements = new Vector();
    String m_keyValue = null;
    String m_keyName = null;
    String m_keyClass = null;
    CIMInstance m_ClassInst = null;
    Locale m_locale;
    XMLTargetNode m_targetNode;

    // ------------------------------------------------------------------------
    // AssociationObject()
    // ------------------------------------------------------------------------
    public AssociationObject()
    {
        log = new logger();
    }

    // ------------------------------------------------------------------------
    // AssociationObject()
    // ------------------------------------------------------------------------
    /**
     * <pre>
     * Creates an association object for the given association class.  The 
     * namespace, key class and key name are taken from the attributes; the 
     * port and target name are taken from the target node.
     * </pre>
     * 
     * @param associationName :: name of the association class
     * @param attributes :: namespace and key information of the association
     * @param targetNode :: the target of the query
     * @param locale :: locale used for the connection
     * 
     */
    public AssociationObject(String associationName,
                             Hashtable attributes,
                             XMLTargetNode targetNode,
                             Locale locale)
    {
        log = new logger();
        log.debug("AssociationObject::AssociationObject(attributes, targetName, port)","");
        namespace = (String) attributes.get("namespace");
        access = associationName;
        m_associationClass = associationName;
        accessType = "ASSOCIATION";
        local = false;
        port = targetNode.getPort();
        targetName = targetNode.getTargetName();
        m_targetNode = targetNode;
        m_locale = locale;
        m_keyClass = (String) attributes.get("keyclass");
        m_keyName = (String) attributes.get("keyname");
    }

    //-------------------------------------------------------------------------
    // addElement()
    //-------------------------------------------------------------------------
    private void addElement(DataObject element)
    {
        m_elements.addElement(element);
    }

    //-------------------------------------------------------------------------
    // setKeyName()
    //-------------------------------------------------------------------------
    public void setKeyName(String keyName)
    {
        m_keyName = keyName;
    }

    //-------------------------------------------------------------------------
    // setKeyClass()
    //-------------------------------------------------------------------------
    public void setKeyClass(String keyClass)
    {
        m_keyClass = keyClass;
    }

    //-------------------------------------------------------------------------
    // getKeyClass()
    //-------------------------------------------------------------------------
    public String getKeyClass()
    {
        return(m_keyClass);
    }

    //-------------------------------------------------------------------------
    // setKeyValue()
    //-------------------------------------------------------------------------
    /**
     * This method sets the keyValue used to look up the association instances.
     * 
     * @param keyValue :: the value to be assciated with the keyName.
     * 
     */
    
    public void setKeyValue(String keyValue)
    {
        m_keyValue = keyValue;
    }

    //-------------------------------------------------------------------------
    // getElements()
    //-------------------------------------------------------------------------
    public Vector getElements()
    {
        return(m_elements);
    }

    //-------------------------------------------------------------------------
    // setTargetNode()
    //-------------------------------------------------------------------------
    public void setTargetNode(XMLTargetNode targetNode)
    {
        m_targetNode = targetNode;
    }

    //-------------------------------------------------------------------------
    // getTargetNode()
    //-------------------------------------------------------------------------
    public XMLTargetNode getTargetNode()
    {
        return(m_targetNode);
    }

    //-------------------------------------------------------------------------
    // doGet()
    //-------------------------------------------------------------------------
    /**
     * Description for doGet method.
     * 
     * The Get does the following:
     *       - fetches the association instances, by key value if one is set
     *       - lets each contained element read its values from those instances
     *       - stores the fields in a Vector of Vectors format
     * 
     * @param none
     * @return Vector of results :: Return values of query 
     * 
     */
    
    public Vector doGet()
    {

        Vector results = new Vector();
        // association instances that reference the key value
        Vector references;

        // since this value is liable to change, get context for presentation
        setConnection(m_targetNode, namespace, local, flushCache, m_locale);

        // A key value set through setKeyValue selects the keyed query; without one, every instance
        // of the association class is read.
        if (m_keyValue != null)
        {
            references = m_connect.getAssociationInstance(m_associationClass, m_keyClass, m_keyName, m_keyValue);
            // No references returns one single-entry row, holding an empty string, for each
            // PropertyObject anywhere under this object, nested ones included. The caller gets
            // placeholder rows instead of an empty result.
            if (references == null || references.size() <= 0) {
                log.debug("AssociationObject::doGet::no reference values for key ",m_keyValue);
                boolean noMoreElements = false;
                //return vector containing empty strings
                int blankCount = 0;
                blankCount = propertyCount(m_elements, blankCount);
                for (int i=0;i<blankCount; i++) {
                    Vector x = new Vector();
                    x.addElement("");
                    results.addElement(x);
                }
                return results;
            }
            Vector intVector = new Vector();
            // Each reference is handed to every PropertyObject in turn, and their rows are
            // concatenated across references into intVector.
            for (int k = 0; k < references.size(); k++){
                boolean createdSubVectors = false;
                // the first row of the current PropertyObject in intVector
                int row = 0;
                for (int i=0; i<m_elements.size(); i++) {
                    if (m_elements.elementAt(i) instanceof PropertyObject) {
                        ((PropertyObject)m_elements.elementAt(i)).setCIMInstance((Vector)references.elementAt(k));
                        ((PropertyObject)m_elements.elementAt(i)).setKeyClass(m_keyClass);
                        ((PropertyObject)m_elements.elementAt(i)).setKeyName(m_keyName);
                        ((PropertyObject)m_elements.elementAt(i)).setKeyValue(m_keyValue);
                        Vector subResults = ((PropertyObject)m_elements.elementAt(i)).doGet();
                        if (null != subResults && subResults.size() > 0) {
                            // the result vectors are allocated on the first reference only
                            if (k == 0) {
                                for (int l=0; l<subResults.size(); l++) {
                                    Vector propVector = new Vector();
                                    intVector.addElement(propVector);
                                }
                            }
                            for (int z=0; z<subResults.size(); z++) {
                                Vector subStrings = (Vector)subResults.elementAt(z);
                                vectorConcatenate((Vector)intVector.elementAt(row + z),subStrings);
                            }
                            row += subResults.size();
                        }
                    }
                    else if (m_elements.elementAt(i) instanceof AssociationObject) {
                        // This overwrites this object's own key fields with the child's. The next
                        // reference, and any later call, then uses the changed key in the query
                        // above.
                        m_keyName = ((AssociationObject)m_elements.elementAt(i)).m_keyName;
                        m_keyClass = ((AssociationObject)m_elements.elementAt(i)).m_keyClass;
                        m_keyValue = getKeyValue(m_keyClass, m_keyName, (Vector)references.elementAt(k));
                        ((AssociationObject)m_elements.elementAt(i)).setKeyValue(m_keyValue);
                        ((DataObject)m_elements.elementAt(i)).doGet();
                    }
                }
            }
            for (int x=0; x<intVector.size(); x++) {
                results.addElement((Vector)intVector.elementAt(x));
            }
            log.debug("AssociationObject::doGet::number of returned results for keyValue::", new String("" + results.size()));
        }
        else {
            // no key value: use all instances of the association class
            Vector allInst = m_connect.getAllAssociationInstances(m_associationClass);
            if (null != allInst && allInst.size() > 0 ) {
                for (int j=0; j<allInst.size(); j++) {
                    Vector subResults = new Vector();
                    boolean createdSubVectors = false;
                    //data to display must be iterated thru alteast twice in order to get property values
                    // and the key property values.  key value is needed for AssociationObject construction
                    for (int i=0; i<m_elements.size(); i++) {
                    	if (m_elements.elementAt(i) instanceof PropertyObject) {
                            ((PropertyObject)m_elements.elementAt(i)).setCIMInstance((Vector)allInst.elementAt(j));
                        	((PropertyObject)m_elements.elementAt(i)).setKeyClass(m_keyClass);
                        	((PropertyObject)m_elements.elementAt(i)).setKeyName(m_keyName);
                            ((PropertyObject)m_elements.elementAt(i)).setKeyValue(m_keyValue);
                        	Vector elementResults = ((DataObject)m_elements.elementAt(i)).doGet();
                            if (null != elementResults && elementResults.size() > 0) {
                            	// Fresh rows are added for every PropertyObject, and each of its
                            	// result rows goes into its own fresh row.
                            	for (int k=0; k<elementResults.size();k++) {
                                    Vector propVector = new Vector();
                                	subResults.addElement(propVector);
                            	}
                            	for (int z=0; z<elementResults.size(); z++) {
                                    Vector subStrings = (Vector)elementResults.elementAt(z);
                                    vectorConcatenate((Vector)subResults.elementAt(subResults.size() - elementResults.size() + z),subStrings);
                                }
                            }
                        } //containing object is a Pobject
                    	else if (m_elements.elementAt(i) instanceof AssociationObject) {
                            Vector currentAssociationInstance = (Vector)allInst.elementAt(j);
                            m_keyName = ((AssociationObject)m_elements.elementAt(i)).m_keyName;
                            m_keyClass = ((AssociationObject)m_elements.elementAt(i)).m_keyClass;	
                            // The nested association is keyed by a value read from the current
                            // association instance.
                            m_keyValue = getKeyValue(m_keyClass, m_keyName, currentAssociationInstance);
                            ((AssociationObject)m_elements.elementAt(i)).setKeyValue(m_keyValue);
                            Vector assocResults = ((DataObject)m_elements.elementAt(i)).doGet();
                            boolean currentEmpty = subResults.isEmpty();
                            boolean subsEmpty = assocResults.isEmpty();
                            if (!currentEmpty && subResults.size() >0) {
                                //perform vector iteration for all previous vectors
                                if (!subsEmpty) {
                                    // When the nested result has several values per row, each
                                    // existing row is padded by repeating its last value until it
                                    // has noInstances entries. For example, rows [a] and a nested
                                    // count of 3 give [a, a, a], so the columns stay aligned.
                                    // Nested rows are then appended as extra columns.
                                    int noInstances = ((Vector)assocResults.elementAt(0)).size();
                                    int noProps = assocResults.size();
                                    int currentInstances = 1;
                                    int instCount = 0;
                                    if (noInstances > 1) {
                                        //add the last obj in first vector to each subsequent vector
                                        for (int b=0; b<subResults.size(); b++) {
                                            for (int a=currentInstances; a<noInstances; a++) {
                                                ((Vector)subResults.elementAt(b)).addElement(((Vector)subResults.elementAt(b)).lastElement());
                                            }
                                        }
                                    }
                                    //insert assocResults properties in other vects
                                    for (int x=0; x<noProps; x++) {
                                        subResults.addElement(assocResults.elementAt(x));
                                    }
                                }//assocResults isn't empty
                            }//subResults isn't empty or subResults has no vectors
                            else if (!subsEmpty) {
                                int noProps = assocResults.size();
                                int noVectors = ((Vector)assocResults.elementAt(0)).size();
                                for (int zz=0;zz<noProps; zz++) {
                                    subResults.addElement(assocResults.elementAt(zz));
                                }
                            }
                        }//containingObj is another Association
                    }//elements.size iteration
                    // The first instance sets the row layout. Later instances append onto the row
                    // at the same index, so every instance must produce at least as many rows as
                    // the first.
                    if (results.isEmpty()) {
                        for (int x=0; x<subResults.size(); x++) {
                            results.addElement((Vector)subResults.elementAt(x));
                        }
                    }
                    else {
                        //add subVector contents to relevant List up a branch in tree
                        for (int x=0; x<subResults.size(); x++) {
                            ((Vector)results.elementAt(x)).addAll((Vector)subResults.elementAt(x));
                        }
                    }
                }//iteration over allInst
            }//allInst size >0
        }
    	return results;
	}//doGet

    /**
     * Appends the entries of appendVector to resultVector in order, changing resultVector in
     * place.
     */
    private void vectorConcatenate(Vector resultVector, Vector appendVector) {
        for (int i=0; i<appendVector.size();i++) {
            resultVector.addElement(appendVector.elementAt(i));
        }
    }

    /**
     * Counts PropertyObjects recursively, including ones nested under properties and associations.
     * For example, a property holding one child property plus an association holding one property
     * gives 3.
     */
    private int propertyCount(Vector elements, int count){

        for (int i=0; i<elements.size();i++) {
            if(elements.elementAt(i) instanceof PropertyObject) {
                count++;
                count = propertyCount(((PropertyObject)elements.elementAt(i)).getElements(), count);
            }//found a property object
            else if (elements.elementAt(i) instanceof AssociationObject) {
                count = propertyCount(((AssociationObject)elements.elementAt(i)).getElements(), count);
            }
        }
        return count;
    }

    /**
     * Returns the last value that getAssociationValue reports, or an empty string when it reports
     * none.
     */
    private String getKeyValue(String keyClass, String keyName, Vector currentAssociationInstance){
        String keyValue = "";
        Vector propInstances = m_connect.getAssociationValue(currentAssociationInstance, keyClass, keyName, m_convert, m_units, m_subelement, m_enumeration);
        for (int i=0; i<propInstances.size();i++) {
            keyValue = (String)propInstances.elementAt(i);
        }
        return keyValue;
    }

    //-------------------------------------------------------------------------
    // compose()
    //-------------------------------------------------------------------------
    public void compose(datapresentationlist value)
    {
        datapresentationlist list;
        datapresentationlist temp;

        list = value.getSub();
        if (list == null)
        {
            return;
        }
        value.setSub(null);
        addElement(list.getDataObject());
        while(list.getNext() != null)
        {
            temp = list.getNext();
            list.setNext(null);
            list = temp;
            if (list.getDataObject() != null)
            {
                addElement(list.getDataObject());
            }
        }
    } // compose
} // END AssociationObject
