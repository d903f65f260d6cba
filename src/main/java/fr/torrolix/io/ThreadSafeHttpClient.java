package fr.torrolix.io;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import fr.torrolix.app.GenericApplication;

import java.util.Locale;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Shared HTTP client handed out as a process-wide singleton. Its connection manager is thread
 * safe, so one instance can serve concurrent requests. The HTTPS factory is fixed when the
 * singleton is built.
 */
public class ThreadSafeHttpClient extends DefaultHttpClient {

	public static final int TIMEOUT = 30000; // 30 seconds
	public static final int CONTENT_TYPE_MAX_LENGTH = 400000; // 400 KB
	
	public static final int CONNECTION_TIMEOUT = 30 * 1000; // 30 s for connections timeout
	public static final int MAX_TOTAL_CONNECTIONS = 40;
	public static final int SOCKET_TIMEOUT = 33 * 1000; // 33 s
	
	
	// Singleton variables
	/**
	 * Singleton reference to provide a ThreadSafeClientConnManager
	 */
	private static ThreadSafeHttpClient CLIENT = null;
	
	
	private static SSLProvider SSLPROVIDER = null;
	/**
	 * Creates the client with default parameters for the given application
	 * @param application
	 */
	protected ThreadSafeHttpClient(Application application)
	{
		this.application = application;
	}
	
	
	/**
	 * The sslprovider argument is not read here. HTTPS setup comes from the static SSLPROVIDER
	 * when the connection manager is built.
	 */
	protected ThreadSafeHttpClient(HttpParams params, ThreadSafeClientConnManager connmanager, Application application, SSLProvider sslprovider)
	{
		// Our constructor for DefaultHttpClient
		super(connmanager, params);
		this.application = application;
	}
	
	/**
	 * Singleton creation method setting up the ThreadSafeClientConnManager with the HttpParams created by getHttpParams()
	 */
	public static final synchronized ThreadSafeHttpClient getClientInstance()
	{
		return getClientInstance(null);
	}
	
	public static final synchronized ThreadSafeHttpClient getClientInstance(Application application)
	{
		return getClientInstance(application, null);
	}
	
	protected String useragent = null;
	
	/**
	 * The client is rebuilt only when none exists, or when the first non-null sslprovider arrives
	 * after a client was built without one. Otherwise the arguments are ignored and the existing
	 * client is returned. A later, different provider never replaces the first, and a later
	 * application never replaces the first one.
	 */
	public static final synchronized ThreadSafeHttpClient getClientInstance(Application application, SSLProvider sslprovider)
	{
		if (CLIENT == null || (SSLPROVIDER == null && sslprovider != null))
		{
			Log.v("client", " getClientInstance(Application application, SSLProvider sslprovider)");
			
			HttpParams httpparams = getHttpParams();
			
			// Must be assigned before getThreadSafeClientConnManager runs, because that method
			// reads this static field to choose the HTTPS socket factory.
			SSLPROVIDER = sslprovider;
			
			CLIENT =  
					new ThreadSafeHttpClient(
							httpparams, 
							getThreadSafeClientConnManager(httpparams), application, sslprovider
							);			
		}
		
		return CLIENT;
	}


