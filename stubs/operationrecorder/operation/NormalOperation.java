// Stand-in for the missing operationrecorder package: in one file, at offset start, the deleted
// text was removed and the inserted text put in.
package operationrecorder.operation;

public class NormalOperation extends AbstractOperation implements ITextOperation
{
	private int start;
	private String insertedText;
	private String deletedText;

	public NormalOperation(long time, String file, String developer, int start, String insertedText, String deletedText)
	{
		super(time, file, developer);
		this.start = start;
		this.insertedText = insertedText;
		this.deletedText = deletedText;
	}

	public int getStart() { return start; }
	public String getInsertedText() { return insertedText; }
	public String getDeletedText() { return deletedText; }

	public boolean isInsertion() { return insertedText.length() > 0 && deletedText.length() == 0; }
	public boolean isDeletion() { return insertedText.length() == 0 && deletedText.length() > 0; }
	public boolean isModification() { return insertedText.length() > 0 && deletedText.length() > 0; }
	public boolean isEmpty() { return insertedText.length() == 0 && deletedText.length() == 0; }

	public boolean insertedTextInclude(String value) { return insertedText.contains(value); }
	public boolean deletedTextInclude(String value) { return deletedText.contains(value); }

	public char getKindChar() { return 'N'; }

	public String createDetails()
	{
		return "◇ " + start + " ins:" + oneLine(insertedText) + " del:" + oneLine(deletedText);
	}
}
