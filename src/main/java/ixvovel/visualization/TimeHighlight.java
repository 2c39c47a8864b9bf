/*
 * Holds a time span tied to a file and an optional description, and maps it onto a timeline bar as
 * a rectangle that is passed to a drawer. The span is normalized so its start never comes after
 * its end. Drawing clips the span to the bar's visible range. The active-file flag comes from
 * comparing the span's file with the replay's focal file. Only RectDrawer strategies are accepted
 * when drawing.
 */
package ixvovel.visualization;

import operationrecorder.util.Msg;
import operationrecorder.util.StringComparer;

import ixvovel.ReplayStatus;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class TimeHighlight implements IHighlight{

	private long timeFrom, timeTo;
	private String file;
	private String description;
	private IHighlightDrawer drawStrategy;

	public TimeHighlight(long from, long to, String file, IHighlightDrawer drawStrategy){
		Assert.isNotNull(drawStrategy);

		// Swapping reversed bounds keeps timeFrom <= timeTo, e.g. (500, 200) is stored as
		// 200..500, which the clipping in draw relies on.
		if(from > to){
			long t = from;
			from = to;
			to = t;
		}
		timeFrom = from;
		timeTo = to;
		this.file = file;
		description = null;
		this.drawStrategy = drawStrategy;
	}

	public TimeHighlight(long from, long to, String file, String description, IHighlightDrawer drawStrategy){
		Assert.isNotNull(drawStrategy);

		if(from > to){
			long t = from;
			from = to;
			to = t;
		}
		timeFrom = from;
		timeTo = to;
		this.file = file;
		this.description = description;
		this.drawStrategy = drawStrategy;
	}

	public long getTimeFrom(){ return timeFrom; }
	public long getTimeTo(){ return timeTo; }
	public String getFile(){ return file; }
	public String getDescription(){ return description; }
	public IHighlightDrawer getDrawStrategy(){ return drawStrategy; }

	public void draw(GC gc, Device device, TimeLineBar timeLineBar){

		if(drawStrategy instanceof RectDrawer){
			long from = timeFrom;
			long to = timeTo;

			// A span that reaches past the bar on both sides is drawn across the bar's full width;
			// otherwise a span with neither end inside the bar is off-screen and skipped.
			if(timeFrom < timeLineBar.getTimeFrom() && timeLineBar.getTimeTo() < timeTo){
				from = timeLineBar.getTimeFrom();
				to = timeLineBar.getTimeTo();

			}else if(!timeLineBar.isInside(timeFrom) &&
					 !timeLineBar.isInside(timeTo)){
				return;

			}
			// Clip whichever end sticks out, e.g. bar 1000..2000 and span 500..1500 become
			// 1000..1500, so getX never receives a time outside the bar and never returns -1 here.
			if(timeFrom < timeLineBar.getTimeFrom()){
				from = timeLineBar.getTimeFrom();
			}
			if(timeLineBar.getTimeTo() < timeTo){
				to = timeLineBar.getTimeTo();
			}

			int left = timeLineBar.getX(from);
			int right = timeLineBar.getX(to);
			// The +1 makes the rectangle include the right-hand pixel, so a zero-length span is
			// still one pixel wide.
			int width = right - left + 1;
			int height = timeLineBar.getHeight() - 1;

			boolean isActiveFile = false;
			String focalFile = ReplayStatus.getFocalFile();
			if(focalFile != null){
				isActiveFile = StringComparer.isSame(file, focalFile);
			}
			// A highlight with no file counts as active whatever the focal file is.
			if(file == null){ isActiveFile = true; }

			Rectangle rect = new Rectangle(left, timeLineBar.getTop() + 1, width, height);

			drawStrategy.draw(gc, device, isActiveFile, rect);

		}else{
			Msg.print("時刻のハイライトに対してRectStrategy以外を適用することはできません。");
			Assert.isTrue(false);
		}
	}
}
