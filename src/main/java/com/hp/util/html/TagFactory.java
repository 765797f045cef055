/*
 * Creates Tag instances by lowercase tag name. Names registered in tagTypes produce a new instance
 * of their subclass, and any other name falls back to a plain Tag built through its protected
 * single-String constructor, which the first static block finds once by reflection. Both static
 * blocks run when the class loads, so the nine standard names are registered before any factory
 * call. Later registerTag calls add or replace entries in the same shared map.
 */
package com.hp.util.html;

import com.hp.util.html.taglib.Anchor;
import com.hp.util.html.taglib.Caption;
import com.hp.util.html.taglib.Div;
import com.hp.util.html.taglib.Table;
import com.hp.util.html.taglib.TableBody;
import com.hp.util.html.taglib.TableCell;
import com.hp.util.html.taglib.TableHeader;
import com.hp.util.html.taglib.TableHeaderCell;
import com.hp.util.html.taglib.TableRow;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;

/** A factory used to create Tag objects.
 *
 * Classes for a few standard html tags are registered automatically.
 * <p>
 * Non-standard or user-defined tag types may be added on-the-fly by calling
 * registerTag(String tag, Class tagSubclass). tagSubclass must be a subclass of com.hp.util.html.Tag.
 */
public class TagFactory
{
    /**
     * Reflective handle on Tag(String), made accessible because that constructor is protected.
     */
    private static final Constructor tagConstructor;
    
    static
    {
        Constructor tmp = null;
        Constructor[] tagConstructors = Tag.class.getDeclaredConstructors();
        Class[] singleStringParameter = {String.class};
        // Stops at the first constructor whose parameter list is exactly one String.
        for(int i = 0; i < tagConstructors.length; i++)
        {
            tmp = tagConstructors[i];
            if(Arrays.equals(tmp.getParameterTypes(),singleStringParameter))
                break;
        }
        tmp.setAccessible(true);
        if(tmp == null)
            System.err.println("TagFactory::static{}: ERROR: Could not find single-parameter String constructor in Tag class!");
        tagConstructor = tmp;
    }
	
	/** Stores Tag subclasses that have been registered with this factory
	 */
	private static final HashMap tagTypes;

    static
    {
        tagTypes = new HashMap();
        registerTag("a", Anchor.class);
        registerTag("caption", Caption.class);
        registerTag("div", Div.class);
        registerTag("table", Table.class);
        registerTag("tbody", TableBody.class);
        registerTag("td", TableCell.class);
        registerTag("th", TableHeaderCell.class);
        registerTag("thead", TableHeader.class);
        registerTag("tr", TableRow.class);
    }

    /**
     * Rejects classes that are not Tag subclasses. The name is lowercased so that getTagFor
     * matches regardless of case, and registering a name again replaces the earlier class.
     */
    public static void registerTag(String name, Class tagClass)
    {
        if (!Tag.class.isAssignableFrom(tagClass))
            throw new IllegalArgumentException(
                "TagFactory::registerTag(): tagClass <"
                    + tagClass.getName()
                    + "> must be a subclass of Tag");

        tagTypes.put(name.toLowerCase(), tagClass);
    }
    /**
     * Exact-key lookup that does not lowercase, so callers must pass lowercase names.
     */
    public static Class getTagClass(String name)
    {
        return (Class)tagTypes.get(name);
    }

    

    /**
     * This routine will return the Tag object which corresponds
     * to the given tagName.
     */
    public static Tag getTagFor(String name)
    {
        // A null name skips the lookup, and the fallback then passes null to Tag(String), whose
        // IllegalArgumentException arrives wrapped and is rethrown below.
        if (name != null)
        {
            Class c = getTagClass(name.toLowerCase());
		    // A registered subclass is built through its no-argument constructor; if that fails,
		    // the error is printed and the plain Tag fallback is used.
		    if(c != null) {
			    try
			    {
				    return (Tag) c.newInstance();
			    }
			    catch (InstantiationException e)
			    {
                    System.err.println("TagFactory::getTagFor(" + name + "):");
				    e.printStackTrace();
			    }
			    catch (IllegalAccessException e)
			    {
                    System.err.println("TagFactory::getTagFor(" + name + "):");
				    e.printStackTrace();
			    }

		    }
        }
        // For example, getTagFor("span") with no registration yields a plain Tag named span.
        try { return (Tag)tagConstructor.newInstance(name); }
        catch (InstantiationException e1) { e1.printStackTrace(); return null; }
        catch (IllegalAccessException e2) { e2.printStackTrace(); return null; }
        catch (InvocationTargetException e3) {
            // Unwraps the constructor's exception so that an unchecked one reaches the caller
            // unchanged; a checked cause fails the cast and null is returned.
            try { throw (RuntimeException)e3.getCause(); }
            catch(ClassCastException ce) { e3.printStackTrace(); return null; }
        }
    }
}
