// Stand-in for the missing operationrecorder package: messages to standard output and dialogs.
package operationrecorder.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class Msg
{
	public static void print(Object message)
	{
		System.out.println(message);
	}

	public static void writeln(String message)
	{
		System.out.println(message);
	}

	/**
	 * A dialog when a workbench is running, else a printed line.
	 */
	public static void informationDialog(String message)
	{
		if (PlatformUI.isWorkbenchRunning()) MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Information", message);
		else print(message);
	}
}
