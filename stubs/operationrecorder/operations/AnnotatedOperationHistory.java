// Stand-in for the missing operationrecorder package: a history whose operations carry
// annotations.
package operationrecorder.operations;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import operationrecorder.historyAnnotations.HistoryAnnotation;
import operationrecorder.operation.IOperation;

public class AnnotatedOperationHistory extends OperationHistory
{
	private Map<IOperation, List<HistoryAnnotation>> annotations;

	public AnnotatedOperationHistory(List<IOperation> operations, Map<IOperation, List<HistoryAnnotation>> annotations)
	{
		super(operations);
		this.annotations = annotations;
	}

	/**
	 * The operation's annotations of the kind, or null when it has none.
	 */
	public List<HistoryAnnotation> getAnnotation(IOperation op, String kind)
	{
		List<HistoryAnnotation> result = new ArrayList<HistoryAnnotation>();
		List<HistoryAnnotation> anns = annotations.get(op);
		if (anns != null)
		{
			for (HistoryAnnotation ann : anns) if (ann.getKind().equals(kind)) result.add(ann);
		}
		return result.isEmpty() ? null : result;
	}

	/**
	 * The annotation kinds in the order the operations first use them.
	 */
	public List<String> getAnnotationKinds()
	{
		Set<String> kinds = new LinkedHashSet<String>();
		for (int i = 0; i < getSize(); i++)
		{
			List<HistoryAnnotation> anns = annotations.get(getOperation(i));
			if (anns != null) for (HistoryAnnotation ann : anns) kinds.add(ann.getKind());
		}
		return new ArrayList<String>(kinds);
	}
}
