// Stand-in for the missing operationrecorder package: a set of character offsets that follows
// edits.
package operationrecorder.util;

import java.util.TreeSet;

public class Offsets
{
	private TreeSet<Integer> offsets = new TreeSet<Integer>();

	/**
	 * Adds start..start+length-1.
	 */
	public void add(int start, int length)
	{
		for (int i = start; i < start + length; i++) offsets.add(i);
	}

	/**
	 * Drops the offsets in [start, start+length) and moves those at or after start+length by shift.
	 */
	public void delAndShift(int start, int length, int shift)
	{
		TreeSet<Integer> result = new TreeSet<Integer>();
		for (int offset : offsets)
		{
			if (offset < start) result.add(offset);
			else if (offset >= start + length) result.add(offset + shift);
		}
		offsets = result;
	}

	public TreeSet<Integer> getOffsets() { return offsets; }
}
