/*
 * Turns vectors of CmxProblem objects into the forms other parts of the monitor show: one joined
 * string for the data viewer, a vector of dialog-box strings, a vector of CMEventDescriptor
 * objects, a single problem for the tool tip, and a split of incoming problems into updated and
 * new lists. Each method is static and keeps no state between calls, and every element read from
 * an input vector is cast to CmxProblem.
 */
package com.hp.clustermonitor.cmx;

import java.util.Vector;

/** This class contains the utility methods that process the problem list
 *
 */


public final class CmxProblemUtil
{

	/** Utility method to process the problem list
	 */

	public  static String dataViewerProblemData(Vector probList)
	{
		CmxProblem tempProb = null;
		String probString = new String();
		int size;

	    // An empty list gives null rather than an empty string, so callers must check for null.
	    if((size = probList.size()) == 0)
		{

	        return null;

		}


		// Every problem's text is followed by a blank line, so two problems with texts A and B
		// give "A\n\nB\n\n", trailing blank line included.
		for(int count = 0; count <= size - 1; count++)
		{
		    tempProb = (CmxProblem)probList.elementAt(count);
		    probString = probString.concat( tempProb.dataViewerString() + "\n\n");
		}


		return probString;
	}

	/**Utility method to process the problem  list
	 */

	public  static Vector dlgBoxProblemData(Vector newProbList)
	{

		Vector dlgboxProbStrs = new Vector();
		CmxProblem tempProb = null;
		int size;

		// An empty input returns the fresh empty vector, never null, unlike dataViewerProblemData.
		if((size = newProbList.size()) == 0)
		{

	        return dlgboxProbStrs;
		}

		for(int count = 0; count <= size - 1; count++)
		{
		   tempProb = (CmxProblem)newProbList.elementAt(count);
		   dlgboxProbStrs.addElement(tempProb.dialogBoxString());
		}


		return dlgboxProbStrs;
	}


       public  static Vector EventProblemData(Vector newProbList)
       {
		Vector EventProbStrs = new Vector();
		CmxProblem tempProb = null;
		int size;

		if((size = newProbList.size()) == 0)
		{

		    return EventProbStrs;
		}

		for(int count = 0; count <= size - 1; count++)
		{
		    tempProb = (CmxProblem)newProbList.elementAt(count);
		    CMEventDescriptor eventDescObj =new CMEventDescriptor();
		    eventDescObj.setLabel(tempProb.getEventDesc());
		    eventDescObj.setListOfParams(tempProb.getListOfParametersForEvent());
		    EventProbStrs.addElement(eventDescObj);
		}


		return EventProbStrs;
	}



	/**Utility method to process the tool tip text
	 */


	public  static CmxToolTipProblem toolTipTextData(Vector probList,Vector newProbList)
	{
		int size = 0;
		int noOfProb = 0;
		CmxProblem tempProb2 = null;
		CmxProblem problem = null;

		try
		{
			noOfProb=probList.size();

			// A problem list of exactly one entry is reported as a count of zero; any other size,
			// zero included, passes through unchanged.
			if(noOfProb == 1)
					noOfProb = 0;

			// When any new problems exist, the tool tip is chosen from them alone by criticality
			// and the older list is not searched.
			if((size = newProbList.size()) != 0)
			{
				if(size == 1)
				{
					tempProb2 = (CmxProblem)newProbList.elementAt(0);
				    problem = (CmxProblem)tempProb2.clone();
				    return(new CmxToolTipProblem(problem,noOfProb));
				}
				else
				{
					tempProb2 = (CmxProblem)newProbList.elementAt(0);
					// Whenever isMoreCritical says a later problem outranks the current pick, a
					// clone of that problem becomes the pick.
					for(int count = 1; count <= size - 1; count++)
					{
						CmxProblem tempProb1 = (CmxProblem) newProbList.elementAt(count);
						if(tempProb1.isMoreCritical(tempProb2))
						{
							tempProb2 = (CmxProblem) tempProb1.clone();
						}
					}
				}
			}
			else
			{
				if( (size = probList.size()) == 0)
				{
				    return null;
				}
				else
				{
					tempProb2 = (CmxProblem)probList.elementAt(0);
					if(size == 1)
					{
						tempProb2 = (CmxProblem)probList.elementAt(0);
						problem = (CmxProblem)tempProb2.clone();
						return(new CmxToolTipProblem(problem,noOfProb));
					}
					else
					{

						for(int count = 1; count <= size - 1; count++)
						{
							CmxProblem tempProb1 = (CmxProblem) probList.elementAt(count);
							// Among known problems the latest one wins, and a problem with the
							// same time replaces the pick only when it is also more critical.
							if(tempProb1.isLatest(tempProb2))
							{
								tempProb2 = (CmxProblem)tempProb1.clone();
							}
						    else if(tempProb1.sameTime(tempProb2))
						    {
								if(tempProb1.isMoreCritical(tempProb2))
								{
									tempProb2 = (CmxProblem) tempProb1.clone();
								}
						    }
						}


			 		}
				}
			}
		}
		catch(NullPointerException ne)
		{
		   ne.printStackTrace();
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
		   ae.printStackTrace();
		}

		// The pick is cloned once more so the result holds a copy rather than an element of either
		// input vector.
		problem = (CmxProblem)tempProb2.clone();
		return(new CmxToolTipProblem(problem,noOfProb));

	}


	/** Utility method to process the problem list
	 */

	public  static void mapNewProbToProblemlist( Vector probList ,Vector newProbList ,Vector updateList, Vector updateNewList)
	{
		CmxProblem tempProb = null;
		CmxProblem tempProb1 = null;
		int size;

		// Both outputs are emptied first, so nothing from an earlier call survives, even when
		// newProbList is empty.
		updateList.removeAllElements();
		updateNewList.removeAllElements();

	    if((size = newProbList.size()) == 0)
		{

	        return;
		}


		try
		{

			for(int count = 0; count <= size - 1; count++)
			{
			    tempProb = (CmxProblem)newProbList.elementAt(count);

			    // contains and indexOf match by equals; for a problem already known, the known
			    // instance is copied so its existing state is kept, and it is not reported as new.
			    if(probList.contains(tempProb))
			    {
					int index = probList.indexOf(tempProb);
					tempProb1 = (CmxProblem)probList.elementAt(index);
					updateList.addElement(tempProb1.clone());
			    }
			    else
			    {
					// A problem not seen before goes into both outputs, so updateList follows
					// newProbList in order while updateNewList holds only the unseen ones.
					updateList.addElement(tempProb.clone());
					updateNewList.addElement(tempProb.clone());
			    }
			}

		}
		catch(ArrayIndexOutOfBoundsException e)
		{
		   e.printStackTrace();
		}

	}

}
