/*
 * Maps between times and horizontal pixel positions within a rectangle, and paints that rectangle
 * as a gray gradient bar with a black border. update must be called with a non-null rectangle
 * before any coordinate method or draw, since they all read rect.
 */
package ixvovel.visualization;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class TimeLineBar implements GraphicObject{

	private long timeFrom, timeTo;
	private Rectangle rect;

	public TimeLineBar(){}

	public void update(long timeFrom, long timeTo, Rectangle rect){
		Assert.isNotNull(rect);
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.rect = rect;
	}

	public long getTimeFrom(){
		return timeFrom;
	}
	public long getTimeTo(){
		return timeTo;
	}
	public int getTop(){ return rect.y; }
	public int getBottom(){ return rect.y + rect.height - 1; }
	public int getHeight(){ return rect.height; }

	public void setRect(Rectangle rect){
		this.rect = rect;
	}

	public boolean isInside(long time){
		return timeFrom <= time && time <= timeTo;
	}

	/**
	 * Inverse of getX, but it scales by the full width rather than width-1 and does not clamp, so
	 * an x outside the bar yields a time outside the range.
	 */
	public long coord2time(int x){
		double rate = ((double)x - rect.x) / rect.width;
		long range = timeTo - timeFrom;

		return (long)(timeFrom + range * rate);
	}

	public boolean isInside(int x, int y){
		return rect.contains(x, y);
	}

	/**
	 * Times outside the bar give -1; otherwise the range is spread over width-1 pixels, e.g. x=2,
	 * width 101, range 0..1000 and time 500 give 2+50=52.
	 */
	public int getX(long time){
		if(!isInside(time)){ return -1; }

		double rate = ((double)time - timeFrom) / (timeTo - timeFrom);
		int offset = (int)(rate * (rect.width - 1));
		return rect.x + offset;
	}

	public void draw(GC gc, Device device){
		Color black = new Color(device, 0, 0, 0);
		Color gray1 = new Color(null, 160, 160, 160);
		Color gray2 = new Color(null, 192, 192, 192);

		gc.setForeground(gray1);
		gc.setBackground(gray2);
		gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, true);
		gc.setForeground(black);
		gc.drawRectangle(rect);
	}

}
