/*
 * Action for the operation list view whose run only shows a fixed information message; it ignores
 * selection changes and init.
 */
package ixvovel.views;

import operationrecorder.util.Msg;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OperationListViewExecuteSnapshot
implements IViewActionDelegate
{
	public void run(IAction action) { Msg.informationDialog("Sorry, this tool is incomplete."); }

	public void selectionChanged(IAction action, ISelection selection) { }

	public void init(IViewPart view) { }
}
