/*
 * Share dialog whose email, Twitter and Facebook entries appear only when the caller's map holds
 * the keys each channel needs. Content arrives as a map of CharSequence values keyed by the
 * constants below, plus an optional map of files. initView reads both maps, makes each usable
 * entry visible, and gives its row and button one shared listener built by an init method. Each
 * listener is an inner subclass that runs the parent class's share step and then dismisses this
 * dialog. Facebook sharing also needs the application to be a FacebookApplication.
 */
package fr.torrolix.app.dialogs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import fr.torrolix.R;
import fr.torrolix.activity.GenericActivity;
import fr.torrolix.app.FacebookApplication;
import fr.torrolix.listener.FacebookShareOnClickListener;
import fr.torrolix.listener.MailToOnClickListener;
import fr.torrolix.listener.TwitterShareOnClickListener;

import java.io.File;
import java.util.Map;

/**
 * Boite de dialogue permettant le partage de contenu par email, twitter ou facebook.
 */
public class ShareDialog extends CustomDialog {

    public final static String MAILRECIPIENT_MAPKEYNAME = "emailrecipient";
    public final static String MAILSUBJECT2_MAPKEYNAME = "emailsubject2";
    public final static String MAILCONTENT2_MAPKEYNAME = "emailcontent2";
    public final static String MAILSUBJECT1_MAPKEYNAME = "emailsubject1";
    public final static String MAILCONTENT1_MAPKEYNAME = "emailcontent1";
    /**
     * MAILATTACHEDFILE_MAPKEYNAME is a key of sharedfiles, not sharedinfos; the photo file used
     * for Facebook sits under the literal key source in that same map.
     */
    public final static String MAILATTACHEDFILE_MAPKEYNAME = "emailfile";
    public final static String FACEBOOKTITLE_MAPKEYNAME = "fbtitle";
    public final static String FACEBOOKCONTENT_MAPKEYNAME = "fbcontent";
    public final static String FACEBOOKPICTURE_MAPKEYNAME = "fbpicture";
    public final static String FACEBOOKURL_MAPKEYNAME = "fburl";
    /**
     * Its value is parsed with Boolean.parseBoolean, so only a case-insensitive true turns the
     * flag on; for example, yes gives false.
     */
    public final static String FACEBOOKNOSTORY_MAPKEYNAME = "fbnostory";
    @Deprecated
    public final static String TWITTERCONTENT_MAPKEYNAME = "twitterurl";
    public final static String TWITTERURL_MAPKEYNAME = "twitterurl";
    public final static String TWITTERTITLE_MAPKEYNAME = "twittertitle";
    public final static String TWITTERVIA_MAPKEYNAME = "twittervia";

    protected Activity activity;
    protected Application application;
    /**
     * Values are CharSequence so Spanned text can be passed; the init methods flatten them with
     * toString, dropping any spans.
     */
    protected Map<String, CharSequence> sharedinfos;
    /**
     * May be null; then the email listener gets no attachment and no Facebook photo is found.
     */
    protected Map<String, File> sharedfiles;
    protected View emaillayout;
    protected View facebooklayout;
    protected View twitterlayout;
    protected View emailbutton;
    protected View facebookbutton;
    protected View twitterbutton;

    /**
     * No application is stored here, so application stays null and initView never shows the
     * Facebook entry.
     */
    public ShareDialog(GenericActivity context,
                       Map<String, CharSequence> sharedinfos) {
        super(context, false, R.layout.dialog_share);
        this.activity = context;
        this.sharedinfos = sharedinfos;
    }

    public ShareDialog(Application application,
                       Activity context,
                       Map<String, CharSequence> sharedinfos) {
        super(context, false, R.layout.dialog_share);
        this.application = application;
        this.activity = context;
        this.sharedinfos = sharedinfos;
    }

    /**
     * Only this constructor and the last one set sharedfiles; with the others it stays null.
     */
    public ShareDialog(Application application,
                       Activity context,
                       Map<String, CharSequence> sharedinfos,
                       Map<String, File> sharedfiles) {
        super(context, false, R.layout.dialog_share);
        this.application = application;
        this.activity = context;
        this.sharedinfos = sharedinfos;
        this.sharedfiles = sharedfiles;
    }

    /**
     * The custom layout must still define the three layout ids and three button ids used in
     * initView, since the found views are used without a null check once their keys are present.
     */
    public ShareDialog(Application application,
                       GenericActivity context,
                       Map<String, CharSequence> sharedinfos,
                       int layoutresid) {
        super(context, false, layoutresid);
        this.application = application;
        this.activity = context;
        this.sharedinfos = sharedinfos;
    }

