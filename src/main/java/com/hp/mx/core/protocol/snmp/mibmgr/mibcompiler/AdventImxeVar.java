package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import advent.Snmp.MibModule;
import advent.Snmp.MibNode;
import advent.Snmp.SnmpAPI;

import com.hp.mx.core.protocol.snmp.MibVariable;

import java.util.Hashtable;
import java.util.Vector;

public class AdventImxeVar extends AdventImxeVarCore {

	/**
	 * Static cache from module name to MIB file id, shared by all instances, so each module is
	 * looked up in the database only once.
	 */
	static Hashtable myIdHash = new Hashtable(50);

	/**
	* Writes a MIB variable with its index, enumeration and range data to the database
	*/
	public void writeMibRecord( boolean replace, SnmpAPI api, MibModule module, MibNode node ){
		String	insertRequest = "";
		int		syntaxId = -1;
		int		syntaxDataFlagInteger = 0;
		int		oidGroup = -1;
		int		accessId = -1;
		int		statusId = -1;		
		int		enumCount = 0;
		int		instanceCount = 0;
		int		fileId = -1;
		// Sets the replace flag inherited from AdventImxeVarCore, which varIsRedundant reads.
		bReplaceIsActive = replace;

		try{
			// Obtain the module id of file that is loading.
			Integer savedId = (Integer)myIdHash.get(module.name);
			if( savedId == null ){
				Vector myParms = new Vector(1);
				myParms.addElement( module.name );
				// A -1 result is not cached, so a module not yet in the database is queried again
				// on the next call and fileId stays -1.
				if( ( fileId = performIntQuery("sqlMibFileEx_mibFileIdFromModule", myParms, "mib_file_id") ) != -1)
					myIdHash.put( module.name, new Integer( fileId ) );
			}
			else
				fileId = savedId.intValue();

			// If replace is not true and the variable has been put into the
			// database, this method will return right here.
			int varIndex = findMibIdInCache( node.label );
			if( varIsRedundant( varIndex, fileId ) )
				return;
				
			MibVariable varObject = new MibVariable();

			// Extract all of the INDEX and AUGMENTS data from the node.
			if( node.indexNames != null ){
				int indexNamesCount = node.indexNames.size();
				int i;
				// Index positions are 1-based: the first INDEX name is written as index number 1.
				for( i = 1; i <= indexNamesCount; i++ ){
					MibNode nodeTemp = api.getUniversalLabel( (String)node.indexNames.elementAt( i - 1 ) );
					// Save the data in the database.
					if( nodeTemp != null ){
						writeMibIndexRecord( node.mibMapleIdentifier, i, nodeTemp.mibMapleIdentifier );
						instanceCount++;

						// Also record the index for each child of the node.
						if( node.childList != null &&
							node.childList.size() != 0 &&
							node.childList.size() > 0){
							int childIndex;
							for( childIndex = 0; childIndex < node.childList.size(); childIndex++ ){
								MibNode nodeChild = (MibNode)node.childList.elementAt( childIndex );
								// Each child of the node gets the same index entry as the node
								// itself.
								writeMibIndexRecord( nodeChild.mibMapleIdentifier, i, nodeTemp.mibMapleIdentifier );
							}
						}
					}
				}
			}
			

			// This determines syntax data type information.  For certain
			// data types the size of the data needs to be inserted into
			// the SNMP tables as well.
			String nameTemp;
			if( node.syntax != null ){
				if( node.syntax.equivName != null )
					nameTemp = node.syntax.equivName;
				else
					nameTemp = node.syntax.name;

				if( nameTemp.equalsIgnoreCase("INTEGER") ){
					syntaxId = varObject.getSyntaxType("INTEGER");

					// A range is saved only for a named INTEGER subtype that has no enumeration;
					// plain INTEGER and enumerated types store no range.
					if( node.syntax.equivName != null && !node.syntax.name.equalsIgnoreCase(node.syntax.equivName) && node.syntax.enumInt == null ){
						saveSyntaxRange( node.mibMapleIdentifier, node.syntax.MIN, node.syntax.MAX );
					}

				}else
					if( nameTemp.equalsIgnoreCase("OCTET STRING") ){
						if( node.syntax.equivName != null && !node.syntax.name.equalsIgnoreCase(node.syntax.equivName) ){								
							// Named OCTET STRING subtypes whose name contains PHYSADDRESS use the
							// PHYSADDRESS syntax; others store a size range from 0 up to MAX.
							if( node.syntax.name.toUpperCase().indexOf("PHYSADDRESS") != -1 ){
								syntaxId = varObject.getSyntaxType("PHYSADDRESS");
							}else{
								syntaxId = varObject.getSyntaxType("OCTET STRING");
								long low = 0;
								long high = node.syntax.MAX;
								saveSyntaxRange( node.mibMapleIdentifier, low, high );
							}
						}
						else{
							syntaxId = varObject.getSyntaxType("OCTET STRING");
						}
					}
					else
						if( nameTemp.equalsIgnoreCase("NULL") ){
							syntaxId = varObject.getSyntaxType("NULL");
						}
						else
							if( nameTemp.equalsIgnoreCase("OCTET") ){
								syntaxId = varObject.getSyntaxType("OCTET");
							}
							else
								if( nameTemp.equalsIgnoreCase("OBJECT IDENTIFIER") ){
									syntaxId = varObject.getSyntaxType("OBJECT IDENTIFIER");
								}else
									if( nameTemp.equalsIgnoreCase("IPADDRESS") ){
										syntaxId = varObject.getSyntaxType("IPADDRESS");
									}
									else
										if( nameTemp.equalsIgnoreCase("SEQUENCE") ){
											syntaxId = varObject.getSyntaxType("SEQUENCE");
										}
										else
											if( nameTemp.equalsIgnoreCase("SEQUENCEOF") ){
												syntaxId = varObject.getSyntaxType("SEQUENCEOF");
											}
											else{
												syntaxId = varObject.getSyntaxType( nameTemp );

												if( node.syntax.equivName != null && !node.syntax.name.equalsIgnoreCase(node.syntax.equivName) ){
													long low = node.syntax.MIN;
													long high = node.syntax.MAX;
													saveSyntaxRange( node.mibMapleIdentifier, low, high );
												}
											}
				syntaxDataFlagInteger = 0;
				enumCount = 0;
				if( node.syntax.enumLabel != null ){
					int i;
					enumCount = node.syntax.enumLabel.length;
					for( i = 1; i <= enumCount; i++ ){
						// Enum entries are written 1-based, and enumInt and enumSeverity must have
						// at least as many elements as enumLabel.
						writeEnumXrefRecord( node.mibMapleIdentifier, i, node.syntax.enumInt[i-1], node.syntax.enumLabel[i-1], node.syntax.enumSeverity[i-1] );
						syntaxDataFlagInteger = 1;
	  				}
				}
			}else{
				// A node without syntax gets syntaxId 9, or 8 when its parent has a table
				// sequence.
				if( node.parent.tableSequence == null )
					syntaxId = 9;
				else
					syntaxId = 8;
			}

			// Get the ID of the parent node.
			MibNode nodeParent = node.parent;
			if( nodeParent != null ){
				oidGroup = nodeParent.mibMapleIdentifier;
			}

			// Access codes other than the four listed leave accessString empty.
			String accessString = "";
			switch( node.access ){
                       case 0:
				accessString = "NOT-ACCESSIBLE"; 
				break;
                        case 0xAAAA:
				accessString = "READ-ONLY"; 
				break;
                        case 0xAAAB: 
				accessString = "WRITE-ONLY"; 
				break;
                        case 0xAABA:
				accessString = "READ-WRITE"; 
				break;
                        default:
			}
			accessId = varObject.getAccessType( accessString );

			statusId = varObject.getStatusType( node.status );

			// Retrieve the DESCRIPTION string if one exists.
			if( node.description != null ){
				// The first and last characters are dropped, so the description's surrounding
				// quotes are not stored; a description shorter than two characters throws.
				String temp = node.description.substring( 1, node.description.length() -1 );
				writeVarDesc( node.label, temp );
			}

			// Strip the leading dot from the numbered OID string.
			String oid = node.getNumberedOIDString();
			// An empty OID string would throw here; the catch below then silently skips the whole
			// variable.
			if( oid.charAt(0) == '.' ){
				oid = oid.substring( 1 );
			}

			// The node is cached only after its record is written, so any exception before this
			// point leaves it out of the cache.
			writeMibVarRecord( node.mibMapleIdentifier, node.label, syntaxId, syntaxDataFlagInteger, oid, oidGroup, node.subid, accessId, statusId, enumCount, instanceCount, fileId );
			// Register this variable in the cache.
			addMibIdToCache( node.label, node.mibMapleIdentifier );
		}catch( Exception e ){
		}
	}
}
