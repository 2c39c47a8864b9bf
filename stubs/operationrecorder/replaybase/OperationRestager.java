// Stand-in for the missing operationrecorder package: rebuilds one file's text by restaging its
// operations in order.
package operationrecorder.replaybase;

import java.util.ArrayList;
import java.util.List;

import operationrecorder.operation.AbstractOperation;
import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.util.StringComparer;
import operationrecorder.util.Time;

public class OperationRestager
{
	/**
	 * The first operation whose deleted text does not stand at its start offset.
	 */
	public static class RestageErrorStatus
	{
		private int idx;
		private long time;
		private String file;
		private String expected;
		private String found;
		private String lastSnapshot;

		public RestageErrorStatus(int idx, long time, String file, String expected, String found, String lastSnapshot)
		{
			this.idx = idx;
			this.time = time;
			this.file = file;
			this.expected = expected;
			this.found = found;
			this.lastSnapshot = lastSnapshot;
		}

		public String getLastSnapshot() { return lastSnapshot; }

		public String toString()
		{
			return "Restage error at operation " + idx + " (" + Time.toUsefulFormat(time) + ") in " + file
				+ ": expected " + AbstractOperation.oneLine(expected) + " but found " + AbstractOperation.oneLine(found);
		}
	}

	private String file;
	private String text = "";
	private RestageErrorStatus error = null;
	private int nextIdx = 0;

	public OperationRestager(String file)
	{
		this.file = file;
	}

	/**
	 * Applies the operation's edits on the file; copy and menu operations change nothing. After an
	 * error nothing more is applied.
	 */
	public void restage(int idx, IOperation op)
	{
		nextIdx = idx + 1;
		if (error != null) return;
		List<NormalOperation> leaves = new ArrayList<NormalOperation>();
		if (op instanceof NormalOperation) leaves.add((NormalOperation)op);
		else if (op instanceof CompoundOperation) leaves = ((CompoundOperation)op).getLeaves();

		String result = text;
		for (NormalOperation no : leaves)
		{
			if (!StringComparer.isSame(file, no.getFile())) continue;
			int s = no.getStart();
			String del = no.getDeletedText();
			if (!result.startsWith(del, s))
			{
				String found = (s < 0 || s > result.length()) ? "" : result.substring(s, Math.min(result.length(), s + del.length()));
				error = new RestageErrorStatus(idx, op.getTime(), file, del, found, text);
				return;
			}
			result = result.substring(0, s) + no.getInsertedText() + result.substring(s + del.length());
		}
		text = result;
	}

	/**
	 * The restaged text, or null after an error.
	 */
	public String getText() { return (error == null) ? text : null; }

	public RestageErrorStatus getError() { return error; }

	/**
	 * The index of the operation to restage next.
	 */
	public int getNextIdx() { return nextIdx; }
}
