/*
 * Lays out two stacked timeline bars on a canvas: one spans the whole project and one is a
 * zoomable window centered on the focal time. It keeps their overlays and highlight model in step
 * with the replay state. update reads the canvas size and the replay state, refreshes both bars
 * and the overlays, then rebuilds the highlight model from the current generator. Painting is
 * split into drawBars and drawForegroundObjects so highlights can be drawn between the two calls.
 */
package ixvovel.visualization;

import ixvovel.ReplayStatus;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public class TimeLineBars{

	private Canvas canvas;
	private TimeLineBar overallBar, partialBar;
	private FocusPartRect focusPartRect;
	private FocusTimeTriangle focusTimeTriangle;
	private TimeScale scale;
	private HighlightSwitcher switcher;
	private HighlightModel highlightModel;

	/**
	 * Zoom levels in milliseconds, from one minute to one year; an index into scales also selects
	 * the label in scaleString, so the two must stay in the same order.
	 */
	private static class TimeScale{
		private final long[] scales = {
			1 * 1000 * 60,			//1分
			15 * 1000 * 60,			//15分
			60 * 1000 * 60,			//1時間
			2 * 60 * 1000 * 60,		//2時間
			6 * 60 * 1000 * 60,		//6時間
			24l * 60 * 1000 * 60,	//1日
			30 * 24l * 60 * 1000 * 60,	//1月
			365 * 24l * 60 * 1000 * 60 	//1年
		};

		/**
		 * Starts at index 2, the one-hour window; zoomin stops at 0 and zoomout at the last index,
		 * so the index always stays in range.
		 */
		private int currentScale = 2;

		public TimeScale(){}

		public void zoomin(){
			if(currentScale > 0){
				currentScale--;
			}
		}
		public void zoomout(){
			if(currentScale < scales.length - 1){
				currentScale++;
			}
		}
		public long getScale(){
			Assert.isTrue(0 <= currentScale);
			Assert.isTrue(currentScale < scales.length);
			return scales[currentScale];
		}
		public String scaleString(){
			if(currentScale == 0){	return "min";
			}else if(currentScale == 1){ return "15min";
			}else if(currentScale == 2){ return "hour";
			}else if(currentScale == 3){ return "2hour";
			}else if(currentScale == 4){ return "6hour";
			}else if(currentScale == 5){ return "day";
			}else if(currentScale == 6){ return "month";
			}else if(currentScale == 7){ return "year";
			}else{ return "unknown";
			}
		}
	}

	public TimeLineBars(Canvas canvas){
		Assert.isNotNull(canvas);
		this.canvas = canvas;
		overallBar = new TimeLineBar();
		partialBar = new TimeLineBar();

		// The part rectangle is bound to the overall bar and later receives the partial window's
		// bounds; the triangle is bound to the partial bar and receives the focal time.
		focusPartRect = new FocusPartRect(overallBar);
		focusTimeTriangle = new FocusTimeTriangle(partialBar);

		scale = new TimeScale();

		switcher = HighlightSwitcher.getInstance();
		highlightModel = new HighlightModel(switcher.getCurrentGenerator());
	}

	public void update(){
		Rectangle canvasRect = canvas.getBounds();
		Rectangle obRect = calcOverallBarPos(canvasRect);
		Rectangle pbRect = calcPartialBarPos(canvasRect);

		long focalTime = ReplayStatus.getFocalTime();
		long obFrom = ReplayStatus.getProjectStatus().getProjectStart();
		long obTo = ReplayStatus.getProjectStatus().getProjectEnd();

		// The window is half a scale on each side of the focal time, clamped to the project, e.g.
		// at hour scale a focal time 10 minutes after project start gives start..start+40 min.
		long pbFrom = Math.max(obFrom, focalTime - scale.getScale() / 2);
		long pbTo = Math.min(obTo, focalTime + scale.getScale() / 2);

		overallBar.update(obFrom, obTo, obRect);
		partialBar.update(pbFrom, pbTo, pbRect);

		focusPartRect.update(pbFrom, pbTo);
		focusTimeTriangle.update(focalTime);

		// Rebuilding on every update picks up a generator switched since the last update.
		highlightModel = new HighlightModel(switcher.getCurrentGenerator());
	}

	private Rectangle calcOverallBarPos(Rectangle canvasRect){

		int w = canvasRect.width;
		int h = canvasRect.height;
		// For a 400x100 canvas this gives (2, 2, 391, 43), and calcPartialBarPos gives (2, 51,
		// 391, 43), leaving a gap between the two bars.
		return new Rectangle(2, 2, w - 9, (h - 14) / 2);
	}

	private Rectangle calcPartialBarPos(Rectangle canvasRect){

		int w = canvasRect.width;
		int h = canvasRect.height;
		return new Rectangle(2, h / 2 + 1, w - 9, (h - 14) / 2);
	}

	public HighlightModel getHighlightModel(){ return highlightModel; }

	public TimeLineBar getOverallBar(){ return overallBar; }
	public TimeLineBar getPartialBar(){ return partialBar; }

	public void zoomin(){ scale.zoomin(); }
	public void zoomout(){ scale.zoomout(); }
	public long getScale(){ return scale.getScale(); }
	public String getScaleString(){ return scale.scaleString(); }
	public String getCurrentHighlightGeneratorName(){ return switcher.getCurrentGeneratorName(); }

	public void drawBars(GC gc, Device device){
		overallBar.draw(gc, device);
		partialBar.draw(gc, device);
	}

	public void drawForegroundObjects(GC gc, Device device){
		focusPartRect.draw(gc, device);
		focusTimeTriangle.draw(gc, device);
	}
}
