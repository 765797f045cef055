package com.hp.mx.portal.alerts.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Splits the keyword settings of email and pager messages into the tokens MsgParser
 * translates: first the global keywords (the EmailKeywords or PagingKeywords setting, a
 * comma separated list), then the message format of the alert's type (one token, taken as
 * a whole; "None" or empty means none).
 */
public class MsgTokenizer
{
    public static final String DELIMITERS = ",";

    private List myTokens = new ArrayList();
    private int myNext = 0;

    public MsgTokenizer(String szGlobalKeywords, String szTypeFormat)
    {
        if (szGlobalKeywords != null)
        {
            // Blank entries such as ",," are skipped. Commas cannot be escaped, so a global
            // keyword can never contain one.
            StringTokenizer st = new StringTokenizer(szGlobalKeywords, DELIMITERS);
            while (st.hasMoreTokens())
            {
                String sz = st.nextToken().trim();
                if (sz.length() > 0)
                    myTokens.add(sz);
            }
        }
        // The type format goes last and whole, even if it holds commas. "None" in any letter case
        // means no format.
        if (szTypeFormat != null && szTypeFormat.trim().length() > 0 && !szTypeFormat.trim().equalsIgnoreCase("None"))
            myTokens.add(szTypeFormat.trim());
    }

    public boolean hasMoreTokens()
    {
        return myNext < myTokens.size();
    }

    /** The next token, or null when there is none. */
    public String nextToken()
    {
        return hasMoreTokens() ? (String) myTokens.get(myNext++) : null;
    }
}
