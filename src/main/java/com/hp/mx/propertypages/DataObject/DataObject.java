/*
 * Abstract base for elements built from a datapresentationlist tree. Each subclass absorbs its
 * child nodes in compose, produces a Vector of values from doGet and a string from doPost. It also
 * keeps the presentation settings that subclasses pass on: the enumeration, convert, units and
 * subelement strings, plus caption, icon and the post flag. doEnumeration is the final step of a
 * result pipeline; Divide, for example, runs its quotients through doPrecision and then
 * doEnumeration before returning them.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.Presentation.EnumerationPresentation;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

// ****************************************************************************
// NAME:        DataObject.java
//
// DESCRIPTION: This class is used to capture data elements.
//              Any derivitive of this class must provide
//              functions to return a vector of results for doGet()
//              and a string to use for doPost().
// ****************************************************************************
abstract public class DataObject
{

    /**
     * Name of the enumeration that doEnumeration translates values with; the empty default, or
     * "Default" in any letter case, leaves values untouched.
     */
    protected String  m_enumeration = new String("");
    /**
     * Kept as a string, not a boolean; setConvert puts the "true" default back whenever it is
     * given null.
     */
    protected String  m_convert     = new String("true");
    /**
     * Same pattern as m_convert, with "false" as the default that setUnits restores on null.
     */
    protected String  m_units       = new String("false");
    /**
     * Anyone can read it through getPost, but only subclasses and this package can change it
     * through the protected setPost.
     */
    protected boolean m_post        = false;
    protected String  m_caption     = new String("");
    protected String  m_icon        = new String("");
    /**
     * AssociationObject passes this, together with m_convert, m_units and m_enumeration, to the
     * connection when it reads a key value.
     */
    protected String  m_subelement  = new String("");
    /**
     * Package-visible so subclasses share it; Divide reassigns it in its constructor, while
     * Dividend, Divisor and Exponent declare their own log field that hides this one.
     */
    logger log = new logger();

    //-------------------------------------------------------------------------
    // doGet()
    //-------------------------------------------------------------------------
    public abstract Vector doGet();

    //-------------------------------------------------------------------------
    // doPost()
    //-------------------------------------------------------------------------
    public abstract String doPost (int element);

    //-------------------------------------------------------------------------
    // compose()
    //-------------------------------------------------------------------------
    public abstract void compose(datapresentationlist value);

    //-------------------------------------------------------------------------
    // setCaption()
    //-------------------------------------------------------------------------
    public void setCaption(String value)
    {
        m_caption = value;
    }

    //-------------------------------------------------------------------------
    // getCaption()
    //-------------------------------------------------------------------------
    public String getCaption()
    {
        return m_caption;
    }

    //-------------------------------------------------------------------------
    // setIcon()
    //-------------------------------------------------------------------------
    public void setIcon(String value)
    {
        m_icon = value;
    }

    //-------------------------------------------------------------------------
    // getIcon()
    //-------------------------------------------------------------------------
    public String getIcon()
    {
        return m_icon;
    }

    //-------------------------------------------------------------------------
    // getPost()
    //-------------------------------------------------------------------------
    public boolean getPost()
    {
        return(m_post);
    }

    //-------------------------------------------------------------------------
    // setPost()
    //-------------------------------------------------------------------------
    protected void setPost(boolean value)
    {
        m_post = value;
    }

    //-------------------------------------------------------------------------
    // setEnumeration()
    //-------------------------------------------------------------------------
    public void setEnumeration(String value)
    {
        m_enumeration = value;
    }

    //-------------------------------------------------------------------------
    // getEnumeration()
    //-------------------------------------------------------------------------
    public String getEnumeration()
    {
        return(m_enumeration);
    }
	
    //-------------------------------------------------------------------------
    // setConvert()
    //-------------------------------------------------------------------------
    public void setConvert(String value)
    {
        // A null argument restores the default rather than storing null, so after setConvert(null)
        // getConvert returns "true".
        if (value == null)
        {
            m_convert = "true";
        }
        else
        {
            m_convert = value;
        }
    }

    //-------------------------------------------------------------------------
    // getConvert()
    //-------------------------------------------------------------------------
    public String getConvert()
    {
        return(m_convert);
    }

    //-------------------------------------------------------------------------
    // setUnits()
    //-------------------------------------------------------------------------
    public void setUnits(String value)
    {
        // As in setConvert, null maps back to the default, here "false".
        if (null == value)
        {
            m_units = "false";
        }
        else
        {
            m_units = value;
        }
    }

    //-------------------------------------------------------------------------
    // getUnits()
    //-------------------------------------------------------------------------
    public String getUnits()
    {
        return(m_units);
    }

    //-------------------------------------------------------------------------
    // setSubelement()
    //-------------------------------------------------------------------------
    public void setSubelement(String element)
    {
        // Stored as given, null included, unlike setConvert and setUnits.
        m_subelement = element;
    }

    //-------------------------------------------------------------------------
    // getSubelement()
    //-------------------------------------------------------------------------
    public String getSubelement()
    {
        return(m_subelement);
    }

    //-------------------------------------------------------------------------
    // doEnumeration()
    //-------------------------------------------------------------------------
    /**
     * <pre>
     * This method will handle the enumeration values that have been defined
     * for the elements and will take the approprate action to generate 
     * the required output.
     * </pre>
     * @return the translated values, or the given values when no
     *         enumeration is set
     *
     */
    public Vector doEnumeration(Vector value)
    {
        // Translation is skipped for null, the empty string or "Default" in any case, and then the
        // very Vector passed in is returned, not a copy. For example, with m_enumeration set to
        // "default", a result ["3"] comes back unchanged.
        if ((m_enumeration != null) &&
            !m_enumeration.equalsIgnoreCase("") &&
            !m_enumeration.equalsIgnoreCase("Default"))
        {
            // EnumerationPresentation does the actual mapping, keyed by the enumeration name.
            return(EnumerationPresentation.translateEnumeration(value, m_enumeration));
        }
        else
        {
            return(value);
        }
    } //</doEnumeration>

} //<DataObject>
