package com.hp.mx.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The product's source of random numbers: new cryptographic generators for
 * keys and SSL, and one shared generator for transaction ids, tokens and the like.
 */
public class XERand
{
    private static final MxTracer DEBUG = new MxTracer(XERand.class);

    /** The generator behind getNextRandInt, getNextRandBytes and updateSeed. */
    private static final SecureRandom ourRNG = new SecureRandom();

    private XERand()
    {
    }

    /**
     * Creates a new cryptographically strong generator.
     *
     * @param strong true for the platform's strongest (possibly blocking) source, as
     *               for long-lived keys; false for the default non-blocking one.
     * @return a new, self-seeding generator.
     */
    public static SecureRandom newRNG(boolean strong)
    {
        if (strong)
        {
            try
            {
                // getInstanceStrong() may block while gathering entropy. It throws when no
                // configured strong algorithm is available.
                return SecureRandom.getInstanceStrong();
            }
            catch (NoSuchAlgorithmException e)
            {
                // no strong source configured: the default one is still cryptographic
                DEBUG.exception(e);
            }
        }
        // This is reached for strong set to false and when no strong source exists. new
        // SecureRandom() seeds itself.
        return new SecureRandom();
    }

    /**
     * @return the next random int of the shared generator.
     */
    public static int getNextRandInt()
    {
        // SecureRandom is thread safe, so all threads share ourRNG without extra locking.
        return ourRNG.nextInt();
    }

    /**
     * Fills the array with random bytes of the shared generator.
     *
     * @param bytes the array to fill.
     */
    public static void getNextRandBytes(byte[] bytes)
    {
        // The whole array is overwritten. An empty array is left as it is.
        ourRNG.nextBytes(bytes);
    }

    /**
     * Mixes the seed into the shared generator's state; this adds to its
     * randomness and never replaces it.
     *
     * @param seed e.g. the current time.
     */
    public static void updateSeed(long seed)
    {
        // On SecureRandom, setSeed adds to the existing seed rather than replacing it.
        ourRNG.setSeed(seed);
    }
}
