/*
 * Matches devices by their numeric devices.DeviceKey and holds Integer values. The include text
 * ORs equality tests and the exclude text ANDs inequality tests, so an empty list gives empty
 * text. String values are parsed, and every added value is queued unresolved.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.subjects.usermanager.MxUser;

import java.util.Locale;
import java.util.Vector;

public class DeviceKeyDataObject
    extends CriteriaDataObject {

    /**
     * For the keys [3, 7], the result is " devices.DeviceKey = 3  OR  devices.DeviceKey = 7 "; a
     * non-Integer entry fails the cast.
     */
    public String getIncludeWhereString( Locale localeToUse ) {
        StringBuffer sb = new StringBuffer( 256 );
        for ( int i = 0; i < myCriteriaDataValueList.size(); i++ ) {
            Integer devKey = ( Integer ) myCriteriaDataValueList.elementAt( i );

            if ( i > 0 ) {
                sb.append( " OR " );
            }
            sb.append( " devices.DeviceKey = " );
            sb.append( devKey );
            sb.append( " " );

        }
        return sb.toString();
    }

    /**
     * The keys [3, 7] give " devices.DeviceKey != 3  AND  devices.DeviceKey != 7 ", which excludes
     * every listed device.
     */
    public String getExcludeWhereString( Locale localeToUse ) {
        StringBuffer sb = new StringBuffer( 256 );
        for ( int i = 0; i < myCriteriaDataValueList.size(); i++ ) {
            Integer devKey = ( Integer ) myCriteriaDataValueList.elementAt( i );
            if ( i > 0 ) {
                sb.append( " AND " );
            }
            sb.append( " devices.DeviceKey != " );
            sb.append( devKey );
            sb.append( " " );
        }
        return sb.toString();
    }

    public void setCriteriaValueSelectionTree( MxUser theUser, Locale locale ) {
        // the user is not used here
        super.setCriteriaValueSelectionTree( locale );
    }

    public void setCriteriaDataValues( Object criteriaData ) {
        // The given Vector is stored as is, not copied, so later changes by the caller show up
        // here; a non-Vector argument throws ClassCastException.
        myCriteriaDataValueList = ( Vector ) criteriaData;
    }

    public void setCriteriaDataValueList( Vector criteriaDataValueList ) {
        setCriteriaDataValues( criteriaDataValueList );
    }

    public void setOperationModeMap( Locale locale ) {
        myOperationModeMap = OperationMode.getRangeOperationMapEqualsOnly( locale );
    }

    /**
     * parses the value as a device key and adds it
     * @param value The value of this criterion
     */
    public void addCriteriaValue( String value ) {
        // Integer.parseInt throws NumberFormatException for non-numeric text such as "abc", before
        // anything is queued.
        int val = Integer.parseInt( value );
        Integer integerValue = new Integer( val );
        addCriteriaValue( integerValue );
    }

    public void addCriteriaValue( Integer value ) {
        // Adds the value with the default data mode 10.
        addCriteriaValue( value, 10 );
    }

    public void addCriteriaValue( Integer value, int dataMode ) {
        // dataMode is not used, and null values are ignored.
        if ( value != null ) {
            if ( null == myUnresolvedCriteriaValueList ) {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add( value );
            myResolved = false;
        }
    }

}
