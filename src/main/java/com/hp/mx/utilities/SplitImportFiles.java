/*
 * Splits an XML export file into one file per top-level element, each wrapped in the export's own
 * header and closing tag. The main method checks the single argument, stores the input file's
 * directory in the static base_path, and then builds an instance, whose constructor does all the
 * reading. The constructor saves the first two lines as the header, then hands each line that
 * opens a known element to outputfile, which keeps reading from the same reader until the
 * element's end tag. Output files are numbered by a shared counter and prefixed by element kind.
 * Lines outside recognised elements are dropped.
 */
package com.hp.mx.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;

public class SplitImportFiles
{
    /**
     * The numeric prefix in each name makes files of each kind sort by name in this listed order.
     */
    private static String MXTOOLBOX     = "01_mxtoolbox";
    private static String MXTOOL        = "02_mxtool";
    private static String MXUSER        = "03_mxuser";
    private static String MXNODE        = "04_mxnode";
    private static String MXNGROUP      = "05_mxngroup";
    private static String MXAUTH        = "06_mxauth";
    private static String MXQUERY       = "07_mxquery";
    private static String MXCOLLECTION  = "08_mxcollection";
    private static String MXTASK        = "09_mxtask";

    /**
     * Incremented on each outputfile call, so numbers stay unique across all kinds within one run.
     */
    private int file_number = 0;
    private String xml_line1 = "";
    private String xml_line2 = "";
    private String xml_end = "";

    /**
     * Must be set by main before the constructor runs; left empty, every output name starts with
     * the file separator.
     */
    private static String base_path = "";

    private String getPreamble()
    {
        return(xml_line1 + "\n" + xml_line2 + "\n");
    }

    private String getTrailer()
    {
        return(xml_end + "\n");
    }


    public SplitImportFiles(String filename)
    {
        try
        {
            int linecount = 0;
            String token = "";
            String line = "";
            int index = 0;
            BufferedReader in = new BufferedReader( new FileReader(filename) );

            while( (line = in.readLine()) != null )
            {
                // The first two lines form the header copied into each output file
                linecount++;
                if( linecount == 1 )
                    xml_line1 = line;
                else if( linecount == 2 )
                {
                    xml_line2 = line;

                    // The closing tag is built from the second line, so "<mx-export>" yields
                    // "</mx-export>"; without a "<" the trailer stays empty.
                    index = line.indexOf("<");
                    if( index != -1 )
                    {
                        xml_end = "</" + line.substring( index + 1 );
                    }
                }
                else if( line.indexOf("<category ") != -1 )
                {
                    // Each branch passes the shared reader, so the lines outputfile consumes for
                    // the element are not seen again by this loop.
                    outputfile(MXQUERY,"/>",line,in,1);
                }
                else if( line.indexOf("<node ") != -1 )
                {
                    // "<node " does not match "<node-group " because of the trailing space, so the
                    // two node checks cannot catch each other's lines.
                    outputfile(MXNODE,"</node>",line,in,1);
                }
                else if( line.indexOf("<node-group ") != -1 )
                {
                    outputfile(MXNGROUP,"</node-group>",line,in,1);
                }
                else if( line.indexOf("<node-group-authorization ") != -1 )
                {
                    outputfile(MXAUTH,"/>",line,in,1);
                }
                else if( line.indexOf("<query ") != -1 )
                {
                    outputfile(MXQUERY,"</query>",line,in,1);
                }
                else if( line.indexOf("<automation-tool ") != -1 )
                {
                    outputfile(MXTOOL,"</automation-tool>",line,in,1);
                }
                else if( line.indexOf("<msa-command-tool ") != -1 )
                {
                    outputfile(MXTOOL,"</msa-command-tool>",line,in,1);
                }
                else if( line.indexOf("<ssa-command-tool ") != -1 )
                {
                    outputfile(MXTOOL,"</ssa-command-tool>",line,in,1);
                }
                else if( line.indexOf("<web-launch-tool ") != -1 )
                {
                    outputfile(MXTOOL,"</web-launch-tool>",line,in,1);
                }
                else if( line.indexOf("<toolbox ") != -1 )
                {
                    outputfile(MXTOOLBOX,"</toolbox>",line,in,1);
                }
                else if( line.indexOf("<task ") != -1 )
                {
                    outputfile(MXTASK,"</task>",line,in,1);
                }
                else if( line.indexOf("<user ") != -1 )
                {
                    outputfile(MXUSER,"</user>",line,in,1);
                }


            }

            // Any exception, including a missing file, is swallowed, so the program still exits
            // with code 0.
            in.close();

        }
        catch( Exception ex )
        {
        }
    }


