package com.hp.mx.devtool.dbupgrade;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file, or a folder with everything in it, when it is constructed. The folders of the
 * destination are created as needed and existing destination files are overwritten.
 */
public class FileCopy
{
    private static final MxTracer DEBUG = new MxTracer(FileCopy.class);

    /**
     * Copies source to destination.
     *
     * @param source the file or folder to copy
     * @param destination the file or folder to create
     * @throws IOException if source does not exist or a file cannot be read or written
     */
    public FileCopy(File source, File destination) throws IOException
    {
        DEBUG.enter("FileCopy");
        try
        {
            copy(source, destination);
        }
        finally
        {
            DEBUG.exit("FileCopy");
        }
    }

    private static void copy(File source, File destination) throws IOException
    {
        if (source.isDirectory())
        {
            // An existing folder is reused; a failing mkdirs is an error only when the folder is
            // still missing.
            if (!destination.isDirectory() && !destination.mkdirs())
                throw new IOException("Cannot create folder " + destination);
            String[] names = source.list();
            for (int i = 0; i < names.length; i++)
                copy(new File(source, names[i]), new File(destination, names[i]));
            return;
        }
        if (!source.isFile())
            throw new IOException("No file " + source);
        // The absolute form gives a bare relative name such as "a.txt" the current folder as its
        // parent instead of null.
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            throw new IOException("Cannot create folder " + parent);
        DEBUG.finest("Copying " + source + " to " + destination);
        InputStream in = new FileInputStream(source);
        try
        {
            OutputStream out = new FileOutputStream(destination);
            try
            {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = in.read(buffer)) > 0)
                    out.write(buffer, 0, count);
            }
            finally
            {
                // Both streams are closed even when reading or writing fails, the output first.
                out.close();
            }
        }
        finally
        {
            in.close();
        }
        // The copy keeps the source's modification time; the result of setLastModified is not
        // checked.
        destination.setLastModified(source.lastModified());
    }
}
