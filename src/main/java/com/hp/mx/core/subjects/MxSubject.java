package com.hp.mx.core.subjects;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxLocalizedString;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.subjects.usermanager.MxIPRangeList;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.net.InetAddress;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Object that represents a subject in the Object Model.
 */
public class MxSubject extends MxObject {
    private static final String TRACER_NAME = "MxSubject";

    // Debug object
    private static final MxTracer DEBUG = new MxTracer(MxSubject.class);

    /**
     * An array of String objects that identifies the persistent attributes
     * of the class that inherits the <code>MxSubject</code> class.
     */
    private static final String[] PERSISTENT_ATTRIBUTES = {
        "PersistedDescription",
        "PrivilegeCode"
    };

    // The name of the object database class that corresponds to this class.
    private static final String CATEGORY_NAME = "hpmxSubject";

    static final long serialVersionUID = 6089165129563719229L;

    // The description of the subject
    private MxLocalizedString myDescription;

    // The privilege code
    private MxSubjectPrivilege myPrivilegeCode;

    /** The maximum length for a full name */
    public final static int MAX_FULL_NAME_LENGTH = 128;

    /** The full name of a subject */
    private String myFullName;

    /** List of IP ranges from which logging in is allowed */
    private MxIPRangeList myIPLoginInclusionRanges;

    /** List of IP ranges from which logging in is disallowed */
    private MxIPRangeList myIPLoginExclusionRanges;

    /**
     * Creates a subject with no name and LIMITED rights.
     * <p>
     * It is strongly recommended to immediately setName() and
     * setPrivilege() to ensure that the object is initialized properly.
     *
     * @see #setName(MxSubjectName)
     */
    public MxSubject() {
        // Delegates with a null name; setName(MxSubjectName) passes it on to setObjectName without
        // a check, so the subject starts with no name and any name-based getter will fail until a
        // name is set.
        this(null, MxSubjectPrivilege.LIMITED_RIGHTS, null);
    }

    /**
     * Creates a subject with the specified name and LIMITED rights
     *
     * @param name  The name of the subject.  If {@code null}, then
     *              the object is created with a null name.
     * @see #setPrivilege(MxSubjectPrivilege)
     */
    public MxSubject(MxSubjectName name) {
        this(name, MxSubjectPrivilege.LIMITED_RIGHTS, null);
    }

    /**
     * Creates a subject with the specified name and rights
     *
     * @param name         The name of the subject
     * @param privilege    The rights authorized for the subject
     */
    public MxSubject(MxSubjectName name, MxSubjectPrivilege privilege) {
        this(name, privilege, null);
    }

    /**
     * Creates a subject with the specified name, rights, and
     * description
     *
     * @param name         The name of the subject
     * @param privilege    The rights authorized for the subject
     * @param description  The description of the subject
     */
    public MxSubject(MxSubjectName name, MxSubjectPrivilege privilege, String description) {
        // Order matters only in that each setter overwrites its own field; the description setter
        // turns null into an empty string, so the description field is never null after
        // construction.
        setName(name);
        setPrivilege(privilege);
        setDescription(description);
    }

