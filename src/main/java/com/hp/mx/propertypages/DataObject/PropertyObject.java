/*
 * Represents a property read from a CIM target and returns its values as row Vectors of strings.
 * The constructors record the target node, namespace, access settings and locale. doGet then opens
 * a connection with setConnection and asks m_connect for values, either for this property directly
 * or, once setCIMInstance has supplied instance data, through getAssociationValue. When compose
 * has attached AssociationObject subordinates, each property value is passed to every association
 * as its key. The association rows are then merged so that the property value is repeated once for
 * each subordinate value.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Locale;
import java.util.Vector;

/**********************************************************************
*
*  This class contains the information for a single property.  In the
*  CIM schema, these are found in the namespace of a class or object,
*  and are actually not objects but their value.
*
+*********************************************************************/

public class PropertyObject extends WBEMObject
{

    /**
     * Property name; doGet passes it to getAssociationValue.
     */
    String m_property;
    logger log;
    /**
     * Subordinates attached by compose; only AssociationObject entries are ever added.
     */
    Vector m_elements = new Vector();
    String keyValue = null;
    String keyName = null;
    String keyClass = null;
    /**
     * When non-null, doGet reads values through getAssociationValue using this instance data
     * instead of getValues.
     */
    Vector ciminst = null;
    Locale locale;
    /**
     * Passed to setConnection on each doGet.
     */
    XMLTargetNode m_targetNode = null;

    public PropertyObject()
    {

        super();
        log = new logger();
    }

    /**
     * Namespace, access, access type and reference come from the template; target name and port
     * are read from the target node.
     */
    public PropertyObject(String property, WBEMObject template, XMLTargetNode targetNode, String namespace, boolean local, Locale locale)
    {

        this.targetName = targetNode.getTargetName();
    m_targetNode = targetNode;
        log = new logger();
        log.debug("PropertyObject::PropertyObjectString(property::template::targetName::namespace::local::port)", "");
        this.m_property = property;
        this.namespace = template.namespace;
        this.access = template.access;
        this.accessType = template.accessType;
        this.reference = template.reference;
        this.local = local;
        this.port = targetNode.getPort();
        this.targetName = targetName;
        this.locale = locale;
    }

    /**
     * Access type is fixed to "CLASS", and no reference or flushCache value is set here.
     */
    public PropertyObject(String property,
                          String namespace,
                          String access,
                          XMLTargetNode targetNode,
                          boolean local,
                          Locale locale)
    {

        this.targetName = targetNode.getTargetName();
    m_targetNode = targetNode;
        log = new logger();
        log.debug("PropertyObject::PropertyObject(property::namespace::access::targetName::local::port)", "");
        this.m_property = property;
        this.namespace = namespace;
        this.access = access;
        this.accessType = "CLASS";
        this.local = local;
        this.port = targetNode.getPort();
        this.targetName = targetName;
    this.locale = locale;
    }

    /**
     * This constructor also takes flushCache, which doGet later passes to setConnection.
     */
    public PropertyObject(String property,
                          String namespace,
                          String access,
                          String accessType,
                          XMLTargetNode targetNode,
                          boolean local,
                          boolean flushCache,
                          Locale locale)
    {

        this.targetName = targetNode.getTargetName();
    log = new logger();
        log.debug("PropertyObject::PropertyObject(property::" +
                  new String(property +
                             "::namespace::" +
                             namespace +
                             "::targetName::" +
                             targetName), "");
        this.m_property = property;
        this.namespace = namespace;
        this.access = access;
        this.accessType = accessType;
        this.local = local;
        this.port = targetNode.getPort();
        this.targetName = targetName;
    this.m_targetNode = targetNode;
    this.flushCache = flushCache;
    this.locale = locale;
    }

    /**
     * Takes the reference directly instead of copying it from a template; target name and port
     * come from the target node.
     */
    public PropertyObject(String property,
                          String namespace,
                          String access,
                          String accessType,
                          WBEMObject reference,
                          XMLTargetNode targetNode,
                          boolean local,
                          Locale locale) {

        log = new logger();
        log.debug("PropertyObject::PropertyObject(property::namespace::access::accessType::reference::targetName::local::port)", "");
        this.m_property = property;
        this.namespace = namespace;
        this.access = access;
        this.accessType = accessType;
        this.reference = reference;
        this.local = local;
        this.port = targetNode.getPort();
        this.targetName = targetNode.getTargetName();
    this.locale = locale;
    }

