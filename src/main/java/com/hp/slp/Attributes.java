package com.hp.slp;

import java.text.ParseException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A class to decide if an HashMap of attributes contains
 * another set of attributes, following SLP attribute
 * comparison rules.
 * <p>
 * An HashMap of lists of values, or attributes and their
 * values is held internally.  Comparison to another HashMap
 * occurs using that internal list and the comparison rules
 * set in SLP.  Tag names can use the
 * shorthand version of omitting the open and close parenthesis
 * around attribute names/tags or the long forms with symbolic
 * operators.  All sub-string operations can use the wildcard
 * alphabet, and escaping of symbols can be done using hex
 * digits and an initial backslash.
 */

public class Attributes
{
    /**
     * Escape character rule
     **/
    private final static char ESC = '\\';

    /**
     * Tag and Value pairs used in internal hash on Attributes
     **/
    private final static int TAG=0, VALUE=1, NVALUE=2;

    /**
     * Input string as given to the constructor, kept unchanged; parse and hasAttributes work on
     * m_parseBuffer instead.
     */
    private String		m_source;
    
    /**
     * Keyed by normalized tag; each value is a String[3] indexed by TAG, VALUE and NVALUE.
     */
    private HashMap		m_map;
    
    /**
     * Read position in m_parseBuffer, shared by getc and peekc and reset before each parse.
     */
    private int			m_off;
    
    /**
     * Initial capacity for scratch buffers, never below 10, so an empty source still gets a usable
     * buffer.
     */
    private int			m_maxlen;
    
    private StringBuffer	m_parseBuffer;

    /**
     * Construct object to contain tag-value pairs.  Values are
     * not required for tags to be added.
     * <p>
     * Parses a string (source) for attributes and values.  The source
     * is normally from an SLP user application or service agent appliaction.
     */
    public Attributes(String source)
	throws ParseException
    {
	// --- Preserve the source String
	
	m_source = source;
	
	// --- Build internal HashMap of attributes,
	// ---	list of values;

	try {
	    // A parse failure leaves m_map partly filled, but the constructor always rethrows, so no
	    // half-built object escapes.
	    parse(source);

	} catch (ParseException e) {
	    Logger logger = SlpServer.getLogger();
	    String msg = formatParseError("Attribute Parse error", e);
	    if (logger != null) logger.panic(msg, null);
	    // The rethrown exception keeps the offset but carries the formatted message, source line
	    // and caret included.
	    throw new ParseException(msg, e.getErrorOffset());
	}
    }

    /**
     * Parse attribute string, creating map, parse error throws exception.
     **/
    private void parse(String source)
	throws ParseException
    {
	// --- Attribute tag and value map
	
	m_map = new HashMap();
	m_off = 0;
	m_parseBuffer = new StringBuffer(source);
	// For example, a 4-character source gives capacity 10 and a 40-character source gives 40.
	m_maxlen = Math.max(10, m_parseBuffer.length());
	int ch;
	
	// --- Process all attributes/tags
	
	while ((ch = peekc()) != -1) {
	    // A leading '(' means a (tag=value) pair; anything else is a bare tag with no value.
	    if (ch == '(') doPair(); else doSingle();
	    // Each item must be followed by a comma or the end of input, so "a,b" parses and "a b"
	    // fails at the space.
	    if (((ch=getc()) != -1) && (ch != ',')) {
		throw new ParseException("Expected \",\", but found \"" + (char)ch + "\"[0x" + Integer.toHexString(ch) + "]", m_off);
	    }
	}
    }

    /**
     * Format a string containing the buffer, offset and errror message.
     **/
    private String formatParseError(String preamble, ParseException e)
    {
	StringBuffer sb = new StringBuffer();
	sb.append(preamble + "\n");
	sb.append(m_parseBuffer.toString() + "\n");
	// Caret column is one less than the error offset because getc has usually already consumed the
	// offending char; offsets of 0 or 1 put it at column 0.
	for (int i = 0; i < e.getErrorOffset()-1; i++) sb.append(" ");
	sb.append("^ [offset " + e.getErrorOffset() + "] " + e.getMessage());
	return sb.toString();
    }

