// Stand-in for the missing operationrecorder package: file name helpers.
package operationrecorder.util;

public class FileNameUtil
{
	/**
	 * The part after the last / or \; null stays null.
	 */
	public static String getLastSegment(String path)
	{
		if (path == null) return null;
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
