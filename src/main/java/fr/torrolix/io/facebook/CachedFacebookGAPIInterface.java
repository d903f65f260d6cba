package fr.torrolix.io.facebook;

import android.content.Context;

import fr.torrolix.utils.Cache;

import java.util.List;

/**
 * <p><b>CachedFacebookGAPIInterface</b></p>
 * <p><b>Description</b> : FacebookGraphAPIInterface whose reads are kept in a Cache for CACHE_TIME: a read asked again
 * within that time is not requested again. Past that time the read is requested again, except offline, where the
 * copy saved in the cache dir is returned. Posts are never cached.</p>
 *
 */
public class CachedFacebookGAPIInterface extends FacebookGraphAPIInterface
{

	/**
	 * Time to live of a cached read
	 */
	protected static final long CACHE_TIME = 5 * Cache.TIME_MINUTE;

	private Context context;

	private Cache<Account> accountcache = new Cache<Account>();
	private Cache<Feeds> feedscache = new Cache<Feeds>();
	private Cache<FeedDatas> feeddatascache = new Cache<FeedDatas>();
	private Cache<User> usercache = new Cache<User>();
	private Cache<List<Like>> likescache = new Cache<List<Like>>();

	/**
	 * Constructor of the CachedFacebookGAPIInterface
	 * @param context The Android application context
	 */
	public CachedFacebookGAPIInterface(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public Account getFacebookInfos(String idorpagename)
	{
		String key = "infos_" + idorpagename;
		Account account = accountcache.get(context, key, CACHE_TIME);
		if(account == null)
		{
			// A null result is not cached, so the next call requests it again
			account = accountcache.put(context, key, super.getFacebookInfos(idorpagename));
		}
		return account;
	}

	@Override
	public Feeds getFacebookFeedsFromID(String idorpagename, String accesstoken)
	{
		String key = "feeds_" + idorpagename + "_" + accesstoken;
		Feeds feeds = feedscache.get(context, key, CACHE_TIME);
		if(feeds == null)
		{
			feeds = feedscache.put(context, key, super.getFacebookFeedsFromID(idorpagename, accesstoken));
		}
		return feeds;
	}

	@Override
	public FeedDatas getFacebookMessage(String feedsid)
	{
		String key = "message_" + feedsid;
		FeedDatas feeddatas = feeddatascache.get(context, key, CACHE_TIME);
		if(feeddatas == null)
		{
			feeddatas = feeddatascache.put(context, key, super.getFacebookMessage(feedsid));
		}
		return feeddatas;
	}

	@Override
	public FeedDatas getFacebookMessage(String feedsid, String accesstoken)
	{
		String key = "message_" + feedsid + "_" + accesstoken;
		FeedDatas feeddatas = feeddatascache.get(context, key, CACHE_TIME);
		if(feeddatas == null)
		{
			feeddatas = feeddatascache.put(context, key, super.getFacebookMessage(feedsid, accesstoken));
		}
		return feeddatas;
	}

	@Override
	public User getFacebookUserInfos(String accesstoken)
	{
		String key = "me_" + accesstoken;
		User user = usercache.get(context, key, CACHE_TIME);
		if(user == null)
		{
			user = usercache.put(context, key, super.getFacebookUserInfos(accesstoken));
		}
		return user;
	}

	@Override
	public List<Like> getFacebookUserLikes(String accesstoken)
	{
		String key = "melikes_" + accesstoken;
		List<Like> likes = likescache.get(context, key, CACHE_TIME);
		if(likes == null)
		{
			likes = likescache.put(context, key, super.getFacebookUserLikes(accesstoken));
		}
		return likes;
	}

}
