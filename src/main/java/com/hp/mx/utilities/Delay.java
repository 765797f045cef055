/*
 * Pauses the current thread for a given number of seconds after printing a message, either through
 * the constructor or from the command line; an interrupted sleep is ignored.
 */
package com.hp.mx.utilities;

public class Delay {
    public Delay(int seconds) {
        try {
            System.out.println("\nDelaying " + seconds + " second(s)");
            (Thread.currentThread()).sleep(1000 * seconds);
        } catch (Exception e) {
        }
    }

    /**
     * No argument waits one second. A non-integer argument exits with 1 and more than one argument
     * exits with 2; in both cases the usage text is printed and there is no delay.
     */
    public static void main(String[] args) {
        int seconds = 1;
        int exitCode = 0;
        try {
            if (args.length == 1) {
                seconds = Integer.valueOf(args[0]);
            }
        } catch (Exception e) {
            seconds = 1;
            exitCode = 1;
        }

        if (args.length > 1) {
            exitCode = 2;
        }

        if (exitCode != 0) {
            System.out.println("\nUsage:  delay [sec]\n");
            System.out.println("              sec -> # of seconds to delay, or 1 second if no argument\n\n");
        } else {
            new Delay(seconds);
        }

        System.exit(exitCode);
    }
}
