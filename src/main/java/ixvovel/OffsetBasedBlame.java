package ixvovel;

import java.util.ArrayList;
import java.util.List;

import operationrecorder.operation.AbstractOperation;
import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.StringComparer;
import operationrecorder.util.Time;

/**
 * Finds the operation that inserted the first character of a span of a file's text.
 */
public class OffsetBasedBlame
{
	/**
	 * Result of a search: the operation index and a one-line description.
	 */
	public static class Info
	{
		private int idx;
		private String description;

		Info(int idx, String description)
		{
			this.idx = idx;
			this.description = description;
		}

		public int getIdx() { return idx; }

		public String toString() { return description; }
	}

	/**
	 * The span [offset, offset+length) is in the file's text at operation idx. The focus is left
	 * where it was.
	 */
	public static Info perform(ProjectStatus ps, String file, int idx, int offset, int length)
	{
		// Each step moves the focus, so the finally puts it back here whatever happens.
		int originalIdx = ps.getFocalOpeIdx();
		int pos = offset;
		try
		{
			for (int i = idx; i >= 0; i--)
			{
				ps.goTo(i);
				List<NormalOperation> leaves = getLeavesOn(ps.getFocalOperation(), file);
				// Carry the position back through each edit, the last edit first.
				for (int j = leaves.size() - 1; j >= 0; j--)
				{
					NormalOperation no = leaves.get(j);
					int s = no.getStart();
					int insLen = no.getInsertedText().length();
					// pos is the offset in this file's text just after the edit. If it falls
					// inside the inserted text, this edit put the character there.
					if (s <= pos && pos < s + insLen)
					{
						return new Info(i, "idx:" + i + " time:" + Time.toUsefulFormat(ps.getFocalTime()) + " inserted:" + AbstractOperation.oneLine(no.getInsertedText()));
					}
					// Undoing an edit that ends at or before pos moves pos by deleted minus
					// inserted length. For example, "oh " at 0 moves 8 to 5. Edits that start
					// after pos leave it where it is.
					if (s + insLen <= pos) pos += no.getDeletedText().length() - insLen;
				}
			}
			// No insertion was found, so idx itself comes back with a message naming the offset.
			return new Info(idx, "No operation inserted the text at offset " + offset);
		}
		finally
		{
			ps.goTo(originalIdx);
		}
	}

	/**
	 * The operation's edits on the file, in order.
	 */
	static List<NormalOperation> getLeavesOn(IOperation op, String file)
	{
		List<NormalOperation> leaves = new ArrayList<NormalOperation>();
		if (op instanceof NormalOperation) leaves.add((NormalOperation)op);
		else if (op instanceof CompoundOperation) leaves.addAll(((CompoundOperation)op).getLeaves());
		// Leaves on other files drop out. An operation that is neither normal nor compound gives
		// an empty list.
		leaves.removeIf(no -> !StringComparer.isSame(file, no.getFile()));
		return leaves;
	}
}
