/*
 * Fills a highlight rectangle with a vertical gradient from the first color to the second, and
 * only when the highlight belongs to the active file; for any other file nothing is drawn.
 */
package ixvovel.visualization;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class RectDrawer implements IHighlightDrawer{

	private Color activeColor, activeColor2;

	public RectDrawer(Color activeColor, Color activeColor2){
		// Both colors must be non-null because draw hands them straight to the GC.
		Assert.isNotNull(activeColor);
		Assert.isNotNull(activeColor2);
		this.activeColor = activeColor;
		this.activeColor2 = activeColor2;
	}

	public Color getActiveColor(){
		return activeColor;
	}

	public Color getActiveColor2(){
		return activeColor2;
	}

	public void draw(GC gc, Device device, boolean isActiveFile, Rectangle rect){

		if(isActiveFile){
			gc.setForeground(activeColor);
			gc.setBackground(activeColor2);
			gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, true);
		}
	}

}
