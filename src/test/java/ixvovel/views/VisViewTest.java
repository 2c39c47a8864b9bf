/*
 * Drives VisView with synthetic SWT events on its canvas and checks the timeline bars, tooltip,
 * focal operation and painted pixels, then tests TimeLineBar mapping and highlight clipping on
 * their own. Each test opens a shell with the operation list and VisView, loads HISTORY, and
 * disposes the shell afterwards. Listener-changed state is read back through static getters on
 * VisView and ReplayStatus.
 */
package ixvovel.views;

import static ixvovel.ViewTestSupport.HISTORY;
import static ixvovel.ViewTestSupport.T;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixvovel.ReplayStatus;
import ixvovel.ViewTestSupport;
import ixvovel.visualization.RectDrawer;
import ixvovel.visualization.TimeHighlight;
import ixvovel.visualization.TimeLineBar;
import operationrecorder.util.Time;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VisViewTest
{
	private VisView view = new VisView();
	private Shell shell;
	private Canvas canvas;

	@Before
	public void setUp() throws Exception
	{
		shell = ViewTestSupport.open(new OperationListView(), view);
		ViewTestSupport.load(HISTORY);
		canvas = ViewTestSupport.find(shell, Canvas.class);
	}

	@After
	public void tearDown() { shell.dispose(); }

	/**
	 * Hands the event straight to the canvas listeners with notifyListeners, so no real input or
	 * window focus is needed.
	 */
	private void send(int type, int x, int y, int button, int keyCode, int stateMask) throws InterruptedException
	{
		Event e = new Event();
		e.x = x; e.y = y; e.button = button; e.keyCode = keyCode; e.stateMask = stateMask; e.count = 1;
		canvas.notifyListeners(type, e);
		Thread.sleep(150);	// the key listener takes one key in 100 ms
	}

	/**
	 * Maps the raw pixel value through the image palette, so the RGB compares correctly whatever
	 * the image depth.
	 */
	private static RGB pixel(ImageData data, int x, int y) { return data.palette.getRGB(data.getPixel(x, y)); }

	@Test
	public void theTimelineFollowsTheMouseWheelAndKeys() throws Exception
	{
		TimeLineBar overall = VisView.getTimeLineBars().getOverallBar();
		TimeLineBar partial = VisView.getTimeLineBars().getPartialBar();
		// After loading, the partial bar spans 300000 ms, five minutes, starting at T.
		assertEquals(T, partial.getTimeFrom());
		assertEquals(T + 300000, partial.getTimeTo());

		int x = overall.getX(T + 90000);
		send(SWT.MouseMove, x, overall.getTop() + 5, 0, 0, 0);
		// Inside the overall bar the tooltip shows the time under the pointer and a file name; 3
		// px below the bar there is no time, so -1.
		assertEquals(Time.toUsefulFormat(overall.coord2time(x)) + "\nA.java", canvas.getToolTipText());
		assertEquals(-1, VisView.getCorrespondentTime(1, overall.getBottom() + 3));

		send(SWT.MouseDoubleClick, partial.getX(T + 150000), partial.getTop() + 5, 1, 0, 0);
		// A left double-click on the partial bar at T+150 s makes operation 2 of HISTORY the focal
		// one.
		assertEquals(2, ReplayStatus.getFocalOperationIdx());

		assertTrue(view.getContentDescription(), view.getContentDescription().contains("hour"));
		// A wheel event changes the time scale in the description from hours to 15 minutes.
		send(SWT.MouseWheel, 10, 10, 0, 0, 0);
		assertTrue(view.getContentDescription(), view.getContentDescription().contains("15min"));
		String generator = VisView.getTimeLineBars().getCurrentHighlightGeneratorName();
		// A right-button press (button 3) switches the highlight generator, so the old generator's
		// name leaves the description.
		send(SWT.MouseDown, 10, 10, 3, 0, 0);
		assertTrue(!view.getContentDescription().contains(generator));

		// Starting from 2, the arrow keys move the focus 2→3, Shift+Right 3→4, Shift+Left 4→1, and
		// Left 1→0.
		send(SWT.KeyDown, 0, 0, 0, SWT.ARROW_RIGHT, 0);
		assertEquals(3, ReplayStatus.getFocalOperationIdx());
		send(SWT.KeyDown, 0, 0, 0, SWT.ARROW_RIGHT, SWT.SHIFT);
		assertEquals(4, ReplayStatus.getFocalOperationIdx());
		send(SWT.KeyDown, 0, 0, 0, SWT.ARROW_LEFT, SWT.SHIFT);
		assertEquals(1, ReplayStatus.getFocalOperationIdx());
		send(SWT.KeyDown, 0, 0, 0, SWT.ARROW_LEFT, 0);
		assertEquals(0, ReplayStatus.getFocalOperationIdx());

		// The painted partial bar carries the red focus triangle at the focal time.
		Image image = new Image(shell.getDisplay(), canvas.getSize().x, canvas.getSize().y);
		// A Paint event carrying a GC on an off-screen image makes the listeners draw into it; the
		// GC is disposed before the pixels are read.
		Event paint = new Event();
		paint.gc = new GC(image);
		canvas.notifyListeners(SWT.Paint, paint);
		paint.gc.dispose();
		assertEquals(new RGB(255, 0, 0), pixel(image.getImageData(), partial.getX(T), partial.getTop() + 2));
		image.dispose();
	}

	@Test
	public void barsMapTimesToPixelsAndHighlightsAreClippedToTheBar()
	{
		TimeLineBar bar = new TimeLineBar();
		bar.update(1000, 2000, new Rectangle(10, 0, 101, 20));
		// The bar spreads 1000 ms over x 10..110, which is 10 ms per pixel, so 1500 lands at 60. A
		// time past the end gives -1, and pixel 60 reads back as 1495.
		assertEquals(60, bar.getX(1500));
		assertEquals(110, bar.getX(2000));
		assertEquals(-1, bar.getX(2001));
		assertEquals(1000, bar.coord2time(10));
		assertEquals(1495, bar.coord2time(60));

		Display display = Display.getDefault();
		Image image = new Image(display, 200, 30);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(0, 0, 200, 30);
		RectDrawer red = new RectDrawer(display.getSystemColor(SWT.COLOR_RED), display.getSystemColor(SWT.COLOR_RED));
		// The highlight 0..5000 is wider than the bar but is painted only over x 10..110, as
		// pixels 110 and 111 confirm.
		new TimeHighlight(0, 5000, null, red).draw(gc, display, bar);
		bar.update(3000, 4000, new Rectangle(150, 0, 40, 20));
		// With the bar moved to times 3000..4000 at x 150..189, a highlight ending at 2500 lies
		// before it and paints nothing, so pixel 160 stays white.
		new TimeHighlight(0, 2500, null, red).draw(gc, display, bar);
		gc.dispose();
		ImageData data = image.getImageData();
		assertEquals(new RGB(255, 0, 0), pixel(data, 10, 10));
		assertEquals(new RGB(255, 0, 0), pixel(data, 110, 10));
		assertEquals(new RGB(255, 255, 255), pixel(data, 111, 10));
		assertEquals(new RGB(255, 255, 255), pixel(data, 160, 10));
		image.dispose();
	}
}
