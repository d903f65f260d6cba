/*
 * Builds Places autocomplete and place-details request URLs, fetches each reply as a string
 * through HttpUtils with the stored context, and hands that text to the shared
 * GooglePlacesAPIParser, which turns it into a response object. Both requests start from one
 * prefix made of the base address, the request path, the JSON marker, the API key and a sensor
 * flag. The two public methods always pass false for that flag.
 */
package fr.torrolix.io.googleplacesapi;

import android.content.Context;
import android.net.Uri;

import fr.torrolix.io.HttpUtils;

public class GooglePlacesAPIInterface {
	protected Context context;
	protected String apikey;
	
	private static final String API_BASEURL = "https://maps.googleapis.com/maps/api/place/";
	private static final String JSON_QUERY = "json?";
	
    private static final String AUTOCOMPLETE_REQUEST = "autocomplete/";
    private static final String DETAILS_REQUEST = "details/";
    
    protected GooglePlacesAPIParser parser;
    
    public GooglePlacesAPIInterface(Context context, String apikey) {
    	parser = new GooglePlacesAPIParser();
    	
    	this.context = context;
    	this.apikey = apikey;
    }
    
    public AutoCompleteResponse autocompleteRequest(String address) {
    	String url = createJSonBaseUrl(AUTOCOMPLETE_REQUEST, false);
    	url += "&input=" + Uri.encode(address);
    	String flux = HttpUtils.getString(context, url);
    	return parser.parseAutoComplete(flux);
    }
    
    public PlaceDetailsResponse placeDetailsRequest(String reference) {
    	String url = createJSonBaseUrl(DETAILS_REQUEST, false);
    	// The reference is appended as given, so it must already be valid inside a query string.
    	url += "&reference=" + reference;
    	String flux = HttpUtils.getString(context, url);
    	return parser.parsePlaceDetails(flux);
    }
    
    /**
     * The key parameter follows directly after the question mark, so every later parameter has to
     * start with an ampersand.
     */
    protected String createJSonBaseUrl(String request) {
		return API_BASEURL + request + JSON_QUERY
			+ "key=" + apikey;
    }

    protected String createJSonBaseUrl(String request, boolean sensor) {
    	return createJSonBaseUrl(request) + "&sensor=" +Boolean.toString(sensor);
    }

}
