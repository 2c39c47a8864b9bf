// Stand-in for the missing operationrecorder package: an operation that edits text.
package operationrecorder.operation;

public interface ITextOperation extends IOperation
{
	boolean insertedTextInclude(String value);
	boolean deletedTextInclude(String value);
}
