// Stand-in for the missing operationrecorder package: text copied from a file at offset start.
package operationrecorder.operation;

public class CopyOperation extends AbstractOperation
{
	private int start;
	private String copiedText;

	public CopyOperation(long time, String file, String developer, int start, String copiedText)
	{
		super(time, file, developer);
		this.start = start;
		this.copiedText = copiedText;
	}

	public int getStart() { return start; }
	public String getCopiedText() { return copiedText; }

	public char getKindChar() { return 'P'; }

	public String createDetails() { return "copy " + start + " " + oneLine(copiedText); }
}
