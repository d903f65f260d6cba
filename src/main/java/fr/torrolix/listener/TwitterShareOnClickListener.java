package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.TwitterWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a Twitter tweet-intent URL and opens it in TwitterWebViewActivity.
 */
public class TwitterShareOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, View.OnTouchListener{
	
	public static final String TWITTER_SHARE_URL = "http://twitter.com/intent/tweet?";

	protected Activity activity = null;
	
	/**
	 * Le titre de la webview de publication sur twitter
	 */
	protected String webviewtitle = null;

	/**
	 * Le titre à lier à la publication
	 */
	protected String title = null;

	/**
	 * L'URL à lier à la publication
	 */
	protected String url = null;
	
	/**
	 * L'user référent dans la publication
	 */
	protected String via = null;

	/**
	 * Le constructeur de partage sur les réseaux sociaux avec twitter, renseigner les différents paramètres
	 * @param context *Activity : la callBackActivity
	 * @param title *String : le titre à lier à la publication
	 * @param url *String : l'URL à lier à la publication
	 * @param via *String : L'user référent dans la publication
	 */
	public TwitterShareOnClickListener(Activity context, String title, String url, String via){
		super();
		activity = context;
		this.title = title;
		this.url = url;
		this.via = via;
	}

	/**
	 * Le constructeur de partage sur les réseaux sociaux avec twitter, renseigner les différents paramètres
	 * @param activity *GenericActivity : la callBackActivity
     * @param title *String : le titre à lier à la publication
	 * @param url *String : l'URL à lier à la publication
	 * @param via *String : L'user référent dans la publication
	 * @param webviewtitle *String : Le titre de la webview de publication sur twitter, texte affiché dans la barre de titre de la webview
	 */
	public TwitterShareOnClickListener(GenericActivity activity, String title, String url, String via, String webviewtitle){
		// Only this constructor sets webviewtitle; with the other, no title extra is sent.
		super();
		this.webviewtitle = webviewtitle;
		this.title = title;
		this.activity = activity;
		this.via = via;
		this.url = url;
	}

	/**
	 * call for share
	 */
	public void onClick(View view) {
		twitterShare();
	}

	/**
	 * callback on dialog
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		twitterShare();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			twitterShare();
		}
		return true;
	}

	/**
	 * Création de l'URL du partage sur Twitter et appel de la webview générique
	 */
	protected void twitterShare(){
		Intent intent = new Intent().setClass(activity, TwitterWebViewActivity.class);
		try{
			//check des contenu string et construction de l'Url de partage
			String share = TWITTER_SHARE_URL+"text="+URLEncoder.encode(title , "UTF-8");
			// Values of length 0 or 1 are left out, so a one-character url or via is dropped.
			if(url != null && url.length() > 1){
				share += "&url="+URLEncoder.encode(url, "UTF-8");
			}
			if(via != null && via.length() > 1){
				share += "&via="+URLEncoder.encode(via, "UTF-8");
			}

			//partage dans la webview générique
			intent.putExtra("url", share);
			if(this.webviewtitle != null){
				intent.putExtra("title", this.webviewtitle);
			}
			this.activity.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to run; if it did, nothing would
			// open.
			e.printStackTrace();
		}
	}

}
