/*
 * Starts an activity of a given class when a view or a dialog button is clicked, passing
 * serializable extras. Each public constructor chains down to the private one, then adds the
 * launching activity, the close-on-start flag, a request code and the extras. Each click builds a
 * new Intent, runs the subclass hooks, copies the extras map into it and starts the target for
 * result from the held activity. When closeonstart is set, the held activity then finishes with
 * result code 2.
 */
package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class IntentOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener{
	
	/**
	 * Soft reference to the launching activity. When it is null or cleared, a view click falls
	 * back to the view's context and a dialog click does nothing.
	 */
	protected SoftReference<Activity> activity = null;
	private Intent intent;
	protected int requestcode;
	protected Class<?> activityclass;
	/**
	 * Copied into the Intent as extras on each click; null or empty adds none. The map
	 * constructors keep the caller's map itself, so later changes to it show up on the next click.
	 */
	protected Map<String, Serializable> extrainfos = null;
	
	/**
	 * When true, the launching activity sets result 2 and finishes right after starting the
	 * target.
	 */
	protected boolean closeonstart = false;
	
	/**
	 * Base of every constructor chain: sets the target class and the default request code 1, and
	 * leaves activity null.
	 */
	private IntentOnClickListener(Class<?> activityclass){
		this.requestcode = 1;
		this.activityclass = activityclass;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass){
		this(activityclass);
		this.activity = new SoftReference<Activity>(context);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, boolean closeonstart){
		this(context, activityclass);
		this.closeonstart = closeonstart;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, int requestcode){
		this(context, activityclass);
		this.requestcode =requestcode;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart);
		this.requestcode =requestcode;
	}
	
	/**
	 * Builds a one-entry map. For example, ("id", 5) makes the target receive extra "id" with
	 * value 5.
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue){
		this(context, activityclass);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname, extravalue);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue, boolean closeonstart){
		this(context, activityclass, extraname, extravalue);
		this.closeonstart = closeonstart;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue, int requestcode){
		this(context, activityclass, requestcode);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname, extravalue);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart, requestcode);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname, extravalue);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2){
		this(context, activityclass);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2, boolean closeonstart){
		this(context, activityclass, closeonstart);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2, int requestcode){
		this(context, activityclass, requestcode);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart, requestcode);
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos){
		this(context, activityclass);
		this.extrainfos = extrainfos;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos, boolean closeonstart){
		this(context, activityclass, closeonstart);
		this.extrainfos = extrainfos;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos, int requestcode){
		this(context, activityclass, requestcode);
		this.extrainfos = extrainfos;
	}
	
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart, requestcode);
		this.extrainfos = extrainfos;
	}

	/**
	 * Envoie l'intent avec le callback sur l'activity ou le callback application	
	 */
	public void onClick(View view) {
		// A new Intent is built on each click, so getIntent returns the one from the latest click.
		// The component is resolved against the clicked view's context.
		this.intent = new Intent().setClass(view.getContext(), this.activityclass);
		// The hook runs before the map is copied, so a map entry with the same key replaces an
		// extra the hook put.
		this.initIntentExtra();
		if(this.extrainfos != null && !this.extrainfos.isEmpty()){
			for(String key : this.extrainfos.keySet()){
				this.intent.putExtra(key, this.extrainfos.get(key));
			}
		}
		
		if(this.activity != null && this.activity.get() != null){
			// The request code comes back in the caller's onActivityResult; it is 1 unless a
			// constructor set another.
			this.activity.get().startActivityForResult(this.intent, this.requestcode);
			// The finish comes after the start call, so the target is already requested when this
			// activity closes.
			if(closeonstart){
				this.activity.get().setResult(2);
				this.activity.get().finish();
			}
		}else{
			// With no live activity there is no result callback, and requestcode and closeonstart
			// have no effect.
			view.getContext().startActivity(this.intent);
		}
	}
	
	/**
	 * Envoie l'intent avec le callback sur l'activity ou le callback application	
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Unlike the view path, this does nothing when the activity is gone. The Intent is built
		// with the application context, and only this path runs initIntentFlags.
		if(this.activity != null && this.activity.get() != null && this.activity.get().getApplication() != null){
			this.intent = new Intent().setClass(this.activity.get().getApplication().getApplicationContext(), this.activityclass);
			this.initIntentFlags();
			this.initIntentExtra();
			if(this.extrainfos != null && !this.extrainfos.isEmpty()){
				for(String key : this.extrainfos.keySet()){
					this.intent.putExtra(key, this.extrainfos.get(key));
				}
			}
			this.activity.get().startActivityForResult(this.intent, this.requestcode);
			if(closeonstart){
				this.activity.get().setResult(2);
				this.activity.get().finish();
			}
		}
	}
	
	/**
	 * Init du Flags de l'intent
	 */
	public void initIntentFlags(){
		// Empty by default; a subclass can override it to set flags on the Intent being built.
		return;
	}
	
	/**
	 * Initialisation des extras d'une intent voir dans les classes dérivés de cette classe
	 */
	public void initIntentExtra(){
		// Empty by default; it is called on both click paths before the extras map is copied.
		return;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Map<String, Serializable> getExtraInfos() {
		return extrainfos;
	}

	public void setExtraInfos(Map<String, Serializable> extrainfos) {
		this.extrainfos = extrainfos;
	}

	/**
	 * Returns null when no activity was given or the soft reference has been cleared.
	 */
	public Activity getContext() {
		return (this.activity != null ? this.activity.get():null);
	}
	
	public int getRequestCode(){
		return this.requestcode;
	}
}
