package com.hp.mx.portal.log;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxLogProperty;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.servlet.jsp.JspWriter;

/**
 * Pages the audit log for JSP display. Entries begin with "@!@" lines. fileOffset caches the byte
 * position of every 500th entry so that later reads can seek instead of scanning from the top.
 * Instances keep state between calls, and nothing in the class synchronizes access.
 */
public class MxAuditLogBean {

    //	Ptr into log file for each 500th entry
    protected ArrayList fileOffset  = null;

    //	last entry detected the last time we looked
    protected int    lastEntry      = -1 ;

    //	length of file last time we looked
    protected long   fileLength     = -1 ;

    //	Type of display employed
    //	0 => last n lines         User input : display last n lines
    //	1 => fixed range of lines User input : display between x and y lines
    protected int    displayType    =  0 ;

    //	Parameters for last n lines display ...
    protected int    lastEntries    = 40 ;

    //	Parameters for fixed range line display ...
    protected int    lowerEntry     = -1 ;
    protected int    upperEntry     = -1 ;

    /**	Log file name. */
    protected String ourLogFilePath;

    /**	Debug log	*/
    public static DebugSubsystem myLog = new DebugSubsystem(MxAuditLogBean.class,"MxLogManager");

    //	variable for the last entry in log file
    private int lastEntryinLogFile;

    /**
     * Default constructor
     */
    public MxAuditLogBean() 
    {
        MxLogProperty logProps = new MxLogProperty();
        MxPathProperty.getInstance();
        // The log path is fixed once here from the LOG directory plus MX_LOG_FILENAME "."
        // MX_LOG_FILEEXT. Property changes made later are not seen by this instance.
        File file = MxPathProperty.getExpandedPath("LOG");
        StringBuffer tmpName = new StringBuffer(file.getAbsolutePath());
        String value;

        value = logProps.getProperty("MX_LOG_FILENAME");
        tmpName.append(File.separator);
        tmpName.append(value);
        value = logProps.getProperty("MX_LOG_FILEEXT");
        tmpName.append(".");
        tmpName.append(value);
        ourLogFilePath = tmpName.toString();

        fileOffset  = new ArrayList(5000);

    }

    /**
     * get the dsiplay type
     */
    public int getDisplayType() {
        return displayType ;
    }

    /**
     *
     * get the last Number of entries
     */
    public int getLastEntries() {
        return lastEntries ;
    }

    /**
     *
     * get the lower entry used
     */

    public int getLowerEntry() {
        return lowerEntry ;
    }

    /**
     *
     * get the upper entry used
     */
    public int getUpperEntry() {
        return upperEntry ;
    }

    /**
     *
     * set the last entries to be displayed
     * newLastEntries gets this
     */

    public void setLastEntries(int newLastEntries) {
        displayType  = 0;
        lastEntries  = newLastEntries;
    }

