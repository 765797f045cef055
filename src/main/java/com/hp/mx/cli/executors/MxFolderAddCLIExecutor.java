/*
 * Adds folders read from an XML file named by the -f option, one client call per folder. execute
 * first runs the inherited setup that fills myClient, then parses the file with a folder binder
 * and passes each FolderValue to addFolder. A folder that fails with an undefined-query or folder
 * error is reported on the error writer, and the loop moves on to the next folder. Any other
 * MxException ends the run. validate rejects a run with no -f option, and assignArgumentValue
 * rejects a second one.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.core.foldermanager.FolderException;
import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFolderBinder;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MxFolderAddCLIExecutor extends MxFolderCLIExecutor {
    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxFolderAddCLIExecutor.class);

    /**
     * Constructor
     */
    public MxFolderAddCLIExecutor() {
    }

    /**
     * Executor which calls the core operation for the CLI tool.
     * 
     * @throws MxException
     */
    @Override
    public void execute() throws MxException {
        String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // Must run before myClient is used, because the parent execute assigns it from the
        // session.
        super.execute();
        myBinder = new MxXMLFolderBinder();
        List folderList = getObjectListFromXMLFile(myBinder);
        // Folders are added with the JVM default locale, while the error messages below are
        // localized with myLocale, so the two may differ.
        Locale locale = Locale.getDefault();
        Iterator iter = folderList.iterator();
        while (iter.hasNext()) {
            FolderValue folder = (FolderValue) iter.next();
            try {
                // Failures are caught per folder: with three folders where the second fails, the
                // first and third are still added and one error line is printed.
                myClient.addFolder(folder, locale);
            } catch (UndefinedQueryException e) {
                e.setLocale(myLocale);
                myErrPrintWriter.println(e.getLocalizedMessage());
            } catch (FolderException e) {
                e.setLocale(myLocale);
                myErrPrintWriter.println(e.getLocalizedMessage());
            }
            
            
        }
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Verify that all the required arguments are present.
     * @throws MxException
     */
    @Override
    public void validate() throws MxException {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);
        // The stream is set only by the -f option in assignArgumentValue, so null here means that
        // option was never given.
        if (null == myXMLFileStream) {
            MxMissingOptionException e = new MxMissingOptionException('f');
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Parses the options from the command line and builds a list of arguments
     * which are passed as options to mx(action).
     * 
     * @throws MxException
     */
    @Override
    public void assignArgumentValue(int option, final String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch (option) {
        case 'f':
            // A second -f is refused with its value in the exception, so the first file stays the
            // one that is read.
            if (null == myXMLFileStream) {
                setXMLFileReader(value);
                DEBUG.exit(METHOD_NAME);
                return;
            } else {
                MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(value);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }

        default:
            // unknown option was found in the args array
            MxInvalidOptionException e = new MxInvalidOptionException((char) option);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

    }

}