    void setKeyName(String kn)
    {

        keyName = kn;
    }

    void setKeyValue(String kv)
    {

        keyValue = kv;
    }

    void setKeyClass(String kc)
    {

        keyClass = kc;
    }

    void setCIMInstance(Vector ci)
    {

        // ci must not be null, because its size is read for the log message before it is stored.
        log.debug("PropertyObject::setCIMInstance::vector size",
                  new String("" + ci.size()));
        ciminst = ci;
    }

    public Vector getElements()
    {

        // Returns the Vector itself, so callers see and can change the subordinate list.
        return m_elements;
    }

    private void addElement(DataObject element)
    {

        m_elements.addElement(element);
    }

    public String getProperty()
    {

        return this.m_property;
    }

    public XMLTargetNode getTargetNode()
    {

        return this.m_targetNode;
    }

    public Vector doGet()
    {

        Vector results = new Vector();

        // The first branch runs when there are subordinates or instance data; the else branch does
        // a plain value read for this property.
        if ( ( (m_elements != null) && (m_elements.size() != 0)) ||
             (ciminst != null)) { // subordinate objects or traversal from outside
            Vector propInstances = new Vector();

            if (ciminst != null) {
                // Both paths call setConnection before reading, so m_connect reflects this
                // object's target, namespace, cache flag and locale on every call.
                setConnection(m_targetNode, namespace, local, flushCache,
                              locale);
                propInstances = doEnumeration(m_connect.getAssociationValue(
                        ciminst, access, m_property, m_convert, m_units,
                        m_subelement, m_enumeration));
            } else {
                setConnection(m_targetNode, namespace, local, flushCache,
                              locale);
                propInstances = doEnumeration(m_connect.getValues(this));
            }

            // subordinate association objects present
            if ( (m_elements != null) && (m_elements.size() > 0)) {

                //for sibling vectors
                for (int i = 0; i < m_elements.size(); i++) {
                    // used to set dupe properies to the first 'first'
                    Vector subResults = new Vector();
                    // For each subordinate, propClone collects the property value repeated once
                    // per associated string, and subResults collects the association rows. Both
                    // are appended to results, propClone first, so one subordinate adds one row
                    // plus one per association row.
                    Vector propClone = new Vector();
                    boolean dupe = true;

                    // Each property value becomes the association's key in turn, and that
                    // association's doGet runs again for each value.
                    for (int j = 0; j < propInstances.size(); j++) {

                        // Subordinates of any other type are logged and skipped; they still add an
                        // empty propClone row to results.
                        if (m_elements.elementAt(i) instanceof AssociationObject) {

                            ( (AssociationObject) m_elements.elementAt(i)).
                                    setKeyValue( (String) propInstances.
                                                elementAt(j));

                            // Contains vector of vectors = rtn
                            Vector assocResults = ( (DataObject) m_elements.
                                    elementAt(i)).doGet();

                            if (assocResults == null) {
                                log.debug("PropertyObject::doGet::returned from doGet on Association::rtn size = NULL", "");
                            } else if (assocResults.size() > 0) {
                                log.debug("PropertyObject::doGet::returned from doGet on Association::rtn size: ", new String("" + assocResults.size()));
                                // The row Vectors are grown to the largest association result
                                // seen so far, so every row index has a Vector in subResults.
                                if (subResults.size() < assocResults.size()) {
                                    for (int k = subResults.size();
                                            k < assocResults.size(); k++) {
                                        Vector propVector = new Vector();
                                        subResults.addElement(propVector);
                                    }
                                }
                            } else {
                                log.debug("PropertyObject::doGet::returned from doGet on Association::rtn size = 0", "");
                            }

                            // This is where you will set up the dupe property
                            if ( (assocResults == null) || (assocResults.size() == 0)) {
                                Vector blankVector = new Vector();
                                blankVector.addElement("");
                                log.debug("PropertyObject::doGet::adding blank vector", "");
                            } else {
                                // loop makeup the master vector
                                log.debug("PropertyObject::doGet::adding vector of size: ", new String("" + assocResults.size()));

                                // Row z of the association result is appended onto row z of
                                // subResults, so values from successive keys build up in the same
                                // row.
                                for (int z = 0; z < assocResults.size(); z++) {

                                    Vector subStrings = (Vector)assocResults.elementAt(z);
                                    log.debug("PropertyObject::doGet::results vector size::", new String("" + subStrings.size()));
                                    for (int y=0; y < subStrings.size(); y++){
                                        log.debug("PropertyObject::doGet::subordinate elements::", (String)subStrings.elementAt(y));
                                    }
                                    vectorConcatenate((Vector)subResults.elementAt(z), subStrings);
                                    // Only row 0 sets the repeat count, so the property value is
                                    // repeated once per string in that row. For example, key "A"
                                    // with association rows [["x","y"],["p","q"]] adds "A","A" to
                                    // propClone and x,y and p,q to rows 0 and 1.
                                    if (dupe) {
                                        dupeProperty( (String) propInstances.elementAt(j), propClone, subStrings.size());
                                        dupe = false;
                                    }
                                }
                                // Reset so that the next property value's first row sets its
                                // repeat count again.
                                dupe = true;
                            }
                        } else {
                            log.error(
                                "PropertyObject::doGet::subordinate is something other than Association Object...ignoring",
                                "");
                        }
                    }
                    // build the result vector
                    results.addElement(propClone); // for each sibling property
                    for (int x = 0; x < subResults.size(); x++) {
                        results.addElement( (Vector)subResults.elementAt(x));
                    }
                }
            } else {
                // no subordinate data objects so just return what properties you have
                log.debug("PropertyObject::doGet::NO subordinate data objects, returning results of size::", new String("" + results.size()));
                // Without subordinates, the values form a single row.
                results.addElement(propInstances); // return master vector
            }
        }
        else
        {
            log.debug("PropertyObject::doGet::Getting Values for property: ",
                      m_property);
            setConnection(m_targetNode, namespace, local, flushCache, locale);
            // With neither subordinates nor instance data, this property's values are returned as
            // a single row.
            Vector theEnum = doEnumeration(m_connect.getValues(this));
            results.addElement(theEnum);
        }
        return results;
    }

