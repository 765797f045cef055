/*
 * Builds report-module exceptions whose default message and message key come either from caller
 * strings or, by integer error code, from the parallel DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST
 * tables of reportConstant, with optional context strings passed on as message parameters.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.exceptions.MxException;

/**
 * MxReportException is the base class for exceptions thrown by the Report module.
 */
public class MxReportException extends MxException implements reportConstant {
	private static final String DEFAULT_MESSAGE = "The following Reporting error occurred:\n";

	private String messageKey;

	protected MxReportException(String defaultMessage, String messageKey) {
		super(defaultMessage, messageKey, 0);
	}

	public MxReportException(int eCode) {
		// eCode indexes both lists, so it must lie within their bounds or an
		// ArrayIndexOutOfBoundsException is thrown instead.
		super(DEFAULT_MESSAGE_LIST[eCode], MESSAGE_KEY_LIST[eCode],
				99);

		myErrorCode = eCode;
		messageKey = MESSAGE_KEY_LIST[eCode];
	}

	public MxReportException(int eCode, String[] context) {
		super(DEFAULT_MESSAGE_LIST[eCode], MESSAGE_KEY_LIST[eCode],
				99);

		myErrorCode = eCode;
		messageKey = MESSAGE_KEY_LIST[eCode];
		setMessageParameterList(context);
	}

	public MxReportException(String defaultMessage, String messageKey,
			String[] context) {
		// Delegates to the protected two-argument constructor, then attaches the context strings
		// as parameters.
		this(defaultMessage, messageKey);
		setMessageParameterList(context);
	}

	protected MxReportException(String defaultMessage, String messageKey,
			String context, Throwable e) {
		super(defaultMessage, messageKey, e, 28);
		// The single context string is wrapped in a one-element array to fit the parameter-list
		// setter.
		setMessageParameterList(new String[] { context });
	}

}
