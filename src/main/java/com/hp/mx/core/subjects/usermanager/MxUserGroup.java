package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.subjects.MxSubject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * A named group whose privilege and IP login ranges are merged into each group-based user that is
 * assigned it.
 */
public class MxUserGroup extends MxSubject
{
    /*-----------------------------------------------------------------------*/
    /* class data */

    private static final MxTracer DEBUG = new MxTracer ( MxUserGroup.class);
    
    // Names of the persisted attributes of a user group.
    private static final String [] PERSISTENT_ATTRIBUTES =
        new String [] { 
                        "PersistedName",
                        "FullName", 
                        "IPLoginInclusionRanges",
                        "IPLoginExclusionRanges"
                      };

    private static final String CATEGORY_NAME = "hpmxUserGroup";
    
    /*-----------------------------------------------------------------------*/
    /* Constructors */

    /**
     * See 
     * {@link #MxUserGroup(MxUserName, String, MxSubjectPrivilege, 
     * String, String) MxUserGroup}
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Name - <em>null</em> <br>
     * Rights  - <em>none</em>
     * </blockquote>.
     **/

    public MxUserGroup()
    {
        this ( null, null, MxSubjectPrivilege.NO_RIGHTS, null, null ) ;
        
    }

    /**
     * See 
     * {@link #MxUserGroup(MxUserName, String, MxSubjectPrivilege, 
     * String, String) MxUserGroup}
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Full Name - <em>null</em> <br>
     * Rights  - <em>none</em>
     * </blockquote>.
     *  
     * @param  userName The group's name.  No validation done. 
     **/

    public MxUserGroup( MxUserName userName )
    {
        this (userName, null, MxSubjectPrivilege.NO_RIGHTS, null, null);
        
    }

    /**
     * See 
     * {@link #MxUserGroup(MxUserName, String, MxSubjectPrivilege, 
     * String, String) MxUserGroup}
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Rights  - <em>none</em>
     * </blockquote>.
     *
     * @param userName The group's name.  No validation done.  
     * @param description The description of the group.  No validation done.
     *
     **/

    public MxUserGroup( MxUserName userName, String description )
    {
        this ( userName, description, MxSubjectPrivilege.NO_RIGHTS,
            null, null ) ;
    }

   
    /**
     * See 
     * {@link #MxUserGroup(MxUserName, String, MxSubjectPrivilege, 
     * String, String) MxUserGroup}
     * <p> 
     *
     * @param userName The group's name.  No validation done.  
     * @param description The description of the group.  No validation done.
     * @param privilege The group's privilege.
     *
     **/

    public MxUserGroup( MxUserName userName, String description,
        MxSubjectPrivilege privilege)
    {
        this(userName, description, privilege, null, null);
    }   
    
    public MxUserGroup( MxUserName userGroupName, String description,
            MxSubjectPrivilege privilege, String inclusionRanges,
            String exclusionRanges)
    {
        super(userGroupName, privilege, description);
        
        // The name is set again after the superclass constructor, with trace logging.
        setName(userGroupName);
        
        setIPLoginInclusionRanges(inclusionRanges);
        setIPLoginExclusionRanges(exclusionRanges);
    }
    
    /*-----------------------------------------------------------------------*/
    /*                              ACCESSORS                                */
       
    /**
     *  Sets the name of this user group.  No validation done.
     *
     *  @param newName The new group name. 
     **/

    public void setName( MxUserName newName )
    {
        final String METHOD_NAME = "setName(MxUserName)";
        DEBUG.enter(METHOD_NAME); 
        
        super.setObjectName(newName); 
        DEBUG.log("Setting user name: " + newName);
        
        DEBUG.exit(METHOD_NAME); 

    }

    /**
     * See {@link #setName(MxUserName) setName} for more info.
     *
     * @param newName The new group name.
     * @exception MxInvalidObjectNameException Thrown if newName is invalid.
     */

