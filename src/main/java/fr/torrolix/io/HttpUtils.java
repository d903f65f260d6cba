package fr.torrolix.io;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import fr.torrolix.R;
import fr.torrolix.app.GenericApplication;
import fr.torrolix.app.dialogs.Dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Librairie fournissant des utilitaires permettant d'interagir avec le framework HTTP.
 * <p>
 * <br />Voici une liste des fonctions de cette librairie :
 * <br />- vérification de la connexion au réseau (<b>isNetworkActive</b>)
 * <br />- récupération du code d'une page distante au format String (<b>getString</b>)
 * <br />- téléchargement d'un fichier distant sur le disque (<b>storeFile</b>)
 * <br />- envoi de données de formulaires et récupération du résultat (<b>postData</b>)
 * <br />
 *
 */

public class HttpUtils 
{
	public static boolean debug = false;
	
	private static final String TAG                   = "HttpUtils";
	
	public static  final String HTML_CONTENTTYPE      = "text/html";
	public static  final String PNG_CONTENTTYPE       = "image/png";
	public static  final String PDF_CONTENTTYPE       = "application/pdf";
	
	/** temps de vie par défaut d'un fichier en cache, ici 24h*/
	public static  final long   FILE_TTL              = 1000*60*60*24;
	 
	/** encodage de caractères par défaut utilisé pour la récupération des pages HTML */
	public static  final String DEFAULT_CHARSETNAME   = "ISO-8859-1";
	
	/*------------------------------------------------------------------------------------------------
	 *------------------------------------------------------------------------------------------------
	 * Fonctions utilitaires
	 *------------------------------------------------------------------------------------------------
	 *----------------------------------------------------------------------------------------------*/
	 
	/**
	 * 
	 * Vérifie si une connexion de réseau est active sur le téléphone avant
	 * d'initier une connexion.
	 * 
	 * @param ctxt
	 * @return 
	 */
	public final static boolean isNetworkActive(Context ctxt) {
		ConnectivityManager connec = (ConnectivityManager) ctxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = connec.getActiveNetworkInfo();
		return active != null;
	}
	
	
	/*------------------------------------------------------------------------------------------------
	 *------------------------------------------------------------------------------------------------
	 * Fonctions de stockage de fichiers binaires
	 *------------------------------------------------------------------------------------------------
	 *----------------------------------------------------------------------------------------------*/
	 