	/**
	 * @param appname
	 * @param appversion
	 * @return
	 */
	public static final String constructUserAgent(String appname, String appversion)
	{
		
		StringBuilder useragent = new StringBuilder();
		
		if (appname != null)
			useragent.append(appname);
		
		else 
			useragent.append("WebView");
		
		
		if (appversion != null)
			useragent.append(new StringBuilder(String.valueOf('/')).append(appversion).toString());
			
		useragent.append(" (Linux; U; Android ");
		useragent.append(Build.VERSION.RELEASE);
		useragent.append("; ");
		
		Locale locale = Locale.getDefault();
		useragent.append(locale.getLanguage());
		useragent.append('-');
		useragent.append(locale.getCountry());
		useragent.append("; ");
		
		useragent.append(Build.BRAND);
		useragent.append(' ');
		useragent.append(Build.MODEL);
		useragent.append(" Build/");
		useragent.append(Build.ID);
		useragent.append(')');
		
		return useragent.toString();
	}
	/**
	 * Create our own user agent string in the form of:
	 * <pre>{@code
	 * %APPNAME%/%APPVERSION% (Linux; U; Android %VERSION%; %LANGUAGE%-%COUNTRY%; %BRAND% %MODEL% Build/%ID%)
	 * }</pre>
	 * Where the %COMMAND% variables are filled with their respective values from android.os.Build and the
	 * default locale. %APPNAME% defaults to "WebView" when the application name is unknown.
	 * @return
	 */
	public synchronized String getUserAgent()
	{
		String appname = null;
		String appversion=  null;
		
		if (application != null)
			if (application instanceof GenericApplication)
			{
				GenericApplication app = (GenericApplication) application;
			
				appname = app.getApplicationName();
				appversion = app.getApplicationVersionName();
			}
		
		// Built once and cached. Later changes to the default locale or the application name are
		// not reflected. Name and version are still read on every call but are unused after the
		// first.
		if (useragent == null)
			useragent = constructUserAgent(appname, appversion);
		
		return this.useragent;
			
	}		
		
	/**
	 * Creates a basic HttpParams given certain common attributes:
	 * <pre>{@code
	 * CoreProtocolPNames.PROTOCOL_VERSION // set to 1.0
	 * CoreProtocolPNames.HTTP_CONTENT_CHARSET // set to "ISO-8859-1"
	 * CoreProtocolPNames.USE_EXPECT_CONTINUE // set to false 
	 * CoreConnectionPNames.CONNECTION_TIMEOUT // set to 30000 (30 seconds)
	 * ConnManagerPNames.MAX_TOTAL_CONNECTIONS // set to 40
	 * CoreConnectionPNames.SO_TIMEOUT // set to 33000 (33 seconds)
	 * ConnManagerPNames.TIMEOUT // set to 30000 (30 seconds)
	 * }</pre>
	 *             
	 * @return HttpParams
	 */
	private static final HttpParams getHttpParams()
	{
		HttpParams params = new BasicHttpParams();
		
		// Protocol parameters
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
		
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, false);
		
		// http connection parameters
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		
		// Caps pooled connections across all routes for the whole process, since the client is a
		// singleton.
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);		

		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		
		// Maximum time to wait for a free connection from the pool once all MAX_TOTAL_CONNECTIONS
		// are in use.
		ConnManagerParams.setTimeout(params, TIMEOUT);
		
		return params;
	}
	
	/**
	 * Creates a ThreadSafeClientConnManager from the given HttpParams.  The default scheme 
	 * is "http", reacting on the port 80 using the PlainSocketFactory created by the 
	 * PlainSocketFactory.getSocketFactory() method.  The SSL scheme is "https", 
	 * acting on port 443, using the configured SSLProvider if any, otherwise the
	 * SSLSocketFactory returned by SSLSocketFactory.getSocketFactory().
	 *  
	 * @param params
	 * @return
	 */
	private static final ThreadSafeClientConnManager getThreadSafeClientConnManager(HttpParams params)
	{
		// standard scheme used by the application
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		
		
		SSLSocketFactory sslfactory = null;
		
		Log.v("client", "sslprovider null ? " + SSLPROVIDER);
		
		// SSLPROVIDER is assignable to SSLSocketFactory, so it can replace the default HTTPS
		// factory directly.
		if (SSLPROVIDER != null)
		{
			Log.v("client", "sslprovider");
			sslfactory = SSLPROVIDER;				
		}
		else
		{
			Log.v("client", "default");
			sslfactory = SSLSocketFactory.getSocketFactory();			
		}
		// Applied to whichever factory was chosen, so any verifier already set on a provider is
		// overwritten.
		sslfactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslfactory, 443));
		
				
		ThreadSafeClientConnManager threadscconnmanagerhttps = new ThreadSafeClientConnManager(params, schemeRegistry);
		
		return threadscconnmanagerhttps;
	}

	
	protected Application application;
	
	public Application getApplication()
	{
		return application;
	}
}
