package com.hp.mx.core.repository;

import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class MxSchemaFile {
	private static final char FILE_COMMENT_CHARACTER = '#';
	private static final char SQL_COMMENT_CHARACTER = '-';
	private static final char SQL_END_CHARACTER = ';';
	private static final String MSSQL_END = "GO";
	private static final char SPACE_CHARACTER = ' ';
	
	static final String TABLE = "table";
	static final String VIEW = "view";
	private static final String PROCEDURE = "procedure";
	private static final String FUNCTION = "function";
	private static final String CREATE = "create";
	
	private static final MxTracer DEBUG = new MxTracer(MxSchemaFile.class);
	
	
	/**
	 * Reads the schema file and creates MxSchemaObjs for each script
	 * found in the file.
	 * @param fname is the schema file name to be read
	 * @return is a Vector of MxSchemaObjs
	 */
	static Vector readScripts(String fname) throws IOException {
		final String METHOD_NAME = "readScripts(String)";
		DEBUG.enter(METHOD_NAME);
		
		BufferedReader in=null;
		Vector schemaScripts = new Vector(1);
		
		try {
			File path = MxPathProperty.getExpandedPath("CONFIG");
			File schemaFileName = new File(path,fname);
			in = new BufferedReader(new FileReader(schemaFileName));

			// variables that store a schema object to be added to the schema vector
			MxSchemaObj schemaObj = null;          // the object being created
			StringBuffer objectSchema = new StringBuffer();   // the script for that object
			String objectName = null;              // the optional name for that object
			String objectType = null;              // optional: table, view, procedure, function
			
			// variables that contain the current line being read and tokens about
			// that line
			String inputString;
			String token1= null;
			String token2 = null;
			String token3 = null;
			
			// when a script is when there is no way to identify the name of
			// a table, it may be left out.  Thus we use a dummy name.
			int uniqueTableIndex=0;
			
			boolean insideCommand = false;
			
			// read the file
			while ((inputString = in.readLine()) != null )  {
				// Lines are trimmed first, so indented comment lines are skipped too; any line
				// starting with '-' counts as a comment, not only "--".
				inputString = inputString.trim();

				// check to see if line is comment
				if (0 == inputString.length() || 
				    inputString.charAt(0) == FILE_COMMENT_CHARACTER ||
				    inputString.charAt(0) == SQL_COMMENT_CHARACTER) 
					continue;
				
				if (!insideCommand) {
					
					// begin reading the command.  If it is a create table,
					// create view, or related object, we may be able to
					// identify the name of the object.
					StringTokenizer fileLine = new StringTokenizer(inputString);
					
					// The object name is only taken when create, type and name are on the same
					// first line; otherwise the script gets a generated name.
					if (fileLine.countTokens() >= 3) {
						token1 = fileLine.nextToken();
						token2 = fileLine.nextToken();
						token3 = fileLine.nextToken();
						
						if (token1.equalsIgnoreCase(MxSchemaFile.CREATE) && 
						    (token2.equalsIgnoreCase(MxSchemaFile.TABLE) || 
						     token2.equalsIgnoreCase(MxSchemaFile.VIEW) ||
						     token2.equalsIgnoreCase(MxSchemaFile.PROCEDURE) ||
						     token2.equalsIgnoreCase(MxSchemaFile.FUNCTION)) ) {
							objectType = token2;
							// token3 is used as written, so a name followed directly by '(' keeps
							// that text.
							objectName = token3;
							objectSchema = new StringBuffer();
							objectSchema.append(inputString);
							insideCommand = true;
							if (inputString.charAt(inputString.length()-1) == SQL_END_CHARACTER) {
								schemaObj =  new MxSchemaObj(objectName,objectType,
								               objectSchema.toString());
								schemaScripts.add(schemaObj);
								DEBUG.log("Read table schema: "+objectName);
								insideCommand = false;
								// clean up work fields
								objectName = null;
								objectType = null;
								objectSchema = new StringBuffer();
							}
							continue;
						}
					}
					
					// the object that we are creating does not have a table
					// name.  This happens when we are read in the index
					// statements or insert scripts.  The script may not
					// determine what object the modifications to are being done.
					objectType = null;
					// Generated names are numbered per file read, e.g. none_table0, none_table1,
					// in order of appearance.
					objectName = "none_table"+(new Integer(uniqueTableIndex++)).toString();
					objectSchema = new StringBuffer();
					objectSchema.append(inputString);
					insideCommand = true;
					
					// if we have an end sql command, add it to the schema Vector
					if (inputString.charAt(inputString.length()-1) == SQL_END_CHARACTER || 
					        inputString.toString().equalsIgnoreCase(MxSchemaFile.MSSQL_END)) {
						schemaObj =  new MxSchemaObj(objectName,objectType,
						               objectSchema.toString());
						schemaScripts.add(schemaObj);
						DEBUG.log("Read table schema: "+objectName);
						insideCommand = false;
						// clean up work fields
						objectName = null;
						objectType = null;
						objectSchema = new StringBuffer();
					}
					
					continue;
				}
				   	
				// we are inside a command:
				objectSchema.append(SPACE_CHARACTER);
				
				if (inputString.charAt(inputString.length()-1) == SQL_END_CHARACTER || 
				        inputString.toString().equalsIgnoreCase(MxSchemaFile.MSSQL_END)) {
					
					// PostgreSQL: the closing line is kept, a GO line becomes ';'
					if(MxCMS.isPostgreSQL()) {
						if (inputString.toString().equalsIgnoreCase(MxSchemaFile.MSSQL_END)) {
							objectSchema.append(SQL_END_CHARACTER);
						} else {
							objectSchema.append(inputString);
						}
					} else if (!inputString.toString().equalsIgnoreCase(MxSchemaFile.MSSQL_END)) {
						objectSchema.append(inputString);
					}
							
					schemaObj =  new MxSchemaObj(objectName,objectType,
					                 objectSchema.toString());
					schemaScripts.add(schemaObj);
					DEBUG.log("Read table schema: "+objectName);
					insideCommand = false;
					// clean up work fields
					objectName = null;
					objectType = null;
					objectSchema = new StringBuffer();
				} else {
					objectSchema.append(inputString);
				}  // end appending inputString
			}  // end while
			
		} catch (IOException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} finally {
			// A script that never reaches ';' or GO before end of file is silently dropped.
			if (in != null) in.close();
		}
		
		DEBUG.exit(METHOD_NAME);
		return schemaScripts;
	}
}