	 /**
	  * Télécharge un fichier distant dans le repertoire de cache de l'application
	  * sous format binaire.
	  * Si un fichier du même nom est déjà présent dans le dossier de cache, ce
	  * dernier est conservé sans limite de durée.
	  * 
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @return le fichier java
	  */
	 public static final File storeFileInCache(String url, String filename) {
		 return storeFileInCache(ThreadSafeHttpClient.getClientInstance(), url, filename, 0);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant dans le repertoire de cache de l'application
	  * sous format binaire.
	  * Si un fichier du même nom est déjà présent dans le dossier de cache, ce
	  * dernier est conservé.
	  * La durée de validité du cache est celle pour savoir si on réutilise le
	  * fichier présent dans le cache. (cf FILE_TTL)
	  * 
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @param cachetime temps de vie maximal du fichier en cache
	  * @return le fichier java
	  */
	 public static final File storeFileInCache(String url, String filename, long cachetime) {
		 return storeFileInCache(ThreadSafeHttpClient.getClientInstance(), url, filename, cachetime);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant dans le repertoire de cache de l'application
	  * sous format binaire.
	  * Si un fichier du même nom est déjà présent dans le dossier de cache, ce
	  * dernier est conservé sans limite de durée.
	  * 
	  * @param context
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @return le fichier java
	  */
	 @Deprecated
	 public static final File storeFileInCache(Context context, String url, String filename) {
		 return storeFileInCache(ThreadSafeHttpClient.getClientInstance(), url, filename, 0);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant dans le repertoire de cache de l'application
	  * sous format binaire.
	  * Si un fichier du même nom est déjà présent dans le dossier de cache, ce
	  * dernier est conservé.
	  * La durée de validité du cache est celle pour savoir si on réutilise le
	  * fichier. Indiquer 0 pour une durée illimitée.
	  * 
	  * @param client
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @param cachetime en ms
	  * @return le fichier java
	  */
	 public static final File storeFileInCache(ThreadSafeHttpClient client, String url, String filename, long cachetime) {
		 if (client == null || client.getApplication() == null || client.getApplication().getCacheDir() == null) {
			 return null;
		 } else {
			final File directory = client.getApplication().getCacheDir();
	         final File file = new File(directory, filename);
	         if ( (file != null) && file.exists()) {
	                // Verifier la durée de vie
	            	long now = Calendar.getInstance().getTime().getTime();
	            	if (cachetime > 0 && now - file.lastModified() > cachetime) {
	            		file.delete();
	            	} else {
	            		return file;
	            	}
	         }
	         // Télécharger le fichier dans le cache
	         File tmpfile = storeFile(client, url, filename);
	         // Renommer
	         if (tmpfile != null && tmpfile.exists()) {
	        	 tmpfile.renameTo(file);
	        	 return file;
	         }
		 }
		 return null;
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant sous format binaire.
	  * 
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @return le fichier java
	  */
	 public static final File storeFile(String url, String filename) {
		 return storeFile(ThreadSafeHttpClient.getClientInstance(), url, filename);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant sous format binaire.
	  * 
	  * @param context
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @return le fichier java
	  */
	 @Deprecated
	 public static final File storeFile(Context context, String url, String filename) {
		 return storeFile(ThreadSafeHttpClient.getClientInstance(), url, filename);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant sous format binaire.
	  * 
	  * @param client
	  * @param url URL du fichier à télécharger
	  * @param filename nom du fichier local
	  * @return le fichier java
	  */
	 public static final File storeFile(ThreadSafeHttpClient client, String url, String filename) {
		 if (client == null || url == null || filename == null || client.getApplication() == null)
			 return null;
		 File file = new File(client.getApplication().getFilesDir(), filename);
		 storeFile(client, url, file);
		 return file.exists() ? file : null;
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant sous format binaire.
	  * 
	  * @param url URL du fichier à télécharger
	  * @param dest le fichier destination
	  * @return ContentType
	  */
	 public static final String storeFile(String url, File dest) {
		 return storeFile(ThreadSafeHttpClient.getClientInstance(), url, dest);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant sous format binaire.
	  * 
	  * @param context
	  * @param url URL du fichier à télécharger
	  * @param dest le fichier destination
	  * @return ContentType
	  */
	 @Deprecated
	 public static final String storeFile(Context context, String url, File dest) {
		 return storeFile(ThreadSafeHttpClient.getClientInstance(), url, dest);
	 }
	 
	 
	 /**
	  * Télécharge un fichier distant sous format binaire.
	  * 
	  * @param client
	  * @param url URL du fichier à télécharger
	  * @param dest le fichier destination
	  * @return ContentType
	  */
	 public static final String storeFile(ThreadSafeHttpClient client, String url, File dest) {
		 if (client == null || url == null || dest == null || client.getApplication() == null)
			 return null;
		 
		 String contentType = null;
		 if (debug) Log.v(TAG, "GET : " + url);
		 HttpResponse response = getResponse(client, new HttpGet(url));
		 FileOutputStream fos = null;
		 try {
				dest.setWritable(true);
				fos = new FileOutputStream(dest);
				// Copy le fichier
				if (fos != null && checkResponse(response)) {
					if (response != null && response.getEntity() != null) {
						response.getEntity().writeTo(fos);
						if (response.getEntity().getContentType() != null) {
							contentType = response.getEntity().getContentType().getValue();
						}
					}
					fos.flush();
					fos.close();
				} else {
					fos.close();
					dest.delete();
				}
		} catch (FileNotFoundException e) {
			dest.delete();
			e.printStackTrace();
		} catch (IOException e) {
			dest.delete();
			e.printStackTrace();
		} finally {
			// Libérer les ressources
			if (fos != null) {
				try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if (response != null && response.getEntity() != null) {
				finishEntity(response.getEntity());
			}
		}
		return contentType;
	 }
	
	
	/*------------------------------------------------------------------------------------------------
	 *------------------------------------------------------------------------------------------------
	 * Fonction permettant le téléchargement des ressources web en String
	 *------------------------------------------------------------------------------------------------
	 *----------------------------------------------------------------------------------------------*/
	
	/**
	 * Récupère le code HTML d'une page Web distante avec l'encodage par défaut
	 * du serveur d'où provient la page demandée.
	 * <p>- Si la connexion au réseau précédemment vérifiée présente un problème,
	 * (ou échoue), le problème est traité comme un avertissement à l'utilisateur.
	 * 
	 * @param activity
	 * @param url
	 * @return
	 */
	public final static String getString(Activity activity, String url) {
		return getString(activity, url, null);
	}
	
	
	/**
	 * Récupère le code HTML d'une page Web distante.
	 * <p>- Si la connexion au réseau précédemment vérifiée présente un problème,
	 * (ou échoue), le problème est traité comme un avertissement à l'utilisateur.
	 * 
	 * @param activity
	 * @param url
	 * @param charsetname
	 * @return
	 */
	public final static String getString(Activity activity, String url, String charsetname) {
		return getString(activity, url, charsetname, null);
	}
	
	
	/**
	 * Récupère le code HTML d'une page Web distante.
	 * <p>- Si la connexion au réseau précédemment vérifiée présente un problème,
	 * (ou échoue), le problème est traité comme un avertissement à l'utilisateur.
	 * 
	 * @param activity
	 * @param url
	 * @param charsetname
	 * @param headers
	 * @return
	 */
	public final static String getString(Activity activity, String url, String charsetname, Map<String, String> headers) {
		if(activity != null && activity.getApplication() != null && (activity.getApplication() instanceof GenericApplication)) {
			GenericApplication application = (GenericApplication)activity.getApplication();
			String flux = null;
			if (!isNetworkActive(activity)) {
				application.getApplicationHandler().post(new Dialogs.DialogRunnable(activity, R.string.errormsg_connexionreseau));
	        } else {
	        	if (debug) Log.v(TAG, "GET : " + url);
	        	HttpResponse response = getResponse(url, headers, null);
				if (!checkResponse(response, activity, null)) return flux;
				InputStream is = null;
				try {
					is = response.getEntity().getContent();
					if (charsetname == null) {
						charsetname = EntityUtils.getContentCharSet(response.getEntity());
					}
					if (charsetname == null) charsetname = DEFAULT_CHARSETNAME;
					flux = getString(is, charsetname);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// fermerture du flux de données
					finishEntity(response.getEntity());
				}
	        }
			return flux;
		} else {
			return getString(activity != null ? activity.getApplicationContext() : null, url, charsetname);
		}
	}
	
	
	public final static String getString(Context context, String url) {
		return getString(context, url, null);
	}
	
	
	public final static String getString(Context context, String url, String charsetname) {
		return getString(context, url, charsetname, null);
	}
	
	public final static String getString(Context context, String url, 
			String charsetname, Map<String, String> headers) {
		return getString(context, url, charsetname, headers, null);
	}
	
	public final static String getString(Context context, String url, 
			String charsetname, Map<String, String> headers, List<Integer> acceptedStatus) {
		return getString(context, url, charsetname, headers, null, acceptedStatus);
	}
	
	/**
	 * Récupère le code HTML d'une page Web distante.
	 * 
	 * @param context
	 * @param url
	 * @param charsetname
	 * @param headers
	 * @param sllprovider
	 * @param acceptedStatus
	 * @return
	 */
	public final static String getString(Context context, String url, 
			String charsetname, Map<String, String> headers, SSLProvider sllprovider, List<Integer> acceptedStatus) {
		String flux = null;
		if (debug) Log.v(TAG, "GET : " + url);
		HttpResponse response = getResponse(url, headers, sllprovider);
		if (!checkResponse(response, null, acceptedStatus)) return flux;
		InputStream is = null;
		try {
			is = response.getEntity().getContent();
			if (charsetname == null) {
				charsetname = EntityUtils.getContentCharSet(response.getEntity());
			}
			if (charsetname == null) charsetname = DEFAULT_CHARSETNAME;
			flux = getString(is, charsetname);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// fermerture du flux de données				
			finishEntity(response.getEntity());
		}
		return flux;
	}
	
	
	/**
	 * Envoie une requête HTTP sans s'occuper d'examiner le résultat renvoyé.
	 * 
	 * @param url
	 * @result true si la requête est considérée comme réussie, sinon false
	 */
	public final static boolean sendRequest(String url) {
		if (debug) Log.v(TAG, "GET : " + url);
		HttpResponse response = getResponse(url);
		return checkResponse(response);
	}
	
	
	/**
	 * Fait une requête correspondante à l'envoi d'un formulaire avec plusieurs
	 * entrées nom/valeur via la méthode POST.
	 * Renvoie la page HTML correspondante au format String.
	 * 
	 * @param url
	 * @param params 
	 * @return
	 */
	public final static String postData(String url, Map<String, String> params) {
		return postData(url, params, DEFAULT_CHARSETNAME);
	}
	
	
	/**
	 * Fait une requête correspondante à l'envoi d'un formulaire avec plusieurs
	 * entrées nom/valeur via la méthode POST.
	 * Renvoie la page HTML correspondante au format String.
	 * 
	 * @param url
	 * @param params 
	 * @param encoding
	 * @return
	 */
	public final static String postData(String url, Map<String, String> params, String encoding) {
	    InputStream is = null;
	    InputStreamReader isr = null;
	    BufferedReader br = null;
    	StringBuffer buff = null;
	    ThreadSafeHttpClient httpclient = ThreadSafeHttpClient.getClientInstance();
	    HttpPost httppost = new HttpPost(url);
	    httppost.setHeader("User-Agent", httpclient.getUserAgent());
	    if (debug) Log.v(TAG, "User-Agent : " + httpclient.getUserAgent());
	    String result = null;
	    
	    // Execute HTTP Post Request
	    try {
	    	// Ajout des paramètres s'il y en a
	    	if(params != null && params.size() > 0) {
	    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());
		        for (String key : params.keySet()) {    
		            nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));    
		        } 
		        UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		        httppost.setEntity(ent);
	    	}
	        
	        // Execute HTTP Post Request
	    	HttpResponse response = httpclient.execute(httppost);
	    	StatusLine status = response.getStatusLine();
	    	is = response.getEntity().getContent();
	    	buff = new StringBuffer();
	    	isr = new InputStreamReader(is, encoding);
	    	br  = new BufferedReader(isr, 1);
	    	int c;
	    	while ((c = br.read()) != -1) 
	    		buff.append((char) c);
	    	if (debug) Log.v(TAG, "RESPONSE : " + buff.toString());
	    	// Erreur renvoyée par le serveur
	    	if (status.getStatusCode() != 200)
	    		return "";
	    	result = buff.toString();
	    }
	    catch(Exception ex){
	        ex.printStackTrace();
	    }
	    finally {
            try { if (is != null) is.close(); } catch(Exception ex){ex.printStackTrace();}
            try { if (isr != null) isr.close(); } catch(Exception ex){ex.printStackTrace();}
            try { if (br != null) br.close(); } catch(Exception ex){ex.printStackTrace();}
        }
	    return result == null ? "" : result;
	}
	
	
	/**
	 * Passe un formulaire avec plusieurs entrees nom/valeur via la méthode POST.
	 * Renvoie la page HTML correspondante au format String.
	 * L'intérêt de cette fonction provient du fait qu'elle permet de transmettre
	 * des fichiers File.
	 * 
	 * @param url
	 * @param params 
	 * @param encoding
	 * @return
	 */
	public final static String postDatasMultipart(String url, Map<String, Object> params, String encoding) {
		HttpClient client = ThreadSafeHttpClient.getClientInstance();
		HttpPost post = new HttpPost(url);
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			for (String key : params.keySet()) {
				if(params.get(key) instanceof File)
					reqEntity.addPart(key, new FileBody((File)params.get(key)));
				else if(params.get(key) instanceof String)
					reqEntity.addPart(key, new StringBody((String)params.get(key), "text/plain", Charset.forName("UTF-8")));
			}
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				StatusLine status = response.getStatusLine();
				if (debug) Log.v(TAG, "STATUS CODE : " + status.getStatusCode());	
				InputStream is = response.getEntity().getContent();
		    	StringBuffer buff = new StringBuffer();
		    	InputStreamReader isr = new InputStreamReader(is, encoding);
		    	BufferedReader br  = new BufferedReader(isr, 1);
		    	int c;
		    	while ((c = br.read()) != -1) {
		    		buff.append((char) c);
		    	}
		    	if (debug) Log.v(TAG, "RESPONSE : " + buff.toString());
		    	return status.getStatusCode() != 200 ? "" : buff.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/*------------------------------------------------------------------------------------------------
	 *------------------------------------------------------------------------------------------------
	 * Fonctions sur les flux d'octet
	 *------------------------------------------------------------------------------------------------
	 *----------------------------------------------------------------------------------------------*/
	
	
	/**
	 * Transforme un flux Inputstream en String à l'aide d'un encodage
	 * spécifique pour créer un format String depuis les octets du flux.
	 * 
	 * @param is
	 * @param encoding
	 * @return
	 */
	public final static String getString(InputStream is, String encoding) {
		if (is != null && encoding != null) { 
			int c;
			StringBuilder flux = new StringBuilder();
			try {
				InputStreamReader isr = new InputStreamReader(is, encoding);
				BufferedReader br  = new BufferedReader(isr, 1);
				try {
					while ( (c = br.read()) != -1) {
						flux.append((char) c);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// fermeture des flux
					try { br.close(); } catch(Exception ex){ ex.printStackTrace(); }
					try { isr.close(); } catch(Exception ex){ ex.printStackTrace(); }
				}
	    	if (debug) Log.v(TAG, "RESPONSE : " + flux.toString());
				return flux.toString();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/*------------------------------------------------------------------------------------------------
	 *------------------------------------------------------------------------------------------------
	 * Fonctions basiques de manipulation des requêtes et réponses HTTP
	 *------------------------------------------------------------------------------------------------
	 *----------------------------------------------------------------------------------------------*/
	
	 /**
	 * 
	 * @param url
	 * @return
	 */
	protected static final HttpResponse getResponse(String url) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", HTML_CONTENTTYPE);
		return getResponse(url, headers, null);
	}
	
	
	/**
	 * 
	 * @param url
	 * @param headers
	 * @param sllprovider
	 * @return
	 */
	protected static final HttpResponse getResponse(String url, Map<String, String> headers, SSLProvider sllprovider) {
		// fait la requête HTTP GET correspondante à l'URL
		HttpGet httpGet = new HttpGet(url);
		if (headers != null && !headers.isEmpty()) {
			for (String key : headers.keySet()) {
				httpGet.addHeader(key, headers.get(key));
			}
		} else {
			httpGet.addHeader("Content-Type", HTML_CONTENTTYPE);
		}
		return getResponse(httpGet, sllprovider);
	}

	
	/**
	 * 
	 * @param get
	 * @return
	 */
	protected static final HttpResponse getResponse(HttpUriRequest get) {
		ThreadSafeHttpClient client = ThreadSafeHttpClient.getClientInstance();
		return getResponse(client, get);
	}
	
	
	/**
	 * 
	 * @param get
	 * @param sllprovider
	 * @return
	 */
	protected static final HttpResponse getResponse(HttpUriRequest get, SSLProvider sllprovider) {
		ThreadSafeHttpClient client = ThreadSafeHttpClient.getClientInstance(null, sllprovider);
		return getResponse(client, get);
	}
	
	
	/**
	 * 
	 * @param client
	 * @param get
	 * @return
	 */
	protected static final HttpResponse getResponse(ThreadSafeHttpClient client, HttpUriRequest get) {
		HttpResponse response = null;
		try {
			get.setHeader("User-Agent", client.getUserAgent());
			if (client != null) {
				response = client.execute(get);
			}
		}
		catch (Error e) {
			e.printStackTrace();
			// Avorter la requête
			if (get != null && !get.isAborted()) {
				get.abort();
			}
		}
		catch (Exception e) { 
			e.printStackTrace(); 
			// Avorter la requête
			if (get != null && !get.isAborted()) {
				get.abort();
			}
		}
		return response;
	}
	
	
	/**
	 * Vérifier si une response est valable
	 * 
	 * @param response
	 * @return
	 */
	protected final static boolean checkResponse(HttpResponse response) {
		return checkResponse(response, null, null);
	}
	
	
	/**
	 * Vérifier si une response est valable
	 * 
	 * @param response
	 * @param activity
	 * @param acceptedStatus
	 * @return
	 */
	protected final static boolean checkResponse(HttpResponse response, Activity activity, List<Integer> acceptedStatus) {
		// Si la requête renvoie null
		if (response == null || response.getEntity() == null || 
				response.getStatusLine() == null) {
			if (activity != null) {
				((GenericApplication)activity.getApplication()).getApplicationHandler().post(new Dialogs.DialogRunnable(activity, R.string.errormsg_connexionreseau));
			}
			return false;
        }
		// Code de la réponse
		int status = response.getStatusLine().getStatusCode();
		if(acceptedStatus != null) {
			return acceptedStatus.contains(status);
		} else {
			return status == 200;
		}
	}
	
	
	/**
	 * 
	 * @param response
	 * @param defaultencoding
	 * @return
	 */
	protected final static String getEncoding(HttpResponse response, String defaultencoding) {
		String encoding = null;
		if (response != null && response.getEntity() != null && 
				response.getEntity().getContentEncoding() != null) {
			encoding = response.getEntity().getContentEncoding().getValue();
		} 
		if(defaultencoding != null) {
			encoding = defaultencoding;
		} else if(encoding == null) {
			encoding = DEFAULT_CHARSETNAME;
		}
		return encoding;
	}
	
	
	/**
	 * Appelé en faisant un entity.consumeContent() afin d'éviter un leak des
	 * ressources regardant l'entité.
	 * Cela rend la connexion disponible pour une réutilisation ultérieure qui se
	 * déroule automatiquement par la hiérarchie de ClientConnectionManager.
	 * <p>IOException est levée quand le niveai bas des I/O expose un problème.
	 * Si ce cas se produit, le client est demandé de ne pas réutiliser une
	 * connexion.
	 * 
	 * @param entity
	 */
	protected static final void finishEntity(HttpEntity entity) {
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				if (debug) Log.w(TAG, "finishEntity: echec de la libération de l'entity "+entity, e);
			}
		}
	}
}
