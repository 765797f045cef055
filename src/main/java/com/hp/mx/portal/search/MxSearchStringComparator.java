/*
 * Orders any objects by their toString text. It uses the set locale's collator, English by
 * default, or a case-insensitive comparison when the locale is null.
 */
package com.hp.mx.portal.search;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class MxSearchStringComparator implements Comparator
{

    Locale m_locale = Locale.ENGLISH;

    public void setLocale( Locale locale )
    {
        m_locale = locale;
    }

    // Compares the string forms with the locale's collator, or
    // case-insensitively when no locale is set.
    public int compare( Object obj1, Object obj2 )
    {
        String str1 = new String( obj1.toString() );
        String str2 = new String( obj2.toString() );
        
        // Identical text returns 0 at once, without a collator.
        if(str1.equals(str2))
        {
            return 0;
        }

        if( m_locale != null )
        {
            // Fetched anew on each call.
            RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance( m_locale );
            return collator.compare( str1, str2 );
        }
        else
        {
            return str1.compareToIgnoreCase( str2 );
        }
    }


    public boolean equals( Object obj )
    {
        // Only the same instance counts as equal.
        return this == obj;
    }
}
