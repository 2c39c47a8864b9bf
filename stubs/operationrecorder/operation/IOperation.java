// Stand-in for the missing operationrecorder package: one recorded operation of a history.
package operationrecorder.operation;

public interface IOperation
{
	long getTime();			// ms since the epoch
	String getFile();		// full path, or null
	String getDeveloper();
	char getKindChar();		// N normal, C compound, P copy, M menu
	String createDetails();	// one line for the operation list
}
