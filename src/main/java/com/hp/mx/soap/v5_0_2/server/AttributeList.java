/*
 * List of MxpiAttribute pairs, each built by addAttribute from a name and value.
 */
package com.hp.mx.soap.v5_0_2.server;

import java.util.ArrayList;

class AttributeList extends ArrayList
{
    public void addAttribute(String attName, String value)
    {
        add(new MxpiAttribute(attName, value));
    }

}
