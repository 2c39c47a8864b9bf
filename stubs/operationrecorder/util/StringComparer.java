// Stand-in for the missing operationrecorder package: string comparison.
package operationrecorder.util;

public class StringComparer
{
	/**
	 * Equality where null equals only null.
	 */
	public static boolean isSame(String a, String b)
	{
		return (a == null) ? b == null : a.equals(b);
	}
}
