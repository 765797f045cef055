/*
 * Runs a printed regression check of attribute parsing and predicate matching. It parses three
 * attribute lists, then prints normalization output, syntax-error cases, wildcard comparisons,
 * predicate results checked against expectations, and a tag-list merge. Only the test() calls
 * compare with an expected value; every other section prints results to be read by eye.
 */
package com.hp.slp;

import java.text.ParseException;
import java.util.HashMap;

public class Regress
{
	/**
	 * The main entry point.
	 * 
	 * @param args an array of strings
	 */
	public static void main ( String[] args )
	{
		// Reference list: alias with doubled and trailing spaces, backslash escapes in Wild and
		// auth-cred, and two bare tags, x-OK and x-Printer.
		String	testString1 =
		    "(Alias=Sp10   Va7100d )," +
			"(Portal-group=1)," +
			"(Auth-addr=192.168.16.12)," +
			"(auth-name=any)," +
			"x-OK," +
			"(Wild=foo\\2abar)," +
			"(auth-cred=a\\29ny)," +
            "x-Printer";
            
		// Same tags in different letter case, plus an empty value iamempty, portal group 2 and no
		// x-Printer, as input for the merge test.
		String	testString2 =
		    "(aliaS=XY10-Va3600c)," +
			"(PORTAL-GROUP=2)," +
			"(Auth-addr=192.168.16.12)," +
            "(iamempty=)," + 
			"(auth-name=any)," +
			"x-OK," +
			"(Wild=foo\\2abar)," +
			"(auth-cred=a\\29ny)";
            
		// Differs from the first list only in case, spacing and portal group, which exercises how
		// merge combines near-duplicate values.
		String	testString3 =
		    "(Alias=  sp10 va7100d)," +
			"(Portal-Group=3)," +
			"(Auth-addr=192.168.16.12)," +
			"(auth-name=any)," +
			"x-ok," +
			"(Wild=foo\\2abar)," +
			"(auth-cred=a\\29ny)," +
            "x-Printer";
            
		Attributes	att = null, att2 = null, att3 = null;
        
		try
		{
			att  = new Attributes(testString1);
			att2 = new Attributes(testString2);
			att3 = new Attributes(testString3);
		}
		catch ( ParseException e )
			{ e.printStackTrace(); }
        
        spew();
        spew ( "================================================" );
        spew ( "  Test normalization" );
        spew ( "================================================" );
        String ugly = "a  Bc D   ";
        spew ( "Before \"" + ugly + "\"" );
        spew ( "After  \"" + ServiceCache.normalize(ugly) + "\"" );

		spew();
		spew ( "Source: " + testString1 );
        spew();
		spew ( "Parsed: " + att.toString() );
        spew();
		spew ( "Parsed: " + att2.toString() );
        spew();
		spew ( "Parsed: " + att3.toString() );
        spew();

		spew ( "================================================" );
		spew ( "  Test invalid attribute syntax" );
		spew ( "================================================" );

		// Each string goes to the Attributes parser; accepted ones print "Hey this is OK!" and
		// rejected ones print the exception.
		test0 ( "(portal-group>x=0)" );
		test0 ( "(portal-group>=0)x" );
		test0 ( "(portal-group=)" );
		test0 ( "()" );
		test0 ( "(portal-group)" );

		spew();
		spew ( "================================================" );
		spew ( "  Test invalid predicate syntax" );
		spew ( "================================================" );

		// The same malformed forms used as predicates; all are expected not to match, and a
		// ParseException prints its text instead of a result.
		test ( att, false, "(portal-group>x=0)" );
		test ( att, false, "(portal-group)" );
		test ( att, false, "(portal-group>=0)x" );
		test ( att, false, "(portal-group=)" );
		test ( att, false, "()" );

		spew();
		spew ( "================================================" );
		spew ( "  Test string comparison routine" );
		spew ( "================================================" );

		String	p, c;
		boolean	result;

		// Results are printed with no expected value; the third case checks that the escape \29 in
		// the pattern matches a literal ')' in the value.
		p = "a*b*c";
		c = "abc";
		result = att.compare ( c, p );
		spew ( (result ? " true: " : "false: ") + c + "/" + p );

		p = "a*b*c";
		c = "aaaabbbbc";
		result = att.compare ( c, p );
		spew ( (result ? " true: " : "false: ") + c + "/" + p );

		p = "ab\\29c";
		c = "ab)c";
		result = att.compare ( c, p );
		spew ( (result ? " true: " : "false: ") + c + "/" + p );

		spew();
		spew ( "================================================" );
		spew ( "  Real regression test... exercise predicate" );
		spew ( "  match vs. attribute value." );
		spew ( "================================================" );

		test ( att, false, "(portal-group=2)" );
		test ( att,  true, "(portal-group>=0)" );
		test ( att,  true, "(&(portal-group=1)(auth-name=any))" );
		test ( att,  true, "(|(portal-group=0)(auth-name=any)(foo>=bar))" );
		test ( att,  true, "(&(portal-group=1)(|(foo<=bar)(auth-cred=a\\29ny)))" );
		test ( att,  true, "(!(portal-group<=0))" );
		test ( att,  true, "(auth-addr~=168)" );
		test ( att, false, "(auth-addr~=15.)" );
		test ( att,  true, "(x-OK=*)" );
		test ( att,  true, "(!(x-foo=*))" );
		test ( att,  true, "(auth-addr=19*8*12)" );
		test ( att, false, "(auth-addr=19*8*13)" );
		test ( att,  true, "(auth-addr=19*8*)" );
		test ( att,  true, "(&(portal-group>=0)(alias=sp*va7*))" );
		test ( att, false, "(&(portal-group>=2)(alias=sp*va7*))" );
		test ( att,  true, "(|(&(portal-group>=2)(alias=sp*va7*))(x-printer=*))" );
		test ( att,  true, "(wild=fo*r)" );
		test ( att,  true, "(wild=foo\\2abar)" );
		// An escaped \2a is a literal character, not a wildcard, so foo\2abar matches the stored
		// value but fo\2abar does not.
		test ( att, false, "(wild=fo\\2abar)" );
		test ( att,  true, "(auth-cred=a\\29ny)" );

		spew();
		spew ( "================================================" );
		spew ( "  Test tag merge." );
		spew ( "================================================" );
		HashMap	result1, result2, result3;

		// Same tag pattern applied to all three lists; each map is printed with att's formatter.
		result1 = att. getTagList ( "portal*,alias,x-*" );
		spew ( "Result1=" + att.toString(result1) );

		result2 = att2.getTagList ( "portal*,alias,x-*" );
		spew ( "Result2=" + att.toString(result2) );

		result3 = att3.getTagList ( "portal*,alias,x-*" );
		spew ( "Result3=" + att.toString(result3) );

		// Both later maps are merged into result1, which is then printed as the combined tag set.
		att.merge ( result1, result2 );
		att.merge ( result1, result3 );

		spew ( "Merged =" + att.toString(result1) );
	}

	private static void spew()
		{ System.out.println(); }

	private static void spew ( String msg )
		{ System.out.println ( msg ); }

	private static void test0 ( String pred )
	{
		try
		{
			new Attributes ( pred );
            spew ( pred );
			spew ( "... Hey this is OK!" );
		}
		catch ( ParseException e )
			{ System.out.println ( e.toString() ); }
	}

	/**
	 * Prints the match result and flags it with **** when it differs from expect; a predicate that
	 * fails to parse prints only the exception.
	 */
	private static void test ( Attributes att,  boolean expect,
				   				String pred )
	{
		try
		{
			boolean	result = att.hasAttributes(pred);
			System.out.println ( (result ? " true: " : "false: ") + pred );

			if ( result != expect )
				System.out.println ( " **** unexpected result above" );
		}
		catch ( ParseException e )
			{ System.out.println ( e.toString() ); }
	}
}
