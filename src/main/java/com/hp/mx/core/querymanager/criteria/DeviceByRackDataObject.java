/*
 * Selects devices by the rack that holds them. setCriteriaValueSelectionTree passes rows of
 * product-type-13 devices and rows of product-type-14 device associations to the inherited
 * stickContainersIntoHash and stickREAssociationsIntoHash. buildRoot then turns containerHash into
 * a flat tree of container names. Values from addCriteriaValue stay as unresolved strings, and
 * findObjectInTree maps a device name through MxNodeController to the RackEnclosureObject stored
 * in containerHash under that device's key.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.view.tableview.StringRenderer;
import com.hp.mx.utilities.DebugOutput;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceByRackDataObject
    extends AssociationCriteriaBaseDataObject {

    public static final String NAME = "Device By Rack Data";

    public void setServerSideQueryData() {
        super.setServerSideQueryData();

        this.addColumnDataObject(
            new ColumnDataObject( "devContainerAndRole.RackName",
                                  StringRenderer.class.getName(),
                                  ColumnDataObject.COL_POSITION_LAST,
                                  110,
                                  true,
                                  null,
                                  "RackName" ));


    }

    /**
     * creates a readable description of the racks in myCriteriaDataValueList;
     * entries that are not RackEnclosureObjects are removed from the list
     * @return a String representation of myCriteriaDataValueList
     */
    public String toString() {
        String toStringText = "";
        RackEnclosureObject reObj = null;

        // The translated text is loaded on first use; the DevsInRack prefix is read from it.
        if ( rbTranslatedText == null ) {
            setRBTranslatedText();
        }
        if ( null != myCriteriaDataValueList ) {
            for ( int i = 0; i < myCriteriaDataValueList.size(); i++ ) {
                boolean includeString = true;

                Object obj = myCriteriaDataValueList.get( i );
                if ( obj instanceof RackEnclosureObject ) {

                    reObj =
                        ( RackEnclosureObject ) myCriteriaDataValueList.get( i );

                    if ( ( reObj.getContainerKey().intValue() != -1 ) ) {
                        toStringText =
                            toStringText + rbTranslatedText.getString( "DevsInRack" );
                        toStringText = toStringText + " " + reObj.toString();
                    } else {
                        includeString = false; // entries with key -1 are left out
                    }
                    // separator between the included entries
                    if ( ( i < myCriteriaDataValueList.size() - 1 ) && includeString ) {
                        toStringText = toStringText + "; ";
                    }
                } else {
                    // Entries that are not RackEnclosureObjects are removed as a side effect, and
                    // stepping i back means the element that shifts into slot i is not skipped.
                    // For [x, r] with x a String, x is removed and r, now at 0, is read next.
                    myCriteriaDataValueList.remove( i );
                    i--;
                }
            }
        }
        return toStringText;
    }


    public void setCriteriaValueSelectionTree( Locale locale ) {
        super.setCriteriaValueSelectionTree( locale );

        BrowserResultSet rs = null;
        try {
            // The rows of product type 13 go to stickContainersIntoHash; buildRoot reads
            // containerHash afterwards.
            String queryString =
                "SELECT DISTINCT deviceKey, Name,  GUID, productType FROM devices"
                + " WHERE productType = 13";
            rs = DatabaseQueryExecutor.execute( queryString );
            stickContainersIntoHash( rs );

            // For every device of product type 14, pairs its key as encl_devkey with the
            // devicekey2 of each association row whose devicekey1 is that device, as rack_devkey;
            // a device with no association row still appears, with a NULL rack_devkey.
            queryString =
                "select distinct device_associations.devicekey2 as \"rack_devkey\", " +
                "devices.devicekey as \"encl_devkey\" from device_associations " +
                "FULL OUTER JOIN devices ON devices.devicekey = device_associations.devicekey1 " +
                "where devices.devicekey in (select devicekey from devices where producttype = "
                + ( new Integer( 14 ) ).toString()
                + ")";


            rs = DatabaseQueryExecutor.execute( queryString );
            stickREAssociationsIntoHash( rs );

            buildRoot();
            // The tree is rebuilt before checkSavedObjects runs on the current value list.
            checkSavedObjects( getCriteriaDataValueList() );

        } catch ( SQLException ex ) {
            DebugOutput.log( viewDebug, 5,
                             "DeviceByRackDataObject.setCriteriaValueSelectionTree exception: " +
                             ex.getMessage() );
        } catch ( Exception ex ) {
            // Any other Exception is logged too and passed to viewDebug.exception, so no Exception
            // leaves this method.
            DebugOutput.log( viewDebug, 5,
                             "DeviceByRackDataObject.setCriteriaValueSelectionTree exception: " +
                             ex.getMessage() );
            viewDebug.exception( ex );
        }

    }

    /**
     * Produces a one-level tree: each containerHash entry whose RackEnclosureObject has container
     * type 13 becomes a child holding just the container name String, in the Hashtable's
     * unspecified order.
     */
    public void buildRoot() {
        DefaultMutableTreeNode tmpNode = null;

        DefaultMutableTreeNode unknownRackNode = null;


        myCriteriaValueSelectionTree = new DefaultMutableTreeNode( "Root" );

        Enumeration keyEnum = containerHash.elements();
        while ( keyEnum.hasMoreElements() ) {

            tmpNode = ( DefaultMutableTreeNode ) keyEnum.nextElement();
            RackEnclosureObject tmpREObj =
                ( RackEnclosureObject ) tmpNode.getUserObject();

            if ( tmpREObj.getContainerType().intValue() == 13 ) {
                myCriteriaValueSelectionTree.add( new DefaultMutableTreeNode( tmpREObj.getContainerName() ) );
            }
        }

    }

    public Class getSibling() {
        return DeviceByRackComparisonCriteria.class;
    }

    public CriteriaWrapper getWrapper() {
        return new DeviceByRackCriteriaWrapper( this  );
    }

    public void addCriteriaValue( String value, OperationMode dataMode ) {
        // dataMode is ignored; a non-null value is queued as a raw string, and the criterion is
        // marked unresolved.
        if ( value != null ) {
            if ( null == myUnresolvedCriteriaValueList ) {
                myUnresolvedCriteriaValueList = new ArrayList();
            }
            myUnresolvedCriteriaValueList.add( value );
            myResolved = false;
        }
    }

    protected Object findObjectInTree( String name, boolean force ) throws InvalidQueryException {

        // A rack whose key is not in containerHash is treated as not found.
        MxNode rack = MxNodeController.getDefaultControllerNoEx().getDeviceByName( name );
        DefaultMutableTreeNode tmpNode;
        if ( rack != null ) {
            tmpNode = ( DefaultMutableTreeNode ) containerHash.get( new Integer( rack.getDeviceKey() ) );
            if ( tmpNode != null ) {
                return ( RackEnclosureObject ) tmpNode.getUserObject();
            }
        }
        if ( force ) {
            // A forced name gets a RackEnclosureObject with key 0, the name in both name fields,
            // type 13 and the last two fields null.
            return new RackEnclosureObject( new Integer( 0 ), name, name,
                                            new Integer( 13 ),
                                            null, null );
        }

        InvalidQueryException e = new InvalidQueryException(
            2, name );
        throw e;
    }

}
