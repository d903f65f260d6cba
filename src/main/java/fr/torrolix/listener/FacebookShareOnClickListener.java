package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.app.FacebookApplication;
import fr.torrolix.io.facebook.FacebookStatic;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.facebook.FacebookSharePictureTask;
import fr.torrolix.task.facebook.FacebookShareTask;

import java.io.File;

/**
 * Shares to Facebook on click, dialog button or touch. When activity is a FacebookGenericActivity,
 * the activity's Facebook instance is used; otherwise the one held by application is used.
 */
public class FacebookShareOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, View.OnTouchListener{
	
	protected Activity activity = null;
	protected FacebookApplication application = null;
	
	/**
	 * Le titre à lier à la publication
	 */
	protected String title = null;
	/**
	 * Le texte à lier à la publication
	 */
	protected String content = null;
	/**
	 * L'URL à lier à la publication
	 */
	protected String url = null;
	
	/**
	 * L'URL d'une image à lier à la publication
	 */
	protected String picture= null;
	
	/**
	 * Le fichier d'une image à lier à la publication
	 */
	protected File photo;
	
	/**
	 * Bolleen qui informe si la puclication doit etre stocké dans le wall
	 */
	protected boolean noStory;
	
	/**
	 * Fait un partage facebook avec le context d'une activity
	 * @param context *FacebookGenericActivity : la callBackActivity
	 * @param title *String : le titre à lier à la publication
	 * @param content *String : le texte à lier à la publication
	 */
	public FacebookShareOnClickListener(FacebookGenericActivity context, String title, String content){
		// Leaves application null, so only the activity path can share. That path is taken because
		// context is a FacebookGenericActivity.
		super();
		activity = context;
		this.title = title;
		this.content = content;
	}
	
	 /* 
	 * @param activity *Activity : la callBackActivity
	 * @param title *String : le titre à lier à la publication
	 * @param content *String : le texte à lier à la publication
	 * @param url *String : l'URL à lier à la publication
	 * @param photo *File : le fichier d'une image à lier à la publication
	 * @param noStory *boolean : Indique si la puclication doit etre stocké dans le wall
	 */
	public FacebookShareOnClickListener(FacebookApplication application, Activity activity, String title, String content, String url, File photo, boolean noStory){
		this.activity = activity;
		this.application = application;
		this.title = title;
		this.content = content;
		this.url = url;
		this.photo = photo;
		this.noStory = noStory;
	}
	
	/**
	 * @param activity *Activity : la callBackActivity
	 * @param title *String : le titre à lier à la publication
	 * @param content *String : le texte à lier à la publication
	 * @param url *String : l'URL à lier à la publication
	 * @param picture *String : l'URL d'une image à lier à la publication
	 */
	public FacebookShareOnClickListener(FacebookApplication application, Activity activity, String title, String content, String url, String picture){
		this.activity = activity;
		this.application = application;
		this.title = title;
		this.content = content;
		this.url = url;
		this.picture = picture;
	}
	
	/**
	 * @param activity *Activity : la callBackActivity
	 * @param title *String : le titre à lier à la publication
	 * @param content *String : le texte à lier à la publication
	 */
	public FacebookShareOnClickListener(FacebookApplication application, Activity activity, String title, String content){
		// Passes a null url, which in turn passes a null picture.
		this(application, activity, title, content, null);
	}
	
	/**
	 * @param activity *Activity : la callBackActivity
	 * @param title *String : le titre à lier à la publication
	 * @param content *String : le texte à lier à la publication
	 * @param url *String : l'URL à lier à la publication
	 */
	public FacebookShareOnClickListener(FacebookApplication application, Activity activity, String title, String content, String url){
		// The trailing null is the picture URL, so photo stays null and a link share is made
		// rather than a picture upload.
		this(application, activity, title, content, url, null);
	}
	
	/**
	 * call for share
	 */
	public void onClick(View v) {
		if(this.activity instanceof FacebookGenericActivity){
			this.activityShare();
		}else{
			this.applicationShare();
		}
	}
	
