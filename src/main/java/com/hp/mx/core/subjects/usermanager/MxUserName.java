package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.MxSubjectName;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MxUserName extends MxSubjectName {

	private static final MxTracer DEBUG = new MxTracer(MxUserName.class);

	/**
	 * The maximum length of a user name.
	 */
	public static final int MAX_USER_NAME_LENGTH = 128;

	/**
	 * The minimum length of a user name.
	 */
	public static final int MIN_USER_NAME_LENGTH = 1;

	/**
	 * A non-blank, non-<i>null</i> value used until the name is explicitly
	 * assigned during object initialization.
	 */
	public static final String UNINITIALIZED_USER_NAME = "undefned";

	/**
	 * The backslash character.
	 */
	public static final char DOMAIN_DELIMITER = '\\';

	/**
	 * The forward slash character.
	 */
	public static final char FORWARD_SLASH = '/';

	/**
	 * The @ character.
	 */
	public static final char AT_CHARACTER = '@';

	/**
	 * Keeps serialized instances compatible; change it only together with the serialized form.
	 */
	static final long serialVersionUID = -1337004168776273676L;

	/**
	 * Constructs a new MxUserName with the given name.
	 * 
	 * @param newName
	 *            The new value for the user name.
	 * 
	 * @throws MxInvalidObjectNameException
	 *             If the new name is not within the range of allowed values.
	 */
	public MxUserName(String newName) throws MxInvalidObjectNameException {
		super(validate(newName));
	}

	/**
	 * Returns <i>true</i> if obj is an instance of this class or a String
	 * naming the same user, otherwise <i>false</i>.<br>
	 * On Windows the comparison is case insensitive and a String argument is
	 * first converted to its fully qualified form.
	 * 
	 * @param obj
	 *            the object to compare.
	 * 
	 * @return true if the object is logically equivalent, otherwise false.
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// A String argument is accepted as an equal, so equality is not symmetric with
		// String.equals; any hashCode used with this must agree on Windows case folding.
		if (null != obj
				&& (getClass() == obj.getClass() || obj instanceof String)) {
			if (MxCMS.isWindows()) {
				String userName;
				if (obj instanceof String) {
					// Only a String is qualified; another MxUserName is already qualified because
					// validation ran on construction.
					userName = getFullyQualifiedName(obj.toString());
				} else {
					userName = obj.toString();
				}
				result = (this.toString().equalsIgnoreCase(userName));
			} else {
				result = (this.toString().equals(obj.toString()));
			}
		}
		return result;
	}

	/**
	 * Compares this object with the argument obj for order. Returns a negative
	 * integer, zero, or a positive integer as this object is less than, equal
	 * to, or greater than the argument obj. If the object's actual class is a
	 * String, it is converted to its fully qualified name before the
	 * comparison.<br>
	 * If the object's actual class is a MxUserName then it is compared
	 * directly.
	 * 
	 * @param obj
	 *            the object to compare.
	 * 
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 * 
	 * @throws ClassCastException -
	 *             if <code>obj</code> is not a MxUserName and is not a
	 *             String.
	 */
	@Override
	public int compareTo(Object obj) {
		Object userName;
		// Exact class checks: subclasses of either type are rejected with ClassCastException, and
		// a null argument throws NullPointerException.
		if (obj.getClass() == String.class) {
			userName = getFullyQualifiedName(obj.toString());
		} else if (obj.getClass() == getClass()) {
			userName = obj;
		} else {
			throw new ClassCastException("Expecting: " + getClass().getName()
					+ " but got: " + obj.getClass().getName());
		}
		return super.compareTo(userName);
	}

	/**
	 * Returns the simple name without domain, if one exists.
	 * 
	 * @return the simple name without domain, if one exists.
	 */
	public String getSimpleName() {
		String name = toString();
		// Only the first backslash splits the name, so "a\b\c" gives domain "a" and simple name
		// "b\c".
		int domainPos = name.indexOf(DOMAIN_DELIMITER);
		String simpleName;
		if (domainPos >= 0) {
			simpleName = name.substring(domainPos + 1);
		} else {
			simpleName = name;
		}
		return simpleName;
	}

	/**
	 * Returns the domain name, if one exists.
	 * 
	 * @return the domain name, if one exists, otherwise an empty string.
	 */
	public String getDomainName() {
		String name = toString();
		int domainPos = name.indexOf(DOMAIN_DELIMITER);
		String domainName;
		if (domainPos >= 0) {
			domainName = name.substring(0, domainPos);
		} else {
			domainName = "";
		}
		return domainName;
	}

	/**
	 * Returns a fully qualified user name. If this is not a Windows host, the
	 * passed in value is returned. Otherwise a forward slash is turned into
	 * the domain delimiter, "user@domain" is turned into the domain, a
	 * backslash and the user, and if no domain delimiter is found, the local
	 * host name is prepended followed by a backslash. This
	 * means that if you pass in "myLocalhost\Admin" then "myLocalhost\Admin"
	 * is returned; if you pass in "Administrator" then "hostname\Administrator"
	 * is returned.
	 * 
	 * @return the fully qualified user name.
	 */
	public static String getFullyQualifiedName(String userName) {
		String returnValue;
		if (MxCMS.isWindows()) {
			if (userName.indexOf(DOMAIN_DELIMITER) < 0) {
				// A separator at index 0 is left alone. For example "dom/joe" becomes "dom\joe",
				// but "/joe" gets the host name prefix instead.
				if (userName.indexOf(FORWARD_SLASH) > 0) {
					userName = userName
							.replace(FORWARD_SLASH, DOMAIN_DELIMITER);
				} else if (userName.indexOf(AT_CHARACTER) > 0) {
					int atPos = userName.indexOf(AT_CHARACTER);
					userName = userName.substring(atPos + 1) + DOMAIN_DELIMITER
							+ userName.substring(0, atPos);
				}
			}
			// If the local host cannot be resolved, the name is returned without a domain rather
			// than failing.
			if (userName.indexOf(DOMAIN_DELIMITER) < 0) {
				try {
					InetAddress localHost = InetAddress.getLocalHost();
					StringBuffer buffer = new StringBuffer(localHost
							.getHostName());
					buffer.append(DOMAIN_DELIMITER);
					buffer.append(userName);
					returnValue = buffer.toString();
				} catch (UnknownHostException ex) {
					returnValue = userName;
				}
			} else {
				returnValue = userName;
			}
		} else {
			returnValue = userName;
		}
		return returnValue;
	}

	private static String validate(String newName)
			throws MxInvalidUserNameException {
		String METHOD_NAME = "validate(String)";
		DEBUG.enter(METHOD_NAME);
		if (null == newName) {
			MxInvalidUserNameException e = new MxInvalidUserNameException(
					0,
					newName);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		// Checks the minimum on the trimmed name, so a name made only of whitespace is rejected.
		String trimmedName = newName.trim();
		if (trimmedName.length() < MIN_USER_NAME_LENGTH) {
			MxInvalidUserNameException e = new MxInvalidUserNameException(
					1,
					null, 1);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		// Checks the maximum after qualification, so the host name prefix counts toward the 128
		// characters.
		trimmedName = getFullyQualifiedName(trimmedName);
		if (trimmedName.length() > MAX_USER_NAME_LENGTH) {
			MxInvalidUserNameException e = new MxInvalidUserNameException(
					2,
					newName, MAX_USER_NAME_LENGTH);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
		return trimmedName;
	}
}
