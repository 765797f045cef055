package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * The name of a node group. It follows the group name rules of MxGroupName (not blank, at most
 * MxGroupName.MAXIMUM_LENGTH characters after trimming, none of MxGroupName.INVALID_CHARS) and
 * is stored trimmed; a refused name is reported as an MxInvalidNodeGroupNameException.
 *
 * @see MxInvalidNodeGroupNameException
 */
public class MxNodeGroupName extends MxGroupName
{
    private static final MxTracer DEBUG = new MxTracer(MxNodeGroupName.class);

    /**
     * Copy constructor.
     *
     * @param nodeGroupName the node group name to copy.
     */
    public MxNodeGroupName(MxNodeGroupName nodeGroupName)
    {
        // The copied name is not checked again.
        super(nodeGroupName);
    }

    /**
     * Constructs a new node group name.
     *
     * @param nodeGroupName the name of the node group; it is stored trimmed.
     * @exception MxInvalidNodeGroupNameException if the name is null, blank, too long or has a
     *            character that is not allowed.
     * @exception MxInvalidGroupNameException declared by the group name constructor; a refused
     *            node group name is always the MxInvalidNodeGroupNameException subclass.
     */
    public MxNodeGroupName(String nodeGroupName)
        throws MxInvalidNodeGroupNameException, MxInvalidGroupNameException
    {
        // The check runs inside the argument because super must come first; being static, it can
        // run before the object exists.
        super(validateNodeGroupName(nodeGroupName));
    }

    /**
     * Checks a node group name with the group name rules.
     *
     * @return the name trimmed.
     */
    private static String validateNodeGroupName(String nodeGroupName)
        throws MxInvalidNodeGroupNameException
    {
        final String METHOD_NAME = "validateNodeGroupName(String)";
        DEBUG.enter(METHOD_NAME);

        String trimmedName;
        try
        {
            // Returns the trimmed name or refuses it with an MxInvalidGroupNameException.
            trimmedName = MxGroupName.validate(nodeGroupName);
        }
        catch (MxInvalidGroupNameException ex)
        {
            // Rethrown as the node group subclass, so callers see a node group name error, not a
            // plain group name error.
            int errorCode = ex.getErrorCode();
            MxInvalidNodeGroupNameException e;
            if (errorCode == MxInvalidObjectNameException.NAME_TOO_LONG)
            {
                // The limit applies after trimming, so a too long name is reported trimmed, with
                // the limit it broke.
                e = new MxInvalidNodeGroupNameException(errorCode, nodeGroupName.trim(),
                    MxGroupName.MAXIMUM_LENGTH);
            }
            else if (errorCode == MxInvalidObjectNameException.NAME_TOO_SHORT)
            {
                // A blank name is reported as given, untrimmed, with the minimum length.
                e = new MxInvalidNodeGroupNameException(errorCode, nodeGroupName,
                    MxGroupName.MINIMUM_LENGTH);
            }
            else
            {
                e = new MxInvalidNodeGroupNameException(errorCode, nodeGroupName);
            }
            DEBUG.exception(e);
            // Exit is traced before the throw, so each enter has a matching exit on both paths.
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return trimmedName;
    }
}
