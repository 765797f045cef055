/*
 * Filters devices by processor, where a left outer join to DB_DeviceCpu supplies CpuName and
 * CpuSpeed. Each chosen value is either a bare name String or a ProcessorTypeObject with a name
 * and a speed, and each one becomes one clause of the include or exclude WHERE text.
 * setCriteriaValueSelectionTree reads the distinct names and the name/speed pairs from that table
 * and builds a two-level CriteriaTag tree, with processors under the root and speeds under each
 * processor. processorTypeNodeHash finds a processor's node by its upper-cased name. The selection
 * maps, the selection list and findObjectInTree all read that tree.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.core.querymanager.datamodel.CriteriaLevelLabelModel;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceByProcessorDataObject extends CriteriaDataObject
    implements ListCriteriaDataObject {
    /**
     * Debug channel for this class: query failures are logged to it at level 5, and a missing
     * resource bundle in getLevelLabelInfo is reported through its panic method.
     */
    static DebugSubsystem viewDebug =
        new DebugSubsystem(DeviceByProcessorDataObject.class,
                           "for details on the queries that are created ");
    /**
     * Maps the trimmed, upper-cased processor name to its tree node, so names that differ only in
     * case share one node; it is transient, so it is not serialized, and each tree build replaces
     * it.
     */
    transient Hashtable processorTypeNodeHash;

    public DeviceByProcessorDataObject() {
        // Sets the inherited hierarchical flag; the value tree nests speeds under processors.
        myHierarchical = true;
    }

    public void setServerSideQueryData() {
        // The LEFT OUTER JOIN keeps devices that have no DB_DeviceCpu row; for them CpuName is
        // NULL, which is why every exclude clause also accepts CpuName IS NULL.
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN",
                                             "DB_DeviceCpu",
                                             "devices.deviceKey = DB_DeviceCpu.deviceKey"));

        addColumnDataObject(new ColumnDataObject("DB_DeviceCpu.CpuName",
                                                 "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                                 ColumnDataObject.COL_POSITION_LAST,
                                                 90,
                                                 true,
                                                 null,
                                                 "ProcessorName"));

        addColumnDataObject(new ColumnDataObject("DB_DeviceCpu.CpuSpeed",
                                                 "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                                 ColumnDataObject.COL_POSITION_LAST,
                                                 90,
                                                 true,
                                                 null,
                                                 "ProcessorSpeed"));

    }

    public String toString() {
        // Joins each value's own toString with ", ", so ["A", "B"] gives "A, B" and an empty list
        // gives the empty string.
        String toStringText = "";
        Object procObj;
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            procObj = myCriteriaDataValueList.elementAt(i);
            if (i > 0) {
                toStringText = toStringText + ", ";
            }
            toStringText = toStringText + procObj.toString();
        }
        return toStringText;

    }

    /**
     * Entries are OR-ed, so a device matches if it has any listed processor. For ["A", (B, 2400)]
     * the result is DB_DeviceCpu.CpuName = 'A' OR  (DB_DeviceCpu.CpuName = 'B' AND
     * DB_DeviceCpu.CpuSpeed = 2400); an empty list yields an empty string.
     */
    public String getIncludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            Object valueObject = myCriteriaDataValueList.elementAt(i);
            if (i > 0) {
                sb.append(" OR ");
            }
            if (valueObject instanceof String) {
                String processorType = (String)valueObject;
                sb.append("DB_DeviceCpu.CpuName = '");
                // Names go through InvalidCharCheck.sqlSafeThis before they are put between single
                // quotes; speeds are appended unquoted from their Integer.
                sb.append(InvalidCharCheck.sqlSafeThis(processorType));
                sb.append("'");
            } else {
                // Any entry that is not a String is cast to ProcessorTypeObject and must also
                // match the speed; other types throw ClassCastException.
                ProcessorTypeObject pObj =
                    (ProcessorTypeObject)valueObject;
                sb.append(" (DB_DeviceCpu.CpuName = '");
                sb.append(InvalidCharCheck.sqlSafeThis(pObj.getProcessorType()));
                sb.append("' AND DB_DeviceCpu.CpuSpeed = ");
                sb.append(pObj.getProcessorSpeed().toString());
                sb.append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Each entry's negation is AND-ed, so a device must avoid every listed value, and each clause
     * also lets through a NULL CpuName. For ["A"] the text is (DB_DeviceCpu.CpuName IS NULL OR
     * DB_DeviceCpu.CpuName != 'A').
     */
    public String getExcludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            Object valueObject = myCriteriaDataValueList.elementAt(i);
            if (i > 0) {
                sb.append(" AND ");
            }
            if (valueObject instanceof String) {
                String processorType = (String)valueObject;
                sb.append("(DB_DeviceCpu.CpuName IS NULL OR DB_DeviceCpu.CpuName != '");
                sb.append(InvalidCharCheck.sqlSafeThis(processorType));
                sb.append("')");
            } else {
                sb.append(" (DB_DeviceCpu.CpuName IS NULL OR NOT ");
                ProcessorTypeObject pObj =
                    (ProcessorTypeObject)valueObject;
                sb.append(" (DB_DeviceCpu.CpuName = '");
                sb.append(InvalidCharCheck.sqlSafeThis(pObj.getProcessorType()));
                sb.append("' AND DB_DeviceCpu.CpuSpeed = ");
                sb.append(pObj.getProcessorSpeed().toString());
                sb.append("))");
            }
        }
        return sb.toString();
    }

    /**
     * The inherited setup runs first. A SQLException from either query is only logged, which
     * leaves the tree as it stood when the error occurred.
     */
    public void setCriteriaValueSelectionTree(Locale locale) {
        super.setCriteriaValueSelectionTree(locale);
        try {
            String queryString = "SELECT DISTINCT CpuName FROM DB_DeviceCpu;";
            BrowserResultSet rs = DatabaseQueryExecutor.execute(queryString);
            stickProcessorTypesIntoHash(rs);
            // The name/speed pairs feed buildCriteriaValueSelectionTree, which starts a fresh
            // processorTypeNodeHash and creates processor nodes as the names appear.
            queryString = "SELECT DISTINCT CpuName, CpuSpeed From DB_DeviceCpu;";
            rs = DatabaseQueryExecutor.execute(queryString);
            buildCriteriaValueSelectionTree(rs, locale);
        } catch (SQLException ex) {
            DebugOutput.log(viewDebug, 5,
                            "setCriteriaValueSelectionTree exception: " +
                            ex.getMessage());
        }
    }


    /**
     * Makes a plain node holding just the trimmed name for each non-blank name, keyed by its
     * upper-case form; when names differ only in case, the last one read keeps the entry.
     */
    public void stickProcessorTypesIntoHash(BrowserResultSet rs) {
        processorTypeNodeHash = new Hashtable();
        while (rs.next()) {
            String processorName = ((String)rs.getObject(1)).trim();

            if (!processorName.equals("")) {
                DefaultMutableTreeNode processorNode =
                    new DefaultMutableTreeNode(processorName);
                processorTypeNodeHash.put(processorName.toUpperCase(),
                                          processorNode);
            }
        }
    }

    /**
     * Builds a tree of plain user objects, not CriteriaTag. Each non-blank name/speed row becomes
     * a ProcessorTypeObject node under the node that stickProcessorTypesIntoHash made for that
     * name, so every name here must already be a key. All hashed nodes then hang under a "Root"
     * String node, in the Hashtable's unspecified order.
     */
    public void buildRoot(BrowserResultSet rs) {
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode("Root");

        while (rs.next()) {
            String processorName = ((String)rs.getObject(1)).trim();
            Integer speed = (Integer)rs.getObject(2);
            if (!processorName.equals("")) {

                ProcessorTypeObject tempProcessorTypeObject =
                    new ProcessorTypeObject(processorName, speed);
                DefaultMutableTreeNode tempNode =
                    new DefaultMutableTreeNode(tempProcessorTypeObject);
                DefaultMutableTreeNode parentNode =
                    (DefaultMutableTreeNode)processorTypeNodeHash.get
                    (processorName.toUpperCase());

                parentNode.add(tempNode);
            }
        }

        Enumeration keyEnum = processorTypeNodeHash.keys();
        while (keyEnum.hasMoreElements()) {
            Object keyObject = keyEnum.nextElement();
            DefaultMutableTreeNode tempNode =
                (DefaultMutableTreeNode)processorTypeNodeHash.get(keyObject);
            myCriteriaValueSelectionTree.add(tempNode);
        }

    }

    public void eventOccurred(AutomationEvent ae) {
    }

    /**
     * Labels come from the criteriaResources bundle for the locale; if the bundle or either key is
     * missing, both labels fall back to "speed" and "processor".
     */
    public void buildCriteriaValueSelectionTree(BrowserResultSet rs, Locale locale) {
        processorTypeNodeHash = new Hashtable();
        String speedLabel = null;
        String processorLabel = null;
        try {
            ResourceBundle bundle =
                ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale);
            speedLabel = bundle.getString("DEVICE_SPEED_LABEL");
            processorLabel = bundle.getString("DEVICE_PROCESSOR_LABEL");
        } catch (MissingResourceException mre) {
            speedLabel = "speed";
            processorLabel = "processor";
        }

        // The root tag has id and label "Root" but no value object, so getSelectionList skips it.
        CriteriaTag rootObject = new CriteriaTag();
        rootObject.setID("Root");
        rootObject.setLabel("Root");
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode(rootObject);

        // Each non-blank row becomes a speed node whose tag holds the ProcessorTypeObject, is
        // labelled with the speed and takes its id from getValueString(). Its processor node is
        // created and added to the root the first time an upper-cased name is seen, using that
        // first spelling as id and label. For example, the rows (A, 2400) and (a, 3000) give one
        // node "A" with the speeds 2400 and 3000.
        while (rs.next()) {
            String processor = ((String)rs.getObject(1)).trim();
            Integer speed = (Integer)rs.getObject(2);
            if (!processor.equals("")) {

                ProcessorTypeObject tempProcessorObject =
                    new ProcessorTypeObject(processor, speed);

                CriteriaTag userObject = new CriteriaTag();

                userObject.setValueObject(tempProcessorObject);
                userObject.setLevelLabel(speedLabel);
                userObject.setLabel(tempProcessorObject.processorSpeed.toString());

                userObject.setID(tempProcessorObject.getValueString());
                DefaultMutableTreeNode speedNode =
                    new DefaultMutableTreeNode(userObject);

                DefaultMutableTreeNode processorNode =
                    (DefaultMutableTreeNode)processorTypeNodeHash.get
                    (processor.toUpperCase());
                if (null == processorNode) {
                    CriteriaTag parentObject = new CriteriaTag();
                    parentObject.setID(processor);
                    parentObject.setLevelLabel(processorLabel);
                    parentObject.setLabel(processor);
                    processorNode = new DefaultMutableTreeNode(parentObject);
                    processorTypeNodeHash.put(processor.toUpperCase(),
                                              processorNode);
                    myCriteriaValueSelectionTree.add(processorNode);
                }

                processorNode.add(speedNode);
            }
        }
    }

    /**
     * Returns the root's direct children keyed by their "id" attribute in a TreeMap, so the keys
     * come back sorted; before any tree exists, the map is empty.
     */
    public Map getSelectionMap(){
        Map selectionMap = new TreeMap();
        if ( null != myCriteriaValueSelectionTree){
            selectionMap = buildSelectionMap( myCriteriaValueSelectionTree
                                              );
        }

        return selectionMap;
    }

    /**
     * Walks the tree breadth-first, takes the first node whose "id" attribute equals parentID and
     * maps that node's children the same way; if no node matches, the map is empty.
     */
    public Map getSelectionMap( Object parentID){
        Map selectionMap = new TreeMap();

        Enumeration nodeEnum =
            myCriteriaValueSelectionTree.breadthFirstEnumeration();
        DefaultMutableTreeNode parentTree = null;
        while( nodeEnum.hasMoreElements() ){
            DefaultMutableTreeNode dataNode =
                ( DefaultMutableTreeNode ) nodeEnum.nextElement();
            CriteriaTag tagObject =
                ( CriteriaTag ) dataNode.getUserObject();

            Object tagID = tagObject.getAttrObject( "id" );

            if ( tagID.equals( parentID ) ){
                parentTree = dataNode;
                break;
            }
        }

        if ( null != parentTree ){
            selectionMap = buildSelectionMap( parentTree );
        }

        return selectionMap;

    }

    /**
     * Only tags with a value object are kept. In a tree from buildCriteriaValueSelectionTree these
     * are the speed-level ProcessorTypeObjects, and breadth-first order groups them by processor
     * in the order the processors were added.
     */
    public List getSelectionList(){
        List selectionList = new ArrayList();

        if (null != myCriteriaValueSelectionTree){
            Enumeration nodeEnum = myCriteriaValueSelectionTree.breadthFirstEnumeration();
            while ( nodeEnum.hasMoreElements() ){
                DefaultMutableTreeNode treeNode = ( DefaultMutableTreeNode ) nodeEnum.nextElement();
                CriteriaTag tag = ( CriteriaTag ) treeNode.getUserObject();
                if ( tag.hasValueObject() ){
                    selectionList.add( tag.getValueObject() );
                }
            }
        }

        return selectionList;
    }

    /**
     * Declares two label levels: level 0 is the processor label and level 1 the speed label, both
     * read from the same bundle as the tree labels.
     */
    public CriteriaLevelLabelModel getLevelLabelInfo( Locale locale){
        ResourceBundle rbTranslatedText = null;

        try{
            rbTranslatedText =
                ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale);
        } catch (MissingResourceException mre) {
            viewDebug.panic("\nERROR In DeviceByProcessorDataObject - Could not get ResourceBundle containing translated text! \n" + mre);
        }

        CriteriaLevelLabelModel levelLabelInfo = new CriteriaLevelLabelModel();
        levelLabelInfo.setNumLevels( NUM_LABEL_LEVELS );
        levelLabelInfo.setLevelLabelListEntry(0, rbTranslatedText.getString("DEVICE_PROCESSOR_LABEL"));
        levelLabelInfo.setLevelLabelListEntry(1, rbTranslatedText.getString("DEVICE_SPEED_LABEL"));

        return levelLabelInfo;
    }

    /**
     * Only direct children are mapped; when two children share an id, only the later one stays in
     * the map.
     */
    private Map buildSelectionMap( DefaultMutableTreeNode parent){
        Map selectionMap = new TreeMap();
        Enumeration childEnum = parent.children();
        while ( childEnum.hasMoreElements() ){
            DefaultMutableTreeNode node = ( DefaultMutableTreeNode) childEnum.nextElement();
            CriteriaTag object = ( CriteriaTag ) node.getUserObject();
            selectionMap.put( object.getAttrObject("id"), object);
        }
        return selectionMap;
    }

    /**
     * Post-order traversal visits each speed node before its processor and the root last, and the
     * first node whose id equals name wins. With no match, force builds a value from name;
     * otherwise InvalidQueryException is thrown.
     */
    protected Object findObjectInTree( String name, boolean force)
        throws InvalidQueryException{
        Enumeration nodeEnum = myCriteriaValueSelectionTree.postorderEnumeration();
        while ( nodeEnum.hasMoreElements() ){
            DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) nodeEnum.nextElement();
            CriteriaTag tag = (CriteriaTag) node.getUserObject();

            String tagName = tag.getID();

            if ( name.equals( tagName) ){

                Object valueObject = tag.getValueObject();

                // nodes without a value object resolve to the name itself
                if ( valueObject != null ){
                    return valueObject;
                } else {
                    return name;
                }
            }
        }

        // Forced values are read as "name|speed", e.g. "X|2400" gives name "X" and speed 2400.
        // With no '|', the bare name is returned. A speed that is not numeric throws
        // NumberFormatException.
        if ( force ){
            int index = name.indexOf( "|" );
            if ( index < 0 ){
                return name;
            }
            // The split is at the first '|', so "A|B|1" yields the name "A" and the speed text
            // "B|1".
            String processor = name.substring( 0, index  );
            String speed = name.substring( index + 1 );
            return new ProcessorTypeObject( processor, new Integer( speed ));
        }

        InvalidQueryException e = new InvalidQueryException(
            2, name);
        throw e;
    }

    static final long serialVersionUID = 1036540744475067692L;

    private static final int NUM_LABEL_LEVELS = 2;
}
