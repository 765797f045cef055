package com.hp.mx.cli.exceptions;

/**
 *  This class thows an exception related to the MxCLIFileReader
 */
public class MxFailedFileInputParsingException extends MxCLIException
{
   private final static String SIMPLE_DEFAULT_MESSAGE = "Invalid input line syntax.";
   /**
    * The four-field prefix shown here must match the entry:file:line:message order built in the
    * detailed constructor.
    */
   private final static String COMPLEX_DEFAULT_MESSAGE = "An input file error occurred.\nThe error is formatted as entry number:file name:line number:error message.";

   /**
    * Constructs an MxFailedFileInputParsingException, providing the default
    * message and message key resource bundle identifiers.
    */
   public MxFailedFileInputParsingException()
   {
      super(SIMPLE_DEFAULT_MESSAGE, "CLI_INVALID_FILE_INPUT_MESSAGE", 252);
   }

   /**
    * Constructs an MxFailedFileInputParsingException providing the default
    * message and message key resource bundle identifiers.  The default
    * message will be formatted to use the passed in parameters.
    *
    * @param cause  A throwable instance that identifies the cause of the
    *               exception to be thrown.
    * @param lineNumber  The line number in the file at which the error occurred.
    * @param entryNumber  The entry number indicating the input line of the file.
    * @param fileName  The name of the file being parsed for input.
    *
    */
   public MxFailedFileInputParsingException(Exception cause, int lineNumber, int entryNumber, String fileName)
   {
      // The cause must not be null because its message is read here. For example, entry 2 of file
      // hosts.txt at line 7 gives "2:hosts.txt:7:" followed by the cause message.
      super(COMPLEX_DEFAULT_MESSAGE + "\n" +
			  entryNumber + ":" + fileName + ":" + lineNumber + ":" + cause.getMessage(),
		    "CLI_INVALID_FILE_INPUT_COMPLEX_MESSAGE", cause, 252);
      // The parameters hold entry, file and line in that order, without the cause message.
      setMessageParameterList(new String[] {String.valueOf(entryNumber), fileName, String.valueOf(lineNumber)});
   }
}
