/*
 * Opens a chooser for sending mail with optional recipients, subject, body and file attachments.
 * The short overloads pass null for recipients, subject and message. A String message is parsed as
 * HTML into a Spanned, and the default MIME type is text/plain. All calls end in the six-argument
 * version, which builds and launches the intent.
 */
package fr.torrolix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import fr.torrolix.R;

import java.io.File;
import java.util.ArrayList;

public class MailUtils {

	public static final int SENDMAIL_RESULTCODE = 88;
	
	public static final void mailTo( Context context )
	{
		MailUtils.mailTo(context, null);
	}
	public static final void mailTo( Context context , String subject )
	{
		mailTo( context , subject , null );
	}
	public static final void mailTo( Context context , String subject , String message )
	{
		mailTo( context , null , subject , message );
	}
	
	/**
	 * The message string is parsed as HTML, so markup such as <b> becomes styled text rather than
	 * literal tags.
	 */
	public static final void mailTo( Context context , String[] emails , String subject , String message , File... attachments )
	{
		MailUtils.mailTo(context, emails, subject, message != null ? Html.fromHtml(message) : null, attachments);
	}
	public static final void mailTo( Context context , String[] emails , String subject , Spanned message , File... attachments )
	{
		MailUtils.mailTo(context, emails, subject, message, "text/plain" , attachments);
	}
	public static final void mailTo( Context context , String[] emails , String subject , Spanned message , String mimetype , File... attachments )
	{
		if( context != null )
		{
			// One attachment goes as a single EXTRA_STREAM on ACTION_SEND. Two or more replace the
			// intent with ACTION_SEND_MULTIPLE carrying a URI list. The replacement happens before
			// any other extra is set, so no extras are lost.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			// if have files
    	    if( attachments != null && attachments.length > 0 )
    	    {
    	    	// if only one file
    	    	if( attachments.length == 1 )
    	    		intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile( attachments[0] ) );
    	    	// if more than one
    	    	else
    	    	{
    	    		//  important change to intent
    	    		intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
    	    		ArrayList<Uri> uris = new ArrayList<Uri>();
    	    		for ( File file : attachments )
    	    			uris.add(Uri.fromFile(file));
    	    		intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM,uris);
    	    	}
    	    	
    	    }
    	    intent.setType(mimetype);
    	    if( emails != null && emails.length > 0 )
    	    	intent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
    	    // A subject or message made only of whitespace is left out of the intent.
    	    if( subject != null && subject.trim().length() > 0 )
    	    	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    	    if( message != null && message.toString().trim().length() > 0 )
    	    	intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
    	    
    	    // An Activity starts the chooser for a result with SENDMAIL_RESULTCODE (88). Any other
    	    // context needs FLAG_ACTIVITY_NEW_TASK to start an activity. A null context sends
    	    // nothing.
    	    if( context instanceof Activity )
	    		((Activity)context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.send_mail)), SENDMAIL_RESULTCODE);
			else context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_mail)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		
	}

}
