/*
 * Menu action that checks every entry of the operation list view by calling the static
 * OperationListView.setCheckedAll with true; it keeps no state.
 */
package ixvovel.views;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OperationListViewTurnOnAll implements IViewActionDelegate {

	/**
	 * The constructor.
	 */
	public OperationListViewTurnOnAll() {
	}

	public void run(IAction action) {
		OperationListView.setCheckedAll(true);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void init(IViewPart view) {
	}

}