    public void outputfile(String file_prefix, String end_tag, String line, BufferedReader in, int entries_per_output_file)
    {
        String objectName = "";
        String filename = "";
        String filename_base = "";
        String filename_backup = "";

        // DecimalFormat "0000" pads the counter, so the seventh file gives "0007", e.g.
        // "03_mxuser_0007".
        file_number++;

        DecimalFormat numFormatter = new DecimalFormat("0000");

        // Create base filename
        filename_base = base_path + File.separator + file_prefix + "_" + numFormatter.format(file_number);

        if( entries_per_output_file == 1 )
        {
            // Attempt to get the objectName
            int b_index = 0;
            int e_index = 0;

            // Locate name="????"
            if( (b_index = line.indexOf("name=")) != -1 )
            {
                // Adding 6 skips the six characters of name=" so b_index points at the first
                // character of the value.
                b_index += 6;
                if( (e_index = line.indexOf('"',b_index)) != -1 )
                {
                    // Slashes and backslashes become underscores so the name cannot add
                    // directories to the path; for name="a/b" the file ends "_a_b.xml".
                    objectName = line.substring(b_index,e_index).replace('\\','_').replace('/','_');
                }
            }

            // Without a name attribute objectName stays empty and the name ends "_.xml".
            filename = filename_base + "_" + objectName + ".xml";
        }
        else
        {
            filename = filename_base + ".xml";
        }
        // The fallback name leaves out the object name, for when that name cannot be used to
        // create a file.
        filename_backup = filename_base + ".xml";

        FileWriter out = null;
        int num_tags_output = 0;

        try
        {
            try
            {
                System.out.println("Creating file: " + filename);
                out = new FileWriter(filename);
            }
            catch( Exception e )
            {
                System.out.println("EXCEPTION: " + e);
                try
                {
                    System.out.println("RESOLUTION: Using different filename: " + filename_backup);
                    // If this also fails, out stays null, the first write throws into the outer
                    // catch, and the element's remaining lines are left for the constructor's
                    // loop.
                    out = new FileWriter(filename_backup);
                }
                catch( Exception e2 )
                {
                    System.out.println("EXCEPTION: " + e2);
                }
            }

            // Output header
            out.write( getPreamble() );

            // Output entry
            while(true)
            {
                out.write(line + "\n");
                // The start line itself is checked, so a one-line self-closing element such as a
                // category ending in "/>" finishes at once.
                if( line.indexOf(end_tag) != -1 )
                {
                    num_tags_output++;
                    if( num_tags_output >= entries_per_output_file )
                    {
                        out.write( getTrailer() );
                        break;
                    }
                }

                // Reaching end of input before the end tag closes the file without the trailer.
                if( (line = in.readLine()) == null )
                {
                    break;
                }

            }
        }
        catch( Exception ex )
        {
            System.out.println("EXCEPTION: " + ex);
        }
        finally
        {
            try
            {
                if( out != null )
                {
                    out.flush();
                    out.close();
                }
            }
            catch( Exception ex )
            {
            }
        }

    }


    public static void main( String args[] )
    {
        String filename = "";
        int exitCode = 0;

        try
        {
            if( args.length != 1 )
            {
                System.out.println("\nUsage:  SplitImportFiles <filename>\n");
                System.out.println("              Split import files listed in 'filename'.\n\n");
                exitCode = 2;
            }
            else
            {
                filename = args[0];
                File f = new File(filename);
                if ( f.exists() == false )
                {
                    System.out.println("\nCan't find control file: " + f.getName());
                    exitCode = 1;
                }

                String path = f.getAbsolutePath();
                // The directory part of the absolute path becomes base_path, so output files are
                // written next to the input file.
                base_path = path.substring(0,path.lastIndexOf(File.separatorChar));
            }
        }
        catch (Exception ex )
        {
            System.out.println("\nError: " + ex + "\n");
            exitCode = 3;
        }

        // Exit codes: 2 for wrong argument count, 1 for a missing file, 3 for an error during
        // these checks; only 0 runs the split.
        if( exitCode == 0 )
        {
            // The constructor does all the splitting
            SplitImportFiles ps = new SplitImportFiles(filename);
        }

        System.exit(exitCode);

    }

}
