/*
 * Builds, for one collector type, the groups of CIM work a collector needs. create walks each
 * DcAttribute from the collector controls and looks up its CollectionAttribute in the
 * CollectionTable by attribute name and type. Attributes without a mapping go to the uncollected
 * list under their original names. Each mapped attribute adds one content entry per CIM table
 * entry, grouped into a CollectionListElement keyed by target table and source class. Both lists
 * are instance fields, so repeated create calls on one instance accumulate into the same lists,
 * and getUncollectedList reflects every call made so far.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.core.tools.datacollection.detached.DcAttrCimTableEntry;
import com.hp.mx.core.tools.datacollection.detached.DcAttribute;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class implements the creation of CollectionListElements. These objects
 * are used for communication with CIM.
 * 
 */
public class CollectionList {

    /**
     * Holds one CollectionListElement per distinct table and source class pair, compared without
     * regard to case; create returns this same list object rather than a copy.
     */
    private ArrayList collectionList = new ArrayList(30);

    /**
     * Collects the original names of every attribute whose lookup found no CollectionAttribute;
     * duplicates are kept if an attribute is seen twice.
     */
    private ArrayList uncollectedList = new ArrayList();

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * This method determines the collectors to query and creates the content
     * for collection lists (one for each collector).
     * 
     * @param collectorControls -
     *            Collector Controls
     * @param ca -
     *            Collection table that contains required data
     * @param type -
     *            Value that represents the collector
     * @return ArrayList List of the collectors
     */
    public ArrayList create( CollectorControls collectorControls, CollectionTable ca, int type ) {
        Vector cimTableAttributes = new Vector(5, 2);
        String attrname = null;
        String categoryName = null;
        ArrayList originalAttributes = null;

        // get the dc items

        Collection dcItemList = collectorControls.getDcItemList();

        Iterator ItemIterator = dcItemList.iterator();

        while (ItemIterator.hasNext()) {

            DcAttrCimTableEntry entry;

            // get the dc attribute
            DcAttribute dcAttribute = (DcAttribute) ItemIterator.next();

            // get the cim table entries

            cimTableAttributes = dcAttribute.getCimTableEntries();
            categoryName = dcAttribute.getCatName();
            attrname = dcAttribute.getAttribName();
            // A fresh list per attribute, because the same list object is later handed to every
            // content entry built for this attribute.
            originalAttributes = new ArrayList();

            // When duplicate names are present and non-empty they replace the attribute name; for
            // example duplicates [a, b] give originalAttributes [a, b] without attrname, while
            // null or empty duplicates give [attrname].
            if ( dcAttribute.getDupAttrNames() != null ) {
                if ( dcAttribute.getDupAttrNames().size() > 0 ) {

                    originalAttributes.addAll( dcAttribute.getDupAttrNames() );
                } else {
                    originalAttributes.add( attrname );
                }

            } else {
                originalAttributes.add( attrname );
            }

            if ( dbg.check( 40 ) ) {
                dbg.finest( "CollectionList.create()-- Number of items in the original list is {0} for attr {1}",
                        new Integer( originalAttributes.size() ), attrname );
            }
            // The lookup picks the table for this collector type, 1 to 4 or the generic one for
            // any other value, and trims the name before matching.
            CollectionAttribute collectionAttribute = ca.getCollectionAttribute( attrname, type );

            if ( collectionAttribute == null ) {
                // cant collect it
                if ( !originalAttributes.isEmpty() ) {

                    // Records the original names rather than attrname, so callers see the names
                    // they asked for.
                    uncollectedList.addAll( originalAttributes );

                    if ( dbg.check( 40 ) ) {
                        dbg.fine( "CollectionList.create()-- added {0} to the uncollected list, whose size became {1}",
                                originalAttributes, new Integer( uncollectedList.size() ) );
                    }
                }
                if ( dbg.check( 40 ) ) {
                    dbg.fine( "CollectionList.create()-- Cannot Collect attr {0}", attrname );
                }
            } else {
                if ( dbg.check( 40 ) ) {
                    dbg
                            .finest(
                                    "CollectionList.create()-- List with #Pollids are available for attr {0}, its collectionAttr classname is {1}, propertyname is {2}",
                                    attrname, collectionAttribute.getClassname(), collectionAttribute.getPropertyname() );
                }

                Iterator cimTableAttributesIterator = cimTableAttributes.iterator();
                while ( cimTableAttributesIterator.hasNext() ) {

                    entry = (DcAttrCimTableEntry) cimTableAttributesIterator.next();
                    String tableName = entry.getCimTableName();
                    String tableColumnName = entry.getCimTableCol();
                    if ( dbg.check( 40 ) ) {
                        dbg
                                .finest(
                                        "CollectionList.create()-- CIM Table and Column Names for attr {0} are {1} & {2}, respectively",
                                        attrname, tableName, tableColumnName );
                    }

                    // Grouping uses the mapped class name, not the attribute name, so two
                    // attributes that map to the same class and table share one element.
                    CollectionListElement collectionListElement = searchList( tableName, collectionAttribute
                            .getClassname() );

                    // Category is set only when an element is first created; attributes merged
                    // into an existing element later do not change it.
                    if ( collectionListElement == null ) {
                        // create it
                        collectionListElement = new CollectionListElement();
                        // set the table name
                        collectionListElement.setTargetTableName( tableName );
                        // set the sourceclass
                        collectionListElement.setSourceClassName( collectionAttribute.getClassname() );

                        collectionListElement.setCategoryName( categoryName );
                        if ( dbg.check( 40 ) ) {
                            dbg.finest( "CollectionList.create()-- added to collection list" );
                        }
                    } else {
                        // remove it and update it
                        collectionList.remove( collectionListElement );
                        // Removing and re-adding below moves a reused element to the end of the
                        // list instead of duplicating it.
                        if ( dbg.check( 40 ) ) {
                            dbg.finest( "CollectionList.create()-- updated to collection list" );
                        }
                    }
                    // create the element content and fill out the pieces
                    CollectionListElementContent cleContent = new CollectionListElementContent();
                    cleContent.setCollectionAttribute( collectionAttribute );
                    cleContent.setTargetColumnName( tableColumnName );
                    cleContent.setOriginalAttributes( originalAttributes );
                    cleContent.setAttributeName( attrname );
                    // Each table entry adds its own content, so getPropertyList on the element
                    // later returns one property per content, possibly repeating a property name.
                    collectionListElement.addElementContent( cleContent );

                    // update the collection list
                    collectionList.add( collectionListElement );
                    // set pointers to null
                    collectionListElement = null;
                    tableName = null;
                    tableColumnName = null;
                }
            }

        }

        // Returns the shared field, so later create calls on this instance keep changing the list
        // the caller holds.
        return collectionList;

    }

