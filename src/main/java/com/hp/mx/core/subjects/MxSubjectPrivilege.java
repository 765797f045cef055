package com.hp.mx.core.subjects;

import java.io.Serializable;

/**
 * <p>
 * The <code>Privilege</code> class defines the set of privileges.
 * </p>
 */
public final class MxSubjectPrivilege implements Serializable {

    /**
     * A new code is assigned for each privilege as each private
     * privilege is declared.  It must be declared before the privileges
     * below, because their construction reads it.
     */
    private static int ourNextPrivilegeCode = 0x01;

    // The following declarations enumerate all
    // definable subject privileges.

    /**
     * Tool modification privilege: a user can edit tools that are not setup
     * to be user specific.  Note that with this privilege, User A may
     * modify a tool that User B created.  User B would be accountable for
     * any upgrade modifications to current tools.  Use
     * TOOL_MODIFICATION_BY_OWNER_PRIVILEGE to prevent a user from editing
     * tools from other users.
     */
    static public final MxSubjectPrivilege TOOL_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Node modification privilege: a user can edit nodes that are not setup
     * to be user specific.  Note that with this privilege, User A may
     * modify a node that User B created.  User B would be accountable for
     * any upgrade modifications to current nodes.
     */
    static public final MxSubjectPrivilege NODE_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Node modification privilege: a user can edit node groups that are not setup
     * to be user specific.  Note that with this privilege, User A may
     * modify a node group that User B created.  User B would be accountable for
     * any upgrade modifications to current node groups.
     */
    static public final MxSubjectPrivilege NODE_GROUP_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Subject modification privilege */
    static public final MxSubjectPrivilege SUBJECT_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Toolbox modification privilege */
    static public final MxSubjectPrivilege TOOLBOX_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Task modification privilege */
    static public final MxSubjectPrivilege TASK_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Tool authorization privilege: a user can set the authroization
     * level (PRIVATE, PUBLIC, or AUTHORIZED) on its own tools that
     * were not previously marked PUBLIC.
     */
    static public final MxSubjectPrivilege TOOL_AUTHORIZATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Tool creation privilege: a user can create tools that are not
     * setup to be user specific.
     */
    static public final MxSubjectPrivilege TOOL_CREATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Debug privilege: a user can use the traversal tool and trace
     * debugger.
     */
    static public final MxSubjectPrivilege DEBUG_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Report modification privilege: a user can edit report definitions that are not setup
     * to be user specific.  Note that with this privilege, User A may
     * modify a report that User B created.  User B would be accountable for
     * any upgrade modifications to current reports.
     */
    static public final MxSubjectPrivilege REPORT_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Report view secured data privilege: a user can edit report definitions that have
     * secured data (attributes marked as sensitive) in them.  Note that with this
     * privilege, User A may modify a report that User B created.  User B would be
     * accountable for any upgrade modifications to current reports.
     */
    static public final MxSubjectPrivilege REPORT_VIEW_SECURED_DATA_PRIVILEGE =
        new MxSubjectPrivilege();

    /**
     * Notification settings modification privilege: a user can setup non-user-specific
     * notification settings.
     */
    static public final MxSubjectPrivilege NOTIFICATION_SETTINGS_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();

    /** Public list modification privilege */
    static public final MxSubjectPrivilege PUBLIC_LIST_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** System functions modification privilege */
    static public final MxSubjectPrivilege SYS_FUNCTIONS_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Audit Log view privilege */
    static public final MxSubjectPrivilege AUDIT_LOG_VIEW_PRIVILEGE =
        new MxSubjectPrivilege();

    /**
     * Menu view privilege: a user can see the menu and
     * System Administration ribbon button
     */
    static public final MxSubjectPrivilege MENU_VIEW_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * License manage privilege: a user can review and update
     * the MX license information.
     */
    static public final MxSubjectPrivilege LICENSE_MANAGE_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Security modification privilege */
    static public final MxSubjectPrivilege SECURITY_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Database modification privilege */
    static public final MxSubjectPrivilege DATABASE_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /** Event modification privilege */
    static public final MxSubjectPrivilege EVENT_MODIFICATION_PRIVILEGE =
        new MxSubjectPrivilege();
    /**
     * Tool modification by owner privilege: a user can edit only the
     * tools it has created.  If this privilege is set, then a user can
     * not edit those tools marked as belonging to other users.  In that
     * case, either no-one is listed as the owner or the owner must be
     * the currently logged in user.
     */
    static public final MxSubjectPrivilege TOOL_MODIFICATION_BY_OWNER_PRIVILEGE =
        new MxSubjectPrivilege();

