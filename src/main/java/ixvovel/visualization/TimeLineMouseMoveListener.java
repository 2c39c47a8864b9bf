/*
 * Updates the canvas tooltip as the mouse moves, showing the time under the cursor and, when a
 * time highlight lies there, its description on a second line.
 */
package ixvovel.visualization;

import operationrecorder.util.Time;

import ixvovel.ReplayStatus;
import ixvovel.views.VisView;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Canvas;

public class TimeLineMouseMoveListener implements MouseMoveListener{

	private Canvas canvas;
	public TimeLineMouseMoveListener(Canvas canvas){
		this.canvas = canvas;
	}

	//TimeLineBar内でマウスカーソルが移動するとtooltipを変える
	public void mouseMove(MouseEvent e){

		if(!ReplayStatus.isReady()){ return; }

		long time = VisView.getCorrespondentTime(e.x, e.y);
		// A negative time means the cursor is off the bars, and the previous tooltip is left as it
		// was.
		if(time < 0){ return; }

		String text = Time.toUsefulFormat(time);
		String description = VisView.getTimeHighlightDescription(e.x, e.y);
		if(description != null){
			text += "\n";
			text += description;
		}
		canvas.setToolTipText(text);
	}
}
