package ixvovel.visualization;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * A span of time marked on a timeline bar.
 */
public interface IHighlight{
	/**
	 * Lookups count both ends of the span as inside.
	 */
	long getTimeFrom();
	long getTimeTo();
	String getDescription();
	void draw(GC gc, Device device, TimeLineBar timeLineBar);
}
