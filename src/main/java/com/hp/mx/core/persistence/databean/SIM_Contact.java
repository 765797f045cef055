/*
 * Holds one contact person's record as a databean: name, phone numbers, email, title, time zone,
 * language, role, priority, hours and a numeric contactLUID. The persistence layer reads its class
 * ID 706, index ID "SimContact" and key lists through the overridden DataBean methods. The key
 * lists are static and shared by all instances, and getPrimaryKeys fills pk the first time it is
 * called. Three checks read only the trimmed text fields: isValid needs the names,
 * hasMinimumRequiredFields also needs email and phone, and isEmpty reports whether every text
 * field is blank.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Name: SIM_Contact Type: Databean class
 *  
 */

public class SIM_Contact extends DataBean implements MxIdentifiable {

    /**
     * Shared by every SIM_Contact rather than held per instance. Nothing in this class adds to ak
     * or fk, so those two stay empty here.
     */
    private static ArrayList pk = new ArrayList(1);
    private static ArrayList ak = new ArrayList(1);
    private static ArrayList fk = new ArrayList(1);

    private Long contactLUID;

    private String contactSalutation;

    private String contactFirstName;

    private String contactLastName;

    private String contactPhone;

    private String alternatePhone;

    private String contactTitle;

    private String contactEmail;

    private String contactOther;

    private String contactTimeZone;

    private String contactLanguage;

    private String contactRole;

    /**
     * A new contact starts with priority "PRIMARY" until setContactPriority replaces it, and
     * passing null clears it.
     */
    private String contactPriority = "PRIMARY";

    private String contactHours;

    
    public int getClassID() {
        return 706;
    }
    
    public String getClassIndexId() {
        return "SimContact";
    }
    
     /*
      * Primary Keys
      */
    @Override
    public ArrayList getPrimaryKeys() {
        // Because pk is static, this check keeps "contactLUID" from being added again on each
        // call. The list returned is the shared one, so a caller that changes it changes the keys
        // seen by every instance.
        if (pk.isEmpty()) {
            pk.add("contactLUID");
        }
        return pk;
    }

    /*
     * Alternate Keys
     */
    @Override
    public ArrayList getAlternateKeys() {
        return ak;
    }

    /*
     * Foreign Keys
     */
    public ArrayList getForeignKeys() {
        return fk;
    }
    
    @Override
    public String generatedKeyField() {
        // Names the same field that getPrimaryKeys lists as the only primary key.
        return "contactLUID";
    }
    
    
    @Override
    public ArrayList getNotNullFields() {
    	
        // A new list is built on every call, so callers can change the result without touching the
        // shared static lists. Alternate keys come first, then primary keys. With ak empty, the
        // result is ["contactLUID"].
        ArrayList ret = new ArrayList();
   	
    	ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
    	
    	return ret; 	
    }
    
    
    @Override
    public boolean purgeWithNode() {
        return false;
    }
    
    /**
  	 * @return the contactHours
  	 */
  	public String getContactHours() {
  		return contactHours;
  	}

  	/**
  	 * @return the contactLanguage
  	 */
  	public String getContactLanguage() {
  		return contactLanguage;
  	}

  	/**
  	 * @return the contactLUID
  	 */
  	public Long getContactLuid() {
  		return contactLUID;
  	}

  	/**
  	 * @return the contactPriority
  	 */
  	public String getContactPriority() {
  		return contactPriority;
  	}

  	/**
  	 * @return the contactRole
  	 */
  	public String getContactRole() {
  		return contactRole;
  	}

  	/**
  	 * @return the contactTimeZone
  	 */
  	public String getContactTimeZone() {
  		return contactTimeZone;
  	}

    /**
     * @return the alternatePhone
     */
    public String getAlternatePhone() {
        return alternatePhone;
    }

    /**
     * @return the contactEmail
     */
    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * @return the contactFirstName
     */
    public String getContactFirstName() {
        return contactFirstName;
    }

    /**
     * @return the contactLastName
     */
    public String getContactLastName() {
        return contactLastName;
    }

    /**
     * @return the contactOther
     */
    public String getContactOther() {
        return contactOther;
    }

    /**
     * @return the contactPhone
     */
    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * @return the contactSalutation
     */
    public String getContactSalutation() {
        return contactSalutation;
    }

    /**
     * @return the contactTitle
     */
    public String getContactTitle() {
        return contactTitle;
    }

    /**
  	 * @param value
  	 *            the contactLUID to set
  	 */
  	public void setContactLuid(Long value) {
  		this.contactLUID = value;
  	}
  	
