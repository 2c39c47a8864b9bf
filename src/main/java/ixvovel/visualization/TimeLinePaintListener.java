/*
 * Repaints the timeline canvas in layers once the replay is ready: a white background, then both
 * bars, then the highlights, then the focus overlays. The order sets the stacking, so highlights
 * sit on top of the bars and the focus rectangle and triangle stay visible above them.
 */
package ixvovel.visualization;

import ixvovel.ReplayStatus;
import ixvovel.views.VisView;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class TimeLinePaintListener implements PaintListener{

	public void paintControl(PaintEvent e){

		if(!ReplayStatus.isReady()){ return; }

		GC gc = e.gc;
		Device device = VisView.getCanvas().getDisplay();
		TimeLineBars timeLineBars = VisView.getTimeLineBars();
		HighlightModel highlightModel = VisView.getHighlightModel();

		//背景をクリア
		canvasClear(gc, device);

		//タイムラインバーの描画
		timeLineBars.drawBars(gc, device);

		//ハイライトの描画
		highlightModel.drawHighlights(gc, device, timeLineBars);

		//前景の描画
		timeLineBars.drawForegroundObjects(gc, device);
	}

	private void canvasClear(GC gc, Device device){
		// The client area is used rather than the bounds, so only the drawable interior is
		// cleared.
		Rectangle clientRect = VisView.getCanvas().getClientArea();
		gc.setBackground(new Color(device, 255, 255, 255));
		gc.fillRectangle(clientRect);
	}
}
