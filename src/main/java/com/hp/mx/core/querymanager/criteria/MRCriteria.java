package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.RAMRange;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * A criteria for memory ranges, extending CriteriaDataObject.
 *
 * @see CriteriaDataObject
 */
public class MRCriteria extends CriteriaDataObject
{
    /** default filter text */
    protected static String dfString = "Memory range selection";
    
    /** The 'toString' text of this filter. */
    protected String toStringText = dfString;
    

    /** The serialVersionUID for serializable objects. */
    static final long serialVersionUID = -6094118155815131033L;

    /**
     * Constructor
     */
    public MRCriteria()
    {
        // Values are RAMRange entries compared against DB_DeviceInfoEx.TotalMemory. Each entry's
        // data mode picks the operator.
        myInputType = CriteriaInputType.NUMERIC;
    }
    
    /**
     * Sets the server-side data objects needed for this criteria.
     */
    public void setServerSideQueryData()
    {
        addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "DB_DeviceInfoEx", "devices.deviceKey = DB_DeviceInfoEx.deviceKey") );
        // The join and the TotalMemory result column go in together, so the column always has its
        // table.
        addColumnDataObject( new ColumnDataObject("DB_DeviceInfoEx.TotalMemory",  
                                                  null, 
                                                  ColumnDataObject.COL_POSITION_LAST, 
                                                  110, true, null, 
                                                  "TotalMemory") );
    }
    
    /**
     * Returns a more descriptive string then what is currently displayed.
     * @return the string to display in the GUI
     */
    public String toString()
    {
        // With an empty list the previous text is kept; only reset() restores the default label.
        if( !myCriteriaDataValueList.isEmpty() )
        {
            int count = myCriteriaDataValueList.size();
            toStringText = new String();
            
            for( int i = 0 ; i < count ; i++ )
            {
                RAMRange sr = ( RAMRange ) myCriteriaDataValueList.elementAt( i );
                
                toStringText = toStringText + sr.toString();
                
                if( i < count -1 )
                {
                    toStringText = toStringText + "; ";
                }
            }
        }
        return toStringText;
    }
    
    /**
     * Resets the criteria value list
     */
    public void reset()
    {
        super.clearCriteriaDataValueList();
        // Needed because toString never falls back to dfString on its own once a list has been
        // shown.
        toStringText = dfString;
    }
    
    /**
     * Gets the overall WHERE string
     * 
     * @param localeToUse the locale to use when formatting the string
     * @return A String object.
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer( 256 );
        boolean isFirst = true;
        int option = 0;
        Enumeration e = myCriteriaDataValueList.elements();
        
        sb.append("(");
        
        // Entries are ORed, and each is wrapped in its own parentheses so AND inside a range binds
        // first.
        while( e.hasMoreElements() )
        {
            if( !isFirst )
            {
                // Boolean option - AND or OR
                sb.append(" OR ");
            }
            isFirst = false;
            
            RAMRange sr = ( RAMRange ) e.nextElement();
            option = sr.getSelectedDataMode();
            
            // 16 is the range mode
            if( option == 16 )
            {
                // Long.parseLong throws NumberFormatException for text that is not a plain
                // integer, and it propagates out of this method.
                long fromNum = Long.parseLong( sr.getDBFromText() );
                long toNum = Long.parseLong( sr.getDBToText() );
                
                // Equal ends become one equality. Otherwise both ends are inclusive, e.g. 512 to
                // 1024 gives ">=512 AND <=1024".
                if (fromNum == toNum)
                {
                    sb.append("(DB_DeviceInfoEx.TotalMemory=");
                    sb.append( fromNum );
               
                    sb.append(")");
                }
                else
                {
                    sb.append("(DB_DeviceInfoEx.TotalMemory>=");
                    sb.append( fromNum );
                    sb.append(" AND DB_DeviceInfoEx.TotalMemory<=");
                    sb.append( toNum );
                    sb.append(")");
                }
            }
            else if ( option == 12 )
            {
                sb.append("(DB_DeviceInfoEx.TotalMemory >");
                sb.append(Long.parseLong(sr.getDBDataText()));
                sb.append(")");
            }
            else if ( option == 14 )
            {
                sb.append("(DB_DeviceInfoEx.TotalMemory >= ");
                sb.append(Long.parseLong(sr.getDBDataText()));
                sb.append(")");
            }
            else if ( option == 15 )
            {
                sb.append("(DB_DeviceInfoEx.TotalMemory <= ");
                sb.append(Long.parseLong(sr.getDBDataText()));
                sb.append(")");
            }
            else if ( option == 13 )
            {
                sb.append("(DB_DeviceInfoEx.TotalMemory < ");
                sb.append(Long.parseLong(sr.getDBDataText()));
                sb.append(")");
            }
            else if ( option == 11 )
            {
                sb.append("(DB_DeviceInfoEx.TotalMemory <> ");
                sb.append(Long.parseLong(sr.getDBDataText()));
                sb.append(")");
            }
            else
            {
                // the default
                sb.append("(DB_DeviceInfoEx.TotalMemory = ");
                sb.append(Long.parseLong(sr.getDBDataText()));
                sb.append(")");
            }
            
        }
        
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Gets the exclude WHERE string.
     * 
     * @param localeToUse the locale to use when formatting the string
     * @return A String object.
     */
    public String getExcludeWhereString( Locale localeToUse )
    {
        // Create objects taht will be used in this method.
        Enumeration e = myCriteriaDataValueList.elements();
        StringBuffer sb = new StringBuffer( 256 );
        
        int option = 0;
        boolean firstItem = true;
        
        //*************************** Create WHERE string ****************************
        sb.append( "( " );

        // Only mode-11 entries contribute, and they are ANDed together.
        while( e.hasMoreElements() )
        {
            RAMRange d = ( RAMRange ) e.nextElement();
            option = d.getSelectedDataMode();
            
            // 11 is the not-equal mode
            if(option == 11) 
            {
                if( !firstItem )
                {
                    sb.append( " AND " ); // Boolean option - AND or OR
                }
                firstItem = false;
                sb.append("(DB_DeviceInfoEx.TotalMemory <> ");
                sb.append( Long.parseLong(d.getDBDataText()));
                sb.append(")");
            }
        }
            
        // With no mode-11 entry, "1=1" keeps the clause valid and excludes nothing.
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
        super.setCriteriaDataValues( criteriaData );
    }
    
    /**
     * Adds another value to the criteria
     * 
     * @param value a string value
     */
    public void addCriteriaValue(final String value)
    {
        // A value without a mode defaults to range mode 16.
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
        // A null mode falls back to range mode 16.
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
            RAMRange ramRange;
            // Any "-" makes this a range whatever dataMode says. "512-1024" gives from "512" and
            // to "1024". Parts after a second "-" are dropped. Text with nothing after the "-",
            // such as "512-", splits to one element, so valueList[1] throws
            // ArrayIndexOutOfBoundsException.
            if( value.indexOf( "-" ) >= 0 ) 
            {
                String [] valueList = value.split("-");
                String fromRange = valueList[0];
                String toRange = valueList[1];
                
                // this is still a range operator
                ramRange = new RAMRange(fromRange, toRange, 16);
            } 
            else
            {
                // this is a range of one, not a true range operation
                ramRange = new RAMRange(value, dataMode);
            }
            
            // Values wait in the unresolved list until they are resolved; the WHERE builders read
            // only myCriteriaDataValueList.
            if (null == myUnresolvedCriteriaValueList)
            {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(ramRange);
            myResolved = false;
        }
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setOperationModeMap(java.util.Locale)
     */
    public void setOperationModeMap(Locale locale)
    {
        myOperationModeMap = OperationMode.getRangeOperationMap(locale);
    }
}