    /**
     * Sets the name of the subject.
     *
     * @param name  The subject's name.  Must not be null.
     *
     * @see #getName
     */
    public void setName(MxSubjectName name) {
        // The parameter should never be null.  We decided to not
        // check here, however, because the MxSubjectName class
        // should check.
        final String METHOD_NAME = "setName(MxSubjectName)";
        DEBUG.enter(METHOD_NAME);
        // MxSubjectName is an immutable object, doesn't require copying
        super.setObjectName(name);
        DEBUG.fine("Setting subject name: " + name);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the name of the subject.
     *
     * @param nameString  The subject's name
     * @exception MxInvalidObjectNameException  If the name is null or too long.
     * @see #getName
     */
    @Override
    public void setName(String nameString) throws MxInvalidObjectNameException {
        final String METHOD_NAME = "setName(String)";
        DEBUG.enter(METHOD_NAME);
        MxSubjectName name = new MxSubjectName(nameString);
        setName(name);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the description of this subject.
     *
     * @param description  The description
     * @see #getDescription
     */
    @Override
    public void setDescription(String description) {
        final String METHOD_NAME = "setDescription(String)";
        DEBUG.enter(METHOD_NAME);
        if (null != description) {
            description = description.trim();
            final int descriptionLength = description.length();
            DEBUG.fine("Description length = " + descriptionLength);
            // Descriptions are trimmed first and then capped at 1024 characters; for example, a
            // 1030-character text with no outer whitespace keeps its first 1024 characters.
            if (1024 < descriptionLength) {
                DEBUG.fine("Truncating the description.");
                description = description.substring(0, 1024);
            }
        } else {
            // A null description is stored as an empty string, so getDescription returns "" rather
            // than null for subjects built through this path.
            description = "";
        }
        myDescription = new MxLocalizedString(description);
        DEBUG.fine(" Description: " + myDescription);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Gets the description of this subject
     *
     * @return The description of this subject
     * @see #setDescription
     */
    public String getDescription() {
        if (null == myDescription) { return null; }
        return myDescription.getLocalizedString();
    }

    /**
     * Sets the persisted description
     *
     * @see #getPersistedDescription
     * @see #MxSubject(MxSubjectName, MxSubjectPrivilege, String)
     */
    public void setPersistedDescription(String description) {
        // Unlike setDescription, this path neither trims nor truncates, so a persisted value
        // longer than 1024 characters is kept as is.
        myDescription = new MxLocalizedString(description);
        DEBUG.fine("Visiting setPersistedDescription");
    }

    /**
     * Gets the description of this subject
     *
     * @return The description of this subject
     * @see #setDescription
     */
    public String getPersistedDescription() {
        if (null == myDescription) { return null; }
        return myDescription.getNonLocalizedString();
    }

    /**
     * Returns a deep copy of this object that is localized to the
     * requested locale.
     *
     * @param locale The Locale requested.
     * @return A deep copy of this object with all strings localized to
     *         the given Locale.
     */
    public MxSubject getLocalizedCopy(Locale locale) {
        // Throws NullPointerException if the description was never set; constructors always set
        // it, so this needs an instance made by another route.
        if (myDescription.isLocalizable(locale)) {
            // Create a new copy and localize it
            MxSubject copy = (MxSubject)this.clone();
            // Localizing the copy is only safe because clone builds a new MxLocalizedString for
            // the copy, so the original's description is not changed.
            copy.myDescription.localize(locale);
            return copy;
        } else {
            // Returns the same instance, not a copy, when nothing needs localizing, so callers
            // must not modify the result and assume the original is untouched.
            return this;
        }
    }

    /**
     * Sets the privilege
     *
     * @see #getPrivilegeCode
     */
    public void setPrivilegeCode(int newPrivilege) {
        final String METHOD_NAME = "setPrivilegeCode(int)";
        DEBUG.enter(METHOD_NAME);

        // Stores a fresh privilege wrapping the raw bits; no check limits the value to the named
        // rights sets, unlike setPrivilege.
        myPrivilegeCode = new MxSubjectPrivilege(newPrivilege);
        DEBUG.fine("myPrivilegeCode: " + newPrivilege);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Gets the privilege of this subject
     *
     * @return The privilege-code
     * @see     #setPrivilegeCode
     */
    public int getPrivilegeCode() {
        return myPrivilegeCode.getPrivilegeCode();
    }

    /**
     * @param privilege  The privilege that the subject is to have.
     */
    public void setPrivilege(MxSubjectPrivilege privilege) {
        final String METHOD_NAME = "setPrivilege (MxSubjectPrivilege)";

        // METHOD_BEGIN
        DEBUG.enter(METHOD_NAME);

        // parameter validation
        assert privilege.equals(MxSubjectPrivilege.FULL_RIGHTS) ||
               privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS) ||
               privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS) ||
               privilege.equals(MxSubjectPrivilege.NO_RIGHTS);

        // The given object is kept without copying.
        myPrivilegeCode = privilege;

        DEBUG.fine("Privilege code is now: " +
                   myPrivilegeCode.getPrivilegeCode());

        // METHOD_END
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return The MxSubjectPrivilege for this subject.
     */
    public MxSubjectPrivilege getPrivilege() {
        return myPrivilegeCode;
    }

    /**
     * @return True if the MxSubjectPrivilege for this subject includes
     *   the given privilege; false otherwise.
     */
    public boolean hasPrivilege(MxSubjectPrivilege privilege) {
        return myPrivilegeCode.hasPrivilege(privilege);
    }

    /**
     * @return True if the MxSubjectPrivilege for this subject includes all
     *  available privileges.
     */
    public boolean hasFullRights() {
        return myPrivilegeCode.isFullRights();
    }

    /**
     * @return True if the MxSubjectPrivilege for this subject are
     *   limited rights.
     */
    public boolean hasLimitedRights() {
        return myPrivilegeCode.isLimitedRights();
    }

    /**
     * @return True if this MxSubject has no rights.
     */
    public boolean hasNoRights() {
        return myPrivilegeCode.isNoRights();
    }

    /**
     * @return True if the given MxSubjectPrivilege includes every
     *   privilege, plus the possibility of using debugging tools.
     */
    public boolean hasDebugRights() {
        return myPrivilegeCode.isDebugRights();
    }

    /**
     * Compares this MxSubject for equivalence with another
     * MxObject that is a MxSubject.
     *
     * @param obj  The MxSubject object to compare this MxSubject to.
     *
     * @return {@code true} if the MxSubject objects are equivalent;
     *         {@code false} otherwise.
     *
     * @see     #equals(Object)
     * @see     MxObject#equals
     */
    @Override
    public boolean isEquivalent(MxObject obj) {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        boolean results = false;

        if (this == obj) {
            results = true;
        } else {
            // Throws ClassCastException for any MxObject that is not an MxSubject, and
            // NullPointerException for null.
            MxSubject subject = (MxSubject)obj;
            // A subject is equivalent if it has the same privilege
            if (myPrivilegeCode.equals(subject.myPrivilegeCode)) {
                results = true;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return results;
    }

    /**
     * Returns a deep copy of this object
     *
     * @return A deep copy of this object.
     */
    @Override
    public Object clone() {
        final String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME);

        // The description and privilege are copied anew, so a shallow
        // copy isn't good enough here.
        MxSubject copy = (MxSubject)super.clone();
        // Rebuilding the privilege and description gives the copy its own objects, so localizing
        // the copy's description leaves this one alone. IP range lists and the full name are
        // shared as the superclass copy left them.
        copy.setPrivilegeCode(getPrivilegeCode());
        copy.setPersistedDescription(getPersistedDescription());

        DEBUG.exit(METHOD_NAME);
        return copy;
    }

    /**
     * Gets a list of the persistent attributes of this object
     *
     * @return String array of property names.
     */
    @Override
    public String[] getPersistentAttrs() {
        return PERSISTENT_ATTRIBUTES;
    }

    /**
     * Gets the corresponding database category name.
     *
     * @return The category name.
     */
    @Override
    public String getCategoryName() {
        return CATEGORY_NAME;
    }

    /**
     * Gets the full name of the subject.
     *
     * @return Returns the full name of the subject.
     * @see #setFullName
     */
    public String getFullName() {
        return myFullName;
    }

    /**
     * Sets the full name of the subject.
     *
     * @param aFullName The full name of the subject.
     * @see #getFullName
     */
    public void setFullName(String aFullName) {
        myFullName = aFullName;
    }

    //
    // ------------------
    // Internet Addresses
    // ------------------
    //
    /**
     * Gets the "include" IP login ranges for this subject.  Each range
     * includes a network address and optionally a net mask seperated by
     * a '/'.
     *
     * @return  a list of IP login ranges.  {@code null} implies that
     * no range has been defined.
     *
     * @see     #setIPLoginInclusionRanges
     * @see     #getIPLoginExclusionRanges
     */
    public String getIPLoginInclusionRanges() {
        if (null == myIPLoginInclusionRanges) {
            return null;
        }
        return myIPLoginInclusionRanges.toString();
    }

    /**
     * Sets the "include" IP login ranges for this subject.  Each range
     * must have a network address and optionally a net mask seperated
     * by a '/'
     *
     * @param inclusionRanges A string of IP login ranges.  An empty
     * string or {@code null} implies that no range has been defined.
     *
     * @see     #getIPLoginInclusionRanges
     * @see     #setIPLoginExclusionRanges
     */
    public void setIPLoginInclusionRanges(String inclusionRanges) {
        // Clearing first means a null, empty or all-whitespace argument removes any earlier ranges
        // instead of leaving them in place.
        myIPLoginInclusionRanges = null;
        if (null != inclusionRanges) {
            String trimmed = inclusionRanges.trim();
            if (trimmed.length() > 0) {
                myIPLoginInclusionRanges = new MxIPRangeList(trimmed);
            }
        }
    }

    /**
     * Gets the "exclude" IP login ranges for this subject.  Each range
     * includes a network address and optionally a net mask seperated by a
     * '/'.
     *
     * @return      A list of IP login exclusion ranges.  {@code null}
     * implies that no range has been defined.
     *
     * @see     #setIPLoginExclusionRanges
     * @see     #getIPLoginInclusionRanges
     */
    public String getIPLoginExclusionRanges() {
        if (null == myIPLoginExclusionRanges) {
            return null;
        }
        return myIPLoginExclusionRanges.toString();
    }

    /**
     * Sets the "exclude" IP login ranges for this subject.  Each range must
     * have a network address and optionally a net mask seperated by a '/'.
     *
     * @param exclusionRanges  A string of IP login ranges.  If an empty string
     * or {@code null} is passed, then no range has been defined.
     *
     * @see     #getIPLoginExclusionRanges
     * @see     #setIPLoginInclusionRanges
     */
    public void setIPLoginExclusionRanges(String exclusionRanges) {
        // Same reset rule as the inclusion setter: blank input removes earlier exclusion ranges.
        myIPLoginExclusionRanges = null;
        if (null != exclusionRanges) {
            String trimmed = exclusionRanges.trim();
            if (trimmed.length() > 0) {
                myIPLoginExclusionRanges = new MxIPRangeList(trimmed);
            }
        }
    }

    /**
     * Gets the user-name of this subject.
     *
     * @return  The user-name of the subject
     * @see     #setName
     */
    public MxUserName getName() {
        // The cast fails with ClassCastException if the stored name is a plain MxSubjectName
        // rather than an MxUserName.
        return (MxUserName) super.getObjectName();
    }

    /**
     * Gets the String form of the user-name of this user.
     *
     * @return  The String form of the user-name
     * @see     #setName
     */
    @Override
    public String getNameString() {
        return getName().toString();
    }

    /**
     * Gets the domain name of this subject.
     *
     * @return  The domain-name of the subject or an empty string if there is
     *   no domain defined for this subject.
     * @see     #setName
     */
    public String getDomainName() {
      return getName().getDomainName();
    }

    /**
     * Sets the domain name of this subject.
     *
     * @param  domainName  The domain-name of this subject
     * @see     #getDomainName
     */
    public void setDomainName(String domainName) {
        String domainNameSeparator = Character.toString('\\');
        // Splits on the backslash between domain and user; for "DOM\\bob" the tokens are "DOM" and
        // "bob", for "bob" only "bob".
        StringTokenizer splitter = new StringTokenizer(getNameString(), domainNameSeparator);
        // Throws NoSuchElementException if the current name is empty or consists only of
        // backslashes.
        String firstToken = splitter.nextToken();

        if (domainName != null) {
          domainName = domainName.trim();
        }

        try {
            if (splitter.hasMoreTokens()) {
                // With a domain present, the second token is the user; any further tokens after it
                // are dropped.
                setName(createFullNameFromUserAndDomain(domainName, splitter.nextToken()));
            } else {
                setName(createFullNameFromUserAndDomain(domainName, firstToken));
            }
        } catch (MxInvalidObjectNameException ex) {
            // An invalid resulting name is only logged, and the subject keeps its old name.
            DEBUG.exception(ex);
        }
    }

    /**
     * Sets the local user name of this subject.
     *
     * @param  userName  The user-name of this subject
     * @see    #getLocalUserNameOnly
     */
    public void setLocalUserName(String userName) {
        String domainNameSeparator = Character.toString('\\');
        StringTokenizer splitter = new StringTokenizer(getNameString(), domainNameSeparator);
        String firstToken = splitter.nextToken();
        try {
            if (splitter.hasMoreTokens()) {
                // Keeps the existing domain and replaces only the user part; a null userName
                // throws NullPointerException here.
                setName(createFullNameFromUserAndDomain(firstToken, userName.trim()));
            } else {
                setName(userName.trim());
            }
        } catch (MxInvalidObjectNameException ex) {
            DEBUG.exception(ex);
        }
    }

    /**
     * Returns the "full" subject name created from the given domain
     * and user names.
     *
     * @param  domainName The domain name.
     * @param  userName   The user name.
     *
     * @return  The "full" subject name created from the given domain
     * and user names.
     */
    public static String createFullNameFromUserAndDomain(String domainName,
                                                         String userName) {
        String fullUserName;
        // Only on Windows are domain and user joined; elsewhere the domain is ignored and the user
        // name is returned untrimmed, possibly null.
        if (MxCMS.isWindows()) {

          StringBuffer fullNameBuf;
          if (null == domainName) {
              fullNameBuf = new StringBuffer();
          } else {
              fullNameBuf = new StringBuffer(domainName.trim());
          }
          // The separator is added only for a non-blank domain, so a null or blank domain yields
          // just the trimmed user name, e.g. (" DOM ", "bob") gives "DOM\\bob" and (null, "bob")
          // gives "bob".
          if (fullNameBuf.length() > 0) {
              fullNameBuf.append('\\');
          }
          if (userName != null) {
              fullNameBuf.append(userName.trim());
          }
          fullUserName = fullNameBuf.toString();
        } else {
          fullUserName = userName;
        }
        return fullUserName;
    }

    /**
     * Gets the local user name of this subject.
     *
     * @return  The user-name of the subject
     * @see     #setName
     */
    public String getLocalUserNameOnly() {
        return getName().getSimpleName();
    }

    /**
     * Returns true if the given <code>InetAddress</code> is within
     * the range of IP addresses defined by this subject.
     *
     * @param addr  The <code>InetAddress</code> to check
     * @return {@code true} if <code>addr</code> is within the IP
     *  login ranges defined by this subject; {@code false}
     *  otherwise.
     */
    public boolean inIPRange(InetAddress addr) {
         final String METHOD_NAME = "inIPRange";
         DEBUG.enter(METHOD_NAME + "('" + addr + "')");

        // With no ranges defined every address is allowed; an inclusion list narrows this and an
        // exclusion list always wins over it.
        boolean result = true;

        if (myIPLoginInclusionRanges != null) {
            result = myIPLoginInclusionRanges.contains(addr);
            DEBUG.fine("includes: " + result);
        }

        if (myIPLoginExclusionRanges != null) {
            // Exclusion is applied after inclusion, so an address in both lists is rejected.
            result &= !myIPLoginExclusionRanges.contains(addr);
            DEBUG.fine("excludes: " + result);
        }
        DEBUG.exit(METHOD_NAME);
        return result;
    }
}
