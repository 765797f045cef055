package com.hp.mx.dtf.sshClient;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxExitCodes;
import com.sshtools.sftp.SftpStatusException;
import com.sshtools.ssh.ChannelOpenException;
import com.sshtools.ssh.SshException;
import com.sshtools.ssh.SshIOException;

import java.io.FileNotFoundException;
import java.text.MessageFormat;

/**
 * This exception is thrown when the DTF cannot reach a managed system over
 * SSH, cannot use its own SSH key pair, or cannot move a file to the managed
 * system. The error code selects the message; the context strings fill its
 * placeholders, the last one always being the reason given by the SSH layer.
 */
public class MxSshFailedException extends MxException
{
    /** The SSH connection to the host could not be set up. Context: host, reason. */
    public static final int CONNECT_FAILED = 0;
    /** A session or SFTP channel could not be opened. Context: host, reason. */
    public static final int CHANNEL_FAILED = 1;
    /** The SSH protocol failed on an open connection. Context: host, reason. */
    public static final int SSH_ERROR = 2;
    /** A file could not be copied over SFTP. Context: host, destination, reason. */
    public static final int FILE_COPY_FAILED = 3;
    /** The local file to copy could not be read. Context: file, reason. */
    public static final int FILE_NOT_FOUND = 4;
    /** The DTF key pair could not be read or created. Context: key file, reason. */
    public static final int KEY_PAIR_FAILED = 5;
    /** A host key given to be trusted could not be parsed. Context: host, reason. */
    public static final int INVALID_HOST_KEY = 6;
    /** The DTF public key could not be installed for a user. Context: host, user, reason. */
    public static final int REGISTER_FAILED = 7;
    /** A file transfer was cancelled. Context: host, destination, reason. */
    public static final int COPY_CANCELLED = 8;
    /** An unexpected I/O error on an SSH stream. Context: reason. */
    public static final int UNEXPECTED_IO_ERROR = 9;

    /** Indexed by the error codes above. */
    private static final String[] ourMessageKeys =
    {
        "DTF_SSH_CONNECT_FAILED_MESSAGE",
        "DTF_SSH_CHANNEL_FAILED_MESSAGE",
        "DTF_SSH_ERROR_MESSAGE",
        "DTF_SSH_FILE_COPY_FAILED_MESSAGE",
        "DTF_SSH_FILE_NOT_FOUND_MESSAGE",
        "DTF_SSH_KEY_PAIR_FAILED_MESSAGE",
        "DTF_SSH_INVALID_HOST_KEY_MESSAGE",
        "DTF_SSH_REGISTER_FAILED_MESSAGE",
        "DTF_SSH_COPY_CANCELLED_MESSAGE",
        "DTF_SSH_IO_ERROR_MESSAGE"
    };

    /** English default messages, indexed by the error codes above. */
    private static final String[] ourDefaultMessages =
    {
        "Could not establish an SSH connection to {0}. Reason: {1} (default)",
        "Could not open an SSH channel to {0}. Reason: {1} (default)",
        "An SSH error occurred on the connection to {0}. Reason: {1} (default)",
        "Could not copy the file {1} to {0}. Reason: {2} (default)",
        "The file {0} could not be read. Reason: {1} (default)",
        "The SSH key pair {0} could not be read or created. Reason: {1} (default)",
        "The host key given for {0} is not valid. Reason: {1} (default)",
        "The SSH public key could not be installed for user {1} on {0}. Reason: {2} (default)",
        "Copying the file {1} to {0} was cancelled. Reason: {2} (default)",
        "An unexpected SSH I/O error occurred. Reason: {0} (default)"
    };

    /**
     * Constructor for subclasses that bring their own message.
     *
     * @param defaultMessage the English text used when the bundle has no entry
     * @param messageKey the key of the localized text
     * @param exitCode the exit code for command line programs
     * @param errorCode the error code
     */
    public MxSshFailedException(String defaultMessage, String messageKey, int exitCode, int errorCode)
    {
        // Unlike the other constructors, the caller chooses the exit code, and no cause is
        // attached.
        super(defaultMessage, messageKey, exitCode, errorCode);
    }

    /**
     * Constructs the exception.
     *
     * @param errorCode one of the error codes above
     * @param context the values of the message placeholders
     * @param cause the exception reported by the SSH layer, or null
     */
    public MxSshFailedException(int errorCode, String[] context, Throwable cause)
    {
        // The error code indexes both message arrays, so it must be 0 to 9; any other value throws
        // ArrayIndexOutOfBoundsException. MessageFormat leaves a placeholder with no context value
        // as literal text, such as "{2}". It also treats a single quote as a quote character, so
        // an apostrophe in a default message must be written twice.
        super(MessageFormat.format(ourDefaultMessages[errorCode], (Object[])context),
              ourMessageKeys[errorCode], cause, MxExitCodes.EXIT_CODE_CANNOT_CONNECT_SSH, errorCode);
        // The same context becomes the message parameters, so the text looked up by key is filled
        // in the same order as the default text.
        setMessageParameterList(context);
    }

    /** The SFTP server refused to store the file {@code dest} on {@code host}. */
    public MxSshFailedException(String host, String dest, SftpStatusException cause)
    {
        // getMessage() is called on the cause, so a null cause throws NullPointerException. If the
        // cause has no message, the reason is shown as "null".
        this(FILE_COPY_FAILED, new String[] {host, dest, cause.getMessage()}, cause);
    }

    /** The local file {@code source} to be copied could not be read. */
    public MxSshFailedException(String source, FileNotFoundException cause)
    {
        this(FILE_NOT_FOUND, new String[] {source, cause.getMessage()}, cause);
    }

    /** The SSH protocol failed on the connection to {@code host}. */
    public MxSshFailedException(String host, SshException cause)
    {
        this(SSH_ERROR, new String[] {host, cause.getMessage()}, cause);
    }

    /** No channel could be opened on the connection to {@code host}. */
    public MxSshFailedException(String host, ChannelOpenException cause)
    {
        this(CHANNEL_FAILED, new String[] {host, cause.getMessage()}, cause);
    }

    /** An I/O error on an SSH stream; {@code errorCode} is normally UNEXPECTED_IO_ERROR. */
    public MxSshFailedException(int errorCode, SshIOException cause)
    {
        // Only one context value is given, so only a code whose message uses just {0} is filled in
        // completely. For example, CONNECT_FAILED would give "Could not establish an SSH
        // connection to <reason>. Reason: {1} (default)".
        this(errorCode, new String[] {cause.getMessage()}, cause);
    }
}
