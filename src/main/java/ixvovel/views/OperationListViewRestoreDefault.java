/*
 * Menu action that puts the operation list view's checked entries back to their default by calling
 * the static OperationListView.setCheckedDefault; it keeps no state.
 */
package ixvovel.views;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OperationListViewRestoreDefault implements IViewActionDelegate {
	/**
	 * The constructor.
	 */
	public OperationListViewRestoreDefault() {
	}

	public void run(IAction action) {
		OperationListView.setCheckedDefault();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void init(IViewPart view) {
	}

}
