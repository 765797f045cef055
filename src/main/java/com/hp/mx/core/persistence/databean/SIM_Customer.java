package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Name: SIM_Customer Type: Databean class
 *
 */

public class SIM_Customer extends DataBean implements MxIdentifiable {

    /**
     * These static lists are shared across all instances. pk is filled lazily on the first
     * getPrimaryKeys call.
     */
    private static ArrayList pk = new ArrayList(1);
    private static ArrayList ak = new ArrayList(1);
    private static ArrayList fk = new ArrayList(1);

    private Long customerLuid;

    private String companyName;

    private String address1;

    private String address2;

    private String city;

    private String state;

    private String postalCode;

    private String country;

    private String custTimezone;

    
    public int getClassID() {
        return 707;
    }
    
    public String getClassIndexId() {
        return "SimCustomer";
    }
    
     /*
      * Primary Keys
      */
    @Override
    public ArrayList getPrimaryKeys() {
        // The key name is added only while the shared list is empty, so repeated calls do not add
        // duplicates.
        if (pk.isEmpty()) {
            pk.add("customerLUID");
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
        return "customerLUID";
    }
    
    
    /**
     * Calling getPrimaryKeys here makes sure the lazy key list has been filled before it is
     * copied.
     */
    @Override
    public ArrayList getNotNullFields() {
    	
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
     * @return the address1
     */
    public String getAddress1() {
        return address1;
    }

    /**
     * @return the address2
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @return the companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return the customer LUID
     */
    public Long getCustomerLuid() {
        return customerLuid;
    }

    /**
     * @return the postalCode
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param address1
     *            the address1 to set
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * @param address2
     *            the address2 to set
     */
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    /**
     * @param city
     *            the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param companyName
     *            the companyName to set
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * @param country
     *            the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @param value
     *            the customerLUID to set
     */
    public void setCustomerLuid(Long value) {
        this.customerLuid = value;
    }

    /**
     * @param postalCode
     *            the postalCode to set
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Return the Customer Timezone.
     *
     * @return customer timezone
     */
	public String getCustTimezone() {
		return custTimezone;
	}

    /**
     * Set the customer Timezone.
     *
     * @param custTimezone customer timezone to set.
     */
	public void setCustTimezone(String custTimezone) {
		this.custTimezone = custTimezone;
	}
	
	
	
	/**
	 * A customer is valid when the company name holds non-blank text. Whitespace-only text counts
	 * as missing.
	 */
	public boolean isValid() {   
		if (getCompanyName() == null || getCompanyName().trim().length() == 0)
			return false;
		return true;
	}

	/**
	 * Requires company name, address1, city, state and timezone. Country, postal code and address2
	 * may be blank.
	 */
	public boolean hasMinimumRequiredFields() {

		if (getCompanyName() == null || getCompanyName().trim().length() == 0)
			return false;

		if (getAddress1() == null || getAddress1().trim().length() == 0)
			return false;

		if (getCity() == null || getCity().trim().length() == 0)
			return false;

		// Country is not required

		if (getState() == null || getState().trim().length() == 0)
			return false;

		if (getCustTimezone() == null || getCustTimezone().trim().length() == 0)
			return false;


		return true;
	}

	
	/**
	 * True only when every text field is null or blank. The customer LUID is not inspected.
	 */
	public boolean isEmpty(){
		if (getCompanyName() != null && getCompanyName().trim().length() > 0)
			return false;
		
		if (getAddress1() != null && getAddress1().trim().length() > 0)
			return false;
		
		
		if (getAddress2() != null && getAddress2().trim().length() > 0)
			return false;
		
		
		if (getCity() != null && getCity().trim().length() > 0)
			return false;
		
		
		if (getState() != null && getState().trim().length() > 0)
			return false;
		
		
		if (getPostalCode() != null && getPostalCode().trim().length() > 0)
			return false;
		
		
		if (getCountry() != null && getCountry().trim().length() > 0)
			return false;
		
		
		if (getCustTimezone() != null && getCustTimezone().trim().length() > 0)
			return false;
		
		return true;
	}
}
