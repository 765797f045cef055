package com.hp.mx.core.taskmanager;

import com.hp.mx.core.toolmanager.MxTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Selects tasks for TaskManager.getFilteredTaskList: a task passes when its schedule type is
 * one of the added schedule types and its tool is one of the added tools. A filter with no
 * schedule type passes every schedule type, one with no tool every tool.
 */
public class TaskFilter implements Serializable
{
    /**
     * Kept fixed so serialized filters stay readable between sender and receiver.
     */
    static final long serialVersionUID = 4260417985321876044L;

    /** Integer schedule types (ScheduleObject.getScheduleType) */
    private List myScheduleTypes = new ArrayList(5);

    /** MxObjectID of the tools */
    private List myToolIds = new ArrayList(2);

    /**
     * Adds a schedule type to pass.
     */
    public void addScheduleType(int scheduleType)
    {
        Integer type = new Integer(scheduleType);
        // Kept free of duplicates; Integer equality makes contains match by value, not by object.
        if (!myScheduleTypes.contains(type)) {
            myScheduleTypes.add(type);
        }
    }

    /**
     * Adds a tool whose tasks pass; a null tool is ignored.
     */
    public void addToolToFilter(MxTool tool)
    {
        if (tool != null && !myToolIds.contains(tool.getObjectID())) {
            myToolIds.add(tool.getObjectID());
        }
    }

    /**
     * @return true if the task passes the filter
     */
    public boolean accepts(TaskObject task)
    {
        // An empty list passes every schedule type; once one type is added, a task without
        // schedule is refused.
        if (!myScheduleTypes.isEmpty()) {
            if (task.getSchedule() == null
                || !myScheduleTypes.contains(new Integer(task.getSchedule().getScheduleType()))) {
                return false;
            }
        }
        // Same rule for tools: with any tool added, a task without tool is refused.
        if (!myToolIds.isEmpty()) {
            if (task.getMxTool() == null || !myToolIds.contains(task.getMxTool().getObjectID())) {
                return false;
            }
        }
        return true;
    }
}
