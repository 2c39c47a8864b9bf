// Stand-in for the missing operationrecorder package: the operations of a history, in order.
package operationrecorder.operations;

import java.util.List;

import operationrecorder.operation.IOperation;

public class OperationHistory
{
	private List<IOperation> operations;

	public OperationHistory(List<IOperation> operations)
	{
		this.operations = operations;
	}

	public int getSize() { return operations.size(); }

	public IOperation getOperation(int idx) { return operations.get(idx); }
}
