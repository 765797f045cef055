/*
 * String names for the Action on Events request types, shared as constants so code that sets a
 * request type and code that checks it use the same text.
 */
package com.hp.mx.portal.actiononevents;

public interface ActionOnEventsUI_t {
	public static final String REQUEST_TYPE_COPY = "copy";
	public static final String REQUEST_TYPE_NEW = "new";
	public static final String REQUEST_TYPE_EDIT = "edit";
	public static final String REQUEST_TYPE_DELETE = "delete";
	public static final String REQUEST_TYPE_MANAGE = "manage";
	public static final String REQUEST_TYPE_ENABLE_DISABLE = "enable-disable";
	public static final String REQUEST_TYPE_SHOW_SUMMARY = "show-summary";
	public static final String REQUEST_TYPE_SHOW_SUMMARY_FTW = "show-summary-ftw";
}
