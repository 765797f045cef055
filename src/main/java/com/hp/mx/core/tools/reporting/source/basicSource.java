package com.hp.mx.core.tools.reporting.source;

/**
 * Base of the report data sources; each source type (see dataSourceFactory) extends it and
 * implements the row walk of dataSourceIfc.
 */
public abstract class basicSource implements dataSourceIfc
{
}
