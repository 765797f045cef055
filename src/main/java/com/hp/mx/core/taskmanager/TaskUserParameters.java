package com.hp.mx.core.taskmanager;

import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlSecureSerializable;

import java.io.Serializable;

/**
 * This class is a persistable representation of the user configurable data associated with a task.
 *
 */
public abstract class TaskUserParameters implements XeXmlSecureSerializable, Serializable, Cloneable
{

	private int taskKey;

	/**
	 * Initialize an task with default user parameters.
	 */
	public TaskUserParameters()
	{
		taskKey = 0;
	}
	/**
	 * The base class writes an empty plain XML body and no secure data; subclasses override these
	 * to persist their own fields.
	 */
	public String writeXeXmlDataString()
	{
		return "";
	}

	public void readXeXmlData( org.w3c.dom.Node node ) throws XeXmlException
	{
	}

	/**
	 * Write the secure XeXml object to a string
	 * @return the String
	 */
	public String writeSecureXeXmlDataString()
	{
		return null;
	}

	/**
	 * Read the secure XeXml object
	 * @param node the Node which contains the object
	 * @throws XeXmlException if we could not read the object
	 */
	public void readSecureXeXmlData( org.w3c.dom.Node node ) throws XeXmlException
	{
	}

	/**
	 * Remove the secure data for this object
	 * @param node the node which contains the securedata
	 * @throws XeXmlException if we can't remove the data
	 */
	public void removeSecureXeXmlData( org.w3c.dom.Node node ) throws XeXmlException
	{
	}

	/**
	 * If you need to cleanup after using the task, then implement this.
	 * This is called when the TaskManager deletes tasks.
	 *
	 */
	 public void cleanupForDeleteTask(TaskObject theTask)
	 {
	 }

	 /**
	  * If you need to do something to your parameters just before being passed to a component to run, then implement
	  * this method in your Parameters class.
	  */
	 public void prepareToRun()
	 {
	 }

    /**
     * Clone the data.
     */
    public Object clone()
    {
        TaskUserParameters copy = this;
        try
        {
           copy = (TaskUserParameters)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }

        return copy;

    }

	/**
	 * The task key defaults to 0 until setTaskKey is called.
	 */
	protected int getTaskKey()
	{
		return taskKey;
	}

	public void setTaskKey(int taskKey)
	{
		this.taskKey = taskKey;
	}
}
