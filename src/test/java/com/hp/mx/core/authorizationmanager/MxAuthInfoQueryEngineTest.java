/*
 * Unit tests of the authorization query engine, which is fed by a node authorization cache it
 * observes, and of the node filter and the user-and-toolbox filter. Each engine test builds its
 * own cache and engine and adds the engine as an observer before adding authorizations, so the
 * engine hears of every one. All authorizations are built from the fixed object IDs below, and the
 * helper gives each one its own GUID.
 */
package com.hp.mx.core.authorizationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;

import java.util.Arrays;

import org.junit.Test;

/**
 * A user may run a tool on systems only if, on every one of them, he holds one of the toolboxes
 * the tool belongs to; the authorization filters pick node and node group authorizations apart.
 */
public class MxAuthInfoQueryEngineTest
{
    /**
     * The two toolboxes differ only in the first GUID number (1 and 2), and so do the two nodes.
     */
    private final MxObjectID myUser = new MxObjectID(new MxUserName("alice"), new MxGUID(1, 4));
    private final MxObjectID myToolBoxA = new MxObjectID(new MxToolBoxName("Backup"), new MxGUID(1, 14));
    private final MxObjectID myToolBoxB = new MxObjectID(new MxToolBoxName("Monitor"), new MxGUID(2, 14));
    private final MxObjectID myNode1 = new MxObjectID(new MxNodeName("web1"), new MxGUID(1, 3));
    private final MxObjectID myNode2 = new MxObjectID(new MxNodeName("web2"), new MxGUID(2, 3));

    /** The names above are validated when built, so the constructor declares their exceptions. */
    public MxAuthInfoQueryEngineTest() throws Exception
    {
    }

    @Test
    public void toolRunsOnlyWhereUserHoldsOneOfItsToolBoxes() throws Exception
    {
        MxNodeAuthorizationCache authorizations = new MxNodeAuthorizationCache();
        MxAuthInfoQueryEngine engine = new MxAuthInfoQueryEngine();
        // Must come before the adds, which are what the engine hears about.
        authorizations.addObserver(engine);
        authorizations.addAuthorization(authorization(1, myToolBoxA, myNode1));
        authorizations.addAuthorization(authorization(2, myToolBoxB, myNode2));

        MxUserName alice = (MxUserName) myUser.getObjectName();
        MxNodeName web1 = (MxNodeName) myNode1.getObjectName();
        MxNodeName web2 = (MxNodeName) myNode2.getObjectName();

        // a tool in both toolboxes runs on both systems
        assertTrue(engine.isUserAuthorized(alice, Arrays.asList(new Object[] { web1, web2 }),
            Arrays.asList(new Object[] { myToolBoxA.getGUID(), myToolBoxB.getGUID() })));
        // a tool only in Backup does not run on web2
        try {
            // The user holds Backup on web1 but only Monitor on web2, so the call for both systems
            // fails as a whole. It fails by throwing MxUnauthorizedUserException, not by returning
            // false.
            engine.isUserAuthorized(alice, Arrays.asList(new Object[] { web1, web2 }),
                Arrays.asList(new Object[] { myToolBoxA.getGUID() }));
            fail("alice may run a Backup tool on web2");
        } catch (MxUnauthorizedUserException e) {
            // expected
        }
    }

    @Test
    public void clearedEngineAnswersFromItsProvidersAgain() throws Exception
    {
        MxNodeAuthorizationCache authorizations = new MxNodeAuthorizationCache();
        MxAuthInfoQueryEngine engine = new MxAuthInfoQueryEngine();
        authorizations.addObserver(engine);
        authorizations.addAuthorization(authorization(1, myToolBoxA, myNode1));
        MxUserName alice = (MxUserName) myUser.getObjectName();
        assertEquals(1, engine.listNodeNames(alice).size());

        // After clear, listNodeNames still finds the one node.
        engine.clear();

        assertEquals(1, engine.listNodeNames(alice).size());
    }

    @Test
    public void nodeFilterLeavesNodeGroupAuthorizationsOut() throws Exception
    {
        MxAuthorization nodeAuthorization = authorization(1, myToolBoxA, myNode1);
        // Same user, toolbox and object as nodeAuthorization, so only the authorization's class
        // can tell the filters apart.
        MxAuthorization groupAuthorization = new MxNodeGroupAuthorization(myUser, myToolBoxA, myNode1);

        assertTrue(new MxAuthNodeFilter(myNode1).accept(nodeAuthorization));
        assertFalse(new MxAuthNodeFilter(myNode1).accept(groupAuthorization));
        assertTrue(new MxAuthUserAndToolBoxFilter(myUser, myToolBoxA).accept(groupAuthorization));
        // The user-and-toolbox filter accepts either kind of authorization, but rejects a toolbox
        // other than the one it was built with.
        assertFalse(new MxAuthUserAndToolBoxFilter(myUser, myToolBoxB).accept(nodeAuthorization));
    }

    /**
     * The key becomes the first GUID number, so authorizations built with different keys have
     * different GUIDs.
     */
    private MxNodeAuthorization authorization(int key, MxObjectID toolbox, MxObjectID node)
    {
        MxNodeAuthorization authorization = new MxNodeAuthorization(myUser, toolbox, node);
        authorization.setGUID(new MxGUID(key, 9));
        return authorization;
    }
}
