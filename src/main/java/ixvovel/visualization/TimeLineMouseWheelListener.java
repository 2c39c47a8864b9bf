/*
 * Mouse-wheel zoom for the partial timeline: a positive count narrows the window by one scale
 * step, and any other count, zero included, widens it; all views are refreshed after either step.
 */
package ixvovel.visualization;

import ixvovel.ReplayStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TimeLineMouseWheelListener implements Listener{

	private TimeLineBars bars;
	public TimeLineMouseWheelListener(TimeLineBars bars){
		this.bars = bars;
	}

	public void handleEvent(Event e){

		if(!ReplayStatus.isReady()){ return; }

		if(e.count > 0){
			bars.zoomin();
			ReplayStatus.updateAllViews();
		}else{
			bars.zoomout();
			ReplayStatus.updateAllViews();
		}
	}
}
