package com.hp.mx.portal.applet.view.tableview;

/**
 * A renderer of a status column whose cells sort by a mapped value rather than by the
 * status number itself.
 */
public interface Cim7ViewValueMapper
{
    /** The value a cell holding the status number sorts by. */
    public Object getMappedValueForSort(Integer iNum);
}