    /** No rights at all--the properties tab is also disabled */
    public final static MxSubjectPrivilege NO_RIGHTS =
        new MxSubjectPrivilege(0);

    /** Limited rights is what a new user gets.   */
    public final static MxSubjectPrivilege LIMITED_RIGHTS =
        new MxSubjectPrivilege(
            NO_RIGHTS.getPrivilegeCode()
            | REPORT_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | TOOL_CREATION_PRIVILEGE.getPrivilegeCode()
            | TOOL_MODIFICATION_BY_OWNER_PRIVILEGE.getPrivilegeCode());

    /** Full rights is what an admin gets */
    public final static MxSubjectPrivilege FULL_RIGHTS =
        new MxSubjectPrivilege(
            LIMITED_RIGHTS.getPrivilegeCode()
            | TOOL_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | NODE_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | NODE_GROUP_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | SUBJECT_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | TOOLBOX_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | TASK_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | TOOL_AUTHORIZATION_PRIVILEGE.getPrivilegeCode()
            | REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode()
            | NOTIFICATION_SETTINGS_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | PUBLIC_LIST_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | SYS_FUNCTIONS_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | AUDIT_LOG_VIEW_PRIVILEGE.getPrivilegeCode()
            | MENU_VIEW_PRIVILEGE.getPrivilegeCode()
            | LICENSE_MANAGE_PRIVILEGE.getPrivilegeCode()
            | SECURITY_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | DATABASE_MODIFICATION_PRIVILEGE.getPrivilegeCode()
            | EVENT_MODIFICATION_PRIVILEGE.getPrivilegeCode());

    /** Full rights plus the ability to use the traversal tool */
    public final static MxSubjectPrivilege DEBUG_RIGHTS =
        new MxSubjectPrivilege(
            FULL_RIGHTS.getPrivilegeCode()
                | DEBUG_PRIVILEGE.getPrivilegeCode());

    private int myPrivilegeCode;

    static final long serialVersionUID = -2965431844085858911L;

    /**
     * Assigns the next free privilege code. This constructor is private,
     * and is used by the static initializers to declare each static MxSubjectPrivilege,
     * where the privilege code assured to be unique within this class and
     * equal to a power of 2.
     */
    private MxSubjectPrivilege() {
        // Each constant built this way takes the next power of two in declaration order, starting
        // at 1. Inserting or reordering declarations changes the codes of the later ones, and so
        // changes any stored codes.
        this(ourNextPrivilegeCode);
        // After 32 shifts the code becomes 0, which this assertion catches when assertions are
        // enabled; at most 31 distinct bits can be handed out before the sign bit is reached.
        assert ourNextPrivilegeCode != 0; // shouldn't wrap- 2^31 privs assigned?
        ourNextPrivilegeCode <<= 1;
    }

    /**
     * Sets the given privilege code.
     */
    public MxSubjectPrivilege(int privilegeCode) {
        myPrivilegeCode = privilegeCode;
    }

    /**
     * Set this privilege object's privilege code to be the same as
     * the given MxSubjectPrivilege object's privilege code.
     *
     * @param privilege A reference to a MxSubjectPrivilege object from which
     *   to copy the privilege code.
     */
    public MxSubjectPrivilege(MxSubjectPrivilege privilege) {
        if (null == privilege) {
            // A null source gives a privilege with no rights, code 0.
            myPrivilegeCode = 0;
        } else {
            myPrivilegeCode = privilege.getPrivilegeCode();
        }
    }


    /**
     * Performs a union between this MxSubjectPrivilege's privileges and the
     * given MxSubjectPrivilege's privileges.  If a given set of privileges
     * is null, it is ignored.
     *
     * @param  privilege  A reference to a MxSubjectPrivilege object.
     * @return  the result of the union of the given privilege's and
     * this privilege's privileges.
     */
    public MxSubjectPrivilege union(MxSubjectPrivilege privilege) {
        if (privilege != null) {
            return new MxSubjectPrivilege(
                myPrivilegeCode | privilege.myPrivilegeCode);
        } else {
            // A null argument yields a copy of this privilege, so the result is never the same
            // instance.
            return (MxSubjectPrivilege)clone();
        }
    }

