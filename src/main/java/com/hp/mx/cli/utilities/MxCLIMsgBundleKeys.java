package com.hp.mx.cli.utilities;

/**
 * Marks the CLI classes that read their texts from the CLI message bundle
 * (<code>com.hp.mx.cli.MxCLIMsgBundle</code>, see
 * src/main/resources/com/hp/mx/cli/MxCLIMsgBundle.properties). The classes pass the keys as
 * string literals with an English default, so this interface declares no constants.
 */
public interface MxCLIMsgBundleKeys
{
}
