/*
 * Runs the operation list actions directly, with a null action, on a shell that holds only the
 * operation list view. Each test loads the shared history first. The tests check where each action
 * leaves the focus and what it prints.
 */
package ixvovel.views;

import static ixvovel.ViewTestSupport.HISTORY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixvovel.ReplayStatus;
import ixvovel.ViewTestSupport;

import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ActionsTest
{
	private Shell shell;

	@Before
	public void setUp() throws Exception
	{
		shell = ViewTestSupport.open(new OperationListView());
		ViewTestSupport.load(HISTORY);
	}

	@After
	public void tearDown() { shell.dispose(); }

	@Test
	public void validatorPrintsTheFirstRestageError()
	{
		ReplayStatus.setFocalOperationIdx(2);
		String out = ViewTestSupport.output(() -> new OperationListViewHistoryValidator().run(null));
		// Operation 5 is the history's only restage error, so the validator's output begins with
		// its index.
		assertTrue(out, out.startsWith("OpeIdx:5\n"));
		assertTrue(out, out.contains("Restage error at operation 5"));
		assertTrue(out, out.endsWith("Operation history validation completed.\n"));
		// The replay is back on the operation it started from.
		assertEquals(2, ReplayStatus.getFocalOperationIdx());
	}

	@Test
	public void nextForcefulFixStopsAtAForceCompoundOrARestageError()
	{
		// Starting from the focus at 0 set by the load, the first press stops at the compound
		// labelled "Force fix" at 4. A press from there stops at the failing deletion at 5.
		new OperationListViewNextForcefulFix().run(null);
		assertEquals(4, ReplayStatus.getFocalOperationIdx());
		// A second press moves on from where the first one stopped.
		new OperationListViewNextForcefulFix().run(null);
		assertEquals(5, ReplayStatus.getFocalOperationIdx());
	}

	@Test
	public void outputPrintsTheFocalOperationAsXml()
	{
		ReplayStatus.setFocalOperationIdx(1);
		String out = ViewTestSupport.output(() -> new OperationListViewOutputCurrentOperation().run(null));
		assertTrue(out, out.contains("<normal developer=\"alice\" file=\"/p/A.java\" start=\"9\""));
		assertTrue(out, out.contains("<inserted>x</inserted>"));
	}

	@Test
	public void snapshotGivesItsNotice()
	{
		String out = ViewTestSupport.output(() -> new OperationListViewExecuteSnapshot().run(null));
		assertEquals("Sorry, this tool is incomplete.\n", out);
	}
}
