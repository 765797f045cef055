package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.nodesecurity.MxCredential;

/**
 * A node credential as sent over SOAP: the host (node name, optionally with ":port"), the login
 * protocol, the user name and the password. A null host stands for the default credential of a
 * protocol.
 */
public class MxpiCredential
{
    private String host;
    private String protocol;
    private String username;
    private String password;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public MxpiCredential()
    {
    }

    /**
     * Stores the four values as given, with no checks. A null host stands for the protocol's
     * default credential.
     */
    public MxpiCredential(String host, String protocol, String username, String password)
    {
        this.host = host;
        this.protocol = protocol;
        this.username = username;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the core credential for this host and protocol, or null for null; the protocol
     *         must not be null.
     */
    public static MxCredential convertMxpiCredentialToMxCredential(MxpiCredential credential)
    {
        if (credential == null)
            return null;
        // The host goes in first, as the target node, and the other three fields follow in the
        // same order. The protocol is passed on as it is.
        return new MxCredential(credential.getHost(), credential.getProtocol(),
                                credential.getUsername(), credential.getPassword());
    }

    /**
     * @return the SOAP form of a core credential (its target node becomes the host), or null for
     *         null.
     */
    public static MxpiCredential convertMxCredentialToMxpiCredential(MxCredential credential)
    {
        if (credential == null)
            return null;
        // Copies the target node back into the host, so the four fields map one to one in both
        // directions.
        return new MxpiCredential(credential.getTargetNode(), credential.getProtocol(),
                                  credential.getUsername(), credential.getPassword());
    }
}
