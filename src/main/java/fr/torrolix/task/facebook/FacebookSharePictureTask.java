package fr.torrolix.task.facebook;

import android.app.Activity;

import com.facebook.android.Facebook;

import fr.torrolix.R;
import fr.torrolix.app.dialogs.Dialogs;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.task.IOCancelTask;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Posts a local photo file, then optionally attaches the text content to the post it created, and
 * reports the outcome in a dialog on the calling activity.
 */
public class FacebookSharePictureTask implements IOCancelTask {

	protected String title = null;
	protected String content = null;
	protected String url = null;
	protected String picture = null;
	private String postid = null;
	private File photo = null;
	private boolean noStory = false;

	private SoftReference<Activity> activity;
	private Facebook facebookinstance;
	protected FacebookGraphAPIInterface facebookinterface;

	/**
	 * create a new FacebookSharePictureTask Task
	 *
	 * @present Facebook facebookInstance = new Facebook("privatekey");
	 * @param activity calling activity
	 * @param facebookinstance facebook instance
	 * @param facebookinterface facebook graph api interface
	 * @param title title of Facebook's post
	 * @param content content of Facebook's post
	 * @param url url of Facebook's post (like a website)
	 * @param photo picture to post
	 * @param noStory, "false" for post a story, "true" for save the post to user's gallery without to do a story for Facebook's news feed
	 */
	public FacebookSharePictureTask( Activity activity , Facebook facebookinstance , FacebookGraphAPIInterface facebookinterface , String title , String content , String url , File photo , boolean noStory )
	{
		// save activity in a softreference for prevent memory leak
		this.activity = new SoftReference<Activity>(activity);

		this.facebookinstance = facebookinstance;
		this.facebookinterface = facebookinterface;
		this.title = title;
		this.content = content;
		this.url = url;
		this.photo = photo;
		this.noStory = noStory;
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOTask#doInBackground()
	 */
	@Override
	public void doInBackground() {
		// Nothing is posted if the activity has been collected or the title is null, so postid
		// stays null and onPostExecute shows the failure message.
		if( activity != null && activity.get() != null
				&& facebookinstance != null && facebookinterface != null && title != null )
		{

			postid = facebookinterface.postArticle( facebookinstance , title , url , photo , noStory );
			// A one-character content counts as empty. The attachment reuses the id returned by
			// postArticle, so it must run after it.
			if( content != null && content.length() > 1 )
			{
				facebookinterface.postArticleObjectAttachment( facebookinstance , title , content , url , postid );
			}
		}
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOCancelTask#onPostExecute()
	 */
	@Override
	public void onPostExecute() {
		// If the activity has been collected since the upload, no dialog is shown at all.
		if( activity != null && activity.get() != null )
		{
			// Success depends only on a non-empty post id; the result of the attachment call does
			// not affect the message.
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
