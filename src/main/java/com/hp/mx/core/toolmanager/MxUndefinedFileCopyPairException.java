package com.hp.mx.core.toolmanager;

import com.hp.mx.exceptions.MxException;

/**
 * This Exception is thrown when a file copy pair defined in an
 * MxAutomationTool is not found within the tool.
 *
 */
public class MxUndefinedFileCopyPairException extends MxException {
  private static final String DEFAULT_MESSAGE = "The following file pair was not found in the tool: ";
  
  /**
   * Creates the exception for the specified missing file copy pair.
   */
  public MxUndefinedFileCopyPairException( String undefinedFileCopyPair ) {
    // The pair is passed both in the message and as its only parameter, so localized text can put
    // it in place.
    super( DEFAULT_MESSAGE + undefinedFileCopyPair, "UNDEFINED_FILE_COPY_PAIR_MESSAGE", 
	       3 );
    setMessageParameterList( new String[] { undefinedFileCopyPair } );
  }

}