    /**
     * Searches for the table and class in the list.
     * 
     * @param tableName -
     *            CIM tableName
     * @param className -
     *            CIM className
     * @return Collection List Objects of CollectionListElement
     */
    private CollectionListElement searchList( String tableName, String className ) {

        // Reused as the loop variable, so it must not be returned after the loop ends; only an
        // exact match returns it early.
        CollectionListElement collectionListElement = null;
        Iterator it = collectionList.iterator();

        while ( it.hasNext() ) {
            collectionListElement = (CollectionListElement) it.next();
            // Both the table name and the class name must match, case-insensitively; for example
            // "Disk" and "disk" with the same class find the same element.
            if ( tableName.equalsIgnoreCase( collectionListElement.getTargetTableName() )
                    && className.equalsIgnoreCase( collectionListElement.getSourceClassName() ) ) {
                if ( dbg.check( 40 ) ) {
                    dbg.finest( "CollectionList.searchList()-- Found Element for tableName={0}, className={1}",
                            tableName, className );
                }
                return collectionListElement;
            }
        }

        dbg
                .finer(
                        "CollectionList.searchList()-- No entry found, need to create new entry for tableName={0}, className={1}",
                        tableName, className );
        // A null result tells create to build and add a new element for this table and class pair.
        return null;
    }

    /**
     * @return attributes that could not be collected
     */
    public ArrayList getUncollectedList() {
        // Returns the live list, so its contents depend on every create call made on this
        // instance.
        return uncollectedList;
    }

}
