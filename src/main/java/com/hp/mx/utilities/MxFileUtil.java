package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * This class provides static routines to do various file utility functions that don't fit in MxOS.
 *
 */
public class MxFileUtil
{
    /**
     * Tracer (debug) object name for this class
     */
    public static final String TRACER_NAME = "MxFileUtil";

    /**
     * Tracer (debug) object for this class
     */
    private final static MxTracer DEBUG = new MxTracer(MxFileUtil.class);

    /**
     * Secures a file according to a particular public MxFileSecurity entry. If the file doesn't exist, it is created.
     * @param whatFile The file to secure
     * @param howToSecure The privileges to use
     * @see MxFileSecurity
     */
    public static void secureFile(final File whatFile, MxFileSecurity howToSecure)
    {
        String METHOD_NAME = "secureFile()";
        DEBUG.enter(METHOD_NAME);

        // can't successfully secure a file that doesn't exist
        if (!whatFile.exists())
        {
            // Creates the file and any missing parent directories. On an I/O failure, create
            // throws SecurityException before any permissions are touched.
            create(whatFile);
        }

        MxFileOwnerAndModeIfc justSecureIt = null;

        try
        {
            // Taken from the absolute path, so a bare file name still has a parent.
            File dirPart = whatFile.getAbsoluteFile().getParentFile();

            /**
             * Appropriate directory security is applied, based on the value in the "dirSecurity" field of the MxFileSecurity enum object
             * passed into this method, then the file security.
             */
            justSecureIt = howToSecure.getDirSecurity();
            // The directory is secured before the file. A null directory setting leaves the parent
            // exactly as it was.
            if (justSecureIt != null)
            {
                MxOS.chmog(dirPart, justSecureIt);
            }

            // The file is secured second, so its mode is set after the parent's.
            justSecureIt = howToSecure.getFileSecurity(); // Don't forget the file part!

            if (justSecureIt != null)
            {
                MxOS.chmog(whatFile, justSecureIt);
            }

        }
        catch (MxFileIOException e)
        {
            DEBUG.exit(METHOD_NAME);
            // The MxFileIOException becomes an unchecked SecurityException. Only its message is
            // carried over.
            throw new SecurityException(e.getMessage());
        }

        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * Create File.
     *
     * NOTE: the file's attributes are not set to anything specific.
     */
    public static void create(File whatFile)
    {
        String sMethodName = "create()";
        DEBUG.enter(sMethodName);

        // An existing file keeps its contents; only its modification time is updated below.
        if (!whatFile.exists())
        {
            // If the file does not exist, create it.
            DataOutputStream fileToCreate = null;
            try
            {
                File pathToFile = whatFile.getParentFile();
                if (pathToFile != null)
                {
                    // The result of mkdirs is not checked. If the directories cannot be made, the
                    // FileOutputStream below throws instead.
                    pathToFile.mkdirs(); // create the path if it's not there
                }
                fileToCreate = new DataOutputStream (new FileOutputStream(whatFile));
                // writeUTF("") writes a two-byte length prefix of zero, so a newly created file is
                // 2 bytes long, not 0.
                fileToCreate.writeUTF("");
                // Closing again in finally is harmless, because closing an already closed stream
                // does nothing.
                fileToCreate.close();
            }
            catch (IOException e)
            {
                DEBUG.exit(sMethodName);
                throw new SecurityException(e.getMessage());
            }
            finally
            {
                try
                {
                    if (fileToCreate != null)
                    {
                        fileToCreate.close();
                    }
                }
                catch (IOException e1)
                {
                    // Do Nothing
                }
            }
        }

        // This runs for new and existing files alike, setting the modification time to now.
        Date date = new Date();
        long update_Modify = date.getTime();
        whatFile.setLastModified(update_Modify);

        DEBUG.exit(sMethodName);

        return;
    }

    /**
     * Finds lines with the given contents.  Essentially grep without regexs.
     * @param inSearchFile the file to search.
     * @param searchWord the string to look for in each line of the file.
     * @return every line in the file that matches the given text. This may be an empty Collection if the search yields no hits.
     */
    public static Collection findLinesWith(final File inSearchFile, String searchWord)
    {
        String sMethodName = "findLinesWith()";
        DEBUG.enter(sMethodName);

        ArrayList retval = new ArrayList();
        BufferedReader inStream = null;
        String nextLine = null;

        try
        {
            // FileReader decodes the file with the platform default charset.
            inStream = new BufferedReader (new FileReader(inSearchFile));
            nextLine = inStream.readLine();
            while (nextLine != null)
            {
                // This is a plain, case-sensitive substring test. An empty searchWord matches
                // every line.
                if (nextLine.indexOf(searchWord) >= 0)
                {
                    retval.add(nextLine);
                }
                nextLine = inStream.readLine();
            }
        }
        catch (IOException e)
        {
            DEBUG.exit(sMethodName);
            // A missing file raises FileNotFoundException, an IOException, which surfaces here as
            // SecurityException.
            throw new SecurityException(e.getMessage());
        }
        finally
        {
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
            }
            catch (IOException e1)
            {
                // do nothing
            }
        }

        DEBUG.exit(sMethodName);
        return retval;
    }

