/*
 * Draws a scrolling line graph of integer percentages, 0 to 100, on a black field with a green
 * grid. setData appends to an IntListModel sized for 360 points, and paint rescales everything to
 * the current panel size on each repaint.
 */
package com.hp.mx.startup;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class LineGraph extends JPanel
{
	private final int DATAPOINTS = 360;
	private final int widthGraphInt = 1280;
	private final Color backgroundColor = Color.lightGray;
	private final Color graphColor = Color.black;
	private final Color gridColor = new Color(0,120,0);
	private final Color lineColor = Color.green;

	private IntListModel dataPoints;

	public LineGraph()
	{
		dataPoints = new IntListModel(DATAPOINTS);
		Runtime.getRuntime();
	}

	public void paint(Graphics g)
	{	
		super.paint(g);
		
		int height = getSize().height;	
		int width = getSize().width;		

		g.setColor(backgroundColor);
		g.fillRect (       0, 0, width,      height + 2);
		g.setColor(graphColor);
		g.fillRect (1        , 1, width,      height);

		g.setColor(backgroundColor);
		g.draw3DRect(0, 0, width, height + 2, false);
		g.setColor(gridColor);

		// Pixels per percent: a 200 px tall panel gives 2, so horizontal grid lines fall every 20
		// px, one per 10 percent.
		float factor = ((float) height) / 100f;
		int intervalH = (int) (10.0 * factor);
		// Gives a one-pixel step per sample until the panel is 720 px wide; a 500 px panel gives
		// 0, which is raised to 1.
		int intervalW = width / DATAPOINTS;
		if (intervalW < 1)
			intervalW = 1;

		if (intervalH < 1)
			intervalH = 1;

		// vertical grid line every five data points
		for (int i = 0; i < width; i+=intervalW*5)
			g.drawLine(i,1,i,height);

		for (int j = height-intervalH; j > 0; j-=intervalH)
			g.drawLine(1,j,width,j);

		// draw the lines
		int data[] = dataPoints.getData();
		g.setColor(lineColor);
		int pt0 = (int) (data[0] * factor);
		int pt;
		int i  = 1;
		int xpos = 0;
		while (i < dataPoints.getSize()) 
		{
			pt = (int) (data[i]* factor);
	
			g.drawLine(xpos, height-pt0, xpos+intervalW, height-pt);

			pt0 = pt;
			i++;
			xpos+=intervalW;
		}
	}

	public void setData(int value)
	{
		dataPoints.add(value);
	}
}
