/*
 * Paints one highlight's rectangle and is told whether the highlight's file is the active one.
 */
package ixvovel.visualization;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public interface IHighlightDrawer{
	void draw(GC gc, Device device, boolean isActiveFile, Rectangle rect);
}
