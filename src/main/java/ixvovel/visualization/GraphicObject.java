/*
 * Anything the timeline paints onto a graphics context for a device.
 */
package ixvovel.visualization;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

public interface GraphicObject{
	void draw(GC gc, Device device);
}