    public ShareDialog(Application application,
                       GenericActivity context,
                       Map<String, CharSequence> sharedinfos,
                       Map<String, File> sharedfiles) {
        super(context, false, R.layout.dialog_share);
        this.application = application;
        this.activity = context;
        this.sharedinfos = sharedinfos;
        this.sharedfiles = sharedfiles;
    }

    @Override
    protected void initView() {
        super.initView();

        this.emaillayout = findViewById(R.id.dialog_layout_email);
        this.facebooklayout = findViewById(R.id.dialog_layout_facebook);
        this.twitterlayout = findViewById(R.id.dialog_layout_twitter);

        this.emailbutton = findViewById(R.id.dialog_button_email);
        this.facebookbutton = findViewById(R.id.dialog_button_facebook);
        this.twitterbutton = findViewById(R.id.dialog_button_twitter);

        // Without an activity or a map, nothing is made visible or wired.
        if (activity != null && sharedinfos != null) {
            // Both subject1 and content1 must be present, which also guarantees initMailListener
            // can call toString on them.
            if (sharedinfos.get(MAILSUBJECT1_MAPKEYNAME) != null && sharedinfos.get(MAILCONTENT1_MAPKEYNAME) != null) {
                this.emaillayout.setVisibility(View.VISIBLE);
                DialogMailToOnClickListener mailListener = initMailListener();
                // Row and button share one listener, so tapping either starts the same share.
                this.emaillayout.setOnClickListener(mailListener);
                this.emailbutton.setOnClickListener(mailListener);
            }

            // Title and URL are required; the via value is optional.
            if (sharedinfos.get(TWITTERTITLE_MAPKEYNAME) != null && sharedinfos.get(TWITTERURL_MAPKEYNAME) != null) {
                this.twitterlayout.setVisibility(View.VISIBLE);
                TwitterShareOnClickListener twitterListener = initTwitterListener();
                this.twitterlayout.setOnClickListener(twitterListener);
                this.twitterbutton.setOnClickListener(twitterListener);
            }

            // The instanceof check also rejects a null application, and it guards the cast in
            // initFacebookListener.
            if (application instanceof FacebookApplication && sharedinfos != null && sharedinfos.get(FACEBOOKTITLE_MAPKEYNAME) != null) {
                this.facebooklayout.setVisibility(View.VISIBLE);
                FacebookShareOnClickListener facebookListener = initFacebookListener();
                this.facebooklayout.setOnClickListener(facebookListener);
                this.facebookbutton.setOnClickListener(facebookListener);
            }
        }
    }

    protected DialogMailToOnClickListener initMailListener() {
        // With a files map, the file under MAILATTACHEDFILE_MAPKEYNAME is passed as the
        // attachment; an absent entry passes null.
        if (sharedfiles == null)
            return new DialogMailToOnClickListener(activity,
                    sharedinfos.get(MAILSUBJECT1_MAPKEYNAME).toString(),
                    sharedinfos.get(MAILCONTENT1_MAPKEYNAME).toString());
        else
            return new DialogMailToOnClickListener(activity,
                    sharedinfos.get(MAILSUBJECT1_MAPKEYNAME).toString(),
                    sharedinfos.get(MAILCONTENT1_MAPKEYNAME).toString(),
                    sharedfiles.get(MAILATTACHEDFILE_MAPKEYNAME));
    }

    protected TwitterShareOnClickListener initTwitterListener() {

        DialogTwitterShareOnClickListener twitterListener = new DialogTwitterShareOnClickListener(activity,
                sharedinfos.get(TWITTERTITLE_MAPKEYNAME).toString(),
                sharedinfos.get(TWITTERURL_MAPKEYNAME).toString(),
                null);

        // A missing via becomes an empty string rather than null, so the returned listener always
        // receives a non-null via.
        if (sharedinfos.get(TWITTERVIA_MAPKEYNAME) != null)

            twitterListener = new DialogTwitterShareOnClickListener(activity,
                    sharedinfos.get(TWITTERTITLE_MAPKEYNAME).toString(),
                    sharedinfos.get(TWITTERURL_MAPKEYNAME).toString(),
                    sharedinfos.get(TWITTERVIA_MAPKEYNAME).toString());

        else

            twitterListener = new DialogTwitterShareOnClickListener(activity,
                    sharedinfos.get(TWITTERTITLE_MAPKEYNAME).toString(),
                    sharedinfos.get(TWITTERURL_MAPKEYNAME).toString(),
                    "");

        return twitterListener;
    }

