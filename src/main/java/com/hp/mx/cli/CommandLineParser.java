package com.hp.mx.cli;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Base class of simple option parsers for stand-alone command line utilities (the MIB compiler
 * uses it). Options are single characters after a '-'; several may be joined ("-Dr"). An option
 * for which optionTakesParm is true takes the rest of its word ("-C9876") or else the next word
 * unless that starts with '-' ("-L log.txt"); such a parameter is therefore optional. A word that
 * is not an option or a parameter is a parameter of the naked option (getNakedOption), so
 * "mCompile x.mib" reads as "-C x.mib". The constructor parses the arguments and then calls
 * verifyCommandLine; m_error is CLP_OK when both succeeded.
 */
public abstract class CommandLineParser
{
    /** No error. */
    public static final int CLP_OK = 0;

    /** A word that is no option was given, but the parser has no naked option. */
    public static final int CLP_UNEXPECTED_ARGUMENT = 1;

    /** The options do not select exactly one task (set by subclasses). */
    public static final int CLP_TASK_COUNT = 2;

    /** The result of parsing and verifying the command line. */
    public int m_error = CLP_OK;

    /** A text describing m_error, or null. */
    public String m_errorString;

    /**
     * The options given, in the order first seen: Character to the Vector of its parameters
     * (Strings). Its size is the number of distinct options present.
     */
    protected Map argList = new LinkedHashMap();

    /**
     * Parses the arguments and verifies the result. Null entries of argv are skipped.
     */
    public CommandLineParser(String[] argv)
    {
        // These calls reach the subclass overrides before the subclass constructor has run. So
        // getNakedOption, optionTakesParm and verifyCommandLine may rely only on static data, not
        // on fields that constructor sets.
        parse(argv);
        // Verification is skipped after a parse error, so CLP_UNEXPECTED_ARGUMENT is not
        // overwritten.
        if (m_error == CLP_OK)
        {
            verifyCommandLine();
        }
    }

    private void parse(String[] argv)
    {
        // A null argv throws NullPointerException. An empty one leaves argList empty and still
        // runs verifyCommandLine.
        for (int i = 0; i < argv.length; i++)
        {
            String arg = argv[i];
            if (arg == null || arg.length() == 0)
            {
                continue;
            }
            if (arg.charAt(0) != '-')
            {
                // Parsing goes on after an unexpected word, so m_errorString ends up naming the
                // last such word.
                addNakedArgument(arg);
                continue;
            }
            // A '-' inside the word (as in "-D-L") only separates options.
            for (int j = 1; j < arg.length(); j++)
            {
                char option = arg.charAt(j);
                if (option == '-')
                {
                    continue;
                }
                // A repeated option adds to the same Vector and keeps its first position: "-L a -L
                // b" gives L = [a, b].
                Vector parms = getOrCreateOption(option);
                if (optionTakesParm(option))
                {
                    if (j + 1 < arg.length())
                    {
                        // The rest of the word is the parameter even if it looks like options.
                        // With C taking one, "-CD" gives C = [D] and no D option.
                        parms.addElement(arg.substring(j + 1));
                    }
                    else if (i + 1 < argv.length && argv[i + 1] != null && argv[i + 1].length() > 0
                             && argv[i + 1].charAt(0) != '-')
                    {
                        // ++i consumes the next word so the outer loop does not read it again. A
                        // word starting with '-' is never taken, so "-C -5" gives C no parameter
                        // and adds option 5.
                        parms.addElement(argv[++i]);
                    }
                    break;
                }
            }
        }
    }

    private void addNakedArgument(String arg)
    {
        Character naked = getNakedOption();
        if (naked == null)
        {
            m_error = CLP_UNEXPECTED_ARGUMENT;
            m_errorString = "Unexpected argument: " + arg;
            return;
        }
        getOrCreateOption(naked.charValue()).addElement(arg);
    }

    private Vector getOrCreateOption(char option)
    {
        Vector parms = (Vector) argList.get(new Character(option));
        if (parms == null)
        {
            parms = new Vector(1);
            argList.put(new Character(option), parms);
        }
        return parms;
    }

    /**
     * @return true if the option was given (or added).
     */
    public boolean isSelectedOption(char option)
    {
        return argList.containsKey(new Character(option));
    }

    /**
     * @return the parameters of the option (possibly empty), or null if the option was not given.
     */
    public Vector getOptionParms(char option)
    {
        return (Vector) argList.get(new Character(option));
    }

    /**
     * @return the index'th parameter of the option, or null if the option was not given or has no
     *         such parameter.
     */
    public String getOptionParm(char option, int index)
    {
        Vector parms = getOptionParms(option);
        if (parms == null || index < 0 || index >= parms.size())
        {
            return null;
        }
        return (String) parms.elementAt(index);
    }

    /**
     * Adds the option with the given parameters, replacing the parameters it had.
     */
    public void addOption(char option, Vector parms)
    {
        // The Vector is stored as given, so later changes to it show here. A null parms makes
        // isSelectedOption true while getOptionParms returns null. An option already present keeps
        // its place in the order; one deleted and added again moves to the end.
        argList.put(new Character(option), parms);
    }

    /**
     * Removes the option and its parameters.
     */
    public void deleteOption(char option)
    {
        argList.remove(new Character(option));
    }

    /**
     * @return the option that words without a leading '-' belong to, or null if there is none.
     */
    public abstract Character getNakedOption();

    /**
     * @return true if the option takes a parameter.
     */
    public abstract boolean optionTakesParm(char option);

    /**
     * Checks the parsed options as a whole, setting m_error and m_errorString on an error.
     *
     * @return m_error.
     */
    public abstract int verifyCommandLine();
}
