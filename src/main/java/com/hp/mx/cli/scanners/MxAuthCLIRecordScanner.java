package com.hp.mx.cli.scanners;

import com.hp.mx.cli.exceptions.MxFailedFileInputParsingException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.StringTokenizer;

/**
 * Checks that each record in an auth input file has either three or four fields, for the old and
 * the new layout.
 */
public class MxAuthCLIRecordScanner extends MxCLIRecordScanner {

    private static final MxTracer DEBUG
        = new MxTracer(MxAuthCLIRecordScanner.class);

    /**
     * Field count of the old record layout; scan() also accepts NEW_AUTH_TOKEN_COUNT.
     */
    private static final int OLD_AUTH_TOKEN_COUNT = 3;

    private static final int NEW_AUTH_TOKEN_COUNT = 4;

	private static final String GROUP_RECORD_INDICATOR = "g";
	
	private static final String NODE_RECORD_INDICATOR = "n";
	
	private static final String NODE_WILDCARD = "*";

	public String getNodeRecordIndicator() {
		return NODE_RECORD_INDICATOR;
	}
	
    public String getGroupRecordIndicator() {
		return GROUP_RECORD_INDICATOR;
	}
	
    public int getOldAuthTokenCount() {
		return OLD_AUTH_TOKEN_COUNT;
	}

    public int getNewAuthTokenCount() {
		return NEW_AUTH_TOKEN_COUNT;
	}

	/**
     * This method returns the mnemonic which stands for a wildcard node in a
     * group record.  
     */
    public String getNodeWildcard() {
        return NODE_WILDCARD;
    }
    /**
     * This method scans the given record line to make sure that it is valid.
     * It does this by checking that the record has either three or four
     * fields.
     *
     * @param inputRecord Line to scan
     *
     * @return String Returns the unchanged line.
     */
    public Object scan(String inputRecord) throws
                                          MxFailedFileInputParsingException {
        String METHOD_NAME = "scan";
        DEBUG.enter(METHOD_NAME);

        // Separate the input into fields
        StringTokenizer st = new StringTokenizer(inputRecord,
                                         getRecordFieldDelimiter());

        // StringTokenizer treats a run of delimiters as one, so empty fields are not counted. For
        // example, "a,,b,c" with a comma delimiter gives 3 tokens.
        int tokens = st.countTokens();

        // If there are not three or four tokens, this is not proper auth input
        if ((OLD_AUTH_TOKEN_COUNT != tokens) && (NEW_AUTH_TOKEN_COUNT != tokens)) {
            MxFailedFileInputParsingException e
                = new MxFailedFileInputParsingException();
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        // The record is only validated here; it is returned unchanged for callers to split again.
        return inputRecord;
    }
}
