/*
 * Samples JVM heap use on each timer tick and shows it as a percentage line graph, with total and
 * free sizes underneath. The constructor builds the labels and the LineGraph, then registers with
 * IntervalTimer. Each timerTriggered passes run to Runnable2. run reads Runtime, pushes the
 * percent into the graph and rewrites the labels. destroy removes the panel from IntervalTimer and
 * empties it.
 */
package com.hp.mx.startup;

import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.utilities.IntervalTimer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class GraphPanel extends JPanel implements Runnable, TimerListener
{
	private Thread graphingThread;
	private LineGraph usageLineGraph;

	private JLabel totalLabel;
	private JLabel freeLabel;
	private JLabel usageLabel;
	private JLabel changeLabel;

	public GraphPanel()
	{
		// init the layout
		setLayout(new BorderLayout());
		setBackground(Color.lightGray);

		// Build the informational panel
		JPanel bottomPanel = new JPanel();
		JPanel total       = new JPanel();
		JPanel free        = new JPanel();
		
		FlowLayout flowLeft = new FlowLayout();
		free.setLayout(flowLeft);
		total.setLayout(new FlowLayout());
		bottomPanel.setLayout(new BorderLayout());

		totalLabel = new JLabel("getting values", JLabel.LEFT);
		total.add(new JLabel("Total", JLabel.RIGHT));
		total.add(totalLabel);
		
		freeLabel = new JLabel("getting values", JLabel.LEFT);
		free.add(new JLabel("Free", JLabel.RIGHT));
		free.add(freeLabel);

		bottomPanel.add(total, BorderLayout.NORTH);
		bottomPanel.add(free, BorderLayout.SOUTH);


		// now create the top panel header
		usageLabel = new JLabel("Percent Usage ", JLabel.CENTER);
		usageLineGraph = new LineGraph();

		add(usageLabel, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);
		add(usageLineGraph, BorderLayout.CENTER);
		
		IntervalTimer.addTimerListener(this);
	}

	public int getInterval()
	{
		return 5;
	}

	public void destroy()
	{
		IntervalTimer.removeTimerListener(this);
    	removeAll();
	}

	public void timerTriggered(TimerEvent e)
	{
		Runnable2.runThis(this);
	}
	
	public void run()
	{
		// calculate it fresh every few seconds
		Runtime runtime = Runtime.getRuntime();
		float freeMem   = (float) runtime.freeMemory();
		float totalMem  = (float) runtime.totalMemory();
		
		// Used share of the currently allocated heap, truncated: total 200000 K with 50000 K free
		// gives 150000/200000*100 = 75.
		int value       = (int) ((totalMem - freeMem) / totalMem * 100.0);
		
		usageLineGraph.setData(value);
		usageLineGraph.repaint();

		usageLabel.setText("Percent in use " + value + "%");
		
		// Reads Runtime again, so these sizes can differ slightly from the ones behind the
		// percentage; integer division by 1024 drops the remainder.
		totalLabel.setText(runtime.totalMemory() / 1024 + "K");
		freeLabel.setText(runtime.freeMemory() / 1024 + "K");
	}
}