    /**
     * Finds lines with the given contents.  Essentially grep without regexs.
     * @param inSearchFile the file to search.
     * @param searchWords the substrings to look for in each line of the file.
     * @return every line in the file that matches ANY the given text. This may be an empty Collection if the search yields no hits.
     */
    public static Collection findLinesWith(final File inSearchFile, String[] searchWords)
    {
        String sMethodName = "findLinesWith()";
        DEBUG.enter(sMethodName);

        ArrayList retval = new ArrayList();
        int wordCount = searchWords.length;
        BufferedReader inStream = null;
        String nextLine = null;

        try
        {
            inStream = new BufferedReader (new FileReader(inSearchFile));
            nextLine = inStream.readLine();
            while (nextLine != null)
            {
                // Lines are kept in file order. An empty searchWords array yields an empty
                // collection.
                for (int i = 0; i < wordCount; i++)
                {
                    if (nextLine.indexOf(searchWords[i]) >= 0)
                    {
                        retval.add(nextLine);
                        // The break stops a line that contains several of the words from being
                        // added more than once.
                        break;
                    }
                }
                nextLine = inStream.readLine();
            }
        }
        catch (IOException e)
        {
            DEBUG.exit(sMethodName);
            throw new SecurityException(e.getMessage());
        }
        finally
        {
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
            }
            catch (IOException e1)
            {
                // do nothing
            }
        }

        DEBUG.exit(sMethodName);
        return retval;
    }

    /**
         * This method copies the "contents" of the from File to the to File.
         *
         * MUSTDO - Does this method need to change permissions or ownership on the target file?
         *
         * @param from
         *            The File containing the contents to be copied.
         * @param to
         *            The copy target File where the contents should be placed.
         * @param overwrite
         *            If true, overwrite existing file else throw an exception
         */
        public static void copy(File from, File to, boolean overwrite)
        {
            // The copy runs in 32768-byte (32 KB) blocks, so a 70000-byte file takes three reads.
            final int BLOCKSIZE = 32768;
            // These asserts only fire when the JVM runs with -ea.
            assert (from != null);
            assert (to != null);

            DEBUG.enter("copy()");

            DEBUG.log("From file : " + from);
            DEBUG.log("To   file : " + to);
            DEBUG.log("Overwrite : " + overwrite);

            // The check runs before any stream is opened, so a refused copy leaves the target
            // untouched. The SecurityException it throws carries no message.
            if ((overwrite == false) && (to.exists()))
            {
                DEBUG.log("File exists.");
                DEBUG.exit("copy()");
                throw new SecurityException();
            }

            FileInputStream fileIn = null;
            FileOutputStream fileOut = null;
            try
            {
                fileIn = new FileInputStream(from);
                // FileOutputStream truncates an existing target before writing.
                fileOut = new FileOutputStream(to);

                byte[] buf = new byte[BLOCKSIZE];
                int cnt = 0;
                do
                {
                    // read returns -1 at end of file, which ends the loop.
                    cnt = fileIn.read(buf, 0, BLOCKSIZE);
                    if (cnt > 0)
                    {
                        fileOut.write(buf, 0, cnt);
                    }
                }
                while (cnt > 0);
                fileOut.flush();
                DEBUG.log("Done writing toFile");
            }
            catch (java.io.IOException e1)
            {
                DEBUG.exception(e1);
                DEBUG.exit("copy()");
                throw new SecurityException(e1.getLocalizedMessage());
            }
            finally
            {
                // Close failures are only logged, so they never replace an exception thrown in the
                // try block.
                if (fileOut != null)
                {
                    try
                    {
                        fileOut.close();
                    }
                    catch (Exception e)
                    {
                        DEBUG.exception(e);
                    }
                }

                if (fileIn != null)
                {
                    try
                    {
                        fileIn.close();
                    }
                    catch (Exception e)
                    {
                        DEBUG.exception(e);
                    }
                }
            }
            DEBUG.exit("copy()");
        }
}
