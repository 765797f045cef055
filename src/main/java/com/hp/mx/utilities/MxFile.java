/*
 * Extends java.io.File with instance helpers that act on the path this object names: applying
 * directory and file owner and mode from an MxFileSecurity through MxOS.chmog, copying characters
 * to another file, appending another file's text, and collecting lines that contain given text.
 * append relies on copy to seed a temporary file, then replaces this file with it. I/O failures
 * are traced and rethrown as the unchecked SecurityException, so callers handle no checked
 * exceptions. A static helper lists a directory's files through a suffix filter.
 */
package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A File with helpers for copying, appending, searching lines
 * and setting file security.
 *
 */
public class MxFile extends File
{
    public static final String TRACER_NAME = "MxFile";

    /**
     * A single tracer shared by all instances records enter, exit, log and exception events for
     * these operations.
     */
    private static final MxTracer DEBUG = new MxTracer(MxFile.class );

    
    public MxFile( File file, String child ) {
    	super(file,child);

     }

    public MxFile( String pathname ) {
    	super( pathname );

     }

    public MxFile( String parent, String child ) {
    	super( parent, child );

     }

    public MxFile( URI uri ) {
    	super( uri );
     }
    
    
    /**
     * Only the absolute path is kept, so a relative File is fixed against the current working
     * directory at construction.
     */
    public MxFile(File infile){
    	super(infile.getAbsolutePath() );
     }
   
   
   /* Creates the file if needed and applies the directory and file
    permissions of the given security level.
    */
    public void setSecurityLevel( MxFileSecurity mxSec ){
        
        String METHOD_NAME = "setSecurityLevel()" ;
        DEBUG.enter( METHOD_NAME ) ;
        MxFileOwnerAndModeIfc priv = null;

        try
        {

            // createNewFile returns false without error when the file already exists, so the
            // permissions are still applied to existing files.
            createNewFile();
        
            // The parent is taken from the absolute path, so a bare relative name still has one.
            File dir = getAbsoluteFile().getParentFile(); // gets the directory that the files belong under.
        
            // A null directory or file entry skips that chmog, so a security level can set only
            // one of the two.
            priv = mxSec.getDirSecurity();

            if ( priv != null )
            {
                MxOS.chmog( dir, priv );  
            }

            // set the file
            priv = mxSec.getFileSecurity();
            if ( priv != null )
            {
                MxOS.chmog( this, priv );
            }
        }

        catch ( IOException e )
        {
            DEBUG.exit( METHOD_NAME ) ;
            DEBUG.exception( e );
            // Both checked exception types become a SecurityException carrying only the message;
            // the original exception is not attached as the cause.
            throw new SecurityException( e.getMessage( ) );
        }
        catch (MxFileIOException e) {
        	DEBUG.exit(METHOD_NAME);
            DEBUG.exception(e);
            throw new SecurityException(e.getMessage());
        }

        DEBUG.exit( METHOD_NAME ) ;
   
    } // setSecurityLevel()
  

    public void copy( File toFile, boolean overwriteIfExists )
    {
        assert(toFile!=null);

        final String METHOD_NAME = "copy()" ;
        DEBUG.enter( METHOD_NAME ) ;

        DEBUG.log("To   file : " + toFile);
        DEBUG.log("Overwrite : " + overwriteIfExists);

         // An existing target without overwrite is refused with a SecurityException that has no
         // message.
         if(!overwriteIfExists && toFile.exists()){
             DEBUG.log("File exists.");
             DEBUG.exit( METHOD_NAME ) ;
             throw new SecurityException();
         }

         BufferedReader fileIn=null;
         BufferedWriter fileOut=null;

         try{
             fileIn = new BufferedReader(new FileReader( this ));
             // FileWriter truncates the target, so overwriting replaces the old content rather
             // than merging. Both streams use the platform default charset, so the text is decoded
             // and re-encoded.
             fileOut = new BufferedWriter(new FileWriter( toFile ));

             final int BLOCKSIZE=32768;
             char[] buffer=new char[BLOCKSIZE];
             int len=0;
             int offset=0;
             do{
                // offset stays 0, so each block is read into and written from the start of the
                // buffer; read returns -1 at end of file, which ends the loop.
                len=fileIn.read(buffer,offset,BLOCKSIZE);
                if(len>0)                   
                   fileOut.write(buffer,offset,len);
             }while(len>0);

             fileOut.flush();

             DEBUG.log("Done writing toFile");
         }
         catch(java.io.IOException e){
             DEBUG.exception(e);
             DEBUG.exit( METHOD_NAME ) ;
             throw new SecurityException(e.getLocalizedMessage());
         }
         finally
         {
             // The writer is closed first; closing flushes its buffer even when an exception
             // skipped the flush above.
             if(fileOut!=null) try {fileOut.close();}catch(Exception e){DEBUG.exception(e);};
             if(fileIn!=null) try {fileIn.close();}catch(Exception e){DEBUG.exception(e);};
         }

        DEBUG.exit( METHOD_NAME ) ;
    }

