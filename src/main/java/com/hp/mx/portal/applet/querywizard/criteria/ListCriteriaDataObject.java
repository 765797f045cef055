package com.hp.mx.portal.applet.querywizard.criteria;

/**
 * Marks a query criteria whose values are chosen from a list of known values (systems,
 * operating systems, event types, ...) rather than typed: CriteriaDataObject.isListable
 * tells the query wizard to offer the list.
 */
public interface ListCriteriaDataObject
{
}
