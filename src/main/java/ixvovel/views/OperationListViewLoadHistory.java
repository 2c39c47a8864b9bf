/*
 * Lets the user pick a recorded history file and loads it. The workbench calls init with the view,
 * which supplies the shell the file dialog needs, and each run opens the dialog and passes the
 * chosen path to ReplayStatus.load.
 */
package ixvovel.views;

import ixvovel.ReplayStatus;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The start: asks for a history file and loads it through ReplayStatus.
 */
public class OperationListViewLoadHistory
implements IViewActionDelegate
{
	private Shell shell;

	public void run(IAction action)
	{
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.xml", "*" });
		String path = dialog.open();
		// A cancelled dialog returns null, and then nothing is loaded.
		if (path != null) ReplayStatus.load(path);
	}

	public void selectionChanged(IAction action, ISelection selection) { }

	public void init(IViewPart view) { shell = view.getSite().getShell(); }
}
