package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class stores data for CIM purposes. All object that can be collected
 * from a collector are stored in this list. This class contains a target
 * tablename, a source classname, all collected attributes and a category name
 * according to the evaluator.
 * 
 * 
 */
public class CollectionListElement {

    private String targetTableName;

    private String sourceClassName;

    private String categoryName;

    /**
     * One content entry per attribute and target column, in the order they were added; duplicates
     * are allowed.
     */
    private ArrayList elementContent = new ArrayList();

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * @return name of the target table
     */
    public String getTargetTableName() {
        return targetTableName;
    }

    /**
     * @param targetTableName
     *            - name of the target table
     */
    public void setTargetTableName( String targetTableName ) {
        this.targetTableName = targetTableName;
    }

    /**
     * @return collection attribute class name
     */
    public String getSourceClassName() {
        return sourceClassName;
    }

    /**
     * @param sourceClassName -
     *            set collection attribute class name
     */
    public void setSourceClassName( String sourceClassName ) {
        this.sourceClassName = sourceClassName;
    }

    /**
     * @return elementContent of an attribute
     */
    public ArrayList getElementContent() {
        return elementContent;
    }

    /**
     * Add element content to an element of the collection list
     * 
     * @param collectionListElementContent -
     *            elementContent of an attribute
     */
    public void addElementContent( CollectionListElementContent collectionListElementContent ) {
        // The target column name is read for logging, so a null content throws
        // NullPointerException after it has already been added.
        elementContent.add( collectionListElementContent );
        dbg.finest( "CollectionListElement.addElementContent() -- The collectionListElementContents are {0}",
                collectionListElementContent.getTargetColumnName() );
    }

    /**
     * @return List of property names to collect for this table & class
     */
    public String[] getPropertyList() {

        // create an array of all properties to find for this class
        // note that one property could cover many attributes
        String[] propertyList;
        // The array has one slot per content entry, without de-duplication. Two attributes that
        // share a property, e.g. three entries where two use the same property, yield three names
        // with one repeated.
        int size = elementContent.size();
        propertyList = new String[size];

        int count = 0;

        Iterator it = elementContent.iterator();
        while ( it.hasNext() ) {
            // get entry
            CollectionListElementContent c = (CollectionListElementContent) it.next();
            // save the property name for this collection attribute
            propertyList[count] = c.getCollectionAttribute().getPropertyname();
            count++;
        }

        return propertyList;

    }

    /**
     * @return name of category
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName -
     *            set the category name for this element
     */
    public void setCategoryName( String categoryName ) {
        this.categoryName = categoryName;
    }
}
