package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.IPData;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Criteria on a device's IP address number. Each value is an IPData whose selected data mode picks
 * the comparison: 10 equal, 12 greater, 14 greater or equal, 15 less or equal, 16 range.
 */
public class IPRangeListDataObject extends CriteriaDataObject
{
    private String toStringText = "IP Address Range Filter";
    
    static final long serialVersionUID = -4782727223740403852L;

    /**
     * Constructor
     */
    public IPRangeListDataObject()
    {
        myInputType = CriteriaInputType.IP_ADDRESS;
    }
    
    public void setServerSideQueryData()
    {
        // LEFT OUTER JOIN keeps devices without an IPAddress row; their IPAddressNumber is null,
        // so no comparison below matches them.
        addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "IPAddress", "devices.deviceKey = IPAddress.deviceKey") );
    }
    
    /**
     * Returns a more descriptive string then what is currently displayed.
     */
    public String toString()
    {
        // With an empty value list the last built text is returned: the default label, or the list
        // from an earlier call.
        if( !myCriteriaDataValueList.isEmpty() )
        {
            int count = myCriteriaDataValueList.size();
            StringBuffer sb = new StringBuffer();
            
            for( int i = 0 ; i < count ; i++ )
            {
                IPData sr = ( IPData ) myCriteriaDataValueList.elementAt( i );
                
                sb.append( sr.toString() );
                
                // The separator goes only between entries, so three values give "a; b; c".
                if( i < count -1 )
                {
                    sb.append( "; " );
                }
            }
            toStringText = sb.toString();
        }
        return toStringText;
    }
    
    public Enumeration getNameEnum()
    {
        return myCriteriaDataValueList.elements();
    }
    
    /**
     * Gets the overall WHERE string
     * 
     * @param localeToUse the locale to use when formatting the string
     * @return A String object.
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        // Create objects taht will be used in this method.
        Enumeration nE = getNameEnum();
        StringBuffer sb = new StringBuffer( 256 );
        
        IPData d = null;
        int option = 0;
        boolean firstItem = true;
        
        //*************************** Create WHERE string ****************************
        sb.append( "( " );

        // Entries are joined with OR, so a device passes if any one entry matches.
        while( nE.hasMoreElements() )
        {
            if( !firstItem )
            {
                // Boolean option - AND or OR
                sb.append( " OR " );
            }
            firstItem = false;
            
            d = (IPData)nE.nextElement();
            option = d.getSelectedDataMode();
            
            // 16 is the range mode
            if( option == 16 )
            {
                // A range whose ends are equal collapses to a single equality test.
                if (d.getFromIPNumber() == d.getToIPNumber())
                {
                    sb.append( "IPAddress.IPAddressNumber = " );
                    sb.append( d.getFromIPNumber() );
                } 
                else if (d.getFromIPNumber() < d.getToIPNumber()) 
                {
                    // Both ends are inclusive; from 10 to 20 gives ">= 10 AND <= 20".
                    sb.append( "IPAddress.IPAddressNumber >= " );
                    sb.append( d.getFromIPNumber() );
                    sb.append( " AND " );
                    sb.append( "IPAddress.IPAddressNumber <= " );
                    sb.append( d.getToIPNumber() );
                } 
                else 
                {
                    // Handle the backwards sequence as well.
                    sb.append( "IPAddress.IPAddressNumber <= " );
                    // A reversed range such as 20 to 10 gives "<= 20 AND >= 10", the same rows as
                    // 10 to 20.
                    sb.append( d.getFromIPNumber() );
                    sb.append( " AND " );
                    sb.append( "IPAddress.IPAddressNumber >= " );
                    sb.append( d.getToIPNumber() );
                }
            }
            else if (option == 10)
            {
                sb.append("IPAddress.IPAddressNumber = ");
                sb.append(d.getIPNumber());
            }
            else if (option == 12)
            {
                sb.append("IPAddress.IPAddressNumber > ");
                sb.append(d.getIPNumber());
            }
            else if (option == 14)
            {
                sb.append("IPAddress.IPAddressNumber >= ");
                sb.append(d.getIPNumber());
            }
            else if (option == 15)
            {
                sb.append("IPAddress.IPAddressNumber <= ");
                sb.append(d.getIPNumber());
            }
            else
            {
                // Every mode not listed above falls through to strict less-than.
                sb.append("IPAddress.IPAddressNumber < ");
                sb.append(d.getIPNumber());
            }
        }
            
        sb.append( ") " );

        return sb.toString();
    }
    
    
    
    /**
     * Gets the exclude WHERE string
     * 
     * @param localeToUse the locale to use when formatting the string
     * @return A String object.
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        // Create objects taht will be used in this method.
        Enumeration nE = getNameEnum();
        StringBuffer sb = new StringBuffer( 256 );
        
        IPData d = null;
        int option = 0;
        boolean firstItem = true;
        
        //*************************** Create WHERE string ****************************
        sb.append( "( " );

        // Only not-equal entries (mode 11) count here, and they are ANDed, so a device must differ
        // from every one.
        while( nE.hasMoreElements() )
        {
            d = (IPData)nE.nextElement();

            option = d.getSelectedDataMode();
            
            // 11 is the not-equal mode
            if(option == 11) 
            {
                // Boolean option - AND or OR
                if( !firstItem )
                {
                    sb.append( " AND " );
                }
                firstItem = false;
                sb.append( "IPAddress.IPAddressNumber <> " );
                sb.append(d.getIPNumber());
            }
        }
            
        // With no mode-11 entry, "1=1" keeps the parentheses valid and excludes nothing.
        if( firstItem )
        {
            sb.append( "1=1" );
        }
        sb.append( ") " );

        return sb.toString();
    }
    
    /**
     * Sets the values for editing in this criteria object.
     * 
     * @param criteriaData the criteria data object.
     */
    public void setCriteriaDataValues(Object criteriaData)
    {
        super.setCriteriaDataValues(criteriaData);
    }
    
    public void getData()
    {
    }
    
    /**
     * Adds another value to the criteria
     * 
     * @param value A String object to add.
     */
    public void addCriteriaValue(final String value)
    {
        // A value given without a mode defaults to range mode 16.
        addCriteriaValue(value, 16);
    }
    
    /**
     * Adds another value to the criteria
     * 
     * @param value A String object to add.
     * @param dataMode An in that signifies the datamode.
     */
    public void addCriteriaValue(String value, OperationMode dataMode)
    {
        // A null mode also falls back to range mode 16.
        int dataModeOption = 16;
        if (dataMode != null)
        {
            dataModeOption = dataMode.getID();
        }
        addCriteriaValue(value, dataModeOption);
    }
    
    /**
     * Adds another value to the criteria
     * 
     * @param value A String object to add.
     * @param dataMode An in that signifies the datamode.
     */
    public void addCriteriaValue(String value, int dataMode)
    {
        if(value != null)
        {
            IPData ipData = new IPData(value);
            // Any value containing "-" is forced to range mode, whatever dataMode was passed. A
            // null value is ignored.
            if ( value.indexOf( "-" ) >= 0 ) 
            {
                ipData.setSelectedDataMode(16);
            } 
            else 
            {
                ipData.setSelectedDataMode(dataMode);
            }
            // New values go only to the unresolved list, created on first use. toString and the
            // WHERE builders read myCriteriaDataValueList instead.
            if (null == myUnresolvedCriteriaValueList)
            {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(ipData);
            myResolved = false;
        }
    }
    
    public void setOperationModeMap(Locale locale)
    {
        // IP filters use the range operation map, the same one MRCriteria uses.
        myOperationModeMap = OperationMode.getRangeOperationMap(locale);
    }

}