    /**
     * Save tag and value pair to the hash map indexed by a normalized tag.
     **/
    private static void putMap(HashMap map, String tag, String value)
    {
	// Keeping both the raw and normalized value lets lookups match on normalized text while
	// getTagList and toString return the raw text.
	String[] prop = new String[3];
	prop[TAG]   = tag;
	prop[VALUE] = value;
	// Tags without values keep NVALUE null, so value comparisons on them in doSubString and
	// doSimple return false.
	if (value==null) prop[NVALUE] = null;
	else prop[NVALUE] = ServiceCache.normalize(value);
	// A repeated tag that normalizes to the same key replaces the earlier entry; the last one
	// wins.
	map.put(ServiceCache.normalize(tag), prop);
    }

    /**
     * Get the normal or the normalized value from the hash map.
     **/
    private static String getMap(HashMap map, String tag, int key)
    {
	String[] value = (String[])map.get(tag);
	if (value == null) return null;
	return value[key];
    }


    /**
     * Read a single tag from the list.
     *
     */
    private void doSingle()
	throws ParseException
    {
	// --- Get tag, ends with ',' or EOF
	
	String tag = getString(',');
	// A bare tag is stored with a null value and only passes a presence test such as (tag=*).
	putMap(m_map, tag, null);
    }

    /**
     * Read tag and value pair from the list.
     *
     */
    private void doPair()
	throws ParseException
    {
	// --- Get past '('
	
	getc();

	// --- Get tag, ends with '=' or EOF
	
	String tag = getString('=');

	// --- Verify '='
	
	int ch;
	// getString stops at '(' or ')' as well as at '=', so "(a)" ends up here with ')' and fails.
	if ((ch = getc())!= '=') {
	    if (ch == -1) {
		throw new ParseException("doPair: Expected '=', found EOF", m_off);
	    }
	    else {
		throw new ParseException("doPair: Expected '=', found '" + (char)ch + "'", m_off);
	    }
	}

	// --- Get value, "escaped" terminated by a ')'
	
	String val = getUnEscapedString(')');
	
	// --- Skip past ')'
	
	getc();
	
	// --- Insert into map
	
	putMap(m_map, tag, val);
    }
    
    /**
     * Update attribute list with another list.
     * <p>
     * Replaces, add or appends new attributes.
     */
    public void update(Attributes att)
    {
	// Entries are shared String[] arrays keyed by normalized tag, so matching tags from att
	// replace ours instead of being merged.
	m_map.putAll(att.getMap());
    }


    /**
     * Return the internal attribute map.
     */
    private HashMap getMap()
    {
	return (m_map); 
    }

    
    /**
     * Return value for any given tag/attribute name.
     * <p>
     */
    public String getAttribute(String tag)
    {
	// Lookup is by normalized tag, so callers may pass the tag in any form that normalizes to the
	// stored key.
	String nTag = ServiceCache.normalize(tag);
	if (!m_map.containsKey(nTag)) {
	    throw new NoSuchElementException("Unknown tag \"" + tag + "\"");
	}
	return getMap(m_map, nTag, VALUE);
    }
    
