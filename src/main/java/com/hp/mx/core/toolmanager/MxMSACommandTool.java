package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
 MxMSACommandTool is an MxCommandTool that is type "MSA".  It holds the
 MSA manager node on which the tool is to be run.
*/
public class MxMSACommandTool extends MxCommandTool
{
    private static final String TRACER_NAME = "MxMSACommandTool";
    private static final MxTracer DEBUG = new MxTracer(MxMSACommandTool.class);

    private static final String[] PERSISTENT_ATTRIBUTES =
    { "MsaManagerNode"
    };

    static final long serialVersionUID = 192948253818439285L;

    public static final String TOOL_TYPE = "MSA";

    private static final String CATEGORY_NAME = "hpmxMSACommandTool";

    /** the name of the target on which the tool is to be run */
    private String myMSAManagerNode;

    /** default constructor */
    public MxMSACommandTool()
    {
        // The tool type is set right after construction because validate rejects any type other
        // than "MSA".
        super( null, null );
        setToolType(TOOL_TYPE);
    }

    /**
       Constructor.

       @param toolName the name of the created tool.
       @param ownerID the id of the owner of the tool.

       The Tool type is set to "MSA".
    */
    public MxMSACommandTool( MxToolName toolName, MxObjectID ownerID )
    {
        super( toolName, ownerID);
        setToolType(TOOL_TYPE);
    }

	public void setMsaManagerNode( String execTarget )
	{
		myMSAManagerNode = execTarget;
	}

    public String getMsaManagerNode()
    {
        return myMSAManagerNode;
    }

	/**
	 Compare this object to the given Object.
	 This method does a thorough comparison by checking all the object's
	 elements against those of the given object.

	 @param obj the MxMSACommandTool object used for comparison.
	 @return "true" if they are equal; "false" otherwise.
	 */
	public boolean isEquivalent(MxObject obj)
	{
		final String METHOD_NAME = "isEquivalent(MxObject)";
		DEBUG.enter( METHOD_NAME );

		boolean results = false;

		// Identical references are equal without further checks.
		if (this == obj)
		{
			return true;
		}

		// An obj that is not an MxMSACommandTool is not equivalent.
		if (!(obj instanceof MxMSACommandTool))
		{
			DEBUG.exit( METHOD_NAME );
			return false;
		}
		MxMSACommandTool tool = (MxMSACommandTool) obj;

		// The manager node counts as equal when both are null or both hold equal strings; one null
		// and one set is unequal.
		if (super.isEquivalent(tool) &&
			((null == myMSAManagerNode && null == tool.myMSAManagerNode) ||
			 (null != myMSAManagerNode && null != tool.myMSAManagerNode &&
			  myMSAManagerNode.equals(tool.myMSAManagerNode))) )
		{
			results = true;
		}
		else
		{
			DEBUG.log("Equivalence test failed!");
		}

		DEBUG.exit( METHOD_NAME );

		return results;
	}

	/**
	 Return a String representation of the state of this MxMSACommandTool.  
	 Basically, all the fields are printed.
	 */
	public String toString()
	{
		final String METHOD_NAME = "toString()";
		DEBUG.enter( METHOD_NAME );

		final String nullString = "<null>";
		final String emptyString = "<empty>";

		StringBuffer toolBuffer = new StringBuffer(super.toString());
		toolBuffer.append("Execution Target:\t");
		// Null and empty nodes print as distinct markers so the two cases can be told apart.
		if (null == getMsaManagerNode())
		{
			toolBuffer.append(nullString);
		}
		else if (0 == getMsaManagerNode().length ())
		{
			toolBuffer.append(emptyString);
		}
		else
		{
			toolBuffer.append(getMsaManagerNode());
		}

		DEBUG.exit( METHOD_NAME );
		return new String(toolBuffer);
	}

    /**
       Validate all tool attributes.
       @throws MxInvalidToolException if attributes don't validate
       @see MxCommandTool
    */
    public void validate() throws MxInvalidToolException
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter( METHOD_NAME );

        // The inherited checks run first, so their errors take precedence over the MSA checks
        // below.
        super.validate();

		// All three failures report REQUIRED_FIELD_MISSING, so the error code does not say which
		// field failed.
		if (null == getToolType() || ! getToolType().equals(TOOL_TYPE) )
		{
			MxInvalidToolException e =
				new MxInvalidToolException( MxInvalidToolException.REQUIRED_FIELD_MISSING );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		}

		// An MSA tool needs both a non-empty command line and a non-empty manager node.
		if (null == getCommandLine() || 0 == getCommandLine().length ())
		{
			MxInvalidToolException e =
				new MxInvalidToolException( MxInvalidToolException.REQUIRED_FIELD_MISSING );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		}

		if (null == myMSAManagerNode || 0 == myMSAManagerNode.length ())
		{
			MxInvalidToolException e =
				new MxInvalidToolException( MxInvalidToolException.REQUIRED_FIELD_MISSING );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		}

        DEBUG.exit( METHOD_NAME );
    }

    /**
       Returns the list of persistent attributes to be stored.
       
       @return the list of attributes.
    */
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    /**
       Return the category name of this object.
       @return category string
    */
    public String getCategoryName() {
        return CATEGORY_NAME;
    }

}
