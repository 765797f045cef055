package com.hp.mx.core.taskmanager;

import com.hp.mx.core.event.MxRemoteEventListener;

/**
 * A job that the distributed task facility (mxdtf) runs: the DTF receives it with the
 * command task and sends the job and target status events back to it
 * (see MxDTFJobImpl and its MxDTFJobImpl_Stub).
 */
public interface MxDTFJobIfc extends MxJobIfc, MxRemoteEventListener
{
}
