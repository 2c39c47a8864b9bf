// Stand-in for the missing operationrecorder package: a note of one kind on an operation, a text
// with named attributes.
package operationrecorder.historyAnnotations;

import java.util.List;
import java.util.Map;

public class HistoryAnnotation
{
	private String kind;
	private String text;
	private Map<String, String> attributes;

	public HistoryAnnotation(String kind, String text, Map<String, String> attributes)
	{
		this.kind = kind;
		this.text = text;
		this.attributes = attributes;
	}

	public String getKind() { return kind; }
	public String get() { return text; }
	public String get(String name) { return attributes.get(name); }
	public String getDescription() { return text; }

	public static String getConcatenated(List<HistoryAnnotation> annotations)
	{
		StringBuilder result = new StringBuilder();
		for (HistoryAnnotation ann : annotations)
		{
			if (result.length() > 0) result.append(", ");
			result.append(ann.getDescription());
		}
		return result.toString();
	}
}