    /**
     *
     * set the between entries
     * @param newLowerEntry new lower entry
     * @param newUpperEntry new upper entry
     */
    public void setBetweenEntries(int newLowerEntry, int newUpperEntry) {
        displayType = 1;
        lowerEntry = newLowerEntry;
        upperEntry = newUpperEntry;
    }
    /**
     * print given the option
     */
    public void printEntries(JspWriter out) {
        if (displayType == 0)
            printLastEntries(out);
        else
            printBetweenEntries(out);
    }
    /**
     *
     * print last entries
     *
     */
    private void printLastEntries(JspWriter out) {

        //	flag indication whether to print or not
        boolean print            = false;
        //	Starting line
        int     startingEntry    = 0  ;
        //	Index to find
        int     indexToFind      = 0;

        int     entry            = 0;
        int     entryNumber      = 0;
        //	Line read from file
        String  temp             = null;
        String  localizedString  = null;

        String fileEncoding = null;

        //	handle on log file
        RandomAccessFile logFile = null;

        //	make sure file is up to date
        update(Long.MAX_VALUE);

        DebugOutput.log(myLog,15,"MxAuditLogBean/printLastEntries: Start \n");

        try {
            //	Open log file
            logFile          = new RandomAccessFile(ourLogFilePath, "r");

            //	Determine which entry we should start with
            startingEntry    = lastEntry - lastEntries + 1;
            //	If lastEntries exceeds the number of entries in the file
            //	then print them all out

            if (startingEntry < 0) {
                startingEntry = 0;
            }


            DebugOutput.log(myLog,15,"MxAuditLogBean/printLastEntries: the last entry in file=" 
                    + lastEntry + " user input last entry=" + lastEntries + "\n");
            DebugOutput.log(myLog,15," Starting entry = " + startingEntry + "\n");
            //	Get prior 500 index
            indexToFind      = startingEntry - (startingEntry % 500 );

            if (indexToFind == 0) {
                //	Start at the top of the file
            } else {
                //	Get Ptr into log file which corresponds to the previous index
                logFile.seek(((Long) fileOffset.get((indexToFind/500)-1)).longValue());
                // Entry 999 is already behind the seek point, so the next "@!@" line counted
                // becomes entry 1000.
                entry = indexToFind - 1;
            }

            DebugOutput.log(myLog,15,"MxAuditLogBean/printLastEntries: indexToFind = " + 
                    indexToFind + " Entry=" + entry + "\n");
            //	Readjust  entryNumber to 1 in the event startingLine evaluates to zero
            entryNumber      = startingEntry;
            // Entry numbers shown to the user start at 1. A start of 0 would label the first row 0
            // while entry-counting starts at 1.
            if ( entryNumber == 0) {
                entryNumber  = 1;
            }

            //	Read each line from input file
            temp = logFile.readLine();
            while (temp != null) {
                if (temp != null) {
                    boolean entryLine = false;
                    // Only lines beginning with "@!@" start a new entry. Any other line is a
                    // continuation and is printed with the entry above it without moving the
                    // count.
                    if (temp.indexOf("@!@") == 0) {
                        //	This is an entry line
                        entryLine = true;
                        //	Count this entry
                        entry++;
                        // Once printing starts it never stops, so everything from startingEntry to
                        // end of file is written, including continuation lines.
                        if (!print) {
                            //	have we read up to the first entry yet
                            if (entry >= startingEntry) {
                                print = true;
                            }
                        }
                    }

                    if (print) {
                        //	print row
                        out.println(processLineForPrinting(temp, entryLine, entryNumber));

                        if (entryLine) {
                            //	Increment the entry number
                            entryNumber++;
                        }
                    }
                }

                //	Read next line
                temp = logFile.readLine();
            }
            logFile.close();

            DebugOutput.log(myLog,15,"MxAuditLogBean/printLastEntries:  end entryNimber = " 
                    + entryNumber + "\n");

        } catch (FileNotFoundException fnfe) {
            DebugOutput.log(myLog,15,"MxAuditLogBean/printLastEntries: error =" + 
                    fnfe.getMessage() + "\n");
        } catch (IOException ioe) {
            DebugOutput.log(myLog,15,"MxAuditLogBean/printLastEntries: error =" + 
                    ioe.getMessage() + "\n");
        }
    }