    /**
     * Return a hashMap of unnormalized tags and values from normalized filter.
     * <p>
     * A null or empty tagFilter means return entire atribute map.
     */
    public HashMap getTagList (String tagFilter)
    {
	if (tagFilter==null || tagFilter.length()==0) {
	    // Returns the live internal map itself, not a copy, keyed by normalized tags.
	    return m_map;
	}

	HashMap	map = new HashMap();
	String[] tags = (String[])m_map.keySet().toArray(new String[0]);	// normalized names

	// The filter is normalized and split on commas; each piece may hold '*' wildcards and is
	// matched against every stored normalized tag.
	StringTokenizer t = new StringTokenizer(ServiceCache.normalize(tagFilter), ",");
	while (t.hasMoreTokens()) {
	    String filter = t.nextToken();
	    
	    for (int i = 0; i < tags.length; i++) {
		if (compare(tags[i], filter)) {
		    String tag   = getMap(m_map, tags[i], TAG);		// unnormalized names
		    String value = getMap(m_map, tags[i], VALUE);	// unnormailzed value
		    // A tag that matches several filter pieces is simply put again under the same key, so
		    // it appears only once.
		    putMap(map, tag, value);
		}
	    }
	}
	
	// A filter that matches nothing gives null rather than an empty map; callers must test for it.
	if (map.size()==0) map = null;
	return map;
    }

    /**
     * Merge hashMap of unnormalized tags and values with existing map.
     * <p>
     * Tag names are always either original name, or in normalized form.
     * Values in a merged list could be comma separated value lists.
     */
    public HashMap merge (HashMap oldMap, HashMap newMap)
    {
	// Both maps are expected to hold String[] entries keyed by normalized tag, as putMap makes
	// them; oldMap is changed in place and returned.
	if (oldMap==null || newMap==null) {
	    throw new IllegalArgumentException("null arguments");
	}

	String[] newTags = (String[])newMap.keySet().toArray(new String[0]);	// normalized names

	for (int i = 0; i < newTags.length; i++) {
	    String  nTag = newTags[i];
	    String  tag = getMap(newMap, nTag, TAG);
	    
	    if (oldMap.containsKey(nTag)) {
		String value = getMap(oldMap, nTag, VALUE);
		// An existing tag with no value is left alone, so a bare tag never picks up values from
		// newMap.
		if (value!=null) {
		    String newValue = getMap(newMap, nTag, VALUE);
		    // For example, old "a,b" and new "c" give "a,b,c", while new "B" leaves "a,b" when
		    // normalize makes "B" equal to "b".
		    if (newValue != null) putMap(oldMap, tag, mergeValues(value, newValue));
		}
	    }
	    else {
		putMap(oldMap, tag, getMap(newMap, nTag, VALUE));
	    }
	}
	
	return (oldMap);
    }
    

    /**
     * Merge values together.
     * <p>
     * Keep existing values over new values if they have the
     * same form.
     * Compare the normalized form of the values.
     */
    private String mergeValues (String oldVal, String newVal)
    {
	say("Merging: \"" + oldVal + "\" with \"" + newVal + "\"");
	StringTokenizer t = new StringTokenizer(oldVal, ",");
	String normNewVal = ServiceCache.normalize(newVal);
	
	while (t.hasMoreTokens()) {
	    String token = ServiceCache.normalize(t.nextToken());
	    // Comparison is on normalized forms, but the old raw text is what is kept.
	    if (normNewVal.equals(token)) return (oldVal);
	}
	
	// newVal is appended as one piece even if it holds commas itself.
	return (oldVal + "," + newVal);
    }

    /**
     * Determine if current list has all of the attributes given in predicate
     * plus optional values(s).
     * <p>
     * Throws exception indicating the context of the parsing error.
     */
    public boolean hasAttributes(String predicate)
	throws ParseException
    {
	// --- Empty string is successful comparison

	if (predicate.length() == 0) return true;

	// --- Parse and compares with internal map

	m_off = 0;
	// The whole predicate is normalized before parsing, so the tag and value text reaching doItem
	// are already in normalized form.
	m_parseBuffer = new StringBuffer(ServiceCache.normalize(predicate));

	m_maxlen = Math.max(10, m_parseBuffer.length());

	try {
	    boolean result = doFilter();

	    // --- Treat extraneous attrib as a parse error
	    
	    if (getc() != -1) throw new ParseException("doFilter: Unexpected data", m_off);
	    return result;

	} catch (ParseException e) {
	    String m = formatParseError("Badly formed predicate", e);
	    Logger logger = SlpServer.getLogger();
	    // Predicate errors are traced only when verbose, unlike attribute errors, which go to the
	    // panic log.
	    if (logger!= null) logger.trace(m);
	    throw new ParseException(m, e.getErrorOffset());
	}
    }
    
