package fr.torrolix.io.facebook;

import java.util.Comparator;
import java.util.Date;

/**
 * <p><b>FacebookComparator</b></p>
 * <p><b>Description</b> : Orders Facebook comments by creation time, the oldest first (a comment without date comes
 * before the dated ones). Comments created at the same time are ordered by id, so only a comment with the same time
 * and the same id ranks equal.</p>
 *
 */
public class FacebookComparator implements Comparator<Comment>
{

	@Override
	public int compare(Comment comment1, Comment comment2)
	{
		Date date1 = comment1.getCreatedTime();
		Date date2 = comment2.getCreatedTime();
		int result;
		if(date1 == null || date2 == null)
		{
			result = (date1 == null ? 0 : 1) - (date2 == null ? 0 : 1);
		}
		else
		{
			result = date1.compareTo(date2);
		}
		if(result == 0)
		{
			result = String.valueOf(comment1.getID()).compareTo(String.valueOf(comment2.getID()));
		}
		return result;
	}//public int compare(Comment comment1, Comment comment2)

}
