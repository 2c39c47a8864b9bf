// Stand-in for the missing operationrecorder package: a labelled group of child operations.
package operationrecorder.operation;

import java.util.ArrayList;
import java.util.List;

public class CompoundOperation extends AbstractOperation implements ITextOperation
{
	private String label;
	private List<IOperation> children;

	public CompoundOperation(long time, String developer, String label, List<IOperation> children)
	{
		super(time, null, developer);
		this.label = label;
		this.children = children;
	}

	public String getLabel() { return label; }

	/**
	 * The normal operations in order, through nested compounds.
	 */
	public List<NormalOperation> getLeaves()
	{
		List<NormalOperation> leaves = new ArrayList<NormalOperation>();
		for (IOperation child : children)
		{
			if (child instanceof NormalOperation) leaves.add((NormalOperation)child);
			else if (child instanceof CompoundOperation) leaves.addAll(((CompoundOperation)child).getLeaves());
		}
		return leaves;
	}

	public String getFileOfFirstChild()
	{
		if (children.isEmpty()) return null;
		IOperation first = children.get(0);
		if (first instanceof CompoundOperation) return ((CompoundOperation)first).getFileOfFirstChild();
		return first.getFile();
	}

	public boolean insertedTextInclude(String value)
	{
		for (NormalOperation leaf : getLeaves()) if (leaf.insertedTextInclude(value)) return true;
		return false;
	}

	public boolean deletedTextInclude(String value)
	{
		for (NormalOperation leaf : getLeaves()) if (leaf.deletedTextInclude(value)) return true;
		return false;
	}

	public char getKindChar() { return 'C'; }

	public String createDetails() { return "◆ " + label + " (" + getLeaves().size() + " edits)"; }
}
