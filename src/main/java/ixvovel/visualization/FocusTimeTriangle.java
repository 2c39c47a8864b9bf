package ixvovel.visualization;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * A small triangle at the top of the partial bar that points at the focal time.
 */
public class FocusTimeTriangle implements GraphicObject{

	private TimeLineBar partialBar;
	private long time;

	public FocusTimeTriangle(TimeLineBar partialBar){
		this.partialBar = partialBar;
	}

	public void update(long time){
		this.time = time;
	}

	public void draw(GC gc, Device device){
		int x = partialBar.getX(time);
		if(x < 0){ return; }

		// Placed one pixel below the bar's top.
		int y = partialBar.getTop() + 1;
		gc.setBackground(new Color(device, 255, 0, 0));
		// The triangle is ten pixels wide and eight high, with its tip pointing down at x.
		gc.fillPolygon(new int[]{ x - 5, y, x + 5, y, x, y + 8 });
	}
}