    public void append( File file )
    {
        assert(file!=null);

        final String METHOD_NAME = "append()" ;
        DEBUG.enter( METHOD_NAME ) ;

        DEBUG.log("Appended file : " + file);

        // A missing source file makes append return silently with no change.
        if(!file.exists())
           return;

        try{
          // The temporary name is this file's canonical path plus ".tmp", for example /opt/a.log
          // gives /opt/a.log.tmp; copying with overwrite true replaces any file already at that
          // name.
          File tmpFile=new MxFile(this.getCanonicalPath()+".tmp");
          new MxFile(tmpFile);
          copy(tmpFile,true);

          BufferedReader fileIn=null;
          BufferedWriter fileOut=null;

          try{
             fileIn = new BufferedReader(new FileReader( file ));
             // Append mode places the source text after the copy of this file's content.
             fileOut = new BufferedWriter(new FileWriter( tmpFile, true ));

             final int BLOCKSIZE=32768;
             char[] buffer=new char[BLOCKSIZE];
             int cnt=0;
             do{
                cnt=fileIn.read(buffer,0,BLOCKSIZE);
                if(cnt>0)
                   fileOut.write(buffer,0,cnt);
             }while(cnt>0);

             fileOut.flush();

             DEBUG.log("Done writing toFile");
          }
          catch(java.io.IOException e){
             DEBUG.exception(e);
             DEBUG.exit( METHOD_NAME ) ;
             throw new SecurityException(e.getLocalizedMessage());
          }
          finally
          {
             if(fileOut!=null) try {fileOut.close();}catch(Exception e){DEBUG.exception(e);};
             if(fileIn!=null) try {fileIn.close();}catch(Exception e){DEBUG.exception(e);};
          }

          // This file is deleted before the rename; if the rename fails, the merged content is
          // copied back from the temporary file instead.
          delete();
          if(!tmpFile.renameTo(getCanonicalFile())){
             new MxFile(tmpFile).copy(this,true);
             tmpFile.delete();
          }
        }
        catch(Exception e){
           DEBUG.exception(e);
           DEBUG.exit( METHOD_NAME ) ;
           // This also catches the SecurityException thrown by copy or by the inner catch, and
           // wraps it again with the same message.
           throw new SecurityException(e.getLocalizedMessage());
        }

        DEBUG.exit( METHOD_NAME ) ;
   }

    /**
     * Matching is a case-sensitive substring test on each line without its terminator. Lines are
     * kept in file order, and an empty word matches every line.
     */
    public Collection findLinesWith(String word)
    {
        

        final String METHOD_NAME = "findLinesWith()" ;
        DEBUG.enter( METHOD_NAME ) ;

        ArrayList foundLines = new ArrayList();

        BufferedReader in = null;

        String line;
        int index;

        try 
        {
            in = new BufferedReader( new FileReader( this ) );
            line = in.readLine();

            while ( line != null )
            {

                index = line.indexOf( word );

                if( index >=0)
                {

                    foundLines.add( line );
                }
                line = in.readLine();
            }

        }
        catch ( java.io.IOException e)
        {
            DEBUG.exit( METHOD_NAME ) ;
            // On a read failure the lines collected so far are discarded along with the exception.
            throw new SecurityException ( e.getMessage());
        }
        finally 
        {
            try { if (in != null) in.close(); } catch ( IOException ex){}
        }

        DEBUG.exit( METHOD_NAME ) ;

        return foundLines;

    }

    /**
     * The break adds a line at most once even when several words match. An empty array yields no
     * lines, and an empty string among the words matches every line.
     */
    public Collection findLinesWith(String[] words)
    {
        

        final String METHOD_NAME = "findLinesWith()" ;
        DEBUG.enter( METHOD_NAME ) ;

        ArrayList foundLines = new ArrayList();

        int wordCount = words.length;

        BufferedReader in = null;

        String line;
        int index;

        try 
        {
            in = new BufferedReader( new FileReader( this ) );
            line = in.readLine();

            while ( line != null )
            {
                for (int i=0; i < wordCount; i++) {
                    index = line.indexOf( words[i] );

                    if( index >=0)
                    {

                        foundLines.add( line );
                        break;
                    }
                }
                line = in.readLine();
            }

        }
        catch ( java.io.IOException e )
        {
            DEBUG.exit( METHOD_NAME ) ;
            throw new SecurityException ( e.getMessage());
        }
        finally 
        {
            try { if (in != null) in.close(); } catch(IOException ex ){}
        }

        DEBUG.exit( METHOD_NAME ) ;

        return foundLines;

    }


    /** Lists the files in dir accepted by the suffix filter; if dir is not
     * a directory, a single empty file entry is returned.
    */

    static public File[] getFilesByExt( File dir, MxSuffixFilter ext )
    {
        File [] files = null;

        final String METHOD_NAME = "getFilesByExt()" ;
        DEBUG.enter( METHOD_NAME ) ;

        if ( !dir.isDirectory( ) )
        {
            DEBUG.exit( "setup()" ) ;
            files = new File[ 1 ];
            files[ 0 ] = new File( "" );
            return files;
        }
        // listFiles can still return null when the directory cannot be read, so this result may be
        // null.
        files = dir.listFiles( ext );

        DEBUG.exit( METHOD_NAME ) ;
        return files;
    } 


}
