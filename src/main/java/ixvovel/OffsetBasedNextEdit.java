package ixvovel;

import operationrecorder.operation.AbstractOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.Time;

/**
 * Finds the first operation after a given one that edits a span of a file's text.
 */
public class OffsetBasedNextEdit
{
	/**
	 * Same shape as the blame result, typed apart for callers.
	 */
	public static class Info extends OffsetBasedBlame.Info
	{
		Info(int idx, String description) { super(idx, description); }
	}

	/**
	 * The span [offset, offset+length) is in the file's text at operation idx. The focus is left
	 * where it was.
	 */
	public static Info perform(ProjectStatus ps, String file, int idx, int offset, int length)
	{
		int originalIdx = ps.getFocalOpeIdx();
		int from = offset;
		int to = offset + length;
		try
		{
			// The search starts after idx. The span [from, to) is tracked through each later text.
			for (int i = idx + 1; i < ps.getOperationNum(); i++)
			{
				ps.goTo(i);
				for (NormalOperation no : OffsetBasedBlame.getLeavesOn(ps.getFocalOperation(), file))
				{
					int s = no.getStart();
					int delLen = no.getDeletedText().length();
					// Deleting any of the span, or inserting inside it, edits it.
					if ((delLen > 0 && s < to && from < s + delLen) || (from < s && s < to))
					{
						return new Info(i, "idx:" + i + " time:" + Time.toUsefulFormat(ps.getFocalTime()) + " deleted:" + AbstractOperation.oneLine(no.getDeletedText()) + " inserted:" + AbstractOperation.oneLine(no.getInsertedText()));
					}
					// An edit before the span moves it.
					if (s <= from)
					{
						// An edit starting exactly at from counts as before the span. Inserting
						// "oh " at 0 moves [0,3) to [3,6). Edits at or past to are passed over.
						from += no.getInsertedText().length() - delLen;
						to += no.getInsertedText().length() - delLen;
					}
				}
			}
			// No later operation edits the span, so idx comes back.
			return new Info(idx, "No later operation edits the text at offset " + offset);
		}
		finally
		{
			ps.goTo(originalIdx);
		}
	}
}
