/*
 * Drives ReplayStatus through a real operation list table built on a shell. Before each test it
 * loads the shared six-operation history, and after each test it disposes the shell. The tests
 * read the rows and their check marks, move the focus by index, by time and with the step methods,
 * and compare each file's restaged code. That includes the state after the last operation fails to
 * restage.
 */
package ixvovel;

import static ixvovel.ViewTestSupport.HISTORY;
import static ixvovel.ViewTestSupport.T;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ixvovel.views.OperationListView;
import ixvovel.views.OperationListViewRestoreDefault;
import ixvovel.views.OperationListViewTurnOnAll;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.Time;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReplayStatusTest
{
	private Shell shell;
	private Table table;

	@Before
	public void setUp() throws Exception
	{
		shell = ViewTestSupport.open(new OperationListView());
		ViewTestSupport.load(HISTORY);
		table = ViewTestSupport.find(shell, Table.class);
	}

	@After
	public void tearDown() { shell.dispose(); }

	private String checks()
	{
		String result = "";
		// One character per row, x for checked and . for unchecked, so the whole check state
		// compares as a single string.
		for (int i = 0; i < table.getItemCount(); i++) result += table.getItem(i).getChecked() ? "x" : ".";
		return result;
	}

	@Test
	public void loadShowsOneRowPerOperationAndABrokenFileChangesNothing() throws Exception
	{
		assertEquals(6, table.getItemCount());
		assertEquals("time file details developer Review EditContext ", captions());
		assertEquals(Time.toUsefulFormat(T) + "      " + T, table.getItem(0).getText(0));
		assertEquals("A.java", table.getItem(0).getText(1));
		assertTrue(table.getItem(0).getText(2).startsWith("◇"));
		assertTrue(table.getItem(4).getText(2).startsWith("◆"));
		assertEquals("", table.getItem(4).getText(1));
		assertEquals("alice", table.getItem(0).getText(3));
		assertEquals("first draft", table.getItem(0).getText(4));
		assertEquals("int x;", table.getItem(1).getText(5));
		assertEquals("xx..xx", checks());
		assertEquals(0, ReplayStatus.getFocalOperationIdx());

		ProjectStatus loaded = ReplayStatus.getProjectStatus();
		// A broken history and then a missing file must each be reported, and neither may replace
		// the loaded project status or its six rows. The report reaches standard output, as the
		// captured text shows.
		String printed = ViewTestSupport.output(() -> {
			try { ViewTestSupport.load("<operations><normal start='0'/></operations>"); } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertTrue(printed, printed.startsWith("Cannot load "));
		ReplayStatus.load("/nonexistent/history.xml");
		assertSame(loaded, ReplayStatus.getProjectStatus());
		assertEquals(6, table.getItemCount());
	}

	private String captions()
	{
		String result = "";
		for (int i = 0; i < table.getColumnCount(); i++) result += table.getColumn(i).getText() + " ";
		return result;
	}

	@Test
	public void selectingARowFocusesItAndTheActionsSetTheChecks()
	{
		table.setSelection(3);
		// SWT's setSelection fires no selection event, so the test sends one itself to reach the
		// view's listener.
		table.notifyListeners(SWT.Selection, new Event());
		assertEquals(3, ReplayStatus.getFocalOperationIdx());
		assertEquals("/p/A.java", ReplayStatus.getFocalFile());

		new OperationListViewTurnOnAll().run(null);
		assertEquals("xxxxxx", checks());
		new OperationListViewRestoreDefault().run(null);
		assertEquals("xx..xx", checks());
	}

	@Test
	public void codeIsRestagedThroughTheFocusUntilAWrongDeletion()
	{
		ReplayStatus.setFocalOperationIdx(4);
		// At operation 4 the compound has created B.java and replaced "A" at 6 with "Z". The
		// target files come in the compound's leaf order.
		assertEquals("class Z {x}", ReplayStatus.getCurrentCode("/p/A.java"));
		assertEquals("class B {}", ReplayStatus.getCurrentCode("/p/B.java"));
		assertNull(ReplayStatus.getCurrentRestageErrorStatus("/p/A.java"));
		assertEquals("[/p/B.java, /p/A.java]", ReplayStatus.getCompoundOperationTargetFiles().toString());

		// Operation 5 deletes "klass" where "class" stands, so A.java has no current code and the
		// error keeps the last good text.
		ReplayStatus.setFocalOperationIdx(5);
		assertNull(ReplayStatus.getCurrentCode("/p/A.java"));
		assertEquals("class Z {x}", ReplayStatus.getCurrentRestageErrorStatus("/p/A.java").getLastSnapshot());
		assertTrue(ReplayStatus.getCurrentRestageErrorStatus("/p/A.java").toString().contains("operation 5"));
		assertEquals("class B {}", ReplayStatus.getCurrentCode("/p/B.java"));
	}

	@Test
	public void stepsStopAtTheEndsAndShiftStepsSkipUncheckedRows()
	{
		ReplayStatus.setFocalOperationIdx(1);
		// From 1 the shift step skips the unchecked rows 2 and 3 and stops at 4, and the back
		// shift returns to 1.
		ReplayStatus.goForward2();
		assertEquals(4, ReplayStatus.getFocalOperationIdx());
		ReplayStatus.goBack2();
		assertEquals(1, ReplayStatus.getFocalOperationIdx());
		// The second single step back from 0 falls outside the history and is ignored.
		ReplayStatus.goBack1();
		ReplayStatus.goBack1();
		assertEquals(0, ReplayStatus.getFocalOperationIdx());

		ReplayStatus.setFocalOperationIdx(5);
		ReplayStatus.goForward1();
		// At the last operation both forward steps run out of range and leave the focus at 5.
		ReplayStatus.goForward2();
		assertEquals(5, ReplayStatus.getFocalOperationIdx());
		assertNull(ReplayStatus.getNextFocalOperation());
		// -1 lies outside the history and is ignored, while a time before the first operation
		// focuses operation 0.
		ReplayStatus.setFocalOperationIdx(-1);
		assertEquals(5, ReplayStatus.getFocalOperationIdx());
		ReplayStatus.setFocalTime(T - 1);
		assertEquals(0, ReplayStatus.getFocalOperationIdx());
	}
}
