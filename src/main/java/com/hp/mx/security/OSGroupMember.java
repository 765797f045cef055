/*
 * Holds one OS group name together with a membership flag that starts false and can only be set
 * true.
 */
package com.hp.mx.security;

public class OSGroupMember
{
    private String myGroupName = "";
    private boolean myIsMember = false;

    public OSGroupMember(String name)
    {
        // A null name is stored as an empty string.
        if (name == null)
            myGroupName = new String("");
        else
            myGroupName = new String(name);
    }

    public String getGroupName()
    {
        if (myGroupName==null)
           myGroupName = "";
        return myGroupName;
    }
    
    public void setIsMember(){
    	myIsMember = true;
    }
    
    public boolean isMember()
    {
    	return myIsMember;
    }
}
