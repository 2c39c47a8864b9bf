/*
 * Shared test fixtures. They provide a fixed history written as XML, and a builder that gives each
 * view its own composite in a vertically stacked shell. A loader writes the XML to a temporary
 * file, because ReplayStatus.load takes a path. There is also a depth-first search for a widget
 * type and a capture of standard output. T is the first operation's time, and the later operations
 * follow a minute apart.
 */
package ixvovel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

/**
 * A history and views built on a Shell the way the workbench builds them.
 */
public class ViewTestSupport
{
	public static final long T = 1765000000000L;

	// A.java: "class A {}", "class A {x}", then the compound makes it "class Z {x}"; the last
	// operation deletes "klass" where "class" stands, a restage error.
	public static final String HISTORY = "<operations>\n"
		+ "<normal time='" + T + "' file='/p/A.java' developer='alice' start='0'><inserted>class A {}</inserted>"
		+ "<annotation kind='Review' by='carol'>first draft</annotation></normal>\n"
		+ "<normal time='" + (T + 60000) + "' file='/p/A.java' developer='alice' start='9'><inserted>x</inserted>"
		+ "<annotation kind='EditContext' offset='4'>int x;</annotation></normal>\n"
		+ "<copy time='" + (T + 120000) + "' file='/p/A.java' developer='alice' start='0'><copied>class</copied></copy>\n"
		+ "<menu time='" + (T + 180000) + "' file='/p/A.java' developer='bob' label='Edit.Paste'/>\n"
		+ "<compound time='" + (T + 240000) + "' developer='bob' label='Force fix'>"
		+ "<normal time='" + (T + 240000) + "' file='/p/B.java' developer='bob' start='0'><inserted>class B {}</inserted></normal>"
		+ "<normal time='" + (T + 240000) + "' file='/p/A.java' developer='bob' start='6'><inserted>Z</inserted><deleted>A</deleted></normal>"
		+ "</compound>\n"
		+ "<normal time='" + (T + 300000) + "' file='/p/A.java' developer='alice' start='0'><deleted>klass</deleted>"
		+ "<annotation kind='EditContext' offset='1'>(class Z {x}</annotation></normal>\n"
		+ "</operations>\n";

	public static Shell open(ViewPart... views)
	{
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		for (ViewPart view : views)
		{
			Composite parent = new Composite(shell, SWT.NONE);
			parent.setLayout(new FillLayout());
			view.createPartControl(parent);
		}
		shell.setSize(600, 600);
		// Setting the size sends resize events to the views' controls, and layout(true, true) lays
		// out every nested composite before a test reads them.
		shell.layout(true, true);
		return shell;
	}

	public static void load(String xml) throws IOException
	{
		File file = File.createTempFile("history", ".xml");
		// The temporary file is deleted when the JVM exits, so repeated loads leave nothing behind
		// after the run.
		file.deleteOnExit();
		Files.writeString(file.toPath(), xml);
		ReplayStatus.load(file.getPath());
	}

	@SuppressWarnings("unchecked")
	public static <W extends Control> W find(Composite parent, Class<W> type)
	{
		for (Control child : parent.getChildren())
		{
			if (type.isInstance(child)) return (W)child;
			// Searches depth first in child order and returns the first match, or null when no
			// control of the type exists.
			W found = (child instanceof Composite) ? find((Composite)child, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	public static String output(Runnable action)
	{
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The capture stream flushes on each println, and finally restores System.out even when
		// the action throws.
		System.setOut(new PrintStream(captured, true));
		try { action.run(); }
		finally { System.setOut(original); }
		return captured.toString();
	}
}
