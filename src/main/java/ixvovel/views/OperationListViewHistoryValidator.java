/*
 * An action that replays the whole project history inside a cancelable progress dialog. Starting
 * from the first operation, it restages the focal file's code at each step and asks for a restage
 * error. It stops at the first error, printing its operation index, time and status. Afterwards it
 * moves back to the operation that was focal when it started.
 */
package ixvovel.views;

import java.lang.reflect.InvocationTargetException;

import operationrecorder.replaybase.OperationRestager;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.Msg;
import operationrecorder.util.Time;

import ixvovel.ReplayStatus;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OperationListViewHistoryValidator
implements IViewActionDelegate
{
	private class HistoryValidator implements IRunnableWithProgress
	{
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			ProjectStatus proj = ReplayStatus.getProjectStatus();
			int size = proj.getOperationNum();
			int idx = proj.getFocalOpeIdx();
			// The focal index is saved first so that both cancelling and finishing can return to
			// it.
			proj.goTo(0);

			monitor.beginTask("Analyzing", size);
			do
			{
				if (monitor.isCanceled())
				{
					// On cancel, the focal operation is restored before InterruptedException ends
					// the task.
					proj.goTo(idx);
					throw new InterruptedException();
				}
				String focalFile = proj.getFocalFile();
				proj.getCurrentCode(focalFile);
				OperationRestager.RestageErrorStatus sts = proj.getCurrentRestageError(focalFile);
				if (sts != null)
				{
					Msg.print("OpeIdx:" + proj.getFocalOpeIdx());
					Msg.print("OpeTime:" + Time.toUsefulFormat(proj.getFocalTime()));
					Msg.print(sts.toString());
					// Only the first error is reported, and later operations go unchecked.
					break;
				}
				monitor.worked(1);
			} while (proj.goNext());
			// The replay returns to the operation it started from; no view moves.
			proj.goTo(idx);
			monitor.done();
			Msg.print("Operation history validation completed.");
		}
	}

	public void run(IAction action)
	{
		HistoryValidator validator = new HistoryValidator();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		try
		{
			// Runs in a separate thread and lets the user cancel.
			dialog.run(true, true, validator);
		}
		catch (InvocationTargetException e)
		{
			// Failures thrown inside the validator are printed; a cancel is swallowed silently.
			e.printStackTrace();
		}
		catch (InterruptedException e) { }
	}

	public void selectionChanged(IAction action, ISelection selection) { }

	public void init(IViewPart view) { }
}
