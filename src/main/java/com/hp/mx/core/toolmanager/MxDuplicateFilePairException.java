package com.hp.mx.core.toolmanager;

import com.hp.mx.exceptions.MxException;

/**
 * A file copy pair given to a tool is already in the tool's file copy pair list.
 */
public class MxDuplicateFilePairException extends MxException
{
    private static final String DEFAULT_MESSAGE = "The following file pair is already in the tool: ";

    /**
     * @param sourcePath the source path of the pair.
     * @param destinationPath the destination path of the pair.
     */
    public MxDuplicateFilePairException(String sourcePath, String destinationPath)
    {
        // The default text reads "source -> destination".
        super(DEFAULT_MESSAGE + sourcePath + " -> " + destinationPath,
              "DUPLICATE_FILE_COPY_PAIR_MESSAGE", EXIT_CODE_DUPLICATE_OBJECT);
        // Source first, then destination, for the bundle text's {0} and {1}.
        setMessageParameterList(new String[] { sourcePath, destinationPath });
    }
}
