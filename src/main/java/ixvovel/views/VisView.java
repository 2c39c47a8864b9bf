package ixvovel.views;

import ixvovel.ReplayStatus;
import ixvovel.visualization.HighlightModel;
import ixvovel.visualization.TimeLineBar;
import ixvovel.visualization.TimeLineBars;
import ixvovel.visualization.TimeLineKeyListener;
import ixvovel.visualization.TimeLineMouseClickListener;
import ixvovel.visualization.TimeLineMouseMoveListener;
import ixvovel.visualization.TimeLineMouseWheelListener;
import ixvovel.visualization.TimeLinePaintListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The timeline: an overall bar over the whole history and a partial bar around the focal time.
 * State is static, like the other views.
 */
public class VisView
extends ViewPart
{
	/**
	 * Set by createPartControl. Until then the statics are null and update throws, which
	 * ReplayStatus.updateAllViews catches.
	 */
	private static VisView instance = null;
	private static Canvas canvas;
	private static TimeLineBars timeLineBars;

	public VisView() { }

	@Override
	public void createPartControl(Composite parent)
	{
		instance = this;
		parent.setLayout(new FillLayout());
		// Double buffering keeps the frequent redraws from flickering.
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		timeLineBars = new TimeLineBars(canvas);

		canvas.addPaintListener(new TimeLinePaintListener());
		canvas.addMouseListener(new TimeLineMouseClickListener());
		canvas.addMouseMoveListener(new TimeLineMouseMoveListener(canvas));
		canvas.addListener(SWT.MouseWheel, new TimeLineMouseWheelListener(timeLineBars));
		canvas.addListener(SWT.KeyDown, new TimeLineKeyListener());
		// The bars take their size from the canvas.
		canvas.addListener(SWT.Resize, e -> update());
	}

	@Override
	public void setFocus() { canvas.setFocus(); }

	public static Canvas getCanvas() { return canvas; }
	public static TimeLineBars getTimeLineBars() { return timeLineBars; }
	public static HighlightModel getHighlightModel() { return timeLineBars.getHighlightModel(); }

	/**
	 * Without a history only redraws.
	 */
	public static void update()
	{
		// Before a load there is no history to lay out, so only the canvas repaints.
		if (ReplayStatus.isReady())
		{
			timeLineBars.update();
			// The view's heading shows the current scale and the highlight generator in use.
			instance.setContentDescription("scale: " + timeLineBars.getScaleString() + "   highlight: " + timeLineBars.getCurrentHighlightGeneratorName());
		}
		canvas.redraw();
	}

	/**
	 * The time under x on the bar that holds the point, or -1 off both bars.
	 */
	public static long getCorrespondentTime(int x, int y)
	{
		// The overall bar is tried first, so it wins if the two bars overlap.
		for (TimeLineBar bar : new TimeLineBar[] { timeLineBars.getOverallBar(), timeLineBars.getPartialBar() })
		{
			if (bar.isInside(x, y)) return bar.coord2time(x);
		}
		// -1 means the point is on neither bar, so callers test for a negative time.
		return -1;
	}

	public static String getTimeHighlightDescription(int x, int y)
	{
		// Gives null off both bars, or where no highlight with a description covers the time.
		long time = getCorrespondentTime(x, y);
		if (time < 0) return null;
		return getHighlightModel().getDescription(time);
	}
}
