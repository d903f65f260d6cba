/*
 * Extends the analytics application with an optional Facebook session. When a non-empty app id is
 * known at onCreate, it builds the Facebook object and a cached Graph API interface. On
 * onTerminate it logs out before the analytics shutdown in the parent runs.
 */
package fr.torrolix.app;

import android.util.Log;

import com.facebook.android.Facebook;

import fr.torrolix.io.HttpUtils;
import fr.torrolix.io.facebook.CachedFacebookGAPIInterface;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;

public class FacebookApplication extends GoogleAnalyticsApplication {

    protected Facebook facebook = null;
    protected String facebookid = null;
    protected FacebookGraphAPIInterface facebookinterface;

    public FacebookApplication(int appnameresid, String googlaanalyticsua, String facebookid) {
        super(appnameresid, googlaanalyticsua);
        this.facebookid = facebookid;
    }

    public FacebookApplication(int appnameresid, String facebookid) {
        // Passes a null analytics UA, so the parent falls back to initGoogleAnalyticsUA.
        this(appnameresid, null, facebookid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The id is read only here, so an empty or null id, or one set later through
        // setFacebookID, leaves both getters returning null.
        if (facebookid != null && facebookid.length() > 0) {
            facebook = initFacebookObject(facebookid);
            facebookinterface = new CachedFacebookGAPIInterface(getApplicationContext());
        }
    }

    @Override
    public void onTerminate() {
        // Any failure during logout is only printed, so super.onTerminate below still runs.
        try {

            //On déconnecte automatiquement Facebook
            Log.d("facebook", "disconnect facebook");
            if (HttpUtils.isNetworkActive(this) && facebookid != null && facebookid.length() > 0 && facebook != null)
                facebook.logout(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }

    protected Facebook initFacebookObject(String facebookappid) {
        return new Facebook(facebookappid);
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public FacebookGraphAPIInterface getFacebookGraphInterface() {
        return facebookinterface;
    }

    public String getFacebookID() {
        return facebookid;
    }

    public void setFacebookID(String facebookid) {
        this.facebookid = facebookid;
    }
}
