/*
 * Checks both offset-tracing searches on a five-operation history of two files. Each test starts
 * the replay at operation 2 and then confirms that the search put the focus back there.
 */
package ixvovel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import operationrecorder.operation.IOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.operations.OperationHistory;
import operationrecorder.replaybase.ProjectStatus;

import org.junit.Test;

public class OffsetBasedTest
{
	// "hello", "say hello", "oh say hello", "oh say "; another file is edited between.
	private ProjectStatus history()
	{
		List<IOperation> ops = new ArrayList<IOperation>();
		ops.add(new NormalOperation(1000, "F", "dev", 0, "hello", ""));
		ops.add(new NormalOperation(2000, "F", "dev", 0, "say ", ""));
		ops.add(new NormalOperation(2500, "G", "dev", 0, "other", ""));
		ops.add(new NormalOperation(3000, "F", "dev", 0, "oh ", ""));
		ops.add(new NormalOperation(4000, "F", "dev", 7, "", "hello"));
		ProjectStatus ps = new ProjectStatus(new OperationHistory(ops));
		ps.goTo(2);
		return ps;
	}

	@Test
	public void blameFindsTheInsertionThroughLaterShifts()
	{
		ProjectStatus ps = history();
		// Offset 8 of "oh say hello" is the 'e' of "hello". Going back, "oh " moves it to 5 and
		// "say " moves it to 1, which lies inside operation 0's insertion.
		assertEquals(0, OffsetBasedBlame.perform(ps, "F", 3, 8, 2).getIdx());
		assertEquals(3, OffsetBasedBlame.perform(ps, "F", 3, 1, 1).getIdx());
		OffsetBasedBlame.Info none = OffsetBasedBlame.perform(ps, "F", 3, 50, 1);
		assertEquals(3, none.getIdx());
		assertEquals("No operation inserted the text at offset 50", none.toString());
		assertEquals(2, ps.getFocalOpeIdx());
	}

	@Test
	public void nextEditFindsTheFirstLaterEditOfTheSpan()
	{
		ProjectStatus ps = history();
		// The span "el" of "say hello" moves to 8..10 once "oh " is inserted at 0, and operation
		// 4's deletion of 7..12 then covers it.
		assertEquals(4, OffsetBasedNextEdit.perform(ps, "F", 1, 5, 2).getIdx());
		// "say" is only shifted by the later insertion at 0 and is never deleted, so the search
		// returns its starting index.
		assertEquals(1, OffsetBasedNextEdit.perform(ps, "F", 1, 0, 3).getIdx());
		assertEquals(2, ps.getFocalOpeIdx());
	}
}
