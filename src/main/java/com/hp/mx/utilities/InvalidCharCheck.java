package com.hp.mx.utilities;

import java.util.StringTokenizer;

/**
* 
* Utility class that checks for invalid characters and converts them
* to and from their escaped forms.
* 
*/
public class InvalidCharCheck
{

    private InvalidCharCheck( ) {}

    static final String STR_BACKSLASH = "\\" ;
    static final char CHAR_BACKSLASH = '\\' ;

    static final char [] invalidChars = {'<', '>', '\"', '&', '\'', '_', '#', '+', '|', '%', ';', '/', '\\' };
    static final String [] convert = {"&lt;", "&gt;", "&quot;", "&amp;", "\'\'", "_", "#", "+", "|", "%", ";", "/", "\\"};
    static final String [] htmlChars = {"&lt;", "&gt;", "&quot;", "&amp;", "&acute;", "_", "#", "+", "|", "%", ";", "/", "\\"};

    /*
    * check input string for any invalid characters
    * when invalid character return false
    */
    public static boolean checkString( String st )
    {

        for ( int i = 0 ; i < invalidChars.length; i++ )
        {
            char c = invalidChars [ i ];

            if ( st.indexOf( c ) >= 0 )
            {
                return false;
            }

            if( st.length() > 0 && st.charAt( 0 ) == invalidChars [ i ] )
            {
                return false;
            }
        }

        return true;
    }

    /**
    * @return - a String of the invalid chars, htmlQuote-ized.
    */
    public static String getInvalidCharsHtmlReady( )
    {
        StringBuffer sb = new StringBuffer( );

        for ( int i = 0 ; i < htmlChars.length; i++ )
        {
            sb.append( htmlChars[i] );
        }

        return sb.toString( );
    }
    
    /**
    * @return - a String of the invalid chars, non htmlQuote-ized.
    */
    public static String getInvalidCharsNonHtml( )
    {
        StringBuffer sb = new StringBuffer( );

        for ( int i = 0 ; i < invalidChars.length; i++ )
        {
            sb.append( invalidChars[i] );
        }

        return sb.toString( );
    }

    
    /**
    * @return - a String of the invalid chars, non htmlQuote-ized, but in comma-delimited
    * string form. Useful for display.
    */
    public static String getInvalidCharsNonHtmlCommaList( )
    {
        StringBuffer sb = new StringBuffer( );
        int len = invalidChars.length;

        for ( int i = 0 ; i <len ; i++ )
        {
            sb.append( invalidChars[i] );        
            
            if (i != len-1)
                sb.append( ",  ");
            
        }

        return sb.toString( );
    }
        
    /**
    * used to transform special HTML characters to escaped HTML characters before storing in the database
    */
    public static String transformIn( String st )
    {
        boolean replaceFlag;
        StringBuffer work = new StringBuffer( );

        for ( int j = 0 ; j < st.length( ) ; j++ )
        {
            replaceFlag = false;
            char cStr = st.charAt( j );
            
            for ( int i = 0 ; i < invalidChars.length ; i++ )
            {
                char c = invalidChars [ i ];
                
                if ( c == cStr )
                {
                    replaceFlag = true;
                    String replace = convert [ i ];
                    work.append( replace );
                    break;
                }
            }

            if ( replaceFlag == false )
                work.append( cStr );
        }

        return work.toString();
    }

    public static String transformOut( String st )
    {
        StringBuffer work = new StringBuffer( );
        int start = 0;
        String transformedStr = st;
        
        for ( int i = 0 ; i < invalidChars.length ; i++ )
        {
            char c = invalidChars [ i ];
            String convertStr = convert [ i ];
            boolean transformedFlag = false;
            start = 0;
            
            for( ; ; )
            {
                int loc = transformedStr.indexOf( convertStr, start );
                
                if ( loc == -1 )
                {
                    break;
                }
                else
                {
                    transformedFlag = true;
                }
                
                String s = transformedStr.substring( start, loc );
                work.append( s );
                work.append( c );
                start = loc + convertStr.length( ) ;
            }
            
            if ( transformedFlag == true )
            {
                transformedFlag = false;
                
                if ( start < transformedStr.length( ) )
                {
                    work.append( transformedStr.substring(start) );
                }
                
                transformedStr = work.toString();
                work.setLength(0);
            }
        }
        
        return transformedStr;
    }

    public static String transformHTML( String st )
    {
        boolean replaceFlag;
        StringBuffer work = new StringBuffer( );
        
        for ( int j = 0 ; j < st.length( ) ; j++ )
        {
            replaceFlag = false;
            char cStr = st.charAt( j );
            
            for ( int i = 0 ; i < invalidChars.length ; i++ )
            {
                char c = invalidChars [ i ] ;
                
                if ( c == cStr )
                {
                    
                    replaceFlag = true;
                    String replace = htmlChars [ i ];
                    work.append( replace );
                    break;
                }
            }
            
            if ( replaceFlag == false )
                work.append( cStr );
        }
        
        return work.toString( );
    }
    
