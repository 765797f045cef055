/*
 * Builds an MxException for XML processing failures by pairing a fixed English default message
 * with a message key and a parameter list. The two wrapping constructors put a header before the
 * caught exception's own message. The error-code constructor picks both its key and its default
 * text by indexing two parallel arrays.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

public class MxXMLFileProcessingException extends MxException {

	/**
	 * Wraps an exception caught while processing an XML file.
	 */
	public MxXMLFileProcessingException(Exception e) {
	  super(getDefaultMessage(e), "XML_FILE_ERROR_MESSAGE", e, 2);
	  setAppendNestedExText(true);
	}

	public MxXMLFileProcessingException(Exception e, String fileName) {
			super(getDefaultMessage(e, fileName), "XML_FILE_ERROR_MESSAGE_WITH_FILE_NAME", e, 2);
		    setMessageParameterList(new String[] {fileName});
		}
  

  public MxXMLFileProcessingException(int errorCode, String context) {
	  	// errorCode indexes both MESSAGE_KEY_LIST and NONLOCAL_MESSAGE_LIST, so it must lie in
	  	// 0..2; MISSING_ATTRIBUTE (0) selects the key XML_MISSING_ATTRIBUTE_MESSAGE.
	  	super(getDefaultMessage(errorCode, context), MESSAGE_KEY_LIST[errorCode], 2);
	  	myErrorCode = errorCode;
		setMessageParameterList(new String[] {context});
 	}

	public static String getMessage(Exception e) {
		return e.getMessage();
	}
    
    private static String getDefaultMessage(Exception e) {

        return DEFAULT_MESSAGE+LINE_SEPARATOR+e.getMessage();
    }
    
    private static String getDefaultMessage(Exception e, String fileName) {

        String defaultMessage = "Processing an XML file "+fileName+", the following error occurred:";
        
        return defaultMessage+LINE_SEPARATOR+e.getMessage();
    }

     private static String getDefaultMessage(int errorCode, String context) {
         String msgText = NONLOCAL_MESSAGE_LIST[errorCode];
          // With a null context the pattern comes back unformatted, so the {0} placeholder stays
          // in the text; with code 0 and context "name" the result is The "name" attribute is
          // required. (default).
          if(context != null){
         	MessageFormat msgFormat = new MessageFormat(msgText);
    		msgText = msgFormat.format(new String[] {context});
          }
		return msgText;
  	}


	private static final String DEFAULT_MESSAGE = "Error processing XML file :";
	
 	static final int MISSING_ATTRIBUTE  = 0;
	static final int INVALID_ELEMENT  = 1;
	 private static final String[] MESSAGE_KEY_LIST = {
	 		"XML_MISSING_ATTRIBUTE_MESSAGE",
	 		"XML_INVALID_ELEMENT_MESSAGE",
	 		"XML_FILE_ERROR_MESSAGE_WITH_FILE_NAME"
	 		};
	 	
	private static final String NONLOCAL_MESSAGE_LIST [] = {
	   	"The \"{0}\" attribute is required. (default)",
		"The \"{0}\" element is invalid in this context. (default)",
		"Error processing xml file \"{0}\", "
	 	};

}
