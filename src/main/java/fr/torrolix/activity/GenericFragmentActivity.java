package fr.torrolix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import fr.torrolix.R;
import fr.torrolix.app.GenericApplication;
import fr.torrolix.app.dialogs.Dialogs;
import fr.torrolix.listener.EmptyOnClickListener;

/**
 * Same screen model as GenericActivity on top of FragmentActivity: content layout, optional header
 * and sub-header, page from createPage, and a blocking overlay.
 */
public abstract class GenericFragmentActivity extends FragmentActivity implements RefreshableActivity {
    public final static int BACK_RESULTCODE = 4;
    public final static int DONE_RESULTCODE = 2;
    public final static int DEFAULT_REQUESTCODE = 1;
    public final static int BACKROOT_RESULTCODE = 16;
    public final static int EXIT_RESULTCODE = 8;
    /**
     * Points to this instance so inner classes of subclasses can reach enable and disable.
     */
    protected GenericFragmentActivity activity;

    protected boolean enabled;
    protected int menuresource;
    protected int mainpagelayout;
    protected int layout1resource;
    protected int layout2resource;

    protected ViewGroup progressbarlayout;
    protected ViewGroup mainlayout;

    /**
     * Defaults only; configureMainLayout overwrites both with withHeader and withSubHeader.
     */
    protected boolean withheader;
    protected boolean withsubheader;

    public GenericFragmentActivity() {
        activity = this;
        enabled = true;

        withheader = true;
        withsubheader = true;

    }

    /**
     * Méthode principale de la création de l'activité
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike GenericActivity, no statistics hooks are called here or in onResume.
        super.onCreate(savedInstanceState);

        // Must come before setContentView inside configureMainLayout, since window features cannot
        // be requested afterwards.
        configureWindowFeatures();
        // configureMainLayout and the options menu read these fields, so they are set first.
        // Overridden getters run during onCreate, before configure.
        menuresource = getMenuResource();
        mainpagelayout = getMainLayoutResource();
        layout1resource = getFirstLayoutResource();
        layout2resource = getSecondLayoutMenuResource();

        configureMainLayout();

        configure();

    }

    /**
     * Réalise un refresh au moment du onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate too, so the first display also refreshes.
        onResumeRequestRefresh();
    }

    /**
     * Gestion des menu Android
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuresource, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Gestion locale des évènements bouton back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while disabled only hides the overlay and consumes the key.
            if (!isEnabled()) {
                enable();
                ret = true;
            } else {
                ret = executeBack(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Suite aux appels d'activités, s'assure de quitter correctement lors d'un Exit
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        switch (resultcode) {
            // Re-sending the same result and finishing passes an exit or return-home up through
            // each screen started for a result.
            case EXIT_RESULTCODE:
                executeExitResult();
                break;
            case BACKROOT_RESULTCODE:
                executeBackRootResult();
                break;
            default:
                // nothing
                break;
        }
    }

    /**
     * Gestion des menu Android
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.menu_quit) {
            requestExit();
            ret = true;
        } else {
            // A refresh item is still handed to the superclass, whose return value is used.
            if (item.getItemId() == R.id.menu_refresh) {
                requestRefresh();
            }
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Réalise un refresh
     */
    public void requestRefresh() {
        // vide
    }

    /**
     * Réalise un refresh du layout principal
     */
    @Override
    public void refreshLayout() {
        // vide
    }

    /**
     * Retourne l'élément UI de têtière, si existe
     * 
     * @return
     */
    protected View createHeader() {
        return null;
    }

    /**
     * Retourne l'élément UI sous-têtière, si existe
     * 
     * @return
     */
    protected View createSubHeader() {
        return null;
    }

    /**
     * Retourne vrai si la page doit avoir une têtière
     * 
     * @return
     */
    public boolean withHeader() {
        return true;
    }

    /**
     * Retourne vrai si la page doit avoir une sous-têtière
     * 
     * @return
     */
    public boolean withSubHeader() {
        return true;
    }

