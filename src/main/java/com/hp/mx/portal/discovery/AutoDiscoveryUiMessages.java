package com.hp.mx.portal.discovery;

import com.hp.mx.portal.taskandjob.MxTaskAndJobMessages;

/**
 * The messages the automatic discovery page shows (a question, options or an error); the
 * same container as the task and job pages use.
 */
public class AutoDiscoveryUiMessages extends MxTaskAndJobMessages
{
}
