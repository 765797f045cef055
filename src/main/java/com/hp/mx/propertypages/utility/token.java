/*
 * Translates between tag names used in the parsed XML and integer codes, in both directions. The
 * codes are grouped by hundreds: 101–116, 201–206, 301–314, 401 and 501–503, each group under its
 * heading comment. tokenValue matches a tag name case-insensitively and returns its code or -1,
 * and tokenString turns a code back into its lowercase tag name or "ERROR". Both are instance
 * methods, so callers need a token object even though the codes are static constants.
 */
package com.hp.mx.propertypages.utility;

public class token {
	
	
	// The following tokens are related with composite presentations
		public static final int bar=101;
		public static final int button=102;
		public static final int column=103;
		public static final int conditional=104;
		public static final int dial=105;
		public static final int frame=106;
		public static final int image=107;
		public static final int item=108;
		public static final int label=109;
		public static final int optionalbutton=110;
		public static final int table=111;
		public static final int tree=112;
		public static final int url=113;
		public static final int tabs=114;
		/**
		 * The constant is camel-cased, but both lookup methods use the all-lowercase spelling
		 * "textpresentation", so a tag written "TextPresentation" maps to 115.
		 */
		public static final int textPresentation= 115;
		public static final int file=116;
	
		// The following attributes are related with data objects
		public static final int property=201;
		public static final int method=202;
		public static final int classname=203;
		public static final int query=204;
		public static final int association=205;	
		public static final int reference=206;
	
		// The following tokens represent operators
		public static final int addition=301;
		public static final int divide=302;
		public static final int maximum=303;
		public static final int minimum=304;
		public static final int multiply=305;
		public static final int number=306;
		public static final int power=307;
		public static final int subtract=308;
		public static final int mantissa=309;
		public static final int exponent=310;
		public static final int subtrahend=311;
		public static final int minuend=312;
		public static final int dividend=313;
		public static final int divisor=314;
		
		// The following tokens represent Text
		public static final int text=401;
		
		// The following tokens represent status values
		public static final int enumeration=501;
		public static final int discrete=502;
		public static final int range=503;
	
		
		/**
		 * Returns the lowercase tag name for a code through one switch, so
		 * tokenString(tokenValue(name)) gives back the lowercased name for every known tag, e.g.
		 * "Dial" gives 105, which gives "dial".
		 */
		public String tokenString(int tokenValue) {
			String rtnToken;
			// The case labels are the static final constants, which count as compile-time
			// constants. Giving two constants the same number would make this switch fail to
			// compile, so a new token needs an unused code.
			switch (tokenValue)	{

			case bar:
				rtnToken="bar";break;
			case button:
				rtnToken="button";break;
			case column:
				rtnToken="column";break;
			case conditional:
				rtnToken="conditional";break;
			case dial:
				rtnToken="dial";break;
			case frame:
				rtnToken="frame";break;
			case image:
				rtnToken="image";break;
			case item:
				rtnToken="item";break;
			case label:
				rtnToken="label";break;
			case optionalbutton:
				rtnToken="optionalbutton";break;
			case table:
				rtnToken="table";break;
			case tree:
				rtnToken="tree";break;
			case url:
				rtnToken="url";break;
			case tabs:
				rtnToken="tabs";break;
			case textPresentation:
				rtnToken="textpresentation";break;
			case file:
				rtnToken="file";break;
			
			case property:
				rtnToken="property";break;
			case method:
				rtnToken="method";break;
			case classname:
				rtnToken="classname";break;
			case query:
				rtnToken="query";break;
			case association:
				rtnToken="association";break;
			case reference:
				rtnToken="reference";break;
				
			case addition:
				rtnToken="addition";break;
			case divide:
				rtnToken="divide";break;
			case maximum:
				rtnToken="maximum";break;
			case minimum:
				rtnToken="minimum";break;
			case multiply:
				rtnToken="multiply";break;
			case number:
				rtnToken="number";break;
			case power:
				rtnToken="power";break;
			case subtract:
				rtnToken="subtract";break;
			case mantissa:
				rtnToken="mantissa";break;
			case exponent:
				rtnToken="exponent";break;
			case subtrahend:
				rtnToken="subtrahend";break;
			case minuend:
				rtnToken="minuend";break;
			case dividend:
				rtnToken="dividend";break;
			case divisor:
				rtnToken="divisor";break;
				
			case text:
				rtnToken="text";break;
				
			case enumeration:
				rtnToken="enumeration";break;
			case discrete:
				rtnToken="discrete";break;
			case range:
				rtnToken="range";break;
				
			// Any code not listed, including the -1 that tokenValue returns for unknown tags,
			// yields "ERROR" rather than null.
			default:
				rtnToken="ERROR";

			}
			// rtnToken is assigned on every path, default included, so it is always set before
			// this return.
			return	rtnToken;
			
		}
		