    /**
     * Removes the given privilege codes from this privilege object.
     *
     * @param privilege  A privilege object, such as {@code REPORT_MODIFICATION_PRIVILEGE}
     * @return a new privilege with this privilege's codes except the given
     * privilege's codes.  If the given privilege is {@code null}, the result
     * has no privileges.
     */
    public MxSubjectPrivilege clear(MxSubjectPrivilege privilege) {
        // A null argument clears everything rather than nothing; the result has code 0.
        int newPrivilegeCode = 0;
        if (privilege != null) {
            newPrivilegeCode = myPrivilegeCode & ~privilege.myPrivilegeCode;
        }

        return new MxSubjectPrivilege(newPrivilegeCode);
    }

    /** @return the privilege code of this privilege object */
    public int getPrivilegeCode() {
        return myPrivilegeCode;
    }

    /**
     * @param privilege  The privilege that is to be present.
     * @return {@code true} if this privilege contains the given privilege;
     * {@code false} otherwise.
     */
    public boolean hasPrivilege(MxSubjectPrivilege privilege) {
        // The argument must not be null; it is the receiver of isSubset, so null throws
        // NullPointerException.
        return privilege.isSubset(this);
    }

    /**
     * @return {@code true} if this privilege contains all of the
     *   available privileges; {@code false} otherwise.
     */
    public boolean isFullRights() {
        // This is an exact match: full rights plus any extra bit, as in DEBUG_RIGHTS, is not full
        // rights.
        return this.equals(FULL_RIGHTS);
    }

    /**
     * @return {@code true} if this privilege contains the
     *   limited rights privileges; {@code false} otherwise.
     */
    public boolean isLimitedRights() {
        return this.equals(LIMITED_RIGHTS);
    }

    /**
     * @return {@code true} if this privilege contains no privileges at
     *   all; {@code false} otherwise.
     */
    public boolean isNoRights() {
        return this.equals(NO_RIGHTS);
    }

    /**
     * @return {@code true} if this privilege contains the
     *   debug rights privileges: all the full rights and
     *   rights to use the Debug/Traversal tool.
     */
    public boolean isDebugRights() {
        return this.equals(DEBUG_RIGHTS);
    }

    /**
     * Checks the equivalance of this privilege with another one.
     *
     * @param privilege  The privilege object.
     * @return {@code true} if the privilege code's are the same;
     * {@code false} otherwise.
     */
    public boolean equals(Object privilege) {
        boolean results;

        try {
            if (privilege != null) {
                // A non-privilege argument is rejected by catching ClassCastException rather than
                // by an instanceof test.
                MxSubjectPrivilege tmpPrivilege = (MxSubjectPrivilege)privilege;
                if (myPrivilegeCode == tmpPrivilege.myPrivilegeCode) {
                    results = true;
                } else {
                    results = false;
                }
            } else {
                results = false;
            }
        } catch (ClassCastException e) {
            results = false;
        }
        return results;
    }

    /**
     * Returns a hash code for this object.
     * @return a hash code (integer) for this object.
     */
    public int hashCode() {
        // Widening to long and hashing gives the same value as the int for non-negative codes and
        // stays consistent with equals, which compares only the code.
        Long privilegeCode = new Long(myPrivilegeCode);
        return privilegeCode.hashCode();
    }

   /**
    * Returns a clone (deep copy) of this privilege.
    *
    * @return a deep copy of this privilege.
    */
    public Object clone() {
        return new MxSubjectPrivilege(myPrivilegeCode);
    }

    /**
     * @return a string that represents this privilege: the classname and
     * the privilege code.
     */
    public String toString() {
      return this.getClass().getName() + ":" + myPrivilegeCode;
    }

    /**
     * @return True if this privilege intersects the given privilege.
     */
    public boolean doesIntersect(MxSubjectPrivilege privilege) {
        if (privilege != null) {
          return (privilege.myPrivilegeCode & myPrivilegeCode) != 0;
        } else {
          return false;
        }
    }

    /**
     * @return True if this privilege is a subset of the given privilege.
     */
    public boolean isSubset(MxSubjectPrivilege privilege) {
        boolean result = false;
        if (privilege != null) {
            // A code of 0 is a subset of any non-null privilege, so every privilege has NO_RIGHTS.
            // A null argument always gives false.
            result = ((privilege.myPrivilegeCode & myPrivilegeCode) == myPrivilegeCode);
        }
        return result;
    }

}
