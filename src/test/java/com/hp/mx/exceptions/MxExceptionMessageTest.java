package com.hp.mx.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.mx.cli.utilities.MxCLIFileReader;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exception texts come from com.hp.mx.exceptions.resources.messages by message key, formatted
 * with the exception's parameters.
 */
public class MxExceptionMessageTest
{
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    /** A command input file that does not exist is reported by name, with the file exit code. */
    @Test
    public void missingInputFileIsNamedInTheBundleMessage() throws Exception
    {
        // The folder is new and empty, so the file cannot exist.
        String missing = new File(myFolder.getRoot(), "nodes.txt").getPath();
        try
        {
            new MxCLIFileReader(missing);
            fail("no exception for " + missing);
        }
        catch (MxFileNotFoundException e)
        {
            // Locale.ENGLISH pins which bundle text is compared.
            assertEquals("The following file does not exist: " + missing,
                         e.getLocalizedMessage(Locale.ENGLISH));
            assertEquals(MxExitCodes.EXIT_CODE_FILE_ERROR, e.getExitCode());
        }
    }

    /** mxpassword passes blank texts; the exception then reports its own message and key. */
    @Test
    public void blankKeyFallsBackToTheExceptionsOwnMessage()
    {
        // Blank key and texts: the bundle gives nothing, so the exception's own message is used.
        MxCreateNewCertificateException e = new MxCreateNewCertificateException(" ", " ", " ");
        assertEquals("A new server certificate could not be created.",
                     e.getLocalizedMessage(Locale.ENGLISH));
        assertEquals(MxExitCodes.EXIT_CODE_KEYSTORE_FILE_NOT_CREATED, e.getExitCode());
    }
}