    /**
     * Retourne le context
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Réalise la configuration de la fenêtre de l'activité
     */
    protected void configureWindowFeatures() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Réalise la configuration du calque de mise en attente progressif
     */
    protected void configureMainLayout() {
        setContentView(mainpagelayout);
        // The overlay starts hidden. Its empty click listener swallows taps on the page below
        // while it is shown.
        progressbarlayout = (ViewGroup)findViewById(layout2resource);
        progressbarlayout.setVisibility(View.GONE);
        progressbarlayout.setOnClickListener(new EmptyOnClickListener()); // permet de capturer
        // les clicks lors de la pause

        mainlayout = (ViewGroup)findViewById(layout1resource);
        mainlayout.setVisibility(View.VISIBLE);

        withheader = withHeader();
        withsubheader = withSubHeader();

        View header = createHeader();
        // Added only if allowed by withHeader and createHeader returns a view; the default returns
        // null.
        if (withheader && header != null) {
            ((ViewGroup)mainlayout).addView(header);
        }

        View subheader = createSubHeader();
        if (withsubheader && subheader != null) {
            ((ViewGroup)mainlayout).addView(subheader);
        }

        // Children are added as header, sub-header, page, in that order.
        View page = createPage();
        if (page != null) {
            ((ViewGroup)mainlayout).addView(page);
        }

    }

    /**
     * Réalise la configuration de l'activité
     */
    protected void configure() {
        // vide
    }

    /**
     * Demande la création d'un dialog d'exit
     */
    protected void requestExit() {

        // on lit le nom de l'app en cours si elle est élargie (c'est normalement le cas, GenericApplication)
        String appname = getString(R.string.quit);
        // The dialog title falls back to the quit string when the application is not a
        // GenericApplication.
        if (getApplication() != null && getApplication() instanceof GenericApplication) {
            GenericApplication ga = (GenericApplication)getApplication();
            appname = ga.getApplicationName();
        }
        // on crée le dialog de sortie avec le nom de l'application
        Dialog dialog = Dialogs.createExitDialog(appname, this);
        dialog.show();
    }

    /**
     * Demande uan mise à jour de l'écran au début, puis chaque retour de l'activité dans l'arrière plan.
     */
    protected void onResumeRequestRefresh() {
        requestRefresh();
    }

    /**
     * Réalise le retour en page précédente
     * 
     * @return
     */
    protected boolean executeBack(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Réalise le retour de l'action d'exit
     */
    protected void executeExitResult() {
        setResult(EXIT_RESULTCODE);
        finish();
    }

    /**
     * Réalise le retour à la page d'accueil
     */
    protected void executeBackRootResult() {
        setResult(BACKROOT_RESULTCODE);
        finish();
    }

    /**
     * Libère l'activité pour une mise en service de l'ihm
     */
    public void enable() {
        enabled = true;
        // Requires configureMainLayout to have run; progressbarlayout is null before that.
        progressbarlayout.setVisibility(View.GONE);
    }

    /**
     * Prend en compte l'indication d'un service indisponible en cours d'invocation
     */
    public void disable() {
        enabled = false;
        progressbarlayout.setVisibility(View.VISIBLE);
    }

    /**
     * Détermine si l'activité est ouverte à l'utilisation par l'utilisateur ou non
     * 
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Retourne la ressource du menu associé à l'activité
     * 
     * @return
     */
    protected int getMenuResource() {
        return R.menu.menu;
    }

    /**
     * Retourne la ressource de la page
     * 
     * @return
     */
    protected int getMainLayoutResource() {
        return R.layout.page;
    }

    /**
     * Retourne la ressource de layout qui représente la page (layout 1)
     * 
     * @return
     */
    protected int getFirstLayoutResource() {
        return R.id.main_layout_first;
    }

    /**
     * Retourne la ressource de layout qui représente le calque de service (layout 2)
     * 
     * @return
     */
    protected int getSecondLayoutMenuResource() {
        return R.id.main_layout_second;
    }

    /**
     * Retourne l'ui de la page
     * 
     * @return
     */
    abstract protected View createPage();

    /**
     * Assigne la bandeau de fond à la page en précisant simplement son id
     */
    public void setPageBackgroundResource(int resid) {
        // Requires a view with id main_layout_main in the content view.
        findViewById(R.id.main_layout_main).setBackgroundResource(resid);
    }

    /**
     * Retour d'accueil
     */
    public void clickBackRootHandler(View view) {
        setResult(BACKROOT_RESULTCODE);
        finish();
    }

    /**
     * Retour d'accueil
     */
    public void clickBackHomeHandler(View view) {
        clickBackRootHandler(view);
    }

    /**
     * Retour en page précédente
     */
    public void clickBackHandler(View view) {
        // No result is set, so the caller gets the default cancelled result.
        finish();
    }

    /**
     * Refresh de page
     */
    public void clickRefreshHandler(View view) {
        requestRefresh();
    }

}
