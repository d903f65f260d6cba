/*
 * Answers the device-calendar queries of the app in Robolectric tests as a ContentProvider
 * registered under the calendar authority. A test fills calendars before the app looks; query
 * returns them for /calendars. insert records copies of the events and reminders the app writes,
 * and the test reads those lists afterwards. Types, deletes and updates do nothing.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's calendar provider (authority com.android.calendar): it lists the
 * calendars that a test gives it and keeps the events and reminders inserted.
 */
public class DeviceCalendarStandIn extends ContentProvider {

    /**
     * The authority of the platform's calendar provider, so content Uris the app builds for it
     * resolve here.
     */
    public static final String AUTHORITY = "com.android.calendar";

    /** {id, name} of each calendar of the device. */
    final List<String[]> calendars = new ArrayList<String[]>();
    /**
     * Copies of the inserted events and reminders, in insertion order.
     */
    final List<ContentValues> events = new ArrayList<ContentValues>();
    final List<ContentValues> reminders = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort are ignored, so every listed calendar comes back; any
        // other path gives an empty cursor with the same two columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        if (uri.getPath().equals("/calendars")) {
            for (String[] calendar : calendars) cursor.addRow(calendar);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.getPath().equals("/events") ? events : uri.getPath().equals("/reminders") ? reminders : null;
        if (table == null) return null;
        // A copy, so later changes by the caller do not alter what was recorded.
        table.add(new ContentValues(values));
        // The id is the 1-based position in its table: the first event inserted gets id 1, which
        // is the event_id a reminder for it then carries.
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
