/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package com.hp.mx.propertypages.DataObject;

public class Number
{

    public Number()
    {

        super();
    }
}