    static public String sqlSafeThis(String s, int maxLen) {
        
       
        String retS=sqlSafeThis(s);
        
        if (retS != null && retS.length() > maxLen) {
            try {
                retS=retS.substring(0,maxLen);
                int q=0;
                while (q < retS.length() && retS.charAt(retS.length()-1-q) == '\'') {
                    q++;
                }
                if (q % 2 == 1) {
                    retS=retS.substring(0,retS.length()-1);
                }
            }
            catch (StringIndexOutOfBoundsException ex) {
                // nothing? this should never happen.
            }
         
        }
        
        return retS;
    }
    
    
    /** Escapes quotes and postgres backslashes based on the type of database we are talking to.
     *  A single quote is doubled unless it is already doubled.
     *  On Postgres a single backslash is doubled the same way and NUL characters are removed.
     */
    static public String sqlSafeThis(String s) {
        
        boolean quoteFlag;
        boolean backSlashFlag;
        String tokStr;
        boolean isPostGres;
        
        if( s == null) {
            return s;
        }
        
        isPostGres=MxCMS.isPostgreSQL();
        
        if(isPostGres) {
                  
            tokStr="'\\";
            

            if (s.indexOf("\u0000")>-1) {
                s=s.replaceAll("\u0000","");
            }

            if( s.indexOf("'") == -1 && s.indexOf("\\") == -1) {
             return s;
            }

                
        }
        else {
            tokStr="'";

            if ( s.indexOf("\'")  == -1 ) {
                return s;
            }
        }
        

        StringTokenizer sTok=new StringTokenizer(s,tokStr,true);

        int nNumberOfTokens=sTok.countTokens();

        if (nNumberOfTokens>0) {
            StringBuffer wrkStr=new StringBuffer(s.length()+2);
            quoteFlag=false;
            backSlashFlag=false;

            for(int i=0; i<nNumberOfTokens; i++) {
                String tokenStr=sTok.nextToken();

                if(backSlashFlag && !tokenStr.equals(STR_BACKSLASH)) {
                    backSlashFlag=false;
                    wrkStr.append(STR_BACKSLASH);
                }

                if( tokenStr.equals("'") ) {                    
                    if( !quoteFlag ) {
                        quoteFlag=true;
                        wrkStr.append(tokenStr);
                        continue;
                    }
                    else {
                        quoteFlag=false;
                    }
                }

                if(quoteFlag) {
                    quoteFlag=false;
                    wrkStr.append("'");
                }
                    
                /* With this life (and problem) is simpler.
                We have only to double the slash */
                if( isPostGres && tokenStr.equals(STR_BACKSLASH) ) {                    
                    if( !backSlashFlag ) {
                        backSlashFlag=true;
                        wrkStr.append(tokenStr);
                        continue;
                    }
                    else {
                        backSlashFlag=false;
                    }
                }

                if(backSlashFlag) {
                    backSlashFlag=false;
                    wrkStr.append(STR_BACKSLASH);
                }
                
                wrkStr.append(tokenStr);
            }
            if(quoteFlag) {
                wrkStr.append("'");
            }

            if(backSlashFlag) {
                wrkStr.append(STR_BACKSLASH);
            }


            return wrkStr.toString();
        }
        else {
            return s;
        }
    }

    /**
     * bsEscape - Replace each instance of a backslash with two backslashes. 
     *     A backslash that is already doubled is left as it is.
     *     e.g.:
     *	c:\\some\directory becomes c:\\some\\directory
     *
     * @param s - input string
     * @return - updated string
     */
    public static String bsEscape(String s) {
        StringBuffer escape = new StringBuffer(); 
        int bs = s.indexOf("\\");
        if (bs >= 0) {
            int restOfString = bs + 1;
            escape.append(s.substring(0, restOfString));
            escape.append('\\');
            if (s.length() > restOfString) {
                char nextChar = s.charAt(restOfString);
                // If the next character is a backslash, advance 1 char
                // to avoid processing it again.
                if (nextChar == '\\') {
                    ++restOfString;
                }
                if (s.length() > restOfString)
                    escape.append(bsEscape(s.substring(restOfString)));
            }
        } else {
            escape.append(s);
        } 
        return escape.toString(); 

    }

    public static boolean checkStringToo(String st)
    {
        char c = '!';
        for ( int i = 0 ; i < invalidChars.length; i++ )
        {
            if ( st.indexOf( c ) >= 0 )
            {
                return false;
            }
        }
        return true;
    }

}
