// Stand-in for the missing operationrecorder package: times in ms since the epoch.
package operationrecorder.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Time
{
	private static final String FORMAT = "yyyy/MM/dd HH:mm:ss";

	public static String toUsefulFormat(long time)
	{
		return new SimpleDateFormat(FORMAT).format(new Date(time));
	}

	/**
	 * Reads exactly the format of toUsefulFormat in local time, or gives -1.
	 */
	public static long parseTime(String text)
	{
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		if (date == null || pos.getIndex() != text.length()) return -1;
		return date.getTime();
	}

	public static long getCurrentTime()
	{
		return System.currentTimeMillis();
	}
}
