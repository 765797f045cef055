package com.hp.clustermonitor.mam.mammanager.uisupport;

/**
 * A cluster monitor user interface: UINetSupport hands it the MAM's responses meant for it.
 */
public interface RedwoodUIListener
{
    public void eventOccurred(ClientNetResponse resp);
}