    /**
     * filter = '(' filtercomp ')'; consumes the parentheses around one component.
     */
    private boolean doFilter()
	throws ParseException
    {
	if (peekc() != '(') throw new ParseException("doFilter: Missing '('", m_off);
	getc();
	boolean result = doFilterComp();
	if (peekc() != ')') throw new ParseException("doFilter: Missing ')'", m_off);
	getc();
	return result;
    }

    /**
     * filtercomp = '&' filter+ / '|' filter+ / '!' filter / item. All sub-filters are always
     * parsed, so a syntax error after a deciding term is still reported.
     */
    private boolean doFilterComp()
	throws ParseException
    {
	boolean result;

	int ch = peekc();
	switch (ch) {
	  case '&':
	    getc();
	    result = doFilter();
	    while(peekc() == '(') result &= doFilter();
	    return result;
	    
	  case '|':
	    getc();
	    result = doFilter();
	    while(peekc() == '(') result |= doFilter();
	    return result;
	    
	  case '!':
	    getc();
	    return !doFilter();
	}

	// --- Simple/Substring item
	
	return doItem();
    }

    /**
     * Reads the tag up to the first operator char. That char and the operator are consumed before
     * dispatch, so "~=" reaches doSimple with only its '=' left.
     */
    private boolean doItem()
	throws ParseException
    {
	StringBuffer sb = new StringBuffer(m_maxlen);
	int ch;

	// --- Get Tag symbol (normalized)
	
	while(true) {
	    if ((ch = peekc()) == -1) break;
	    // No check for ')' here, so "(abc)" reads "abc)" as the tag and then hits EOF.
	    if (ch=='=' | ch=='~' | ch=='>' | ch=='<') break;
	    sb.append((char)getc());
	}

	// --- Skip past operator

	getc();
	String tag = sb.toString();
	switch (ch) {
	  case -1:  throw new ParseException("doItem: Expected another item but EOF encountered", m_off);
	  case '~': return doSimple(tag, ch);
	  case '>': return doSimple(tag, ch);
	  case '<': return doSimple(tag, ch);		
	    
	 // --- One more character determines which operator and value check is used
	case '=':
	    // "=*" may mean presence, "=*)", or a substring starting with a wildcard such as "=*foo*".
	    if (peekc() == '*') return doPresent(tag);
	    else return doSimple(tag, ch);
	}
	
	// Not reached: after the loop ch is one of the operators or -1, and every case returns or
	// throws.
	return false;
    }

    /**
     * Entered only with '*' next, so the first test always passes. "=*)" checks presence; "=*x"
     * becomes substring pattern "*x".
     */
    private boolean doPresent(String tag)
	throws ParseException
    {
	if (peekc() != '*') return doSubString(tag, -1);
	getc();
	
	// The '*' was already consumed, so it is passed on to be put back in front of the pattern.
	if (peekc() != ')') return doSubString(tag, '*');
	return (m_map.containsKey(tag));
    }
    
    /*
      item	= simple / substring / present
      present	= attr '=' '*'
      substring	= attr '=' stuff* stuff* stuff*
      stuff	= value / walker
      simple	= attr oper value
      oper	= '=' / '~=' / '<=' / '>='
      attr	= NAME
      value	= STRING
      walker	= '*'
    */

    /**
     * Do a substring comparison.
     * Optional 'ch' contains the first character of the unbounded substring property.
     *
     */
    private boolean doSubString(String tag, int ch)
	throws ParseException
    {
	// --- Grab original and normalized values

	String nValue = getMap(m_map, tag, NVALUE);
	String value  = getString(')');

	// --- Reposition normalized value as 'any start match' operator
	
	if (ch != -1) value = (char)ch + value;
	// Checked after getString so the value text is consumed even for an unknown or valueless tag.
	if (nValue == null) return false;
	return compare(nValue, value);
    }

