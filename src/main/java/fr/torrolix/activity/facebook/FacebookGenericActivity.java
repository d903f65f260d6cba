package fr.torrolix.activity.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.app.FacebookApplication;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;

/**
 * Base screen that holds the Facebook session and graph interface of the FacebookApplication, and
 * hands the result of the Facebook sign-in activity back to the session.
 */
public abstract class FacebookGenericActivity extends GenericActivity {

    protected Facebook facebook;
    protected FacebookGraphAPIInterface facebookinterface;

    /**
     * The session is read before super.onCreate, so createPage and configure can already use it.
     * Both stay null when the application is not a FacebookApplication or has no Facebook id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getApplication() instanceof FacebookApplication) {
            FacebookApplication application = (FacebookApplication)getApplication();
            facebook = application.getFacebook();
            facebookinterface = application.getFacebookGraphInterface();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The single sign-on of authorize returns here: the result goes to the session, which then
     * calls the listener given to authorize.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        if (facebook != null) {
            facebook.authorizeCallback(requestcode, resultcode, data);
        }
    }

    public Facebook getFacebookInstance() {
        return facebook;
    }

    public FacebookGraphAPIInterface getFacebookGIInstance() {
        return facebookinterface;
    }
}