    @Override
    public void setName( String newName )
        throws MxInvalidObjectNameException
    {
        final String METHOD_NAME = "setName(String)";
        DEBUG.enter(METHOD_NAME); 
        
        MxUserName groupName = new MxUserName(newName); 

        setName(groupName) ;
        
        DEBUG.exit(METHOD_NAME); 
    }
    

    /**
     * Overrides superclass implementation; subclasses should do the same.
     */
    @Override
    public Object clone ()
    {
        final String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME); 

        // The range strings are reassigned on the copy; strings are immutable, so sharing them is
        // harmless.
        MxUserGroup copy = (MxUserGroup) super.clone();

        // This assumes that our superclass's (MxSubject) implementation of
        // clone caused all reference values to be copied, as with similar
        // calls in that classes' clone method
        if (null != getIPLoginInclusionRanges())
        {
            copy.setIPLoginInclusionRanges(getIPLoginInclusionRanges());
        }

        if (null != getIPLoginExclusionRanges())
        {
            copy.setIPLoginExclusionRanges(getIPLoginExclusionRanges());
        }

        DEBUG.exit(METHOD_NAME); 

        return copy;

    }

    /**
     * Overrides {@link com.hp.mx.core.objectmodel.MxObject#
     * isEquivalent(MxObject) MxObject.isEquivalent(MxObject)}.
     * 
     * @exception ClassCastException Thrown if <code>obj</code> is
     * not an MxUserGroup.
     */
    @Override
    public boolean isEquivalent (MxObject obj)
    {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME); 
        boolean results = false;
        
        if (this == obj)
            results = true;
        else
        {
            // Any object other than an MxUserGroup fails this cast.
            MxUserGroup userGroup = (MxUserGroup) obj;
            MxUserName userGroupName = userGroup.getName();
            
            // Must have the same name
            if (getObjectName().equals( userGroupName ))
                results = super.isEquivalent(obj);
                    
            if (results)
            {
                String inRanges = getIPLoginInclusionRanges();
                String exRanges = getIPLoginExclusionRanges();
                
                // One-sided like MxUser: null ranges on this group accept whatever the other group
                // holds.
                if (   (   (null != inRanges)
                        && (!inRanges.equals(userGroup.getIPLoginInclusionRanges())))
                    || (   (null != exRanges)
                        && (!exRanges.equals(userGroup.getIPLoginExclusionRanges())))  )
                {
                    results = false;
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME); 
        return results;

    }

    /*-----------------------------------------------------------------------*/
    /*                           FRIEND METHODS                              */

    /**
     *  Performs a logical validation on the object by checking
     *  the full name length. 
     * 
     *  @exception MxInvalidUserGroupException If a field length 
     *    is exceeded.
     *    
     **/

    public void validate() throws MxInvalidUserGroupException
    {
        String userName = getNameString();
        
        /* 
         * Check length of real name 
         */
        if (getFullName() != null && 
            getFullName().length() > 128) 
        {
            // Code 0 with limit 128 marks an over-long full name, the same code MxUser uses.
            throw new MxInvalidUserGroupException( userName, 0,
                                                   128) ;
        }
    }

     /**
     * Overrides {@link com.hp.mx.core.objectmodel.MxObject#getClassID getClassID}.
     * 
     * @return Class ID of this object.
     */
    @Override
    public int getClassID()
    {
        // Class ID 23 identifies user groups and must differ from MxUser's 4.
        return 23;
    }

    @Override
    public String getClassIndexId()
    {
        return "MxUserGroup";
    }
    
        
    /*-----------------------------------------------------------------------*/
    /* MxSubject methods */
    
    /**
     * Overrides {@link com.hp.mx.core.subjects.MxSubject#getPersistentAttrs getPersistentAttrs()}
     * @return an array containing all MX object persistent attribute
     * names.
     */
    @Override
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }
    
    @Override
    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }

}