    /**
     * Print Between Entries
     */
    private void printBetweenEntries(JspWriter out) {

        //	flag indicating whether to print or not
        boolean print            = false;
        //	starting entry
        int     startingEntry    = 0;
        //	index to find
        int     indexToFind      = 0;

        int     entry            = 0;
        int     numberToRead     = 0;
        int     numberRead       = 0;
        int     entryNumber      = 0;
        //	Line read from file
        String  temp             = null;

        //	Handle on the log file
        RandomAccessFile logFile = null;

        //	Make sure file is up to date
        update(Long.MAX_VALUE);
        DebugOutput.log(myLog,15,"MxAuditLogBean/printBetweenEntries: Start \n");
        try {
            //	Open log file
            logFile          = new RandomAccessFile(ourLogFilePath, "r");

            startingEntry = lowerEntry;
            // numberToRead is the span upper minus lower. The loop below allows numberToRead + 1
            // entries, so both bounds are included, e.g. 10..20 prints 11 entries.
            numberToRead = upperEntry - lowerEntry;
            DebugOutput.log(myLog,15,"MxAuditLogBean/rintBetweenEntries: the start entry in file=" 
                    + startingEntry + " # line=" + numberToRead + "\n");
            //	Determine which entry we should start with
            //	Make sure
            if (startingEntry < 0) {
                startingEntry = 0;
            }

            //	Get prior 500 boundary
            indexToFind      = startingEntry - (startingEntry % 500 );
            if (indexToFind == 0) {
                //	Start at the top of the file
            } else {
                // A lower bound past the indexed part of the file has no seek position to use.
                // Nothing is printed, with no message to the caller.
                if (indexToFind/500-1 >= fileOffset.size()) {
                    //	request for lines that exceed what is in the
                    //	file provide the option
                    logFile.close();
                    return;
                }
                //	Get Ptr into log file which corresponds to the previous boundary
                logFile.seek(((Long) fileOffset.get((indexToFind/500)-1)).longValue());
                entry = indexToFind - 1;
            }

            //	Readjust  entryNumber to 1 in the event startingLine evaluates to zero
            entryNumber      = startingEntry;
            if (entryNumber == 0) {
                entryNumber  = 1;
            }


            //	Read each line from input file
            temp = logFile.readLine();

            // The numberRead bound duplicates the early return below. It is what ends the loop
            // when the file ends before the range is filled.
            while ((temp != null) && (numberRead  <= numberToRead + 1)) {
                if (temp != null) {
                    boolean entryLine = false;
                    if (temp.indexOf("@!@") == 0) {
                        //	This is an entry line
                        entryLine = true;

                        entry++;

                        // This is checked on the first line of the entry after the last one
                        // wanted, so that entry's header is never printed. Continuation lines of
                        // the last wanted entry are still printed up to that point.
                        if (numberRead == numberToRead +1 ) {
                            logFile.close();
                            return;
                        }

                        if (!print) {
                            //	have we read up to the first entry yet
                            if (entry >= startingEntry) {
                                print = true;
                            }
                        }
                        if (print) {
                            //	now we have started printing start incrementing the
                            //	number of lines we have printed
                            numberRead++;
                        }
                    }

                    if (print) {
                        //	Print this line
                        out.println(processLineForPrinting(temp, entryLine, entryNumber));

                        if (entryLine) {
                            //	Increment the entry number
                            entryNumber++;
                        }
                    }
                }

                //	Read next line
                temp = logFile.readLine();
                DebugOutput.log(myLog,15,"MxAuditLogBean/printBetweenEntries:  end entryNimber = " 
                        + entryNumber + "\n");
            }
            logFile.close();

        } catch (FileNotFoundException fnfe) {
            DebugOutput.log(myLog,15,"MxAuditLogBean/printBetweenEntries: error =" + 
                    fnfe.getMessage() + "\n");
        } catch (IOException ioe) {
            DebugOutput.log(myLog,15,"MxAuditLogBean/printBetweenEntries: error =" + 
                    ioe.getMessage() + "\n");
        }
    }
    //------------------------------------------------------------------------+
    //	This member takes a line "rewrites it" for printing purposes.         |
    //	The last change is to check for special characters that may           |
    //	cause security breaches, etc ...                                      |
    //																		 |
    //	Params:                                                               |
    //		temp			Line to be processed                                 |
    //		entryLine		whether we have an entry line, if so the index     |
    //						is    substituted in                               |
    //		entryNumber		index substituted into an entry line               |
    //------------------------------------------------------------------------+
    private String processLineForPrinting(String temp,
                                          boolean      entryLine,
                                          int     entryNumber) {
        String  localizedString = null;
        String  formattedString = null;
        try {
            // Each char readLine returns holds one raw byte. Re-encoding as ISO-8859-1 restores
            // the bytes unchanged so they can be decoded as UTF-8. If either charset is missing
            // the line stays as read, untrimmed.
            byte[] dataBytes = temp.getBytes("ISO-8859-1");
            localizedString = new String(dataBytes, "UTF-8");
            temp = localizedString.trim();
        } catch (UnsupportedEncodingException uee) {
        }

        if (entryLine) {
            //	Replace the first occurence of "@!@," with the entry number
            formattedString  = new String(temp.replaceFirst("@!@,", (entryNumber +": " )));
            // HTML escaping runs after the number is inserted, so the whole line returned is safe
            // to write into the JSP page.
            return InvalidCharCheck.transformHTML(formattedString);
        } else {
            return InvalidCharCheck.transformHTML(temp);
        }
    }

    //	This function is responsible for refreshing the log file index array. The
    //	array (fileOffset) is an array of long which contains the file Ptr in the
    //	log file for each 500th entry in the log file.