	/**
	 * callback on dialog 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(this.activity instanceof FacebookGenericActivity){
			this.activityShare();
		}else{
			this.applicationShare();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(this.activity instanceof FacebookGenericActivity){
				this.activityShare();
			}else{
				this.applicationShare();
			}
		}
		
		// Runs a share once per touch, when the finger goes down. Returning false
		// leaves the event to other handlers.
		return false;
	}
	
	protected void activityShare(){
		Facebook facebook = ((FacebookGenericActivity)this.activity).getFacebookInstance();
		// Nothing happens without a title. The share itself starts only once authorize reports
		// back to ContextFBDialog.
		if(facebook != null && this.title != null){
			facebook.authorize(this.activity, FacebookStatic.BASIC_PERMISSIONS, new ContextFBDialog((FacebookGenericActivity)this.activity));
		}
	}
	
	protected void applicationShare(){
		Facebook facebook = this.application != null ? this.application.getFacebook() : null;
		if(facebook != null && this.application != null && this.activity != null && this.title != null){
			// A negative activity code makes authorize use the login dialog instead of single
			// sign-on, so no onActivityResult forwarding is needed.
			facebook.authorize(this.activity, FacebookStatic.BASIC_PERMISSIONS, -1, new AppFBDialogListener());
		}
	}
	
	/**
	 * Listener facebook pour faire un partage depuis une application
	 *
	 */
	protected class AppFBDialogListener implements Facebook.DialogListener{

		public AppFBDialogListener(){
			super();
		}
		
		@Override
		public void onComplete(Bundle values) {
			// An empty result bundle means no share. A photo file takes precedence over the
			// picture URL.
			if(!values.isEmpty() && application != null && activity != null && title != null){
					if(photo != null){
						FacebookSharePictureTask task = new FacebookSharePictureTask(activity, application.getFacebook(), application.getFacebookGraphInterface(), title, content, url, photo, noStory); 
			        	new GenericCancelAsyncTask(activity).execute(task);
					}else{
			        	//task pour le partage
			        	FacebookShareTask task = new FacebookShareTask(activity, application.getFacebook(), application.getFacebookGraphInterface(), title, content, url, picture);
			        	//execution de la task 
			        	new GenericCancelAsyncTask(activity).execute(task);
					}
	        }	
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.d("facebook", "AppFBDialogListener error :"+e.toString());
		}

		@Override
		public void onError(DialogError e) {
			Log.d("facebook", " AppFBDialogListener error :"+e.toString());
		}

		@Override
		public void onCancel() {
			Log.d("facebook", "facebook cancel");
		}
		
	}
	
	/**
	 * Listener for the activity path. Its activity field hides the outer one.
	 */
	protected class ContextFBDialog implements Facebook.DialogListener{

		private FacebookGenericActivity activity;
		
		public ContextFBDialog(FacebookGenericActivity activity){
			super();
			this.activity = activity;
		}
		
		@Override
		public void onComplete(Bundle values) {
			// Same rules as AppFBDialogListener: an empty bundle or a missing title means no
			// share, and the photo wins over the picture URL.
			if(!values.isEmpty() && this.activity != null && title != null){
					if(photo != null){
						FacebookSharePictureTask task = new FacebookSharePictureTask(this.activity, this.activity.getFacebookInstance(), this.activity.getFacebookGIInstance(), title, content, url, photo, noStory); 
			        	new GenericCancelAsyncTask(this.activity).execute(task);
					}else{
			        	//task pour le partage
			        	FacebookShareTask task = new FacebookShareTask(this.activity,title, content, url, picture);
			        	//execution de la task 
			        	new GenericCancelAsyncTask(this.activity).execute(task);
					}
	        }	
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.d("facebook", "ContextFBDialog error :"+e.toString());
		}

		@Override
		public void onError(DialogError e) {
			Log.d("facebook", " ContextFBDialog error :"+e.toString());
		}

		@Override
		public void onCancel() {
			Log.d("facebook", "facebook cancel");
		}
		
	}
	
}
