/*
 * Types text into the filter view and presses Enter by sending a key-down event carrying a
 * carriage return. It then reads the operation list's check marks as a string of x and dots. One
 * test covers conditions on fields and annotations, joined with && and ||. The other covers
 * commands that move the focus by index or time and commands that reset the checks.
 */
package ixvovel.views;

import static ixvovel.ViewTestSupport.HISTORY;
import static ixvovel.ViewTestSupport.T;
import static org.junit.Assert.assertEquals;

import ixvovel.ReplayStatus;
import ixvovel.ViewTestSupport;
import operationrecorder.util.Time;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FilterViewTest
{
	private Shell shell;
	private Table table;
	private Text textbox;

	@Before
	public void setUp() throws Exception
	{
		shell = ViewTestSupport.open(new OperationListView(), new FilterView());
		ViewTestSupport.load(HISTORY);
		table = ViewTestSupport.find(shell, Table.class);
		textbox = ViewTestSupport.find(shell, Text.class);
	}

	@After
	public void tearDown() { shell.dispose(); }

	private String enter(String text)
	{
		textbox.setText(text);
		Event e = new Event();
		e.character = SWT.CR;
		textbox.notifyListeners(SWT.KeyDown, e);
		String checks = "";
		for (int i = 0; i < table.getItemCount(); i++) checks += table.getItem(i).getChecked() ? "x" : ".";
		return checks;
	}

	@Test
	public void aConditionChecksTheMatchingRows()
	{
		// Only the compound at row 4 has a leaf on B.java, and the developer condition matches
		// bob's rows 3 and 4 whatever the case.
		assertEquals("....x.", enter("file=B.java"));
		assertEquals("...xx.", enter("developer=BOB"));
		assertEquals("..x...", enter("kind=P"));
		// "int x" is not in the inserted "x"; the EditContext "int x;" holds it across the edit.
		assertEquals(".x....", enter("ins=int x"));
		assertEquals("......", enter("ins=int"));
		// The deleted "klass" put back into "(class Z {x}" at 1 gives "(klass...".
		assertEquals(".....x", enter("del=(k"));
		assertEquals("x.....", enter("Review=draft"));
		assertEquals("xx...x", enter("developer=alice && kind=N"));
		assertEquals("..xx..", enter("kind=P || kind=M"));
	}

	@Test
	public void aNavigationCommandMovesTheFocusOrTheChecks()
	{
		enter("idx3");
		assertEquals(3, ReplayStatus.getFocalOperationIdx());
		// T+130000 falls between operations 2 and 3, so the focus goes to 2, the last one at or
		// before it. A raw millisecond value works too, and T+245000 gives 4.
		enter(Time.toUsefulFormat(T + 130000));
		assertEquals(2, ReplayStatus.getFocalOperationIdx());
		enter("" + (T + 245000));
		assertEquals(4, ReplayStatus.getFocalOperationIdx());
		// Text that is neither a condition nor a command leaves the focus where it was.
		enter("nonsense");
		assertEquals(4, ReplayStatus.getFocalOperationIdx());

		assertEquals("xxxxxx", enter("all"));
		enter("kind=M");
		assertEquals("xx..xx", enter("default"));
		enter("kind=M");
		// An empty entry restores the default checks just as "default" does.
		assertEquals("xx..xx", enter(""));
	}
}
