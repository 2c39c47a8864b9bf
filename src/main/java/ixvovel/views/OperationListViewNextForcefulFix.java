package ixvovel.views;

import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.replaybase.OperationRestager;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.Msg;

import ixvovel.ReplayStatus;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Walks forward past the focal operation and stops at the first one whose focal file has a restage
 * error or that is a compound operation labelled "Force...".
 */
public class OperationListViewNextForcefulFix implements IViewActionDelegate {
	public void run(IAction action) {
		ProjectStatus proj = ReplayStatus.getProjectStatus();
		int idx = proj.getFocalOpeIdx();
		int num = proj.getOperationNum();
		// Starts after the current index, so a second press moves past the operation it stopped on.
		for (int i = idx + 1; i < num; i++) {
			proj.goTo(i);
			String focalFile = proj.getFocalFile();
			if (focalFile != null) {
				// The result is discarded; the call runs before the restage error status is read
				// for the same file.
				proj.getCurrentCode(focalFile);
				OperationRestager.RestageErrorStatus sts = proj.getCurrentRestageError(focalFile);
				if (sts != null) {
					proj.goTo(i);
					ReplayStatus.updateAllViews();
					return;
				}
				IOperation op = proj.getFocalOperation();
				if (op instanceof CompoundOperation) {
					CompoundOperation co = (CompoundOperation)op;
					if (co.getLabel().startsWith("Force")) {
						proj.goTo(i);
						ReplayStatus.updateAllViews();
						return;
					}
				}
			}
		}
		// When nothing matches, focus returns to the starting index.
		Msg.informationDialog("No inconsistencies found.");
		proj.goTo(idx);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void init(IViewPart view) {
	}

}