    // -------------------------------------------------------------------------

    private void vectorConcatenate(Vector resultVector, Vector appendVector)
    {

        log.debug("PropertyObject::vectorConcatenate::ENTER", "");
        // Appends the elements in order and leaves the source Vector unchanged.
        for (int i = 0; i < appendVector.size(); i++)
        {
            resultVector.addElement(appendVector.elementAt(i));
        }
        log.debug("PropertyObject::vectorConcatenate::EXIT", "");
    }
    // -------------------------------------------------------------------------

    private void dupeProperty(String propName, Vector propClone, int size)
    {

        String argList = "PropertyObject::dupeProperty::propName::" + propName +
                         "::size::" +
                         size +
                         "::propClone size::" +
                         propClone.size();

        log.debug(argList, "");
        // Adds size copies of propName; a size of 0 adds nothing.
        for (int i = 0; i < size; i++)
        {
            propClone.addElement(propName);
        }
        log.debug("PropertyObject::dupeProperty::EXIT", "");
    }

    // ---------------------------------------------------------------------------

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    // ---------------------------------------------------------------------------

    public void compose(datapresentationlist value)
    {

        datapresentationlist list = value.getSub();

        // Without a child, the node is left as it is and no subordinate is added.
        if (list == null)
        {

            return;
        }

        // Only the first child is examined: an AssociationObject becomes a subordinate, and that
        // child's siblings are not looked at. In both cases the child is then detached from the
        // node.
        if (list.getDataObject() instanceof AssociationObject)
        {
            addElement(list.getDataObject());
        }
        //do nothing with element, property masks an empty sub
        value.setSub(null);
    }
}
