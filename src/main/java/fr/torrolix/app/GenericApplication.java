package fr.torrolix.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import fr.torrolix.io.ThreadSafeHttpClient;

/**
 * Application base of the library: keeps the application's name resource and a handler on the
 * main thread, so that work running on other threads can post to the UI, and hands itself to the
 * shared HTTP client (its user agent, and the files and cache dirs its downloads go to).
 */
public class GenericApplication extends Application {

    protected int appnameresid;

    private Handler applicationhandler;

    public GenericApplication(int appnameresid) {
        this.appnameresid = appnameresid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationhandler = new Handler(Looper.getMainLooper());
        ThreadSafeHttpClient.getClientInstance(this);
    }

    public String getApplicationName() {
        return getString(appnameresid);
    }

    /**
     * The versionName of the manifest, or null when the package cannot be read.
     */
    public String getApplicationVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Handler getApplicationHandler() {
        return applicationhandler;
    }
}
