/*
 * Orders MxNode objects by name. It uses the collator of the set locale, English by default, or a
 * case-insensitive comparison once setLocale(null) has been called.
 */
package com.hp.mx.portal.search;

import com.hp.mx.core.nodemanager.MxNode;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

class MxNodeNameComparator implements Comparator
{

    Locale m_locale = Locale.ENGLISH;

    public void setLocale( Locale locale )
    {
        m_locale = locale;
    }

    // Compares node names with the locale's collator, or case-insensitively
    // when no locale is set.
    public int compare( Object node1, Object node2 )
    {
        String nodeLabel1 = ( (MxNode)node1 ).getNameString();
        String nodeLabel2 = ( (MxNode)node2 ).getNameString();

        // Two empty names compare equal without creating a collator.
        if( nodeLabel1.length() == 0 && nodeLabel2.length() == 0 )
        {
            return 0;
        }

        if( m_locale != null )
        {
            // A collator is fetched on each comparison, so a locale change applies from the next
            // call.
            RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance( m_locale );
            return collator.compare( nodeLabel1, nodeLabel2 );
        }
        else
        {
            return nodeLabel1.compareToIgnoreCase( nodeLabel2 );
        }
    }


    public boolean equals( Object obj )
    {
        // Only the same instance counts as equal.
        return this == obj;
    }
}
