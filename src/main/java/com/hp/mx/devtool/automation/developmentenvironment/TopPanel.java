package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.Container;
import java.awt.Dimension;

/**
 * A panel to instantiate with its pre-defined default sizes
 * 
 */
class TopPanel extends Container { // The panels is of type Container

    // Height of the panel
    int        height              = 10; 
    // Width of the panel
    int        width               = 70; 

    /**
     * The size is fixed from the two fields, 70 by 10 unless they are changed before layout.
     */
    public Dimension preferredSize() { // Define the preferred size of the
                                                        // panel

        return new Dimension(width, height); // Return the width and height as
                                                        // input parameters
    }

}