		// tokenValue() returns the token value for the parsed tag, or -1 if unknown
		public int tokenValue(String tagName) {
			
			// Every check lowercases the tag and tests for exact equality (compareTo of 0), so
			// matching ignores case: "BAR" and "Bar" both give 101. A null tagName throws
			// NullPointerException here. Since all names are distinct, the order of the checks
			// affects only speed.
			if (tagName.toLowerCase().compareTo("bar")==0)
				return bar;
			if (tagName.toLowerCase().compareTo("button")==0)
				return button;
			if (tagName.toLowerCase().compareTo("column")==0)
				return column;
			if (tagName.toLowerCase().compareTo("conditional")==0)
				return conditional;
			if (tagName.toLowerCase().compareTo("dial")==0)
				return dial;
			if (tagName.toLowerCase().compareTo("frame")==0)
				return frame;
			if (tagName.toLowerCase().compareTo("image")==0)
				return image;
			if (tagName.toLowerCase().compareTo("item")==0)
				return item;
			if (tagName.toLowerCase().compareTo("label")==0)
				return label;
			if (tagName.toLowerCase().compareTo("optionalbutton")==0)
				return optionalbutton;
			if (tagName.toLowerCase().compareTo("table")==0)
				return table;
			if (tagName.toLowerCase().compareTo("tree")==0)
				return tree;
			if (tagName.toLowerCase().compareTo("url")==0)
				return url;
			if (tagName.toLowerCase().compareTo("tabs")==0)
				return tabs;
			// Exact comparison keeps "textpresentation" from matching the shorter "text" check
			// further down.
			if (tagName.toLowerCase().compareTo("textpresentation")==0)
				return textPresentation;
			if (tagName.toLowerCase().compareTo("file")==0)
				return file;
			
			if (tagName.toLowerCase().compareTo("property")==0)
				return property;
			if (tagName.toLowerCase().compareTo("method")==0)
				return method;
			if (tagName.toLowerCase().compareTo("classname")==0)
				return classname;
			if (tagName.toLowerCase().compareTo("query")==0)
				return query;
			if (tagName.toLowerCase().compareTo("association")==0)
				return association;
			if (tagName.toLowerCase().compareTo("reference")==0)
				return reference;
			
			if (tagName.toLowerCase().compareTo("addition")==0)
				return addition;
			if (tagName.toLowerCase().compareTo("divide")==0)
				return divide;
			if (tagName.toLowerCase().compareTo("maximum")==0)
				return maximum;
			if (tagName.toLowerCase().compareTo("minimum")==0)
				return minimum;
			if (tagName.toLowerCase().compareTo("multiply")==0)
				return multiply;
			if (tagName.toLowerCase().compareTo("number")==0)
				return number;
			if (tagName.toLowerCase().compareTo("power")==0)
				return power;
			if (tagName.toLowerCase().compareTo("subtract")==0)
				return subtract;
			if (tagName.toLowerCase().compareTo("mantissa")==0)
				return mantissa;
			if (tagName.toLowerCase().compareTo("exponent")==0)
				return exponent;
			if (tagName.toLowerCase().compareTo("subtrahend")==0)
				return subtrahend;
			if (tagName.toLowerCase().compareTo("minuend")==0)
				return minuend;
			if (tagName.toLowerCase().compareTo("dividend")==0)
				return dividend;
			if (tagName.toLowerCase().compareTo("divisor")==0)
				return divisor;
			
			if (tagName.toLowerCase().compareTo("text")==0)
				return text;
			
			if (tagName.toLowerCase().compareTo("enumeration")==0)
				return enumeration;
			if (tagName.toLowerCase().compareTo("discrete")==0)
				return discrete;
			if (tagName.toLowerCase().compareTo("range")==0)
				return range;
			
			
			// This is reached only when no name matched, such as for an empty string or an unknown
			// tag. -1 lies outside every code group, and tokenString maps it to "ERROR".
			return -1;
		}
		
}