    /**
     * first is the operator char already consumed; for '~', '<' and '>' the following '=' is
     * consumed here.
     */
    private boolean doSimple(String tag, int first)
	throws ParseException
    {
	// --- Verify first token
	
	if ((first != '=') && (getc() != '=')) {
	    throw new ParseException("doSimple: bad operator, expected one of =|~=|>=|<=", m_off);
	}
	
	// --- Grab potentially substitute tags and value

	String nValue = getMap(m_map, tag, NVALUE);
	String value  = getString(')');
	if (nValue == null) return false;

	// --- Results by value of operator
	
	switch (first) {
	  case '=': return compare(nValue, value);
	  // Ordering is plain String.compareTo on normalized text, so "10" sorts before "9".
	  case '>': return (nValue.compareTo(value) >= 0);
	  case '<': return (nValue.compareTo(value) <= 0);
	  // "~=" here means the value occurs anywhere in the normalized stored value.
	  case '~': return (nValue.indexOf(value) >= 0);
	}
	
	throw new ParseException("doSimple: bad operator, expected one of =|~=|>=|<=", m_off);
    }

    /**
     * Compare star strings.
     *
     */
    protected boolean compare(String candidate, String pattern)
    {
	say("[c=" + candidate + ", " + pattern + "]");
	
	// Matches pattern against the whole candidate, with '*' matching any run and "\hh" matching
	// one character given in hex.
	int	p = 0, c = 0;
	int	plen = pattern.length();
	int	clen = candidate.length();

	// --- Work through input and pattern
	
	for ( ;p<plen && c<clen; p++, c++) {

	    // --- Shift out to shortest next match
	    
	    if (pattern.charAt(p) == '*') {
		// Adjacent '*' chars are not collapsed: the second is matched against the remaining
		// candidate through recursion.
		p++;
		if (p >= plen) return true;
		int i;
		// Tries suffixes from shortest to longest; for example "*c" against "abc" matches on
		// suffix "c" at the first try.
		for (i=clen; --i>=c; ) {
		    if (compare(candidate.substring(i), pattern.substring(p))) break;
		}
		
		// --- Return false on no matches
		
		return i>=c;
	    }
	    
	    // --- Escape symbol means use next two characters to derive substitute
	    else if ((pattern.charAt(p)==ESC) && (p+2 < plen)) {
		say("Wild [c=" + candidate.substring(c) + ", " + pattern.substring(p) + "]");
		char x = unEscape(pattern.charAt(p+1), pattern.charAt(p+2));
		if (x != candidate.charAt(c)) {
		    say("nomatch A [" + x + "]");
		    return false;
		}

		// --- Skip past the hex number
		
		p+=2;
	    }

	    // --- Advance input and reference on match
	    
	    else if (pattern.charAt(p) != candidate.charAt(c)) {
		say("Norm [c=" + candidate.substring(c) + ", " + pattern.substring(p) + "]");
		say("nomatch B");
		return false;
	    }
	}

	say("Success so far");
	
	// --- Catch a final wildcard
	
	if ((p<plen) && pattern.charAt(p) == '*' && (c>=clen)) p++;
	return (p==plen) && (c==clen);
    }

    
    /**
     * Grab a FilterString string up to the termination character,
     * '(' or ')' or the default terminator.  Throws error if cannot
     * read this as a FilterString.
     **/
    private String getString(char termc)
	throws ParseException
    {
	// Reads up to termc, EOF, '(' or ')'; the terminator is left unread for the caller to check.
	StringBuffer sb = new StringBuffer(m_maxlen);
	int ch;
	
	// --- Grab entire string, caller checks if termination is as expected
	
	while (true) {
	    if ((ch = peekc()) == -1 || ch==termc
		|| ch=='(' || ch==')'
		) break;
	    sb.append((char)getc());
	}

	// A stray parenthesis is consumed before throwing so the reported offset points just past it.
	if (ch!=-1 && ch!=termc) {
	    getc();
	    throw new ParseException("getString: Expected '" + termc + "', found '" + (char)ch + "'", m_off);
	}

	// An empty token such as in "a,,b" or "(=x)" is an error.
	if (sb.length()==0) {
	    getc();
	    throw new ParseException("getString: No symbol", m_off);
	}
	
	return sb.toString();
    }


