package com.hp.mx.core.logmanager;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Defines the result of the actions logged to the INSIGHT audit log. All
 * results are grouped together by the action which caused them. Thus,
 * "MX_SUCCESS" can indicate any action successfully completed. There is no way
 * for the audit log to differentiate between successes and failures except by
 * reference to this value. Note that MX_RESULT_NONE is the appropriate value
 * used for any entries that are used for indicating the beginning and end of
 * an action. See the Javadoc for MxLogCategory_t.
 * @see MxLogCategory_t
 */

public final class MxLogResult_t implements Serializable {

    /**
     * Uniquely identifies the version of the class ensuring
     * cross JRE version compatibility.
     */
    static final long serialVersionUID = -8731728586863111667L;
    /**
      * Designates the action is in progress.
      */
    public static final MxLogResult_t MX_IN_PROGRESS =
        new MxLogResult_t("MX_IN_PROGRESS");

    /**
      * Designates the action is finished, and was successful.
      */
    public static final MxLogResult_t MX_SUCCESS =
        new MxLogResult_t("MX_SUCCESS");

    /**
      * Designates the action is finished, and failed.
      */
    public static final MxLogResult_t MX_FAILURE =
        new MxLogResult_t("MX_FAILURE");

    /**
      * Designates the action is finished, and there were failures. MX_RESULT
      * may also be set to this value if multiple tasks are performed and some
      * fail.
      */
    public static final MxLogResult_t MX_SOME_FAILURES =
        new MxLogResult_t("MX_SOME_FAILURES");

    /**
      * Designates the action is finished, and was cancelled.
      */
    public static final MxLogResult_t MX_CANCELED =
        new MxLogResult_t("MX_CANCELED");

    /**
      * Designates the action is finished, and was terminated.
      */
    public static final MxLogResult_t MX_KILLED =
        new MxLogResult_t("MX_KILLED");

    /**
      * Designates no result. Applicable for start and end of action type
      * logs.
      */
    public static final MxLogResult_t MX_RESULT_NONE =
        new MxLogResult_t("MX_RESULT_NONE");

    /**
      * The name of the group result.
      */
    private String MY_NAME = "";

    /**
      * The default constructor
     * @serial exclude
      */
    private MxLogResult_t () {}

    /**
     * Instances come only from the constants above, so values compare by identity.
     */
    private MxLogResult_t(String name) {
        MY_NAME = name;
    }

    /**
     * Returns the matching constant for a deserialized value.
     */
    private Object readResolve() throws ObjectStreamException {
        MxLogResult_t[] all = { MX_IN_PROGRESS, MX_SUCCESS, MX_FAILURE,
            MX_SOME_FAILURES, MX_CANCELED, MX_KILLED, MX_RESULT_NONE };
        for (int i = 0; i < all.length; i++) {
            if (all[i].MY_NAME.equals(MY_NAME)) {
                return all[i];
            }
        }
        return this;
    }

    /**
 * The toString method for this class.
 *  @return a <code>String</code> object
      */
    public String toString() {
        // Returns the constant's name; for example, MX_SUCCESS gives "MX_SUCCESS".
        return MY_NAME;
    }

}
