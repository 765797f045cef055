/*
 * Reads alert type definitions from a text file and then registers each one with the default
 * AlertController, or removes it. A StreamTokenizer feeds an eight-state machine that fills one
 * AlertTypeObject per record. The fields come in a fixed order: id, language, short description,
 * long description, severity, handler class, category and privilege. After the privilege, the
 * machine returns to the id state. buildNotices chains parsing and registration, and loadDatInfo
 * first resolves a file name against the CONFIG path. Parsed records collect in datTbl, which is
 * never cleared, so a second call on the same instance registers the earlier records again.
 */
package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * class to parse a dat files and provide a method for building notices
 * from the dat files.  Arranged differently to allow these utilities
 * to be accessed at times other than initial build of db
 */
public class RegisterDatNotices {

  static ResourceBundle res=
    ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

   private String datFile;
   /**
    * Holds AlertTypeObject entries in file order; because it is a raw Vector, registerDatInfo
    * casts each element when reading it.
    */
   private Vector datTbl = new Vector();
   private static boolean bOneTimeFlag;


   /**
    * Parse and registration errors are reported through panic on this subsystem; none of them is
    * thrown to the caller.
    */
   private static DebugSubsystem initDbDebug = new DebugSubsystem(
                                RegisterDatNotices.class, "initdb");


   /**
    * The states are numbered 1 to 8 in record field order, and each accepted token advances
    * exactly one state.
    */
   private static final int GETID_STATE         = 1;
   private static final int GETLANG_STATE       = GETID_STATE + 1;
   private static final int GETSHORTDESC_STATE  = GETLANG_STATE + 1;
   private static final int GETDESC_STATE       = GETSHORTDESC_STATE + 1;
   private static final int GETSEV_STATE        = GETDESC_STATE + 1;
   private static final int GETHAND_STATE       = GETSEV_STATE + 1;
   private static final int GETCATEGORY_STATE   = GETHAND_STATE + 1;
   private static final int GETPRIV_STATE       = GETCATEGORY_STATE + 1;

   /**
    * Only stores the name; loadDatInfo and buildNotices take their file as an argument and do not
    * read this field.
    */
   public void setDatFile(String file) {
        datFile = file;
   }

   public String getDatFile() {
        return datFile;
   }

   public RegisterDatNotices() {
        bOneTimeFlag = false;
   }

   /**
    * Any failure to resolve the name under CONFIG is reported and returns false. Otherwise the
    * file is parsed and every record is added or modified, never removed.
    */
   public boolean loadDatInfo(String datFileStr) {
        File dataFile = null;
        try {
            dataFile = MxPathProperty.getExpandedFilePath("CONFIG",
                                                           datFileStr);
    	} catch (Exception e) {
            initDbDebug.panic("ERROR loading default event defs "+datFileStr);
            return false;
        }

        return buildNotices(dataFile, true);
   }

