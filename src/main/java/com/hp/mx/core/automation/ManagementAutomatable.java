package com.hp.mx.core.automation;

/**
 * A component of an automation construction. A Construction.Location holds one; the
 * construction gives it its place (setConstruction, setComponentId), starts it, and on
 * each run asks it which path to take next (determineOutputState).
 * ManagementAutomatableAdapter supplies everything except ComponentName and
 * determineOutputState.
 */
public interface ManagementAutomatable
{
    /**
     * @return the display name of the component
     */
    String ComponentName();

    /**
     * @return state text shown while debugging a running construction
     */
    String GetDebugInfo();

    /**
     * Evaluates the component for the current run of its construction.
     *
     * @param comingFromPath the path state the run arrived with (true or false path)
     * @return true to go on along the true path, false for the false path
     */
    boolean determineOutputState(boolean comingFromPath);

    /**
     * Set by the construction that holds the component, together with setComponentId, before
     * start.
     */
    void setConstruction(Construction construction);

    /**
     * The id the construction gives this component within it.
     */
    void setComponentId(int id);

    /**
     * Starts the component; registers the events it wants.
     */
    void start();

    /**
     * Stops the component's interaction with its construction.
     */
    void stop();

    /**
     * Undoes the registrations made when the component started.
     */
    void deRegisterEvents();

    /**
     * Counts an evaluation that starts.
     */
    void incrCallCount();

    /**
     * Counts an evaluation that has finished.
     */
    void incrDoneCount();

    /**
     * @return how many evaluations were started
     */
    int getCallCount();
}
