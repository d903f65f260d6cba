package fr.torrolix.utils;

import android.content.Context;
import android.util.Log;

import fr.torrolix.io.HttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A generic cache mechanism.
 *
 * NOTE: This class uses SoftReferences for memory management,
 * allowing cached items to be 'released' by the garbage collector.
 */
public class Cache<E> {
    /**
     * Durations are in milliseconds, the same unit as Calendar.getTimeInMillis used by hasExpired.
     */
    public static final int TIME_SECOND = 1000;
    public static final int TIME_MINUTE = 60*TIME_SECOND;
    public static final int TIME_HOUR = 60*TIME_MINUTE;

    /**
     * Each entry holds its value through a SoftReference, so a key can remain present while its
     * value has already been collected and reads return null.
     */
    protected Map<String, CachedObject> cached = new HashMap<String, CachedObject>();
    
    /**
     * A null name or object is not stored, but the object is still returned. Putting under an
     * existing name replaces the entry and resets its timestamp.
     */
    public synchronized E put( String name , E object )
    {
    	  	
    	if (name != null && object != null) 
    	{
            cached.put(name, new CachedObject(object));
        }
    	return object;
    }
    /**
     * The object is also written to the context cache dir as "f" + MD5(name) + ".save".
     * get(context, ...) must use the same name to find it. A non-serializable object fails with an
     * IOException that is only printed.
     */
    public synchronized E put( Context context , String name , E object )
    {
    	if( name != null && object != null )
    	{
    		put(name,object);
    		if( context != null )
    			saveObjectInFile(context, "f"+SecurityUtils.getMD5(name)+".save", object);
    	}
    	return object;
    }
    
    /**
     * Return the cached content stored under the supplied name.
     *
     * @return the cached content
     */
    public synchronized E get( String name )
    {
    	// This overload ignores age and returns whatever value is still softly reachable.
    	if( name != null && cached != null )
    	{
	    	// get cache object
	    	CachedObject cachedobject = cached.get(name);
	    	// if cache item exit
	    	if (cachedobject != null)
	    	{
	    		// return cache object
	    		return cachedobject.getCachedObject();
	    	}
    	}
    	return null;
    }
    
    
    /**
     * Return the cached content stored under the supplied name if the Time To Live
     * is not expire.
     *
     * @return the cached content
     */
  public synchronized E get( String name , long ttl )
    {
    	if( name != null && cached != null )
    	{
	    	// get cache object
	    	CachedObject cachedobject = cached.get(name);
	    	// if cache item exit
	    	if (cachedobject != null && cachedobject.getCachedObject() != null)
	    	{
    			// return cache object if not expire
    			E cachedobjet = cachedobject.getCachedObject();
    			// An expired entry returns null but stays in the map until overwritten or removed.
    			if( hasExpired(cachedobject.getUpdatedDate(), ttl) )
    				cachedobjet = null;
	    		return cachedobjet;
	    	}
    	}
    	return null;
    }

  /**
   * "filename" is the cache key, not a file name; the disk file name is derived from it by MD5.
   */
  public synchronized E get( Context context , String filename , long ttl )
  {
  	if( filename != null && context != null && cached != null )
  	{
	    	// get cache object
	    	final CachedObject cachedobject = cached.get(filename);
	    	// if cache item exit
	    	if (cachedobject != null && cachedobject.getCachedObject() != null)
	    	{
	    		// return cache object if not expire
	    		E cachedobjet = cachedobject.getCachedObject();
    			Log.d("cache","test has expire");
	    		// Here the disk copy is read only when the entry has expired and the network is
	    		// inactive. A missing or collected entry reads it below, when offline.
	    		if ( hasExpired(cachedobject.getUpdatedDate(), ttl))
    			{
    				Log.d("cache","test has expire = true");
	    			cachedobjet = null;
    			Log.d("cache","test isNetworkActive");
    			// offline: fall back to the copy saved on disk
    			if( !HttpUtils.isNetworkActive(context) )
    			{
	    			// The disk copy is returned whatever its age; while the network is active an
	    			// expired entry simply returns null.
	    			cachedobjet = getObjectFromFile(context, "f"+SecurityUtils.getMD5(filename)+".save");
	    			if( cachedobjet != null )
	    			{
	    				Log.d("cache", "isNetworkActive = false object =" + cachedobjet.toString());
	    			}
    			}
    		}
	    	return cachedobjet;
	    	}
	    	// offline with no usable entry in memory (after a restart, or once collected): the
	    	// copy saved on disk
	    	if( !HttpUtils.isNetworkActive(context) )
	    		return getObjectFromFile(context, "f"+SecurityUtils.getMD5(filename)+".save");
	}
    return null;
  }
  
    /**
     * Clear the cache.
     */
    public synchronized void clear() {
    	cached.clear();
    }

    /**
     * Remove the content cached under the supplied name.
     */
    public synchronized void remove(String name) {
    	cached.remove(name);
    }

	protected void saveObjectInFile( Context context , String filename , E object )
	{

	    // An existing file is deleted first, so the new object replaces the old one.
	    File f = new File(context.getCacheDir() , filename );
	    if( f.exists() )
	    	f.delete();
		try
		{

        ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
        synchronized(output)
        {
        	try
        	{
        		output.writeObject(object);
        	}
        	catch (IOException e) {
				e.printStackTrace();
			} 
        	finally
        	{
        		try
        		{
	        		output.close();
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
        	}
        }
		}
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
	}

	protected E getObjectFromFile( Context context , String filename )
	{
		E object = null;
	    File f = new File(context.getCacheDir(),filename );
	    // A null or empty filename yields null without opening anything.
	    if( filename != null && filename.length() > 0 && f != null && f.exists() )
	    {
		    try
			{
				FileInputStream fileinput = new FileInputStream(f);
				ObjectInput input;
				try
				{
					input = new ObjectInputStream(new BufferedInputStream(fileinput));
				}
				catch (IOException e) {
					fileinput.close();
					throw e;
				}
				try
				{
				    // The cast to E is erased at runtime, so a file holding another type fails
				    // only where the caller uses the result.
				    object = (E)input.readObject();
				} 
				catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally
				{
					try
					{
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    return object;
	}

	/**
     * @return true if the cache has expired and should be reloaded from the net.
     */
    private static final boolean hasExpired( long time , long ttl ) {
    	long currenttime = Calendar.getInstance().getTimeInMillis();
    	// Strictly greater: an age equal to ttl still counts as valid. For example, stored at 1000
    	// with ttl 500, the entry is valid at 1500 and expired at 1501.
    	return currenttime - time > ttl;
    }
   
    /**
     * CachedObject is a simple data structure to hold the cached object
     * and its updated date
     */
    private class CachedObject implements Serializable{

		private static final long serialVersionUID = 82954970477L;
		
		private SoftReference<E> cachedobject;
        private long updateddate;

        public CachedObject( E cachedobject )
        {
            this.cachedobject = new SoftReference<E>(cachedobject);
            // The timestamp is taken at creation, so every put restarts the TTL.
            this.updateddate = Calendar.getInstance().getTimeInMillis();
        }

        public E getCachedObject() {
        	return cachedobject != null && cachedobject.get() != null ? cachedobject.get() : null;
        }

        public long getUpdatedDate() {
            return updateddate;
        }
    }
   
}
