/*
 * Deletes the files and directories named in a control file, one path per line, and prints each
 * outcome. The constructor reads the control file, skips blank lines and lines starting with '#',
 * and expands a leading <property> into a base path through MxPathProperty. It passes each
 * existing path to removeFileOrDirectory, which empties directories depth first and calls
 * removeFile to delete each entry. main checks the argument and that the control file exists, and
 * sets the process exit code.
 */
package com.hp.mx.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Removes the files and directories listed in a control file.
 *
 */
public class RemoveFiles
{

    /**
     * Creates a new <code>RemoveFiles</code> instance.
     *
     * @param filename a <code>String</code> value
     */
    public RemoveFiles(String filename)
    {
        try
        {
            String baseName;
            String token = "";
            String line;
            BufferedReader in = new BufferedReader(new FileReader(filename));
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                baseName = "";
                // After trim a line cannot start with a space, so blank lines and '#' lines are
                // the ones skipped.
                if ((!line.equals("")) && (line.charAt(0) != '#') && (line.charAt(0) != ' '))
                {
                    // a leading <property> is expanded to a base path
                    if (line.charAt(0) == '<')
                    {
                        int i=0;
                        // Scans for the closing '>'; a line without one is reported and skipped.
                        while ((i < line.length()) && (line.charAt(i) != '>'))
                            i++;
                        if (i < line.length())
                        {
                            token =  line.substring(1,i);
                            // The expanded path is joined to the rest of the line with no
                            // separator added, so the line must supply one; e.g. "<X>/logs"
                            // becomes the path for X followed by "/logs".
                            baseName = MxPathProperty.getExpandedPath(token).getPath();
                            line = line.substring(i+1);
                        }
                        // An empty expansion also skips the line, after printing an error.
                        if (baseName.equals(""))
                        {
                            System.out.println("ERROR:  Property '" + token + "' not expanded.");
                            continue;
                        }
                    }
                    File f = new File(baseName + line);
                    if (f.exists())
                        removeFileOrDirectory(f);
                }
            }

            // Any exception, including a missing control file, ends processing silently and leaves
            // the remaining lines unprocessed.
            in.close();
        }
        catch (Exception ex)
        { }

    } // constructor
    

    public void removeFileOrDirectory(File file)
    {
        try
        {
            if (file.isDirectory())
            {
                // Children are removed first because File.delete fails on a directory that still
                // has entries. list() returns null on an I/O error, and then only the directory
                // itself is tried.
                String[] list = file.list();
                if (list != null)
                {
                    for (int i=0; i<list.length; i++)
                    {
                        File f = new File(file.getAbsolutePath() + File.separator + list[i]);
                        if (f.isFile())
                            removeFile(f);
                        else
                            removeFileOrDirectory(f);

                    }
                }
            }
            // Runs for files and directories alike; a directory is deleted only if every child was
            // removed.
            removeFile(file);
        }
        catch (Exception ex)
        {}
    } // removeFileOrDirectory
    

    public void removeFile(File file)
    {
        try
        {
            // delete() reports failure through its return value, which is printed rather than
            // thrown.
            boolean success = file.delete();
            if (success == true)
                System.out.println("           Removed file: " + file.getAbsolutePath());
            else
                System.out.println("    Error removing file: " + file.getAbsolutePath());
        }
        catch (Exception ex)
        {
            System.out.println("    Error removing file: " + file.getAbsolutePath());
        }

    } // removeFile
    

    public static void main(String[] args)
    {
        String filename = "";
        int exitCode = 0;

        try
        {

            // Exit codes are 2 for a wrong argument count, 1 for a missing control file, 3 for an
            // unexpected error and 0 otherwise; failed deletions do not change the code.
            if (args.length != 1)
            {
                System.out.println("\nUsage:  RemoveFiles <filename>\n");
                System.out.println("              Remove files listed in 'filename'.\n\n");
                exitCode = 2;
            }
            else
            {
                filename = args[0];
                File f = new File(filename);
                if (f.exists() == false)
                {
                    System.out.println("\nCan't find control file: " + f.getName());
                    exitCode = 1;
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("\nError: " + ex + "\n");
            exitCode = 3;
        }

        if (exitCode == 0)
            new RemoveFiles(filename);

        System.exit(exitCode);

    } // main method ...
    
}
