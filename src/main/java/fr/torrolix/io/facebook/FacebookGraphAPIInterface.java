package fr.torrolix.io.facebook;

import android.content.Context;

import com.facebook.android.Facebook;

import fr.torrolix.io.HttpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>FacebookGraphAPIInterface</b></p>
 * <p><b>Description</b> : Simple interface which is used to get Facebook datas from Facebook Graph API</p>
 *
 */
public class FacebookGraphAPIInterface
{

	/**
	 * The Facebook datetime format
	 */
	private static final SimpleDateFormat FACEBOOK_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	/**
	 * Public Facebook Graph API HTTP url for requesting public informations
	 */
	private static final String FACEBOOKGRAPH_HTTPURL = "http://graph.facebook.com/";
	/**
	 * Public Facebook Graph API HTTPS url for requesting protected informations
	 */
	private static final String FACEBOOKGRAPH_HTTPSURL = "https://graph.facebook.com/";
	/**
	 * Facebook Graph API URL to retrieve the current user informations
	 */
	private static final String ME_FACEBOOKGRAPH_URL = FACEBOOKGRAPH_HTTPSURL+"me";
	
	/**
	 *  Format definition value which defined by the Facebook Graph API
	 */
	private static final String ACCESSTOKEN_QUERY = "?format=JSON&access_token=";
	/**
	 *  Access token Graph API value which defined by the Facebook Graph API
	 */
	private static final String ACCESSTOKEN_PARAM =  "access_token";

	/**
	 * Form field name for the text of a comment or post in the POST body.
	 */
	private static final String MESSAGE_PARAM =  "message";
	
	/**
	 * Facebook Graph API request for a Facebook user profil picture
	 */
	private static final String PICTURE_REQUEST = "/picture";
	/**
	 * Facebook Graph API request for a Facebook Page/Account feeds
	 */
	private static final String FEEDS_REQUEST = "/feed";
	/**
	 * Facebook Graph API request for Facebook likes
	 */
	private static final String LIKES_REQUEST = "/likes";
	/**
	 * Facebook Graph API request for publishing photo feed
	 */
	private static final String PHOTO_REQUEST = "/photos";
	
	/**
	 * Application Android context
	 */
	private Context context;
	
	/**
	 * Constructor of the FacebookGraphAPIInterface
	 * @param context The Android application context
	 */
	public FacebookGraphAPIInterface(Context context)
	{
		this.context = context;
	}
	
	
	/**
	 * Return the Facebook profil picture URL from the associated Facebook account id (or name)
	 * @param userfacebookid	The facebook ID/name
	 * @return The Facebook profil picture URL
	 */
	public static final String getProfilePictureURL(String userfacebookid)
	{
		return FACEBOOKGRAPH_HTTPURL+userfacebookid+PICTURE_REQUEST;
	}


