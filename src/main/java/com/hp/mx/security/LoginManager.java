/*
 * Contract for pluggable logins: loginUser authenticates and returns the user or null, and
 * isValidUser checks that the account exists.
 */
package com.hp.mx.security;

import com.hp.mx.core.subjects.usermanager.MxUser;

import java.net.InetAddress;

/**
 * Interface for custom login implementations.
 */
public interface LoginManager {
	public MxUser loginUser(String domain, String username, String password, InetAddress whoFrom, boolean isSoap);
	public MxUser isValidUser(String domain, String username, boolean logon, InetAddress whoFrom, boolean isSoap);
}
