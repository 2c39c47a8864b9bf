/*
 * Steps the replay forward or back on the right and left arrow keys, with Shift choosing the
 * second step variant, then refreshes all views.
 */
package ixvovel.visualization;

import operationrecorder.util.Time;

import ixvovel.ReplayStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TimeLineKeyListener implements Listener{

	private static long prevCalled = 0;

	public void handleEvent(Event event){

		long currentTime = Time.getCurrentTime();
		if(!ReplayStatus.isReady()){ return; }

		//キーイベントは１回しか処理しない
		if(currentTime - prevCalled <= 100){ return;}
		// A lone Shift press does not restart the 100 ms window, so pressing Shift just before an
		// arrow does not cause the arrow to be dropped.
		if(event.keyCode != SWT.SHIFT){
			prevCalled = currentTime;
		}


		if(event.keyCode == SWT.ARROW_RIGHT){
			if((event.stateMask & SWT.SHIFT) != 0){
				ReplayStatus.goForward2();
			}else{
				ReplayStatus.goForward1();
			}
			ReplayStatus.updateAllViews();

		}else if(event.keyCode == SWT.ARROW_LEFT){
			if((event.stateMask & SWT.SHIFT) != 0){
				ReplayStatus.goBack2();
			}else{
				ReplayStatus.goBack1();
			}
			ReplayStatus.updateAllViews();
		}
	}
}
