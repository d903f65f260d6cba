/*
 * Sets up a Google Analytics tracker when the application starts and flushes it when the
 * application terminates. If neither the constructor nor initGoogleAnalyticsUA supplies a UA, no
 * tracker exists and trackPageView does nothing.
 */
package fr.torrolix.app;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalyticsApplication extends GenericApplication {

    private static final int DEFAULT_DISPATCH_TIME = 60;

    protected String googlaanalyticsua = null;

    private int gadispatchtime = DEFAULT_DISPATCH_TIME;
    private GoogleAnalytics mGaInstance;
    private Tracker tracker;

    public GoogleAnalyticsApplication(int appnameresid, String googlaanalyticsua) {
        super(appnameresid);
        this.googlaanalyticsua = googlaanalyticsua;
    }

    public GoogleAnalyticsApplication(int appnameresid) {
        this(appnameresid, null);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // A UA from the constructor wins; otherwise a subclass can supply one by overriding
        // initGoogleAnalyticsUA, which returns null here.
        if (googlaanalyticsua == null)
            googlaanalyticsua = this.initGoogleAnalyticsUA();
        if (googlaanalyticsua != null) {
            mGaInstance = GoogleAnalytics.getInstance(this);
            tracker = mGaInstance.getTracker(googlaanalyticsua);
            // The dispatch period is applied only here, so calling setGoogleAnalyticsDispatchTime
            // after onCreate changes the stored value but not the service manager.
            GAServiceManager.getInstance().setDispatchPeriod(gadispatchtime);
        }
    }

    @Override
    public void onTerminate() {
        if (tracker != null) {
            // Pending hits are sent before the tracker is closed.
            GAServiceManager.getInstance().dispatch();
            tracker.close();
        }
        super.onTerminate();
    }

    protected String initGoogleAnalyticsUA() {
        return null;
    }

    public void trackPageView(String trackpageid) {
        if (tracker != null) tracker.sendView(trackpageid);
    }

    public Tracker getGoogleAnalyticsTracker() {
        return tracker;
    }

    public int getGoogleAnalyticsDispatchTime() {
        return gadispatchtime;
    }

    public void setGoogleAnalyticsDispatchTime(int gadispatchtime) {
        this.gadispatchtime = gadispatchtime;
    }
}
