package fr.torrolix.task.facebook;

import android.app.Activity;

import com.facebook.android.Facebook;

import fr.torrolix.R;
import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.app.dialogs.Dialogs;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.task.IOCancelTask;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Posts a title, content, optional link and optional picture URL, and reports the outcome in a
 * dialog on the calling activity.
 */
public class FacebookShareTask implements IOCancelTask {

	protected String title = null;
	protected String content = null;
	protected String url = null;
	protected String picture = null;
	protected File photo = null;
	private String postid = null;

	private SoftReference<Activity> activity;
	private Facebook facebookinstance;
	protected FacebookGraphAPIInterface facebookinterface;

	/**
	 * create a new FacebookShareTask Task
	 *
	 * @present Facebook facebookInstance = new Facebook("privatekey");
	 * @param activity calling activity
	 * @param facebookinstance facebook instance
	 * @param facebookinterface facebook graph api interface
	 * @param title title of Facebook's post
	 * @param content content of Facebook's post
	 * @param url url of Facebook's post (like a website)
	 * @param photo picture to post
	 */
	public FacebookShareTask( Activity activity , Facebook facebookinstance , FacebookGraphAPIInterface facebookinterface , String title , String content , String url , File photo )
	{
		// save activity in a softreference for prevent memory leak
		this.activity = new SoftReference<Activity>(activity);

		this.facebookinstance = facebookinstance;
		this.facebookinterface = facebookinterface;
		this.title = title;
		this.content = content;
		this.url = url;
		this.photo = photo;
	}
	/**
	 * This constructor takes the picture as a URL string; doInBackground passes this picture field
	 * to postArticle.
	 */
	public FacebookShareTask( Activity activity , Facebook facebookinstance , FacebookGraphAPIInterface facebookinterface , String title , String content , String url , String picture )
	{
		// save activity in a softreference for prevent memory leak
		this.activity = new SoftReference<Activity>(activity);

		this.facebookinstance = facebookinstance;
		this.facebookinterface = facebookinterface;
		this.title = title;
		this.content = content;
		this.url = url;
		this.picture = picture;
	}

	/**
	 * The activity must not be null: its getters are called while the arguments are built, before
	 * any null check in doInBackground.
	 */
	public FacebookShareTask( FacebookGenericActivity activity , String title , String content )
	{
		// Resolves to the five-argument constructor, so url and picture end up null.
		this(activity,activity.getFacebookInstance(),activity.getFacebookGIInstance(),title,content);
	}
	public FacebookShareTask( FacebookGenericActivity activity , String title , String content , String url , String picture )
	{
		this(activity,activity.getFacebookInstance(),activity.getFacebookGIInstance(),title,content,url,picture);
	}

	public FacebookShareTask( Activity activity , Facebook facebookinstance , FacebookGraphAPIInterface facebookinterface , String title , String content )
	{
		// A null url leads on to the String picture overload with a null picture.
		this( activity , facebookinstance , facebookinterface , title , content , null );
	}
	public FacebookShareTask( Activity activity , Facebook facebookinstance , FacebookGraphAPIInterface facebookinterface , String title , String content , String url )
	{
		// The cast selects the String picture constructor; a bare null would be ambiguous between
		// the File and String overloads.
		this( activity , facebookinstance , facebookinterface , title , content , url , (String)null );
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOTask#doInBackground()
	 */
	@Override
	public void doInBackground() {
		// The post is skipped if the activity was collected or the title is null; postid then
		// stays null and the failure message is shown. A photo file is uploaded, and the content
		// follows as an attachment to it, as FacebookSharePictureTask does.
		if( activity != null && activity.get() != null
				&& facebookinstance != null && facebookinterface != null && title != null )
		{
			if( photo != null )
			{
				postid = facebookinterface.postArticle( facebookinstance , title , url , photo , false );
				if( content != null && content.length() > 1 )
				{
					facebookinterface.postArticleObjectAttachment( facebookinstance , title , content , url , postid );
				}
			}
			else
			{
				postid = facebookinterface.postArticle( facebookinstance , title , content , url , picture );
			}
		}
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOCancelTask#onPostExecute()
	 */
	@Override
	public void onPostExecute() {
		if( activity != null && activity.get() != null )
		{
			// Success depends only on a non-empty post id returned by postArticle.
			if( postid != null && postid.length() > 0 )
			{
				Dialogs.createAlertDialog( activity.get() , R.string.share , R.string.share_ok ).show();
			}
			else {
				Dialogs.createAlertDialog( activity.get() , R.string.share , R.string.share_ko ).show();
			}
		}
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOCancelTask#onCancel()
	 */
	@Override
	public void onCancel() {
		// nothing to do

	}

}
