/*
 * Defines a fixed set of job lifetime constants on MxBasicEnum, each with a label and a flag
 * saying whether that lifetime is persisted; only AGED_OUT_OR_NTH_JOB_COMPLETION sets the flag.
 * Lookups by ordinal (getByValue) or by label (getByLabel) fall back to INVALID instead of
 * failing. When Java serialization reads an instance, readResolve maps it through getByValue back
 * to the shared constant, so reference comparisons keep working.
 */
package com.hp.mx.core.jobmanager;

import com.hp.mx.utilities.simenum.MxBasicEnum;

import java.io.InvalidObjectException;

/** A type-safe enumeration for job life time type...:
 * <UL>
 *     <LI>unlisted</LI>
 *     <LI>next job completion</LI>
 *     <LI>uncache or Nth job completion</LI>
 *     <LI>aged out or Nth job completion: the only persisted life time</LI>
 *     <LI>invalid: returned for unknown values and labels</LI>
 * </UL>
 */
public class MxJobLifetime_t extends MxBasicEnum
{
    /**
     * This Class object is used to register ordinals and to look constants up by ordinal in
     * MxBasicEnum.
     */
    private static Class ourClass;
    static {
        try {
            ourClass =
                    Class.forName("com.hp.mx.core.jobmanager.MxJobLifetime_t");
            createOrdinalMap(ourClass);
        } catch (ClassNotFoundException cnf) {
            assert false;
        }
    }

    public int asInt() {
      return getOrdinal();
    }

    /**
     * Any RuntimeException from the ordinal lookup yields INVALID rather than propagating.
     */
    public static MxJobLifetime_t getByValue(int value)
    {
        try {
            return (MxJobLifetime_t)MxBasicEnum.getByClassAndOrdinal(ourClass, value);
        } catch (RuntimeException re) {
            return INVALID;
        }
    }

    protected Object readResolve() throws InvalidObjectException
    {
        return getByValue(this.asInt());
    }

    /**
     * Matching is by reference: the argument is interned here, and the constructor interns every
     * label before passing it to the superclass. A null label throws NullPointerException from
     * intern.
     */
    public static MxJobLifetime_t getByLabel(String label)
    {
        MxJobLifetime_t filterType;
        String internedLabel=label.intern();
        if (internedLabel==UNCACHE_UNLISTED.toString()) {
            filterType=UNCACHE_UNLISTED;
        } else if (internedLabel==NEXT_JOB_COMPLETION.toString()) {
            filterType=NEXT_JOB_COMPLETION;
        } else if (internedLabel==UNCACHE_OR_NTH_JOB_COMPLETION.toString()) {
            filterType=UNCACHE_OR_NTH_JOB_COMPLETION;
        } else if(internedLabel==AGED_OUT_OR_NTH_JOB_COMPLETION.toString()) {
            filterType=AGED_OUT_OR_NTH_JOB_COMPLETION;
        } else {
            filterType=INVALID;
        }
        return filterType;
    }
    
    public boolean isPersisted() {
        return myPersisted;
    }

    public static final MxJobLifetime_t UNCACHE_UNLISTED =
            new MxJobLifetime_t("unlisted", false);
    
    public static final MxJobLifetime_t NEXT_JOB_COMPLETION =
            new MxJobLifetime_t("next job completion", false);
    
    public static final MxJobLifetime_t UNCACHE_OR_NTH_JOB_COMPLETION =
            new MxJobLifetime_t("uncache or Nth job completion", false);
    
    public static final MxJobLifetime_t AGED_OUT_OR_NTH_JOB_COMPLETION =
            new MxJobLifetime_t("aged out or Nth job completion", true);
    
    public static final MxJobLifetime_t INVALID =
            new MxJobLifetime_t("invalid",false);

    /**
     * The constructor is private, so the five constants declared here are the only instances it
     * creates.
     */
    private MxJobLifetime_t(String label, boolean isPersisted) 
    {
        super(label.intern());
        myPersisted=isPersisted;

    }
    private boolean myPersisted;
}
