package fr.torrolix.activity.dropbox;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

import fr.torrolix.R;
import fr.torrolix.activity.GenericActivity;
import fr.torrolix.listener.DropboxLoginListener;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;
import fr.torrolix.task.dropbox.DownloadFileTask;
import fr.torrolix.task.dropbox.GetFileTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Screen linked to the app folder of a Dropbox account: login, upload of a file, listing and
 * download of the files of FILE_DIR. The access tokens are kept in the SharedPreferences file
 * "prefs", so the login survives the screen; DropboxLoginListener clears that file on logout.
 * Subclasses give the app key, secret and folder, and their page through createDropboxPage.
 */
public abstract class DropboxGenericActivity extends GenericActivity {

    /**
     * The SharedPreferences file that holds the access tokens.
     */
    public final static String ACCOUNT_PREFS_NAME = "prefs";
    private final static String ACCESS_KEY_NAME = "ACCESS_KEY";
    private final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";

    private final static AccessType ACCESS_TYPE = AccessType.APP_FOLDER;

    protected String APP_KEY;
    protected String APP_SECRET;
    /**
     * Dropbox folder of the files, ending with "/": uploads go into it and updateFileList lists it.
     */
    protected String FILE_DIR;

    protected DropboxAPI<AndroidAuthSession> mApi;

    private boolean mLoggedIn;
    private List<Entry> fileList;

    /**
     * Builds the Dropbox session, with the stored tokens if any, before the page of the subclass,
     * so that the page can already read isLoggedIn.
     */
    @Override
    protected View createPage() {
        setKey();
        setSecret();
        setPath();

        mApi = new DropboxAPI<AndroidAuthSession>(buildSession());
        setLoggedIn(mApi.getSession().isLinked());

        return createDropboxPage();
    }

    /**
     * When the user comes back from approving the app in Dropbox, the login is finished and its
     * tokens stored before the refresh of GenericActivity.onResume, so a request queued before the
     * login (see log) can run there.
     */
    @Override
    protected void onResume() {
        AndroidAuthSession session = mApi.getSession();
        if (session.authenticationSuccessful()) {
            try {
                session.finishAuthentication();

                AccessTokenPair tokens = session.getAccessTokenPair();
                storeKeys(tokens.key, tokens.secret);
                setLoggedIn(true);
            } catch (IllegalStateException e) {
                showToast(getString(R.string.couldnt_authenticate) + " " + e.getLocalizedMessage());
            }
        }
        super.onResume();
    }

    /**
     * Returns the page of the screen.
     */
    protected abstract View createDropboxPage();

    /**
     * Sets APP_KEY, the key of the Dropbox app.
     */
    protected abstract void setKey();

    /**
     * Sets APP_SECRET, the secret of the Dropbox app.
     */
    protected abstract void setSecret();

    /**
     * Sets FILE_DIR, the Dropbox folder of the files.
     */
    public abstract void setPath();

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void setLoggedIn(boolean loggedin) {
        this.mLoggedIn = loggedin;
    }

    /**
     * Logs in, or out when already logged in, as the Dropbox login button does. The login goes on
     * in Dropbox and is finished in onResume.
     */
    public void log() {
        new DropboxLoginListener(mApi, mLoggedIn, this).onClick(null);
    }

    /**
     * Sends the file into FILE_DIR under its own name, in the background; the outcome is shown in
     * a toast.
     */
    public void upload(File file) {
        new GenericCancelAsyncTask(this).execute(new UploadFileTask(file));
    }

    /**
     * Lists FILE_DIR in the background; the list goes to setFileList and the outcome to postGet.
     */
    public void updateFileList() {
        new GetFileTask(this, mApi, FILE_DIR).execute();
    }

    /**
     * Downloads the entry to the local file resultname in the background; the outcome goes to
     * postDownload.
     */
    public void download(Entry entry, String resultname) {
        new DownloadFileTask(this, entry, resultname, mApi).execute();
    }

    public List<Entry> getFileList() {
        return fileList;
    }

    public void setFileList(List<Entry> fileList) {
        this.fileList = fileList;
    }

    /**
     * Outcome of updateFileList: error is null when the listing succeeded. Shows the error, if any.
     */
    public void postGet(Boolean result, String error) {
        if (error != null) {
            showToast(error);
        }
    }

    /**
     * Outcome of download: shows the error when the download failed.
     */
    public void postDownload(Boolean result, String error, List<Entry> entries, String resultname) {
        if (!result) {
            showToast(error);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private AndroidAuthSession buildSession() {
        AppKeyPair appkeypair = new AppKeyPair(APP_KEY, APP_SECRET);

        SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, 0);
        String key = prefs.getString(ACCESS_KEY_NAME, null);
        String secret = prefs.getString(ACCESS_SECRET_NAME, null);

        if (key != null && secret != null) {
            return new AndroidAuthSession(appkeypair, ACCESS_TYPE, new AccessTokenPair(key, secret));
        }
        return new AndroidAuthSession(appkeypair, ACCESS_TYPE);
    }

    private void storeKeys(String key, String secret) {
        SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(ACCESS_KEY_NAME, key);
        edit.putString(ACCESS_SECRET_NAME, secret);
        edit.commit();
    }

    /**
     * Sends one file with DropboxAPI.putFile; a name already taken in Dropbox gets a number.
     */
    private class UploadFileTask implements IOCancelTask {

        private File file;
        private String errormsg = null;

        public UploadFileTask(File file) {
            this.file = file;
        }

        @Override
        public void doInBackground() {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                mApi.putFile(FILE_DIR + file.getName(), fis, file.length(), null, null);
            } catch (FileNotFoundException e) {
                errormsg = getString(R.string.error_download_file_not_found);
            } catch (DropboxUnlinkedException e) {
                // The session isn't authenticated or the user unlinked.
                errormsg = getString(R.string.error_upload_authentification_failure);
            } catch (DropboxPartialFileException e) {
                errormsg = getString(R.string.error_upload_canceled);
            } catch (DropboxServerException e) {
                errormsg = getString(R.string.error_dropbox);
            } catch (DropboxIOException e) {
                errormsg = getString(R.string.error_network);
            } catch (DropboxParseException e) {
                errormsg = getString(R.string.error_dropbox);
            } catch (DropboxException e) {
                errormsg = getString(R.string.error_unknown);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        public void onPostExecute() {
            if (errormsg == null) {
                showToast(getString(R.string.upload_done));
            } else {
                showToast(errormsg);
            }
        }

        @Override
        public void onCancel() {
            // nothing to do
        }
    }
}
