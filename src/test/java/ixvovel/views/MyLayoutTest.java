/*
 * Checks that MyLayout insets its bounds by the margin and cuts the focused pane into named panes,
 * either by ratios or by pixels and percentages of what remains.
 */
package ixvovel.views;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.Rectangle;
import org.junit.Test;

public class MyLayoutTest
{
	@Test
	public void panesAreCutByRatioAcrossAndDown()
	{
		MyLayout layout = new MyLayout(new Rectangle(0, 0, 100, 110), "all", 5);
		assertEquals(new Rectangle(5, 5, 90, 100), layout.getRect("all"));
		layout.horizontalDivide(new int[] { 1, 3 }, new String[] { "top", "bottom" });
		// 95 pixels remain after one 5-pixel gap, and the 1:3 shares are floored: 23.75 becomes 23
		// and 71.25 becomes 71, so bottom starts at 5+23+5=33.
		assertEquals(new Rectangle(5, 5, 90, 23), layout.getRect("top"));
		assertEquals(new Rectangle(5, 33, 90, 71), layout.getRect("bottom"));
		layout.setFocusRect("bottom");
		layout.verticalDivide(new int[] { 1, 1 }, new String[] { "left", "right" });
		// Bottom is the pane being cut; 85 pixels remain after the gap, halved and floored to 42,
		// so right starts at 5+42+5=52.
		assertEquals(new Rectangle(5, 33, 42, 71), layout.getRect("left"));
		assertEquals(new Rectangle(52, 33, 42, 71), layout.getRect("right"));
	}

	@Test
	public void panesAreCutByPixelsAndPercentOfTheRest()
	{
		MyLayout layout = new MyLayout(new Rectangle(0, 0, 210, 210), "all", 5);
		layout.horizontalDivide(new String[] { "50", "50%" }, new String[] { "head", "body" });
		assertEquals(new Rectangle(5, 5, 200, 50), layout.getRect("head"));
		// Head takes its fixed 50 pixels; body gets 50% of the 145 left after head and the gap,
		// floored to 72.
		assertEquals(new Rectangle(5, 60, 200, 72), layout.getRect("body"));
		layout.setFocusRect("body");
		layout.verticalDivide(new String[] { "20", "100%" }, new String[] { "gutter", "text" });
		assertEquals(new Rectangle(5, 60, 20, 72), layout.getRect("gutter"));
		assertEquals(new Rectangle(30, 60, 175, 72), layout.getRect("text"));
	}
}
