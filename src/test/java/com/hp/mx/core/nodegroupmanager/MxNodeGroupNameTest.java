package com.hp.mx.core.nodegroupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

import org.junit.Test;

/**
 * A node group name follows the group name rules; a refused name is a node group name
 * exception that callers checking any group name (MxGroupController) also catch.
 */
public class MxNodeGroupNameTest
{
    /** A name over the group name limit is refused as too long, naming the limit. */
    @Test
    public void tooLongNameIsRefusedAsGroupName()
    {
        // The loop runs MAXIMUM_LENGTH + 1 times, so the name is exactly one character over the
        // limit (a limit of n gives n + 1 characters).
        StringBuffer name = new StringBuffer();
        for (int i = 0; i <= MxGroupName.MAXIMUM_LENGTH; i++) {
            name.append('n');
        }
        try {
            // The padding around the name must not change the verdict: the name is still over the
            // limit without it.
            new MxNodeGroupName("  " + name + "  ");
            fail("a name of " + name.length() + " characters was accepted");
        } catch (MxInvalidGroupNameException e) {
            // Caught as the group name exception, so this also checks that the node group
            // exception is that subtype.
            assertTrue(e instanceof MxInvalidNodeGroupNameException);
            assertEquals(MxInvalidObjectNameException.NAME_TOO_LONG, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().endsWith(
                "must not exceed " + MxGroupName.MAXIMUM_LENGTH + " characters."));
        }
    }
}
