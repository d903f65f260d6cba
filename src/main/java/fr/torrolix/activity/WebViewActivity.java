/*
 * Shows either a URL or an HTML string, both taken from the launching Intent, in a WebView that
 * becomes the page of GenericActivity. createPage reads the extras, runs the initPage hook,
 * inflates the layout, turns on JavaScript, attaches the client and then runs the configureWebView
 * hook. Nothing loads until refreshLayout runs, which GenericActivity triggers through
 * requestRefresh on each resume. While a page loads, the default client shows the waiting layer
 * and hides it again when loading finishes.
 */
package fr.torrolix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.torrolix.R;

/**
 * Classe d'affichage de WebView
 */
public class WebViewActivity extends GenericActivity {

    protected String datas;
    protected String url;
    protected int title_resid;

    protected WebView webview;
    protected WebViewClient webviewclient;

    public final static String URL_EXTRANAME = "url";
    public final static String DATA_EXTRANAME = "data";
    public final static String TITLE_EXTRANAME = "title";

    public WebViewActivity() {
        super();
        webviewclient = null;
    }

    @Override
    protected View createPage() {

        initDatas();
        initPage();

        View mainview = inflate();

        webview = (WebView)mainview.findViewById(R.id.page_webview_main);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);

        webviewclient = initWebViewclient();
        webview.setWebViewClient(webviewclient);

        configureWebView();

        if (title_resid > 0) {
            setTitle(title_resid);
        }

        return mainview;
    }

    /**
     * Réalise un refresh du layout principal
     */
    @Override
    public void refreshLayout() {
        // Strings of length 0 or 1 count as absent, and a url wins over datas when both are set.
        // For example, url "" with datas null falls through to the html_error resource.
        if (url != null && url.length() > 1) {
            webview.loadUrl(url);
        } else if (datas != null && datas.length() > 1) {
            webview.loadData(datas, "text/html", "utf8");
        } else { // erreur
            // Storing the error page in datas makes later refreshes without a url reuse it through
            // the second branch.
            datas = this.getApplicationContext().getString(R.string.html_error);
            webview.loadData(datas, "text/html", "utf8");
        }
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        refreshLayout();
    }

    /**
     * Gestion du bouton retour dans la WebView
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This replaces the parent's Back handling, so a Back press while the waiting layer is
        // visible does not just re-enable the page. It steps back through the WebView history, or
        // finishes the activity once there is no history left.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Initialise les données
    protected void initDatas() {
        url = getIntent().getStringExtra(URL_EXTRANAME);
        datas = getIntent().getStringExtra(DATA_EXTRANAME);
        // The default of 0 fails the check in createPage, so no title is set.
        title_resid = getIntent().getIntExtra(TITLE_EXTRANAME, 0);
    }

    /**
     * Construit la vue de l'activité
     * 
     * @return
     */
    protected View inflate() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup)inflater.inflate(R.layout.page_webview, null);
    }

    // Charge une nouvelle url dans la WebView
    public void loadNewURL(String url) {
        // The url field is not updated here, so a later refresh reloads the URL from the Intent
        // instead of this one.
        if (url != null && url.length() > 1) {
            webview.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webview;
    }

    public WebViewClient getWebViewClient() {
        return webviewclient;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Subclasses can return another client here; createPage keeps it in webviewclient and attaches
     * it to the view.
     */
    protected WebViewClient initWebViewclient() {
        return new DefaultWebViewClient();
    }

    protected void initPage() {
        // overrided
    }

    protected void configureWebView() {
        // overrided
    }

    protected class DefaultWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // disable shows the waiting layer, which swallows clicks until onPageFinished calls
            // enable.
            activity.disable();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.enable();
        }

        // Charge les urls dans la WebView elle-même
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading keeps link navigation inside this WebView instead of
            // handing it to another app.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse les pages dont le certificat SSL est invalide
            handler.cancel();
        }
    }
}
