package com.hp.clustermonitor.cmx;

/**
 * Thrown when a Start request asks for a resource view that the resource instance already has
 * (same user and scope); the CMX then answers the request as a status request.
 */
public class ResViewPresentException extends Exception
{
    public ResViewPresentException()
    {
        super("resource view already present");
    }
}
