/*
 * Splits a rectangle into named sub-rectangles for a view layout. The constructor insets the
 * parent area by MARGIN on all sides and stores it under the given key. setFocusRect then picks
 * which stored rectangle the next divide call splits. horizontalDivide stacks strips top to bottom
 * and verticalDivide places columns left to right, with MARGIN between neighbours, storing each
 * under its key. A key has to be produced by an earlier call before it can be focused or read
 * back.
 */
package ixvovel.views;

import java.util.HashMap;

import operationrecorder.util.Msg;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Rectangle;

public class MyLayout
{
	private Rectangle			wholeRect;
	private HashMap<String, Rectangle>	rects;
	/**
	 * The rectangle that the next divide call splits; it starts as the whole area.
	 */
	private Rectangle			focusRect;	// 一時的なワークスペース
	private int					MARGIN;

	public MyLayout(Rectangle parentRect, String wholeRectKey, int MARGIN)
	{
		Assert.isNotNull(parentRect);
		Assert.isNotNull(wholeRectKey);
		Assert.isTrue(MARGIN >= 0);

		// Example: parent (0,0,200,100) with MARGIN 5 gives (5,5,190,90).
		wholeRect = new Rectangle(parentRect.x + MARGIN, parentRect.y + MARGIN, parentRect.width - 2 * MARGIN, parentRect.height - 2 * MARGIN);
		rects = new HashMap<String, Rectangle>();
		rects.put(wholeRectKey, wholeRect);
		focusRect = wholeRect;
		this.MARGIN = MARGIN;
	}

	public Rectangle getRect(String key)
	{
		return rects.get(key);
	}

	public void setFocusRect(String key)	// rectsから取得する
	{
		focusRect = getRect(key);
		Assert.isNotNull(focusRect);
	}


	// 比率を用いて分割する
	public void horizontalDivide(int[] rates, String[] keys)
	{
		Assert.isNotNull(rates); Assert.isNotNull(keys);
		Assert.isTrue(rates.length == keys.length);

		// Heights share what is left after the gaps. Example: height 100, MARGIN 5 and rates {1,3}
		// give validHeight 95, so 95*1/4=23 and 95*3/4=71. Integer division leaves any remainder
		// unused at the bottom.
		int y1			= focusRect.y;
		int num			= rates.length;
		int validHeight	= focusRect.height - MARGIN * (num - 1);

		// 合計値を求める
		int sum = 0;
		for (int i = 0; i < num; i++)
		{
			Assert.isTrue(rates[i] > 0);
			// Only this variant asserts that its keys are new; the others overwrite existing
			// entries.
			Assert.isTrue(!rects.containsKey(keys[i]));
			sum += rates[i];
		}

		for (int i = 0; i < num; i++)
		{
			int h = validHeight * rates[i] / sum;
			// A zero height is only logged, and the rectangle is still stored.
			if (h == 0) Msg.writeln("Warning from MyLauout. The height is zero.");
			Rectangle rect = new Rectangle(focusRect.x, y1, focusRect.width, h);
			rects.put(keys[i], rect);
			y1 = y1 + h + MARGIN;
		}
	}

	// 表現で分割する
	public void horizontalDivide(String[] heights, String[] keys)
	{
		// Each entry is either pixels like "40" or an integer percentage like "50%". Percentages
		// share the space left after gaps and literals. Example: height 200, MARGIN 10 and
		// {"40","50%","50%"} give 180-40=140, so 40, 70 and 70. A non-integer entry throws
		// NumberFormatException.
		Assert.isTrue(heights.length == keys.length);

		int y1 = focusRect.y;
		int num = heights.length;
		int validHeight = focusRect.height - MARGIN * (num - 1);

		// decided な場合の大きさを出す
		int sumOfLiteral = 0;
		for (int i = 0; i < num; i++)
		{
			if (!heights[i].endsWith("%")) sumOfLiteral += Integer.parseInt(heights[i]);
		}

		// 各paneの実際の大きさを出す
		int[] actualHeights = new int[num];
		for (int i = 0; i < num; i++)
		{
			if (!heights[i].endsWith("%"))
			{
				actualHeights[i] = Integer.parseInt(heights[i]);
			}
			else
			{
				double r = Integer.parseInt(heights[i].substring(0, heights[i].length() - 1));
				actualHeights[i] = (int) ((validHeight - sumOfLiteral) * r / 100.0);
			}
		}
		for (int i = 0; i < num; i++)
		{
			if (actualHeights[i] == 0) Msg.writeln("Warning from MyLauout. The height is zero.");
			Rectangle rect = new Rectangle(focusRect.x, y1, focusRect.width, actualHeights[i]);
			rects.put(keys[i], rect);
			y1 = y1 + actualHeights[i] + MARGIN;
		}
	}


	// 比率を用いて分割する
	public void verticalDivide(int[] rates, String[] keys)
	{
		// Same arithmetic as the rate-based horizontalDivide, applied to widths along x.
		Assert.isTrue(rates.length == keys.length);

		int x1					= focusRect.x;
		int num					= rates.length;
		int validWidth			= focusRect.width - MARGIN * (num - 1);

		// 合計値を求める
		int sum = 0;
		for (int i = 0; i < num; i++)
		{
			Assert.isTrue(rates[i] > 0);
			sum += rates[i];
		}

		for (int i = 0; i < num; i++)
		{
			int w = validWidth * rates[i] / sum;
			if (w == 0) Msg.writeln("Warning from MyLauout. The width is zero.");
			Rectangle rect = new Rectangle(x1, focusRect.y, w, focusRect.height);
			rects.put(keys[i], rect);
			x1 = x1 + w + MARGIN;
		}
	}


	// 表現で分割する
	public void verticalDivide(String[] widths, String[] keys)
	{
		// Same arithmetic as the expression-based horizontalDivide, applied to widths along x.
		Assert.isTrue(widths.length == keys.length);

		int x1 = focusRect.x;
		int num = widths.length;
		int validWidth = focusRect.width - MARGIN * (num - 1);

		// decided な場合の大きさを出す
		int sumOfLiteral = 0;
		for (int i = 0; i < num; i++)
		{
			if (!widths[i].endsWith("%")) sumOfLiteral += Integer.parseInt(widths[i]);
		}

		// 各paneの実際の大きさを出す
		int[] actualWidths = new int[num];
		for (int i = 0; i < num; i++)
		{
			if (!widths[i].endsWith("%"))
			{
				actualWidths[i] = Integer.parseInt(widths[i]);
			}
			else
			{
				double r = Integer.parseInt(widths[i].substring(0, widths[i].length() - 1));
				actualWidths[i] = (int) ((validWidth - sumOfLiteral) * r / 100.0);
			}
		}
		for (int i = 0; i < num; i++)
		{
			if (actualWidths[i] == 0) Msg.writeln("Warning from MyLauout. The width is zero.");
			Rectangle rect = new Rectangle(x1, focusRect.y, actualWidths[i], focusRect.height);
			rects.put(keys[i], rect);
			x1 = x1 + actualWidths[i] + MARGIN;
		}
	}
}
