/*
 * Draws a red outline on the overall bar around the span the partial bar shows. update stores the
 * span, and draw maps both ends to x coordinates on the overall bar each time it paints.
 */
package ixvovel.visualization;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * Outlines on the overall bar the span that the partial bar shows.
 */
public class FocusPartRect implements GraphicObject{

	private TimeLineBar overallBar;
	private long timeFrom, timeTo;

	public FocusPartRect(TimeLineBar overallBar){
		this.overallBar = overallBar;
	}

	public void update(long from, long to){
		timeFrom = from;
		timeTo = to;
	}

	public void draw(GC gc, Device device){
		int left = overallBar.getX(timeFrom);
		int right = overallBar.getX(timeTo);
		if(left < 0 || right < 0){ return; }

		gc.setForeground(new Color(device, 255, 0, 0));
		// SWT's drawRectangle covers one pixel more than the height it is given, so height - 1
		// keeps the bottom edge inside the bar.
		gc.drawRectangle(left, overallBar.getTop(), right - left, overallBar.getHeight() - 1);
	}
}
