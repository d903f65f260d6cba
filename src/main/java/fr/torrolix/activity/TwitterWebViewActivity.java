package fr.torrolix.activity;

/**
 * WebView screen of the Twitter share page (TwitterShareOnClickListener). Unlike WebViewActivity,
 * its title extra is the text itself, not a string resource id.
 */
public class TwitterWebViewActivity extends WebViewActivity {

    protected String title;

    @Override
    protected void initDatas() {
        super.initDatas();
        title = getIntent().getStringExtra(TITLE_EXTRANAME);
    }

    @Override
    protected void initPage() {
        // Without the title extra, the current title stays.
        if (title != null) {
            setTitle(title);
        }
    }
}