   /**
    * Returns false only when the file cannot be opened or reading throws IOException. A malformed
    * token stops parsing but still returns true, and records read before it, including a partly
    * filled one, stay in datTbl.
    */
   private boolean loadDatFileInfo(File dataFile) {

        Reader r=null;
        boolean done=false;


        StreamTokenizer tok;
        try {

            FileInputStream fIn = new FileInputStream(dataFile);
            r=new BufferedReader(new InputStreamReader(fIn));
            tok = new StreamTokenizer(r);
        }
        catch (Exception e) {
            initDbDebug.panic("ERROR loading default event defs ");
            return false;
        }

        try {

            // Lines starting with # are skipped, as are slash-slash and slash-star comments.
            // Double quotes delimit strings, and letters plus '.' form words, so a dotted id such
            // as Insight.DiscoveredDevice is read as one word token.
            tok.commentChar('#');
            tok.slashSlashComments(true);
            tok.slashStarComments(true);
            tok.quoteChar('"');
            tok.wordChars('a', 'z');
            tok.wordChars('A', 'Z');
            tok.wordChars('.', '.');
            tok.whitespaceChars(' ', ' ');
            tok.whitespaceChars('\t', '\t');
            tok.parseNumbers();
            tok.ordinaryChar('?');
            tok.ordinaryChar(';');
            tok.ordinaryChar('(');
            tok.ordinaryChar(')');
            // A single quote is a quote character by default; making it ordinary leaves double
            // quotes as the only string delimiter, and a lone apostrophe becomes a token that the
            // loop skips.
            tok.ordinaryChar('\'');


            // Fetched once and reused for every record's language lookup.
            Locale [] allLocales = Locale.getAvailableLocales();
            // The initial object is only a placeholder: the machine starts in GETID_STATE, which
            // replaces it before any field is set.
            AlertTypeObject alertType = new AlertTypeObject();

            int curState = GETID_STATE;

            while (!done) {
                if (tok.nextToken() == StreamTokenizer.TT_EOF) {
                    done = true;
                    continue;
                }

                // Punctuation such as ; ( ) ? and ' is skipped without changing state, so it may
                // separate fields freely.
                if (tok.ttype != '"' &&
                    tok.ttype != StreamTokenizer.TT_WORD &&
                    tok.ttype != StreamTokenizer.TT_NUMBER) {
                        continue;

                }

                if (tok.ttype == StreamTokenizer.TT_EOL) {
                    curState = GETID_STATE;
                }

                switch(curState) {
                    case GETID_STATE:
                        // The new object is appended before its fields are filled, so a record
                        // that is cut short still ends up in the table. A numeric token in this
                        // position stops parsing.
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_WORD) {
                            alertType = new AlertTypeObject();
                            datTbl.addElement(alertType);
                            try {
                                alertType.setTypeIdStr(tok.sval.trim());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            curState = GETLANG_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing id at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;


                    case GETLANG_STATE:
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_WORD) {
                            String lang = tok.sval.trim();
                            Locale def = Locale.getDefault();

                            int locPos = 0;

                            // Matches the token case-insensitively against each available locale's
                            // language code and takes the first match in getAvailableLocales
                            // order. With no match, the JVM default locale is used.
                            for (locPos=0; locPos<allLocales.length; locPos++)
                                if (allLocales[locPos].getLanguage().equalsIgnoreCase(lang)) {
                                    def = allLocales[locPos];
                                    break;
                                }
                            alertType.setLocale(def);
                            curState = GETSHORTDESC_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing id at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;

                    case GETSHORTDESC_STATE:
                        if (tok.ttype == StreamTokenizer.TT_WORD || tok.ttype == '"') {
                            alertType.setShortDescription(tok.sval.trim());
                            curState = GETDESC_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing id at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;

                    case GETDESC_STATE:
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_WORD) {
                            alertType.setLongDescription(tok.sval.trim());
                            curState = GETSEV_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing type at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;

                    case GETSEV_STATE:
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_WORD) {
                            // The severity is looked up by its name, for example a token such as
                            // "major" is passed to getSeverity as is.
                            AlertSeverity ns = AlertSeverity.getSeverity(tok.sval.trim());
                            alertType.setDefaultSeverity(ns);
                            curState = GETHAND_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing sev at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;

                    case GETHAND_STATE:
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_WORD) {
                            alertType.setHandlerClassName(tok.sval.trim());
                            curState = GETCATEGORY_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing hand at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;

                    case GETCATEGORY_STATE:
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_WORD) {
                            alertType.setAlertCategory(tok.sval.trim());
                            curState = GETPRIV_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing hand at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;

                    case GETPRIV_STATE:
                        // A quoted privilege has no nval, so it is read from its string value;
                        // a quoted value that is not a number counts as 0.
                        if (tok.ttype == '"' || tok.ttype == StreamTokenizer.TT_NUMBER) {
                            int priLev = 0;
                            if (tok.ttype == StreamTokenizer.TT_NUMBER) {
                                // A numeric token is held as a double and cast to int, so 2.7
                                // becomes 2.
                                priLev = (int)tok.nval;
                            } else {
                                try {
                                    priLev = Integer.parseInt(tok.sval.trim());
                                } catch (NumberFormatException nfe) {
                                    priLev = 0;
                                }
                            }
                            // Zero, whether written as 0 or as unparsable quoted text, leaves the
                            // object's own privilege unchanged; 3 becomes new
                            // MxSubjectPrivilege(3).
                            if (priLev != 0) {
				MxSubjectPrivilege curPriv = new MxSubjectPrivilege(priLev);
                                alertType.setPrivilegeLevel(curPriv);
                            }
                            // Completes the record; the next word or quoted token starts a new
                            // entry.
                            curState = GETID_STATE;
                        } else {
                            done = true;
                            initDbDebug.panic("Error parsing hand at line "+tok.lineno()+
                                " cur string "+tok.sval+" ttype "+tok.ttype);
                        }
                        break;
                    }

            }
            return true;
        }
        catch (IOException e) {
            return false;
        }
  }

  /**
   * Each entry gets its own new MxCoreTransaction, and a failure on one entry is reported while
   * the loop moves on to the next. The method returns true however many entries fail.
   */
  private boolean registerDatInfo(boolean shouldAdd) {
        int nCount = datTbl.size();

        for (int i=0; i<nCount; i++) {
            AlertTypeObject curAlert = (AlertTypeObject) datTbl.elementAt(i);

            // Set the corrective action and the formatting string for the
            // discovered device alert.

            if (curAlert.getTypeIdStr().equalsIgnoreCase("Insight.DiscoveredDevice")) {
                // For the discovered device type, matched ignoring case, the corrective action and
                // formatting string are set to "None" before registration.
                curAlert.setCorrectiveAction("None");
                curAlert.setFormattingString("None");
            }
            try {
                if (shouldAdd)
		    AlertController.getDefaultController().
			addOrModifyAlertType(new MxCoreTransaction(),
                                             curAlert);
                else if (!shouldAdd)
                    AlertController.getDefaultController().
                        removeAlertType(new MxCoreTransaction(),
                          curAlert.getObjectID());
            } catch (ClassNotFoundException e) {
                 // Reported together with the entry's handler class name.
                 initDbDebug.panic("Error adding alert, handler class not found {0}", curAlert.getHandlerClassName());
            } catch (Exception e) {
                initDbDebug.panic(e.getMessage());
                initDbDebug.panic(e);
            }
	}

	return true;
    }


  /**
   *  public accessor for building default alerts
   */
  public boolean buildNotices(File dataFile, boolean shouldAdd) {
	// Registration runs whenever parsing returned true, which includes files that stopped at a
	// syntax error.
	boolean bReturn = loadDatFileInfo(dataFile);
	if (bReturn)
		bReturn = registerDatInfo(shouldAdd);
        return bReturn;
    }
}
