/*
 * Runnable that prints the shutdown reason and then exits the JVM with the stored exit code.
 */
package com.hp.mx.startup;

public class SimShutdownThread implements Runnable
{
	private int exitCode;
	private String reason;

	public SimShutdownThread(String reason, int exitCode)
	{
		this.reason = reason;
		this.exitCode = exitCode;
	}

	public void run()
	{
		System.out.println("HP Systems Insight Manager shutting down: " + reason);
		System.exit(exitCode);
	}
}
