/*
 * Sends a fixed mail request through MailUtils.mailTo on a view click, a dialog button or the end
 * of a touch. The shorter constructors chain down to the full one, leaving missing text fields
 * null. Recipients default to a single empty address.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.utils.MailUtils;

import java.io.File;

public class MailToOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, View.OnTouchListener{
	
	private Context context;
	protected String emails[];
	protected String subject;
	protected String message;
	protected File attachedfiles[];
	
	public MailToOnClickListener(Context context){
		this(context, null);
	}
	
	public MailToOnClickListener(Context context, String subject){
		this(context, subject, null);
	}
	
	public MailToOnClickListener(Context context, String subject, String message){
		this(context, "", subject, message);
	}
	
	public MailToOnClickListener(Context context, String email, String subject, String message){
		this(context, new String[]{email}, subject, message);
	}
	
	/**
	 * With no files passed, attachedfiles is an empty array rather than null. For example, the
	 * one-argument constructor ends here with emails {""}, null subject, null message and no
	 * files.
	 */
	public MailToOnClickListener(Context context, String emails[], String subject, String message, File... files){
		this.context = context;
		this.emails = emails;
		this.subject = subject;
		this.message = message;
		this.attachedfiles = files;
	}

	@Override
	public void onClick(View view) {
		this.mailShare();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.mailShare();		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			this.mailShare();
		}
		// Returns true, consuming the touch. Only the up event of a gesture starts a new mail
		// request.
		return true;
	}

	/**
	 * All three callbacks route through here, so a subclass can override it to change what gets
	 * sent.
	 */
	protected void mailShare(){
		MailUtils.mailTo(this.context, this.emails, this.subject, this.message, this.attachedfiles);
	}
	
}
