// Stand-in for the missing operationrecorder package: a menu command run on a file.
package operationrecorder.operation;

public class MenuOperation extends AbstractOperation
{
	private String label;

	public MenuOperation(long time, String file, String developer, String label)
	{
		super(time, file, developer);
		this.label = label;
	}

	public String getLabel() { return label; }

	public char getKindChar() { return 'M'; }

	public String createDetails() { return "menu " + label; }
}