	/**
	 * Used to get Facebook page/account informations from the specified Facebook name/id (public information)
	 * @param idorpagename The Facebook id/username
	 * @return The associated informations
	 */
	public Account getFacebookInfos(String idorpagename)
	{
		// Public request with no access token. Returns null when the response is null or empty.
		String jsonresponse = HttpUtils.getString(context, FACEBOOKGRAPH_HTTPURL+idorpagename);
		Account accountinfos = null;
		if(jsonresponse != null && jsonresponse.length() > 0)
		{
			// The catch takes any exception. If fillAccount fails partway, the Account is still
			// returned with the fields set before the failing one.
			try
			{
				JSONObject jobject = new JSONObject(new String(jsonresponse));
				accountinfos = new Account();
				fillAccount(accountinfos, jobject);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}//if(jsonresponse != null && jsonresponse.length() > 0)
		return accountinfos;
	}//public Account getFacebookInfos(String idorpagename)

	/**
	 * Used to get Facebook page/account feeds from the specified Facebook name/id
	 * @param idorpagename The Facebook id/username
	 * @param accesstoken The access_token used for the request
	 * @return The associated Feeds informations
	 */
	public Feeds getFacebookFeedsFromID(String idorpagename, String accesstoken)
	{
		String feeds_url = FACEBOOKGRAPH_HTTPSURL+idorpagename+FEEDS_REQUEST;
		return getFacebookFeeds(createAccessTokenURL(feeds_url, accesstoken));
	}//public Feeds getFacebookFeedsFromID(String idorpagename, String accesstoken)

	/**
	 * Used to get Facebook feeds informations from the specified feeds URL
	 * @param feedsurl The feeds request URL
	 * @return The associated Facebook informations
	 */
	private Feeds getFacebookFeeds(String feedsurl)
	{
		// Returns null only for a null or empty response. Once the body parses as JSON, a Feeds
		// object is returned even if later steps fail.
		String jsonresponse = HttpUtils.getString(context, feedsurl);//Send the HTTP GET request
		Feeds feeds = null;
		if(jsonresponse != null && jsonresponse.length() > 0)
		{
			try
			{
				JSONObject globalobject = new JSONObject(new String(jsonresponse));
				// Created before "data" and "paging" are read. A missing "data" key throws and
				// leaves an empty Feeds rather than null.
				feeds = new Feeds();
				//Get data
				JSONArray jsondatas = globalobject.getJSONArray("data");
				// An empty "data" array leaves the feeds list unset instead of setting an empty
				// list.
				if(jsondatas != null && jsondatas.length() > 0)
				{
					List<FeedDatas> alldatas = new ArrayList<FeedDatas>();
					for(int i=0;i<jsondatas.length();i++)
					{
						//Parse JSONObject data
						JSONObject jsonobject = (JSONObject) jsondatas.get(i);
						FeedDatas feeddatas = parseFeedDatas(jsonobject);
						alldatas.add(feeddatas);
					}//for(int i=0;i<jsondatas.length();i++)
					feeds.setFeeds(alldatas);
				}//if(jsondatas != null && jsondatas.length() > 0)
				//Paging
				JSONObject jsonpaging = globalobject.getJSONObject("paging");
				if(jsonpaging.has("previous"))
				{
					// Stored as the full paging URL returned by the API, to be requested as is.
					feeds.setPreviousFeeds(jsonpaging.getString("previous"));
				}
				if(jsonpaging.has("next"))
				{
					feeds.setNextFeeds(jsonpaging.getString("next"));
				}
			}//try
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}//if(jsonresponse != null && jsonresponse.length() > 0)
		return feeds;
	}//private Feeds getFacebookFeeds(String feedsurl)
	
	/**
	 * Used to get Facebook datas from the specified Facebook message Facebook feeds id
	 * @param feedsid The Facebook feeds id
	 * @return The associated feeds informations
	 */
	public FeedDatas getFacebookMessage(String feedsid)
	{
		// Sends no access token, so only works for objects readable without one.
		String feeds_url = FACEBOOKGRAPH_HTTPSURL+feedsid;
		return getFacebookFeedDatas(feeds_url);
	}

	/**
	 * Used to get Facebook datas from the specified Facebook message Facebook feeds id
	 * @param feedsid The Facebook feeds id
	 * @param accesstoken The access_token used for the request
	 * @return The associated feeds informations
	 */
	public FeedDatas getFacebookMessage(String feedsid, String accesstoken)
	{
		String feeds_url = FACEBOOKGRAPH_HTTPSURL+feedsid;
		return getFacebookFeedDatas(createAccessTokenURL(feeds_url, accesstoken));
	}
	
	/**
	 * Used to get Facebook datas from the specified feeds URL
	 * @param feedsurl The feeds request URL
	 * @return The associated Facebook informations
	 */
	private FeedDatas getFacebookFeedDatas(String feedsurl)
	{
		// Returns null for a null or empty response, or when the body is not valid JSON.
		String jsonresponse = HttpUtils.getString(context, feedsurl);//Send the HTTP GET request
		FeedDatas feeds = null;
		if(jsonresponse != null && jsonresponse.length() > 0)
		{
			try
			{
				JSONObject jsonobject = new JSONObject(new String(jsonresponse));
				//Get data
				feeds = parseFeedDatas(jsonobject);
			}//try
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}//if(jsonresponse != null && jsonresponse.length() > 0)
		return feeds;
	}//private FeedDatas getFacebookFeedDatas(String feedsurl)

	/**
	 * Parse a specified JSONObject to fill a FeedDatas.
	 * @param jsonobject The JSONObject to parse
	 * @return The parsed FeedDatas
	 */
	private FeedDatas parseFeedDatas(JSONObject jsonobject)
	{
		FeedDatas feeddatas = null;
		if(jsonobject != null)
		{
			feeddatas = new FeedDatas();
			// Fields are read in this order. A JSON or date parse failure stops the rest,
			// including likes and comments, and returns the partly filled FeedDatas.
			try
			{
				if(jsonobject.has("id"))
				{
					feeddatas.setID(jsonobject.getString("id"));
				}
				if(jsonobject.has("name"))
				{
					feeddatas.setName(jsonobject.getString("name"));
				}
				if(jsonobject.has("message"))
				{
					feeddatas.setMessage(jsonobject.getString("message"));
				}
				if(jsonobject.has("picture"))
				{
					feeddatas.setPicture(jsonobject.getString("picture"));
				}
				if(jsonobject.has("link"))
				{
					feeddatas.setLink(jsonobject.getString("link"));
				}
				if(jsonobject.has("icon"))
				{
					feeddatas.setIcon(jsonobject.getString("icon"));
				}
				if(jsonobject.has("type"))
				{
					feeddatas.setType(jsonobject.getString("type"));
				}
				if(jsonobject.has("object_id"))
				{
					feeddatas.setObjectID(jsonobject.getString("object_id"));
				}
				if(jsonobject.has("created_time"))
				{
					// FACEBOOK_DATEFORMAT is a shared static SimpleDateFormat, used by every parse
					// in this class.
					feeddatas.setCreatedTime(FACEBOOK_DATEFORMAT.parse(jsonobject.getString("created_time")));
				}
				if(jsonobject.has("updated_time"))
				{
					feeddatas.setUpdatedTime(FACEBOOK_DATEFORMAT.parse(jsonobject.getString("updated_time")));
				}
				//Likes
				if(jsonobject.has("likes"))
				{
					// Here "likes" is an object holding "count" and "data". In fillAccount the
					// same key is read as an int.
					JSONObject likesjsonobject = jsonobject.getJSONObject("likes");
					if(likesjsonobject.has("count"))
					{
						feeddatas.setLikeCount(likesjsonobject.getInt("count"));
					}
					//Activities likes
					if(likesjsonobject.has("data"))
					{
						JSONArray likes = likesjsonobject.getJSONArray("data");
						feeddatas.setLikes(parseLikes(likes));
					}
				}
				//Comment
				if(jsonobject.has("comments"))
				{
					JSONObject commentsjsonobject = jsonobject.getJSONObject("comments");
					//Comments count
					if(commentsjsonobject.has("count"))
					{
						feeddatas.setCommentsCount(commentsjsonobject.getInt("count"));
					}
					//Activity comments
					if(commentsjsonobject.has("data"))
					{
						JSONArray comments = commentsjsonobject.getJSONArray("data");
						feeddatas.setComments(parseComments(comments));
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}//if(jsonobject != null)
		return feeddatas;
	}//private FeedDatas parseFeedDatas(JSONObject jsonobject)

	/**
	 * Parse a JSONArray to get the Facebook objects which like an activity
	 * @param likesjsonarray The JSONArray to parse
	 * @return List of parsed likes
	 */
	private List<FBObject> parseLikes(JSONArray likesjsonarray)
	{
		List<FBObject> likes = null;
		if(likesjsonarray != null && likesjsonarray.length() > 0)
		{
			likes = new ArrayList<FBObject>();
			try
			{
				for(int i=0;i<likesjsonarray.length();i++)
				{
					FBObject from = new FBObject();
					JSONObject jsonobject = (JSONObject)likesjsonarray.get(i);
					if(jsonobject.has("id"))
					{
						from.setID(jsonobject.getString("id"));
					}
					if(jsonobject.has("name"))
					{
						from.setName(jsonobject.getString("name"));
					}
					likes.add(from);
				}//for(int i=0;i<likesjsonarray.length();i++)
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}//if(likesjsonarray != null && likesjsonarray.length() > 0)
		return likes;
	}//private List<FBObject> parseLikes(JSONArray likesjsonarray)

	/**
	 * Parse a JSONArray to get Facebook comments
	 * @param commentsjsonarray
	 * @return List of parsed comments (Time order fixed)
	 */
	private List<Comment> parseComments(JSONArray commentsjsonarray)
	{
		List<Comment> comments = null;
		if(commentsjsonarray != null && commentsjsonarray.length() > 0)
		{
			// A comment that the comparator ranks equal to one already added is dropped, since
			// TreeSet keeps only the first.
			TreeSet<Comment> comparablecomments = new TreeSet<Comment>(new FacebookComparator());
			try
			{
				for(int i=0;i<commentsjsonarray.length();i++)
				{
					JSONObject jsonobject = (JSONObject)commentsjsonarray.get(i);
					if(jsonobject != null)
					{
						Comment comment = new Comment();
						if(jsonobject.has("id"))
						{
							comment.setID(jsonobject.getString("id"));
						}
						if(jsonobject.has("message"))
						{
							comment.setMessage(jsonobject.getString("message"));
						}
						//Comment date
						if(jsonobject.has("created_time"))
						{
							comment.setCreatedTime(FACEBOOK_DATEFORMAT.parse(jsonobject.getString("created_time")));
						}
						//Comment author
						if(jsonobject.has("from"))
						{
							FBObject from = new FBObject();
							// Attached before being filled, so a "from" without id or name still
							// yields an empty author object.
							comment.setFrom(from);
							JSONObject jsonfrom = jsonobject.getJSONObject("from");
							if(jsonfrom != null)
							{
								if(jsonfrom.has("id"))
								{
									from.setID(jsonfrom.getString("id"));
								}
								if(jsonfrom.has("name"))
								{
									from.setName(jsonfrom.getString("name"));
								}
							}
						}//if(jsonobject.has("from"))
						comparablecomments.add(comment);
					}
				}//for(int i=0;i<commentsjsonarray.length();i++)
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			//Mapping to ArrayList
			comments = new ArrayList<Comment>(comparablecomments);
		}//if(commentsjsonarray != null && commentsjsonarray.length() > 0)
		return comments;
	}//private List<Comment> parseComments(JSONArray commentsjsonarray)
	
	/**
	 * Used to get Facebook information from the specified Facebook "me" informations (can be retrieve by his name or id)
	 * @param accesstoken The application access_token used for the Facebook API request
	 * @return The associated Facebook informations
	 */
	public User getFacebookUserInfos(String accesstoken)
	{
		//Send the HTTP GET request
		String jsonresponse = HttpUtils.getString(context, createAccessTokenURL(ME_FACEBOOKGRAPH_URL, accesstoken));
		User accountinfos = null;
		if(jsonresponse != null && jsonresponse.length() > 0)
		{
			try
			{
				JSONObject jobject = new JSONObject(new String(jsonresponse));
				accountinfos = new User();
				// Shared Account fields are filled first, then the User-only keys below.
				fillAccount(accountinfos, jobject);
				if(jobject.has("first_name"))
				{
					accountinfos.setFirstName(jobject.getString("first_name"));
				}
				if(jobject.has("first_name"))
				{
					accountinfos.setFirstName(jobject.getString("first_name"));
				}
				if(jobject.has("last_name"))
				{
					accountinfos.setLastName(jobject.getString("last_name"));
				}
				if(jobject.has("username"))
				{
					accountinfos.setUserName(jobject.getString("username"));
				}
				if(jobject.has("gender"))
				{
					accountinfos.setGender(jobject.getString("gender"));
				}
				if(jobject.has("timezone"))
				{
					// Read as an int, for example "timezone":60 gives 60.
					accountinfos.setTimeZone(jobject.getInt("timezone"));
				}
				if(jobject.has("verified"))
				{
					accountinfos.setVerified(jobject.getBoolean("verified"));
				}
				if(jobject.has("email"))
				{
					accountinfos.setEmail(jobject.getString("email"));
				}
				if(jobject.has("birthday"))
				{
					accountinfos.setBirthDate(jobject.getString("birthday"));
				}
			}//try
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}//if(jsonresponse != null && jsonresponse.length() > 0)
		return accountinfos;
	}//public User getFacebookUserInfos(String accesstoken)
	
	
	/**
	 * Used to get Facebook "me" informations likes information from the specified Facebook "me" informations (can be retrieve by his name or id)
	 * @param accesstoken The application access_token used for the Facebook API request
	 * @return The associated Facebook informations
	 */
	public List<Like> getFacebookUserLikes(String accesstoken)
	{
		//Send the HTTP GET request
		String jsonresponse = HttpUtils.getString(context, createAccessTokenURL(ME_FACEBOOKGRAPH_URL+LIKES_REQUEST, accesstoken));
		List<Like> likes = null;
		if(jsonresponse != null && jsonresponse.length() > 0)
		{
			try
			{
				JSONObject globalobject = new JSONObject(new String(jsonresponse));
				likes = new ArrayList<Like>();
				JSONArray jsondatas = globalobject.getJSONArray("data");
				if(jsondatas != null && jsondatas.length() > 0)
				{
					likes = new ArrayList<Like>();
					for(int i=0;i<jsondatas.length();i++)
					{
						Like like = new Like();
						JSONObject jobject = (JSONObject) jsondatas.get(i);
						if(jobject.has("id"))
						{
							like.setID(jobject.getString("id"));
						}
						if(jobject.has("name"))
						{
							like.setName(jobject.getString("name"));
						}
						if(jobject.has("category"))
						{
							like.setCategory(jobject.getString("category"));
						}
						if(jobject.has("created_time"))
						{
							like.setCreatedTime(FACEBOOK_DATEFORMAT.parse(jobject.getString("created_time")));
						}
						
						likes.add(like);
					}//for(int i=0;i<jsondatas.length();i++)
				}//if(jsondatas != null && jsondatas.length() > 0)
			}//try
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}//if(jsonresponse != null && jsonresponse.length() > 0)
		return likes;
	}//public List<Like> getFacebookUserLikes(String accesstoken)
	
	/**
	 * Publish a message to the specified Facebook feeds ID
	 * @param facebook The Facebook
	 * @param feedsid The Facebook feeds ID to post the message
	 * @param message The message to post
	 * @return The feeds ID in Facebook, or NULL if the request failed
	 */
	public String postComment(Facebook facebook, String feedsid, String message)
	{
		String feedid = null;
		String url = FACEBOOKGRAPH_HTTPSURL+feedsid+"/comments";
		if(facebook != null && facebook.isSessionValid())
		{
			if(facebook.getAccessToken() != null)
			{
				//Set parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put(ACCESSTOKEN_PARAM, facebook.getAccessToken());
				params.put(MESSAGE_PARAM, message);
				//POST Facebook User message
				String jsonresponse = postDatas(facebook, url, params);
				if(jsonresponse != null && jsonresponse.length() > 0)
				{
					try
					{
						JSONObject globalobject = new JSONObject(new String(jsonresponse));
						// The "id" of the created object. A response without "id" throws and
						// leaves null.
						feedid = globalobject.getString("id");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}//if(facebook.getAccessToken() != null)
		}//if(facebook != null && facebook.isSessionValid())
		return feedid;
	}//public String postComment(Facebook facebook, String feedsid, String message)

	/**
	 * Call Facebook API to add a Like on the specified object
	 * @param facebook The Facebook OAuth connexion object
	 * @param objectid The Facebook object (Status, Link, post, article, etc.)
	 * @return True if the like was posted
	 */
	public boolean postLike(Facebook facebook, String objectid)
	{
		String url = FACEBOOKGRAPH_HTTPSURL + objectid + LIKES_REQUEST;
		//Set parameters
		Map<String, String> params = new HashMap<String, String>();
		if(facebook != null && facebook.isSessionValid())
		{
			params.put(ACCESSTOKEN_PARAM, facebook.getAccessToken());
		}
		String jsonresponse = postDatas(facebook, url, params);
		// Only a body equal to "true", ignoring case, counts as success. Any JSON object body
		// gives false.
		boolean result = Boolean.parseBoolean(jsonresponse);//Facebook return "true" in case of success
		return result;
	}//postLike(Facebook facebook, String objectid)

	/**
	 * Call Facebook API to publish an article (a message (or status) with a content).
	 * 
	 * @param facebook The Facebook API object used to access to the Facebook API with pre-authentification
	 * @param title The title of the message
	 * @param content The content appended to the message
	 * @return If the posting has succeed return the Facebook feeds ID, otherwise NULL (POST failed)
	 */
	public String postArticle(Facebook facebook, String title, String content)
	{
		return postArticle(facebook, title, content, null);
	}//public String postArticle(Facebook facebook, String title, String content)


	/**
	 * Call Facebook API to publish an article (a message (or status) with a link).
	 * 
	 * @param facebook The Facebook API object used to access to the Facebook API with pre-authentification
	 * @param title The title of the message
	 * @param content The content appended to the message
	 * @param url The link to attach to the post
	 * @return If the posting has succeed return the Facebook feeds ID, otherwise NULL (POST failed)
	 */
	public String postArticle(Facebook facebook, String title, String content, String url)
	{
		return postArticle(facebook, title, content, url, null);
	}//public String postArticle(Facebook facebook, String title, String content, String url)

	/**
	 * Call Facebook API to publish an article (a message (or status) with a link and a picture).
	 * 
	 * @param facebook The Facebook API object used to access to the Facebook API with pre-authentification
	 * @param title The title of the message
	 * @param descriptif The content appended to the message
	 * @param link The link to attach to the post
	 * @param picture The picture URL to attach to the post
	 * @return If the posting has succeed return the Facebook feeds ID, otherwise NULL (POST failed)
	 */
	public String postArticle(Facebook facebook, String title, String descriptif, String link, String picture)
	{
		String feedid = null;
		if(facebook != null && facebook.isSessionValid() && title != null && title != null)
		{
			User user = getFacebookUserInfos(facebook.getAccessToken());
			if(user != null && user.getID() != null)
			{
				String urlpost = FACEBOOKGRAPH_HTTPSURL+user.getID()+FEEDS_REQUEST;
				//Set parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put(ACCESSTOKEN_PARAM, facebook.getAccessToken());
				String message = new String(title);
				// The description is added only when its trimmed length is over 1, so a single
				// character is dropped. For example, "Hi" and "there" give "Hi there".
				if(descriptif != null && descriptif.trim().length() > 1)
				{
					message += " " + descriptif;
				}
				params.put(MESSAGE_PARAM, message);
				//Add optional parameters
				if(link != null && link.trim().length() > 1)
				{
					params.put("link", link);
				}
				if(picture != null && picture.trim().length() > 1)
				{
					params.put("picture", picture);
				}
				//Call API POST to create the post
				String jsonresponse = postDatas(facebook, urlpost, params);
				if(jsonresponse != null && jsonresponse.length() > 0)
				{
					try
					{
						JSONObject globalobject = new JSONObject(new String(jsonresponse));
						feedid = globalobject.getString("id");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}//if(jsonresponse != null && jsonresponse.length() > 0)
			}//if(user != null && user.getID() != null)
		}//if(facebook != null && facebook.isSessionValid() && title != null && title != null)
		return feedid;
	}//public String postArticle(Facebook facebook, String title, String descriptif, String link, String picture)

	/**
	 * Call Facebook API to publish a photo with a message and a link.
	 * 
	 * @param facebook The Facebook API object used to access to the Facebook API with pre-authentification
	 * @param title The message
	 * @param link The link to attach to the post
	 * @param picturesource The photo file to upload
	 * @param noStory The story (News feeds, annouce, friends reaction, etc.) The value is used by adding the "no_story" parameter.
	 * @return If the posting has succeed return the Facebook feeds ID, otherwise NULL (POST failed)
	 */
	public String postArticle(Facebook facebook, String title, String link, File picturesource, boolean noStory)
	{
		String feedid = null;
		if(facebook != null && facebook.isSessionValid() && title != null && title != null)
		{
			User user = getFacebookUserInfos(facebook.getAccessToken());
			if(user != null && user.getID() != null)
			{
				String urlpost = FACEBOOKGRAPH_HTTPSURL+user.getID()+PHOTO_REQUEST;
				//Set parameters
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ACCESSTOKEN_PARAM, facebook.getAccessToken());
				String message = new String(title);
				if(message != null)
				{
					params.put(MESSAGE_PARAM, message);
				}
				//Add optional parameters
				if(link != null && link.trim().length() > 1)
				{
					params.put("link", link);
				}
				// File.length() is the size in bytes. A file of 0 or 1 byte, or one that does not
				// exist, is not attached.
				if(picturesource != null && picturesource.length() > 1)
				{
					params.put("source", picturesource);
				}
				if(noStory)
				{
					// "1" is sent only when noStory is true. Otherwise the parameter is absent.
					params.put("no_story", "1");
				}
				//Call API POST to create the post
				String jsonresponse = postObjectDatas(facebook, urlpost, params);
				if(jsonresponse != null && jsonresponse.length() > 0)
				{
					try
					{
						JSONObject globalobject = new JSONObject(new String(jsonresponse));
						feedid = globalobject.getString("id");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}//if(jsonresponse != null && jsonresponse.length() > 0)
			}//if(user != null && user.getID() != null)
		}//if(facebook != null && facebook.isSessionValid() && title != null && title != null)
		return feedid;
	}//public String postArticle(Facebook facebook, String title, String link, File picturesource, boolean noStory)

	
	/**
	 * Call Facebook API to publish an article (a message (or status) with a link and an attachment).
	 * 
	 * @param facebook The Facebook API object used to access to the Facebook API with pre-authentification
	 * @param title The title of the Facebook status = The message
	 * @param description The description appended to the message
	 * @param link The link to attach to the post
	 * @param object_attachment The preloaded attachment identifier
	 * @return If the posting has succeed return the Facebook feeds ID, otherwise NULL (POST failed)
	 */
	public String postArticleObjectAttachment(Facebook facebook, String title, String description, String link, String object_attachment)
	{
		String feedid = null;
		if(facebook != null && facebook.isSessionValid() && title != null && title != null)
		{
			User user = getFacebookUserInfos(facebook.getAccessToken());
			if(user != null && user.getID() != null)
			{
				String urlpost = FACEBOOKGRAPH_HTTPSURL+user.getID()+FEEDS_REQUEST;
				//Set parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put(ACCESSTOKEN_PARAM, facebook.getAccessToken());
				if(title != null)
				{
					String message = new String(title);
					if(description != null && description.trim().length() > 1)
					{
						message += "\n"+description;
					}
					params.put(MESSAGE_PARAM, message);
				}
				//Add optional parameters
				//The link to attach to the post
				if(link != null && link.trim().length() > 1)
				{
					params.put("link", link);
					//The name of link.
					if(title != null && title.length() > 1)
					{
						params.put("name", title);
					}
				}
				if(object_attachment != null && object_attachment.trim().length() > 1)
				{
					params.put("object_attachment", object_attachment);
				}
				//Call API POST to create the post
				String jsonresponse = postDatas(facebook, urlpost, params);
				if(jsonresponse != null && jsonresponse.length() > 0)
				{
					try
					{
						JSONObject globalobject = new JSONObject(new String(jsonresponse));
						feedid = globalobject.getString("id");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}//if(jsonresponse != null && jsonresponse.length() > 0)
			}//if(user != null && user.getID() != null)
		}//if(facebook != null && facebook.isSessionValid() && title != null && title != null)
		return feedid;
	}//public String postArticleObjectAttachment(Facebook facebook, String title, String description, String link, String object_attachment)

	
	/**
	 * Send a multipart POST request to the server with parameters
	 * @param facebook The Facebook OAuth connexion object
	 * @param url The requested url
	 * @param datas The parameters to send with the POST request
	 * @return The result from the server request (can be NULL if the request has fail)
	 */
	private String postObjectDatas(Facebook facebook, String url, Map<String, Object> datas)
	{
		String postresult = null;
		if(facebook != null && facebook.isSessionValid() && url != null && datas != null)
		{
			//API request
			postresult = HttpUtils.postDatasMultipart(url, datas, "UTF-8");
		}
		return postresult;
	}//private String postObjectDatas(Facebook facebook, String url, Map<String, Object> datas)

	/**
	 * URL-encoded POST for string-only parameters, with the same session check as postObjectDatas.
	 */
	private String postDatas(Facebook facebook, String url, Map<String, String> datas)
	{
		String postresult = null;
		if(facebook != null && facebook.isSessionValid() && url != null && datas != null)
		{
			//API request
			postresult = HttpUtils.postData(url, datas);
		}
		return postresult;
	}

	/**
	 * Add the "access_token" parameter to the request URL (the HTTP GET URL used for the request to the server)
	 * @param url The URL to set
	 * @param accesstoken The "access_token" parameter value
	 * @return The new URL with the "access_token" parameter
	 */
	protected static final String createAccessTokenURL(String url, String accesstoken)
	{
		String newurl = url;
		try
		{
			newurl = url + ACCESSTOKEN_QUERY + URLEncoder.encode(accesstoken, "UTF8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			// If the UTF8 charset is not found, the token is appended without encoding.
			newurl = url + ACCESSTOKEN_QUERY + accesstoken;
		}
		return newurl;
	}//protected static final String createAccessTokenURL(String url, String accesstoken)


	/**
	 * Fill an Account with informations from the specified JSONObject which has read from the Facebook JSON response
	 * @param account The user account to fill - MUST be not null
	 * @param jobject The JSON object which contains the account information - MUST be not null
	 * @throws JSONException The parsing of the JSON file fails !
	 */
	private static final void fillAccount(Account account, JSONObject jobject) throws JSONException
	{
		if(account != null && jobject != null)
		{
			//ID : Generic
			if(jobject.has("id"))
			{
				account.setID(jobject.getString("id"));
			}
			if(jobject.has("name"))
			{
				account.setName(jobject.getString("name"));
			}
			if(jobject.has("picture"))
			{
				account.setPictureURL(jobject.getString("picture"));
			}
			if(jobject.has("link"))
			{
				account.setFacebookURL(jobject.getString("link"));
			}
			//Optional informations : Page/Account
			if(jobject.has("category"))
			{
				account.setCategory(jobject.getString("category"));
			}
			if(jobject.has("likes"))
			{
				// On a page or account, "likes" is a count, unlike the object form read in
				// parseFeedDatas.
				account.setLikeCount(jobject.getInt("likes"));
			}
			if(jobject.has("website"))
			{
				account.setWebSiteURL(jobject.getString("website"));
			}
			if(jobject.has("founded"))
			{
				account.setFounded(jobject.getString("founded"));
			}
		}//if(account != null && jobject != null)
	}//private static final void fillAccount(Account account, JSONObject jobject) throws JSONException

}