    private void update(long toEntry) {

        int  entriesinArray = 0;
        int  currentEntry   = 0;
        int  indexToFind    = 0;  //	index to find
        long previousIndex  = 0;  //	previous pointa
        String temp;
        RandomAccessFile logFile = null;

        DebugOutput.log(myLog,15,"MxAuditLogBean/update: Start \n");

        try  {
            File auditLogFile = new File(ourLogFilePath);
            logFile = new RandomAccessFile(auditLogFile ,"r");

            DebugOutput.log(myLog,15,"MxAuditLogBean/update: new file len= " + 
                    auditLogFile.length() + "  old file len=" + fileLength + "\n");

            // A file longer than before but rewritten from scratch is not detected here. The old
            // offsets would be reused.
            if (auditLogFile.length() < fileLength) {
                //	Ok our log file has been rolled over, we need to scrap index
                reset();
            } else if (auditLogFile.length() > fileLength) {
                //	The log file has grown, so the last entry must be recomputed
                lastEntry = -1;
            }

            //	store length of file as this will be our determinant the next time
            fileLength = auditLogFile.length();

            if (lastEntry != -1) {
                //	Nothing to do
                logFile.close();
                return;
            }

            //	See if we have enough info
            //	going forwards grap info from log file 
            entriesinArray = fileOffset.size()*500;

            if (entriesinArray > toEntry) {

                //	Yes we do
                logFile.close();
                return;
            }

            //	Get prior 500 index
            indexToFind = entriesinArray - (entriesinArray % 500);

            if (indexToFind < 500) {

                //	Navigate to start of file
                currentEntry  = 0;
                //	Readjust
            }  else if (fileOffset.size() >= (toEntry/500) ) {

                //	We have enough info in the array
                logFile.close();
                return;

            } else {

                //	Go to the last element of array
                //	Note shift indices by -1 as arrays start from 0
                //	Need to readjust obtaining longs (++) * 500 to obtain the actual
                //	starting index

                entriesinArray = fileOffset.size();
                if (entriesinArray == 0) {

                    //	Set Ptr to start of file
                    currentEntry = 0;
                    previousIndex = 0;

                } else {

                    //	Readjust currentEntry to last entry in array
                    //	Note use of entriesinArray as arrays start from 0
                    currentEntry    = ((entriesinArray) * 500) - 1;
                    //	Get file pointer stored in the last element
                    previousIndex   = ((Long) fileOffset.get(entriesinArray-1)).longValue();

                    //	Set Ptr at last entry
                    logFile.seek(((Long) fileOffset.get(entriesinArray-1)).longValue());
                }
            }

            //	For each line check to see if new entry 
            //	If so increment entry count and check if it is a 500th
            temp = logFile.readLine();
            // With toEntry = Long.MAX_VALUE the scan always runs to end of file.
            while ((temp != null ) && (currentEntry <= toEntry)) {

                if (temp != null) {
                    if (temp.indexOf("@!@") == 0) {

                        //	This is an entry line
                        currentEntry++;

                        //	determine whether this is a 500th entry
                        if  (((currentEntry%500) == 0) && (fileOffset.size() < (currentEntry/500))) {
                            //	Add elemnt to array which will point to the previous index
                            fileOffset.add(new Long(previousIndex));
                        }
                    }
                    //	store what it currently considers the previous index
                    previousIndex = logFile.getFilePointer();
                }
                temp = logFile.readLine();
            }
            // lastEntry is set only after reading through to end of file. On an IOException it
            // stays -1, so the next call scans again.
            if (temp == null) {
                lastEntry = currentEntry;
                lastEntryinLogFile = currentEntry;
                DebugOutput.log(myLog,15,"MxAuditLogBean/update: lastEntryinLogFile = " 
                        + lastEntryinLogFile + "\n");
            }

            logFile.close();
            return;

        } catch (FileNotFoundException fnfe) {

            //	Something wrong occured reset
            reset();

        } catch (IOException ioe) {
        }

    }
    //------------------------------------------------------------------------+
    //	This member has been in called to reset the array and associated      |
    //	list. This member will caused the data to be recomputed (updated).    |
    //------------------------------------------------------------------------+

    private void reset() {

        // The capacity of 5000 slots is only a sizing hint (2.5 million entries); the list grows
        // past it.
        fileOffset  = new ArrayList(5000);
        fileLength  = -1;
        lastEntry   = -1;
        lastEntryinLogFile = -1;
    }


    /**
     * The file is refreshed first, so the count is current, or -1 if the log cannot be opened.
     */
    public int getLastEntryinLogFile() {
        update(Long.MAX_VALUE);
        return lastEntryinLogFile ;

    }
    public void setLastEntryinLogFile(int s) {
        lastEntryinLogFile = s;

    }

}
