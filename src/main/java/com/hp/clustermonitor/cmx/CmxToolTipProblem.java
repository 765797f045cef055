package com.hp.clustermonitor.cmx;

/**
 * The problem chosen to be shown in a resource's tool tip, with the number of problems the
 * resource has (0 when there is only this one).
 */
public class CmxToolTipProblem
{
    private CmxProblem myProblem;
    private int myNumberOfProblems;

    public CmxToolTipProblem(CmxProblem problem, int numberOfProblems)
    {
        myProblem = problem;
        // 0 means this is the only problem, so CmxProblem.toolTipText adds no MORE_PROBLEMS text.
        myNumberOfProblems = numberOfProblems;
    }

    public CmxProblem getCmxProblem()
    {
        return myProblem;
    }

    public int getNumberOfProblems()
    {
        return myNumberOfProblems;
    }
}
