/*
 * Right-click cycles to the next highlight generator and redraws the view; double-click moves the
 * replay's focal time to the clicked time.
 */
package ixvovel.visualization;

import operationrecorder.util.Time;

import ixvovel.ReplayStatus;
import ixvovel.views.VisView;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class TimeLineMouseClickListener implements MouseListener{

	private static long prevCalled = 0;

	public void mouseDown(MouseEvent e){

		//右クリック
		if(e.button == 3){
			HighlightSwitcher.getInstance().switchToNext();
			VisView.update();
		}
	}

	//TimeLineBar内をダブルクリック
	public void mouseDoubleClick(MouseEvent e){

		long currentTime = Time.getCurrentTime();
		if(!ReplayStatus.isReady()){ return; }

		//ダブルクリックは１回しか処理しない
		if(currentTime - prevCalled <= 1000){ return;}
		// prevCalled is static, so this one-second window is shared by every instance of the
		// listener.
		prevCalled = currentTime;

		long time = VisView.getCorrespondentTime(e.x, e.y);
		// A negative time means the click maps to no bar time and is ignored.
		if(time < 0){ return; }

		//クリックした時刻にフォーカスを変える
		ReplayStatus.setFocalTime(time);

		ReplayStatus.updateAllViews();
	}

	public void mouseUp(MouseEvent e){}

}