    /**
     * Grab a string, resolving escaped characters, up to the
     * termination character.  Leaves the termination character
     * unread.
     **/
    private String getUnEscapedString(char termc)
	throws ParseException
    {
	StringBuffer sb = new StringBuffer(m_maxlen);
	int ch;
	
	// --- Unescape until the termination character or EOF encountered.
	// --- Always transfers encoded characters
	
	while(true) {
	    if ((ch = peekc()) == -1) break;
	    else if (ch == termc) break;
	    // --- Unescape everything between escape and default terminator and skip to next
	    else if (ch == ESC) {
		getc();
		// Reads the two hex chars after the backslash. At end of input getc gives -1, which is
		// cast to a char and decoded as a non-hex digit.
		sb.append(unEscape((char)getc(), (char)getc()));
	    }
	    else sb.append((char)getc());
	}

	say("getUnEscapedString: " + sb.toString());

	if ((ch=peekc()) != termc) {
	    getc();
	    throw new ParseException("Expected '" + termc + "', found " +
				     (ch==-1? "EOF" : "char[0x" + Integer.toHexString(ch) + "]")
				     , m_off);
	}

	return sb.toString();
    }

    /**
     * Resolve special character given by two hex digits.
     * <p>
     */
    private char unEscape(char c1, char c2)
    {
	// Character.digit returns -1 for a non-hex char, which sets high bits; the cast to char keeps
	// only the low 16.
	int n = (Character.digit(c1, 16) << 4);
	n |= Character.digit(c2, 16);
	return (char)n;
    }
    

    /**
     * Read one char, next 'getc' or EOF.
     **/
    private int getc()
    {
	// -1 marks end of input; every other return is a char value, 0 to 65535.
	if (m_off >= m_parseBuffer.length()) return -1;
	return m_parseBuffer.charAt(m_off++);
    }

    /**
     * Peek at one char, next 'getc' or EOF.
     **/
    private int peekc()
    {
	if (m_off >= m_parseBuffer.length()) return -1;
	return (m_parseBuffer.charAt(m_off));
    }


    /**
     * Rebuilds SLP attribute-list text from raw tags and escaped values, for example "a,(b=1)".
     * Order follows HashMap iteration, so it is not stable.
     */
    public static String toString(HashMap map)
    {
	String s = "";

	String[] keys = (String[])map.keySet().toArray(new String[0]);
	for (int i=0; i<keys.length; i++) {
	    String  tag = getMap(map, keys[i], 0);
	    String value = getMap(map, keys[i], 1);

	    say("Key=" + keys[i] + ", tag=" + tag + ", val=" + value);
	    
	    if (i>0) s += ",";
	    if (value==null) s += tag;
	    else s += "(" + tag + "=" + escape(value) + ")";
	}

	return (s);
    }

    /**
     * The value with the SLP reserved characters as '\' and two hex digits, the form
     * getUnEscapedString reads back.
     */
    private static String escape(String value)
    {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c < 0x20 || "(),\\!<=>~".indexOf(c) >= 0)
		sb.append(ESC).append(Integer.toHexString(0x100 | c).substring(1));
	    else sb.append(c);
	}
	return sb.toString();
    }

    @Override
    public String toString()
    {
	return (toString(m_map));
    }
	

    //################################
    //	Debug output hook, currently disabled
    private static void say(String msg)
    {
    }
}