    protected FacebookShareOnClickListener initFacebookListener() {

        // Only the title is required, and initView has checked it; content, URL and picture stay
        // null when their keys are absent.
        String title = sharedinfos.get(FACEBOOKTITLE_MAPKEYNAME).toString();
        String content = null;
        String url = null;
        String picture = null;
        File photo = null;

        if (sharedinfos.get(FACEBOOKCONTENT_MAPKEYNAME) != null)
            content = sharedinfos.get(FACEBOOKCONTENT_MAPKEYNAME).toString();

        if (sharedinfos.get(FACEBOOKURL_MAPKEYNAME) != null)
            url = sharedinfos.get(FACEBOOKURL_MAPKEYNAME).toString();

        if (sharedinfos.get(FACEBOOKPICTURE_MAPKEYNAME) != null)
            picture = sharedinfos.get(FACEBOOKPICTURE_MAPKEYNAME).toString();

        if (sharedfiles != null && sharedfiles.get("source") != null)
            photo = sharedfiles.get("source");

        // The cast relies on initView having checked that application is a FacebookApplication.
        return new DialogFacebookShareOnClickListener((FacebookApplication) application,
                activity, title, content, url, picture);
    }

    /**
     * Variant of initFacebookListener that passes the File stored under source and the noStory
     * flag instead of a picture string. Its cast also needs application to be a
     * FacebookApplication, and the title key must be present.
     */
    protected FacebookShareOnClickListener initFacebookUploadPhotoListener() {
        String title = sharedinfos.get(FACEBOOKTITLE_MAPKEYNAME).toString();
        String content = null;
        String url = null;
        File photo = null;
        boolean noStory = false;

        if (sharedinfos.get(FACEBOOKCONTENT_MAPKEYNAME) != null)
            content = sharedinfos.get(FACEBOOKCONTENT_MAPKEYNAME).toString();

        if (sharedinfos.get(FACEBOOKURL_MAPKEYNAME) != null)
            url = sharedinfos.get(FACEBOOKURL_MAPKEYNAME).toString();

        if (sharedfiles != null && sharedfiles.get("source") != null)
            photo = sharedfiles.get("source");

        // noStory stays false when the key is missing.
        if (sharedinfos.get(FACEBOOKNOSTORY_MAPKEYNAME) != null)
            noStory = Boolean.parseBoolean(sharedinfos.get(FACEBOOKNOSTORY_MAPKEYNAME).toString());

        return new DialogFacebookShareOnClickListener((FacebookApplication) application,
                activity, title, content, url, photo, noStory);

    }

    /**
     * Non-static so it can dismiss the enclosing dialog through ShareDialog.this.
     */
    protected class DialogMailToOnClickListener extends MailToOnClickListener {

        public DialogMailToOnClickListener(Context context,
                                           String subject, String message) {
            super(context, subject, message);
        }

        public DialogMailToOnClickListener(Context context,
                                           String subject, String message, File... attachedfile) {
            // The attachment overload passes null as the parent's second argument and forwards the
            // files as varargs.
            super(context, null, subject, message, attachedfile);
        }

        @Override
        protected void mailShare() {
            // Dismissal follows the parent's mail step, so the dialog closes only after that step
            // returns without throwing.
            super.mailShare();
            ShareDialog.this.dismiss();
        }

    }

    protected class DialogTwitterShareOnClickListener extends TwitterShareOnClickListener {

        public DialogTwitterShareOnClickListener(Activity context,
                                                 String title, String url, String via) {
            super(context, title, url, via);
        }

        @Override
        protected void twitterShare() {
            // Same pattern as the mail listener: share first, then dismiss.
            super.twitterShare();
            ShareDialog.this.dismiss();
        }
    }

    protected class DialogFacebookShareOnClickListener extends FacebookShareOnClickListener {

        public DialogFacebookShareOnClickListener(FacebookApplication application,
                                                  Activity context, String title,
                                                  String content, String url,
                                                  String picture) {
            super(application, context, title, content, url, picture);
        }

        /**
         * Forwards the photo file and noStory flag to the parent's file-based constructor.
         */
        public DialogFacebookShareOnClickListener(FacebookApplication application,
                                                  Activity context, String title,
                                                  String content, String url,
                                                  File photo,
                                                  boolean noStory) {
            super(application,
                    context,
                    title,
                    content,
                    url,
                    photo,
                    noStory);
        }

        /**
         * Both share paths, application and activity, are overridden so the dialog closes
         * whichever one the parent takes.
         */
        @Override
        protected void applicationShare() {
            super.applicationShare();
            ShareDialog.this.dismiss();
        }

        @Override
        protected void activityShare() {
            super.activityShare();
            ShareDialog.this.dismiss();
        }
    }
}