  	/**
     * @param contactAlternatePhone the alternatePhone to set
     */
    public void setAlternatePhone(String contactAlternatePhone) {
        this.alternatePhone = contactAlternatePhone;
    }

    /**
     * @param contactEmail the contactEmail to set
     */
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    /**
     * @param contactFirstName the contactFirstName to set
     */
    public void setContactFirstName(String contactFirstName) {
        this.contactFirstName = contactFirstName;
    }

    /**
     * @param contactLastName the contactLastName to set
     */
    public void setContactLastName(String contactLastName) {
        this.contactLastName = contactLastName;
    }

    /**
     * @param contactOther the contactOther to set
     */
    public void setContactOther(String contactOther) {
        this.contactOther = contactOther;
    }

    /**
     * @param contactPhone the contactPhone to set
     */
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * @param contactSalutation the contactSalutation to set
     */
    public void setContactSalutation(String contactSalutation) {
        this.contactSalutation = contactSalutation;
    }

    /**
     * @param contactTitle the contactTitle to set
     */
    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    /**
	 * @param contactHours
	 *            the contactHours to set
	 */
	public void setContactHours(String contactHours) {
		this.contactHours = contactHours;
	}

	/**
	 * @param contactLanguage
	 *            the contactLanguage to set
	 */
	public void setContactLanguage(String contactLanguage) {
		this.contactLanguage = contactLanguage;
	}

	/**
	 * @param contactPriority
	 *            the contactPriority to set
	 */
	public void setContactPriority(String contactPriority) {
		this.contactPriority = contactPriority;
	}

	/**
	 * @param contactRole
	 *            the contactRole to set
	 */
	public void setContactRole(String contactRole) {
		this.contactRole = contactRole;
	}

	/**
	 * @param contactTimeZone
	 *            the contactTimeZone to set
	 */
	public void setContactTimeZone(String contactTimeZone) {
		this.contactTimeZone = contactTimeZone;
	}

	/**
	 * A name made only of spaces counts as missing because it is trimmed first. For example, first
	 * name "Ann" with last name "  " returns false. Only the two names are checked.
	 */
	public boolean isValid() {
		if (getContactFirstName() == null
				|| getContactFirstName().trim().length() == 0)
			return false;

		if (getContactLastName() == null
				|| getContactLastName().trim().length() == 0)
			return false;

		return true;
	}
	
	/**
	 * Adds email and phone to the name checks of isValid and returns false at the first blank one.
	 * alternatePhone does not satisfy the phone requirement. For example, a contact with names and
	 * email but only an alternate phone fails here, yet passes isValid.
	 */
	public boolean hasMinimumRequiredFields() {
		if (getContactFirstName() == null
				|| getContactFirstName().trim().length() == 0)
			return false;

		if (getContactLastName() == null
				|| getContactLastName().trim().length() == 0)
			return false;

		if (getContactEmail() == null
				|| getContactEmail().trim().length() == 0)
			return false;
		
		if (getContactPhone() == null
				|| getContactPhone().trim().length() == 0)
			return false;

		return true;
	}
	
	/**
	 * Returns true only when every text field listed below is null or only whitespace. contactLUID
	 * and contactPriority are not checked, so a contact holding an ID and the default "PRIMARY"
	 * priority still counts as empty. Unlike the other two checks, a non-blank field returns false
	 * at once instead of a blank one.
	 */
	public boolean isEmpty(){
		if (getContactFirstName() != null && getContactFirstName().trim().length() > 0)
			return false;

		
		if (getContactLastName() != null && getContactLastName().trim().length() > 0)
			return false;
		
		if (getContactSalutation() != null && getContactSalutation().trim().length() > 0)
			return false;
		
		if (getContactPhone() != null && getContactPhone().trim().length() > 0)
			return false;
		
		
		if (getAlternatePhone() != null && getAlternatePhone().trim().length() > 0)
			return false;
		
		
		if (getContactTitle() != null && getContactTitle().trim().length() > 0)
			return false;
		
		
		if (getContactEmail() != null && getContactEmail().trim().length() > 0)
			return false;
		
		
		if (getContactOther() != null && getContactOther().trim().length() > 0)
			return false;
		
		
		if (getContactTimeZone() != null && getContactTimeZone().trim().length() > 0)
			return false;
		
		
		if (getContactLanguage() != null && getContactLanguage().trim().length() > 0)
			return false;
		
		
		if (getContactRole() != null && getContactRole().trim().length() > 0)
			return false;
		
		
		if (getContactHours() != null && getContactHours().trim().length() > 0)
			return false;
		
		// Reached only after all twelve text fields were found null or blank.
		return true;
	}
}
