// Stand-in for the missing operationrecorder package: a history with a focus on one of its
// operations.
package operationrecorder.replaybase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import operationrecorder.historyAnnotations.HistoryAnnotation;
import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operations.AnnotatedOperationHistory;
import operationrecorder.operations.OperationHistory;

public class ProjectStatus
{
	private OperationHistory history;
	private int focalOpeIdx = 0;
	private Map<String, OperationRestager> restagers = new HashMap<String, OperationRestager>();

	public ProjectStatus(OperationHistory history)
	{
		this.history = history;
	}

	public int getOperationNum() { return history.getSize(); }

	public void goTo(int idx) { focalOpeIdx = idx; }

	/**
	 * False at the last operation, where the focus stays.
	 */
	public boolean goNext()
	{
		if (focalOpeIdx + 1 >= history.getSize()) return false;
		focalOpeIdx++;
		return true;
	}

	public int getFocalOpeIdx() { return focalOpeIdx; }
	public IOperation getFocalOperation() { return history.getOperation(focalOpeIdx); }
	public long getFocalTime() { return getFocalOperation().getTime(); }

	/**
	 * A compound operation's file is its first child's.
	 */
	public String getFocalFile()
	{
		IOperation op = getFocalOperation();
		if (op instanceof CompoundOperation) return ((CompoundOperation)op).getFileOfFirstChild();
		return op.getFile();
	}

	public long getProjectStart() { return history.getOperation(0).getTime(); }
	public long getProjectEnd() { return history.getOperation(history.getSize() - 1).getTime(); }

	public List<HistoryAnnotation> getOperationAnnotation(IOperation op, String kind)
	{
		if (!(history instanceof AnnotatedOperationHistory)) return null;
		return ((AnnotatedOperationHistory)history).getAnnotation(op, kind);
	}

	/**
	 * The file's text after every operation from 0 through the focus, or null when restaging hit
	 * an error.
	 */
	public String getCurrentCode(String file) { return restage(file).getText(); }

	public OperationRestager.RestageErrorStatus getCurrentRestageError(String file) { return restage(file).getError(); }

	/**
	 * Each file's restager goes on from where it stopped; a focus before that starts it again.
	 */
	private OperationRestager restage(String file)
	{
		OperationRestager restager = restagers.get(file);
		if (restager == null || restager.getNextIdx() > focalOpeIdx + 1) restager = new OperationRestager(file);
		for (int i = restager.getNextIdx(); i <= focalOpeIdx; i++) restager.restage(i, history.getOperation(i));
		restagers.put(file, restager);
		return restager;
	}
}
