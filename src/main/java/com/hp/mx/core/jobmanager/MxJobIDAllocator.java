/*
 * Hands out increasing job IDs and keeps the last one in a .taskID file under MX_BASE_VAR_DIR, so
 * numbering continues after a restart. getNextJobID loads the stored value on first use,
 * increments it, writes it back and returns it in full form through MxJobIDUtil.getFullJobID. All
 * state is static, and the one public method is synchronized on the class.
 */
package com.hp.mx.core.jobmanager;

import com.hp.mx.utilities.MxPathProperty;

import java.io.IOException;
import java.io.RandomAccessFile;

/** *Monotonically increasing* job ID allocator
 *
 * The last allocated ID is persisted in a file under MX_BASE_VAR_DIR.
 **/
public class MxJobIDAllocator
{
    
    /**
     * With 41 stored in the file, the first call loads 41, stores 42 and returns 42 followed by
     * the separator and host name.
     */
    public synchronized static String getNextJobID()
    {
        assert ourLastJobIDValue < Long.MAX_VALUE-1;
        if(-1L==ourLastJobIDValue)
        { // 1st time
            initialize();
        }
        ourLastJobIDValue++;
        save();
        return MxJobIDUtil.getFullJobID(String.valueOf(ourLastJobIDValue));
    }

    private static void initialize()
    {
        // try to load and compute next job ID we're going to hand out.
        final String dirPath = MxPathProperty.getExpandedPath( "MX_BASE_VAR_DIR" ).getAbsolutePath();
        final String tidfn; // taskID file name
        if(dirPath.endsWith(FILE_SEPARATOR))
        {
            tidfn=dirPath+TASK_ID_FILE;
        }
        else
        {
            tidfn=dirPath+(FILE_SEPARATOR+TASK_ID_FILE);
        }
        try
        {
            ourJobIDFile=new RandomAccessFile(tidfn,"rw");
            try
            {
                final String lastValue=ourJobIDFile.readUTF();
                ourLastJobIDValue=Long.parseLong(lastValue);
            }
            catch(Exception e)
            {
                // An empty or unreadable file (readUTF throws at end of file) restarts numbering
                // at 0 and writes that value.
                ourLastJobIDValue=0;
                save();
            }
        }
        catch (IOException e2)
        {
            // If the file cannot be opened, numbering starts at 0 and save skips writing.
            ourLastJobIDValue=0;
            ourJobIDFile=null; // IDs are not persisted
        }
        catch (Exception e)
            {
                assert false;
            }
    }
        
    private static void save()
    {
        if(null!=ourJobIDFile)
        {
            try
            {
                // Each save rewrites from offset 0. Write failures are ignored, so the counter in
                // memory still advances.
                ourJobIDFile.seek(0);
                ourJobIDFile.writeUTF(String.valueOf(ourLastJobIDValue));
            }
            catch(IOException e)
            {;
            }
        }
    }
    private static final String TASK_ID_FILE = ".taskID";
    private static long ourLastJobIDValue = -1;
    private static RandomAccessFile ourJobIDFile;
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");
}
