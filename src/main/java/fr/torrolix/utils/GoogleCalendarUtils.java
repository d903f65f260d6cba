package fr.torrolix.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Patterns;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GoogleCalendarUtils {
	
	private static final String CALENDAR_OLDURI = "content://calendar/";
	private static final String CALENDAR_URI = "content://com.android.calendar/";
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static final Uri getCalendarContentUri( String table )
	{
		Uri finaluri = Build.VERSION.SDK_INT < 8 ? Uri.parse(CALENDAR_OLDURI + table) : Uri.parse(CALENDAR_URI + table);
		return finaluri;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final static synchronized Uri addEventEntry( Activity context , String calID , Date beginDate , String title )
	{
		return addEventEntry( context, calID , beginDate , null , title, null);
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final static synchronized Uri addEventEntry( Activity context , String calID , Date beginDate , Date endDate , String title,  String description )
	{
		return addEventEntry( context, calID , beginDate , endDate , null , title, description);
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final static synchronized Uri addEventEntry( Activity context , String calID , Date beginDate , Date endDate , String timeZone , String title,  String description )
	{
		return addEventEntry( context, calID , beginDate , endDate , timeZone , title, description, null , null , null );
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final static synchronized Uri addEventEntry( Activity context , String calID , Date beginDate , Date endDate , String timeZone , String title,  String description , String location , Boolean isAllDay , Boolean hasAlarm )
	{
		return addEventEntry( context, calID , beginDate , endDate , timeZone , title, description, location , isAllDay , hasAlarm , 0 );
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final static synchronized Uri addEventEntry( Activity context , String calID , Date beginDate , Date endDate , String timeZone , String title,  String description , String location , Boolean isAllDay , Boolean hasAlarm , int minutes )
	{

		Uri finaluri = null;
		
		// Only eventsuri is replaced by CalendarContract; reminderuri always keeps the string
		// form. On platforms without CalendarContract the NoClassDefFoundError is swallowed and
		// the string URI stays.
		Uri eventsuri = getCalendarContentUri("events"); // old android
		Uri reminderuri = getCalendarContentUri("reminders");
		try {
			// >= ICE_CREAM_SANDWICH
			eventsuri = CalendarContract.Events.CONTENT_URI;
		} catch (NoClassDefFoundError e) {}
		
		//creating contect values for __insert call
		ContentValues event = new ContentValues();
		
		// calID is stored as a string, exactly as passed.
		event.put("calendar_id", calID); //Which calendar to add the event to
		
		// timezone
		if( timeZone != null && !timeZone.equals("") )
			event.put("eventTimezone", timeZone); //The timezone for the event
		else // default timezone
			event.put("eventTimezone", TimeZone.getDefault().getID() );
		
		// Start time in epoch milliseconds; beginDate must not be null, as getTime is called on it
		// with no check.
		event.put( "dtstart" , Long.valueOf(beginDate.getTime()) );
		
		if( title != null )
			event.put("title", title); //The title for the event
		if( description != null )
			event.put("description", description); //The description for the event
		if( location != null )
			event.put("eventLocation", location); //The location for the event
		
		// dtend takes the end date only when it is strictly after the begin; a missing, equal or
		// earlier end date gives a dtend equal to the begin.
		if( endDate != null && beginDate.before(endDate) )
			event.put( "dtend" , Long.valueOf(endDate.getTime()) );
		else
			event.put( "dtend" , Long.valueOf(beginDate.getTime()) );
		// allDay is written as 1 or 0 only when a value is given; null leaves the column out.
		if( isAllDay != null )
			event.put("allDay", isAllDay ? 1 : 0); // all day event

		// With an alarm, the event is inserted first, because its id, parsed from the last path
		// segment of the returned URI, is needed for the reminder row. The method then returns the
		// reminder's URI, not the event's. Any exception is printed and leaves null, even if the
		// event row was already inserted.
		try{
			if( hasAlarm != null && hasAlarm )
			{
				event.put("hasAlarm", Integer.valueOf(1) );
		
				// get Event URI
				Uri eventUri = context.getContentResolver().insert(eventsuri, event);
		
				// get event ID
				long eventID = Long.parseLong(eventUri.getLastPathSegment());
				ContentValues reminderValues = new ContentValues();
				reminderValues.put("event_id", Long.valueOf(eventID));
				// Negative minutes clamp to 0: -5 gives 0, 15 stays 15.
				reminderValues.put("minutes", minutes <= 0 ? 0 : minutes);
				reminderValues.put("method", Integer.valueOf(1));
				finaluri = context.getContentResolver().insert(reminderuri, reminderValues);
			}
			else
			{
				event.put("hasAlarm", Integer.valueOf(0) );
				// Without an alarm, the returned URI is the inserted event's.
				finaluri = context.getContentResolver().insert(eventsuri, event);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return finaluri;
	}
	/**
	 * Returns a map from calendar name to calendar id, taken as strings from the provider.
	 */
	@SuppressWarnings("deprecation")
	public static final synchronized Map<String,String> getCalendarsInfos(Context context) {
	   	
		Map<String,String> calendarids = new HashMap<String,String>();
	   	
		Uri calendarsuri = Uri.parse(CALENDAR_URI + "calendars");
		try {
			// >= ICE_CREAM_SANDWICH
			calendarsuri = CalendarContract.Calendars.CONTENT_URI;
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
	   	
	   	// calendar projection
	   	String[] calendar_projection = new String[] { "_id" , "name" };
	   	
	   	Cursor calendarscursor = null;
	   	// loadInBackground runs the query on the calling thread. When CursorLoader is missing, the
	   	// same query goes straight to the ContentResolver.
	   	try
	   	{
		   	CursorLoader loader = null;
		   	loader = new CursorLoader( context , calendarsuri , calendar_projection , null , null , null );
		   	calendarscursor = loader.loadInBackground();
	   	}
		catch (NoClassDefFoundError e) {
			e.printStackTrace();
			calendarscursor = context.getContentResolver().query( calendarsuri, calendar_projection , null, null , null );
		}
	   	
	   	String calname = null;
   		String calid = null;
	   	// An empty or null cursor leaves the map empty. Two calendars with the same name keep the
	   	// id of the later row.
	   	if( calendarscursor != null && calendarscursor.moveToFirst() )
	   	{
	   		final int nameColumn = calendarscursor.getColumnIndex( "name" );
	   		final int idColumn = calendarscursor.getColumnIndex( "_id" );
	   		do
	   		{
	   			calname = calendarscursor.getString( nameColumn );
	   			calid = calendarscursor.getString( idColumn );
	   			
	   			// keep only calendars named after an e-mail account
	   			if( calname != null && Patterns.EMAIL_ADDRESS.matcher( calname ).matches() )
	   			{
		   			calendarids.put( calname , calid );
	   			}
	   		}
	   		while( calendarscursor.moveToNext() );
	   	}
	   	// The cursor is closed here, after the loop, whether or not it had rows.
	   	if( calendarscursor != null )
	   		calendarscursor.close();
	   	
	   	return calendarids;
	   	
	   }

}
