package com.hp.mx.exceptions;

/**
 * Marks the exceptions whose texts are looked up by message key in the bundle
 * <code>com.hp.mx.exceptions.resources.messages</code> (MxException, MxRuntimeException, MxError
 * and the data collection exceptions). A message key is the string an exception passes to its
 * superclass; the bundle may also hold <i>key</i>_ROOT_CAUSE and <i>key</i>_CORRECTION entries
 * for it. Where the bundle has no entry, the exception's default message is shown.
 */
public interface MxMsgBundleKeys
{
}
