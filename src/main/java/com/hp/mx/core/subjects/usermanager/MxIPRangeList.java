package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.protocol.dns.InetXe;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Manages a set of IP address ranges.  Contains logic for validating a set of
 * IP address ranges.  The ranges may be defined as<ol>
 * <li> A simple IP address;
 * <li> A simple IP address range (two addresses separated by "-");
 * <li> A list of the above, separated by ";" or line breaks;
 * </ol>
 */
public class MxIPRangeList
    implements Serializable
{
    /** The private debug tracer. */
    private static final String TRACER_NAME = "MxIPRangeList";
    private static final MxTracer DEBUG = new MxTracer(MxIPRangeList.class);
    /** Required by Java serialization. */
    static final long serialVersionUID = 2023811633880904281L;

    /** The separator between ranges. */
    public static final String RANGE_SEPARATOR = ";";

    /** The separator between the upper and the lower address in a range. */
    public static final String ADDR_SEPARATOR = "-";

    /** The "0.0.0.0" address. */
    public static final String NULL_ADDRESS = "0.0.0.0";

    /** The backing IP address ranges. */
    private List myIPRanges;

    /** The backing IP address ranges string. */
    private String myRangeStr;

    /**
     * Represents an IP address range in a form easier to work with.
     */
    private static class IPRange
        implements Comparable, Serializable
    {
        //  static things
        ///////////////////////////////////////////////////////////////////////
        /** The mask used to read a signed byte as an unsigned int. */
        private static final int MASK = 0xFF;

        //  non-static things
        ///////////////////////////////////////////////////////////////////////
        /** The address corresponding to the upper end of the IP range. */
        private byte[] myUpperBound;
        /** The address corresponding to the lower end of the IP range. */
        private byte[] myLowerBound;

        /** Constructor. */
        IPRange( byte[] addr1, byte[] addr2 )
        {
            final String METHOD_NAME = "IPRange(byte[], byte[])";
            DEBUG.enter(METHOD_NAME);

            assert (null != addr1);
            assert (4 == addr1.length);
            assert ((null == addr2) || (4 == addr2.length));

            // If the second address is null, then upper and lower are the
            // same.
            if ( null == addr2 )
            {
                myLowerBound = addr1;
                myUpperBound = addr1;
                DEBUG.exit(METHOD_NAME);
                return;
            }

            // Given two addresses, find out which one is the upper and
            // which one is the lower.
            long diff = difference(addr1, addr2);
            // A positive difference means addr1 is the higher address, so the arguments are
            // swapped into lower and upper order.
            if ( diff > 0L )
            {
                myLowerBound = addr2;
                myUpperBound = addr1;
            }
            else if ( diff < 0L )
            {
                myLowerBound = addr1;
                myUpperBound = addr2;
            }
            else
            {
                myLowerBound = addr1;
                myUpperBound = addr1;
            }
            DEBUG.exit(METHOD_NAME);
        }

        /** Converts to a string. */
        public String toString()
        {
            // Convert the parts to ints, coerce them positive, and append
            // them to a string buffer.
            StringBuffer buf = new StringBuffer(32);
            for ( int i = 0; i < myLowerBound.length; i++ )
            {
                int value = (int)myLowerBound[i];
                value &= MASK;
                buf.append(value);
                if ( i < myLowerBound.length - 1 )
                    buf.append('.');
            }
            buf.append(ADDR_SEPARATOR);
            for ( int i = 0; i < myUpperBound.length; i++ )
            {
                int value = (int)myUpperBound[i];
                value &= MASK;
                buf.append(value);
                if ( i < myUpperBound.length - 1 )
                    buf.append('.');
            }
            return buf.toString();
        }

        /** Computes the differences between two IP addresses. */
        static long difference( byte[] addr1, byte[] addr2 )
        {
            long result = 0L;
            for ( int i = 0; i < 4; i++ )
            {
                // Each octet difference lies in -255..255, so intermediate negative digits still
                // give the correct signed total.
                result *= 0x0100L;

                // Get the individual ints, coerce to positive, and sub.
                int temp1 = (int)addr1[i];
                int temp2 = (int)addr2[i];
                temp1 &= MASK;
                temp2 &= MASK;
                result += temp1 - temp2;
            }
            return result;
        }

        /**
         * Returns a positive number if the calling IP range starts above
         * the object passed as a parameter, a negative number if it starts
         * below, or 0 if they are equal (the parameter is presumed an
         * IPRange object).  This does not account for the upper limits.
         */
        public int compareTo( Object obj )
        {
            IPRange other = (IPRange)obj;
            long diff = difference(myLowerBound, other.myLowerBound);
            int result = 0;
            if ( diff > 0L )
                result = 1;
            else if ( diff < 0L )
                result = -1;
            return result;
        }

        /**
         * Returns whether or not this range contains another range.
         */
        boolean contains( IPRange other )
        {
            // A single address is a range with equal bounds, so this also tests whether one
            // address lies in the range.
            return (difference(myLowerBound, other.myLowerBound) <= 0L) &&
                   (difference(myUpperBound, other.myUpperBound) >= 0L);
        }

        /**
         * Returns whether or not this range overlaps another range.  The
         * assumption is that objects are sorted upon their starting address.
         */
        boolean overlaps( IPRange other )
        {
            // Only valid when other starts at or above this range's lower bound, as after sorting.
            return difference(myUpperBound, other.myLowerBound) >= 0L;
        }

        /**
         * Sets the larger upper bound.
         */
        void setLargerUpperBound( IPRange other )
        {
            if ( difference(other.myUpperBound, myUpperBound) > 0L )
                myUpperBound = other.myUpperBound;
        }
    }

    /**
     *  This utility method takes two ip ranges as strings and merges them
     *  into a single range.  If either of the parameters are null or empty,
     *  the non-null range String is returned.  If both ranges are null or
     *  empty, a null pointer is returned.
     *
     *  @param  range1
     *             The first range string to be added. Can be null or empty.
     *  @param  range2
     *             The second range string to be added. Can be null or empty.
     *
     *  @return The IP address ranges passed in merged into a single String.
     *          A null pointer is returned if both of the parameters are null
     *          or empty.
     */
    public static String addRanges( String range1, String range2 )
    {
        boolean range1Valid = false;
        boolean range2Valid = false;
        String totalRange = null;

        if (range1 != null && range1.length() > 0)
        {
            range1Valid = true;
        }
        if (range2 != null && range2.length() > 0)
        {
            range2Valid = true;
        }

        if (range1Valid == true && range2Valid == true)
        {
            // Both Strings are valid, so concatenate them together.
            totalRange = range1 + ";" + range2;
        }
        else if (range1Valid == true && range2Valid == false)
        {
            // range1 is the only valid String.
            totalRange = range1;
        }
        else if (range1Valid == false && range2Valid == true)
        {
            // range2 is the only valid String.
            totalRange = range2;
        }

        return totalRange;
    }

    /** Constructor. */
    public MxIPRangeList( String rangeStr )
    {
        final String METHOD_NAME = "MxIPRangeList(String)";
        DEBUG.enter(METHOD_NAME);

        assert (null != rangeStr);
        rangeStr = rangeStr.trim();
        // Line breaks become range separators so a multi-line entry parses like a ";" list; CRLF
        // and LFCR are replaced first so each pair yields one separator, not two.
        myRangeStr = rangeStr.replaceAll("\\r\\n",";");
        myRangeStr = myRangeStr.replaceAll("\\n\\r",";");
        myRangeStr = myRangeStr.replaceAll("\\r",";");
        myRangeStr = myRangeStr.replaceAll("\\n",";");
        // Collapses runs such as ";;;" to one ";" so splitting yields no empty pieces between
        // them.
        myRangeStr = myRangeStr.replaceAll(";+",";");
        DEBUG.exit(METHOD_NAME);
    }

    /** 
     * Parses a range string and produces a list of ranges. 
     * Fills in instance variable myIPRanges.
     */
    private void parseRangeStr()
    {
        final String METHOD_NAME = "parseRangeStr()";
        DEBUG.enter(METHOD_NAME);

        // Split the range string into multiple ranges and create (unsorted) a
        // referenced list.
        String[] ranges = myRangeStr.split(RANGE_SEPARATOR);
        List rangeList = new ArrayList( ranges.length );
        try
        {
            for ( int i = 0; i < ranges.length; i++ )
            {
                // Now, split the range further into the addresses.  Again,
                // there may be only one or two addresses in the split, so if 
                // this does not test true, then we fail.
                String range = ranges[i].trim();
                // "-" is also the separator toString writes between bounds, so its output for one
                // range parses back into the same range.
                String[] addrs = range.split(ADDR_SEPARATOR);
                byte[] addr1 = null;
                byte[] addr2 = null;
                switch ( addrs.length )
                {
                case 1:
                    // Try to now convert each of the strings.
                    addr1 = convertAddress( addrs[0].trim() );
                    rangeList.add( new IPRange(addr1, null) );
                    break;
                case 2:
                    addr1 = convertAddress( addrs[0].trim() );
                    addr2 = convertAddress( addrs[1].trim() );
                    rangeList.add( new IPRange(addr1, addr2) );
                    break;
                default:
                    MxInvalidIPRangeException e =
                        new MxInvalidIPRangeException(
                            MxInvalidIPRangeException.TOO_MANY_ADDRESSES,
                            range);
                        DEBUG.exception(e);
                        throw e;
                }
            }

            // Sort the ranges by their lower value.
            Collections.sort( rangeList );

            // Finally, iterate through the range.  For any ranges that are
            // contained by another range, remove the contained range.  For
            // ranges that overlap and accumulate the two of them.
            ListIterator iter = rangeList.listIterator();
            // The list holds at least one element here because split on a non-empty string returns
            // at least one piece.
            IPRange curr = (IPRange)iter.next();
            IPRange next;
            while ( iter.hasNext() )
            {
                next = (IPRange)iter.next();
                // Sorted by lower bound, so next never starts below curr; it either lies inside
                // curr, touches or overlaps it, or starts past its end.
                if ( curr.contains(next) )
                {
                    // Remove the current element.
                    iter.remove();
                }
                else if ( curr.overlaps(next) )
                {
                    // Relies on a sorted list to work.
                    curr.setLargerUpperBound(next);
                    iter.remove();
                }
                else
                {
                    // No overlap, so later ranges are compared against next from here on.
                    curr = next;
                }
            }
        }
        catch (MxInvalidIPRangeException e){
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Assigned only after parsing and merging succeed, so a failed parse leaves myIPRanges
        // null and validate parses again on its next call.
        myIPRanges = rangeList;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Converts an ip address into a byte[].  Only valid IP addresses and
     * "0.0.0.0" are accepted.
     */
    static byte[] convertAddress( String addrStr )
    {
        final String METHOD_NAME = "convertAddress(String)";
        DEBUG.enter(METHOD_NAME);

        // Check that the string is a valid IP address before converting it.
        InetAddress inetAddr = null;
        try
        {
            // Only literal IP addresses reach getByName, so it parses them instead of doing a host
            // name lookup.
            if( InetXe.isValidIp(addrStr) || NULL_ADDRESS.equals(addrStr) )
            {

                inetAddr = InetAddress.getByName( addrStr );
            }
            else
            {
                MxInvalidIPRangeException e =
                    new MxInvalidIPRangeException(
                        MxInvalidIPRangeException.MALFORMED_ADDRESS,
                        addrStr);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
        }
        catch ( UnknownHostException ex )
        {
            DEBUG.exception(ex);
            MxInvalidIPRangeException e =
                new MxInvalidIPRangeException(
                    MxInvalidIPRangeException.MALFORMED_ADDRESS,
                    addrStr);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        // Four bytes for an IPv4 literal; IPRange asserts that length.
        return inetAddr.getAddress();
    }

    /**
     * Returns whether the range includes a particular ip address.
     */
    public boolean contains( InetAddress addr )
    {
        final String METHOD_NAME = "contains(InetAddress)";
        DEBUG.enter(METHOD_NAME);

        // Empty strings are valid.
        if (myRangeStr.length() == 0)  return true;

        try
        {
            // Validate the range and start testing for the containment.
            validate();
        }
        catch ( MxInvalidIPRangeException e )
        {
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Assumes validate left myIPRanges non-null, which holds for a non-empty string that
        // parsed.
        IPRange trial = new IPRange( addr.getAddress(), null );
        ListIterator iter = myIPRanges.listIterator();
        while ( iter.hasNext() )
        {
            IPRange range = (IPRange)iter.next();
            if ( range.contains(trial) ) 
            {
                DEBUG.exit(METHOD_NAME);
                return true;
            }
        }

        DEBUG.exit(METHOD_NAME);
        return false;
    }

    /**
     * Parses the ip range string and validates that it is correct.  The
     * ranges are separated by ";" and each holds one or two addresses.
     */
    public void validate()
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        // Empty strings are valid.
        if (myRangeStr.length() == 0)
        {
            return;
        }

        // Double-checked locking.
        if ( null == myIPRanges )
        {
            synchronized (this)
            {
                if ( null == myIPRanges )
                {
                    try
                    {
                        parseRangeStr();
                    }
                    catch ( MxInvalidIPRangeException e )
                    {
                        DEBUG.exit(METHOD_NAME);
                        throw e;
                    }
                }
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    public String toString(){
        return myRangeStr;
    }
}
