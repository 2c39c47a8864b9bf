// Stand-in for the missing operationrecorder package: what every operation records.
package operationrecorder.operation;

public abstract class AbstractOperation implements IOperation
{
	private long time;
	private String file;
	private String developer;

	protected AbstractOperation(long time, String file, String developer)
	{
		this.time = time;
		this.file = file;
		this.developer = developer;
	}

	public long getTime() { return time; }
	public String getFile() { return file; }
	public String getDeveloper() { return developer; }

	/**
	 * Quotes a text on one line, with its line breaks and tabs escaped.
	 */
	public static String oneLine(String text)
	{
		return "\"" + text.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t") + "\"";
	}
}
