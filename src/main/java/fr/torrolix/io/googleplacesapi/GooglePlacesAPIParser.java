/*
 * Turns JSON text into autocomplete or place-details response objects with one shared Gson
 * instance. Each method returns null when the text is null or empty, and also when Gson throws,
 * after printing the stack trace.
 */
package fr.torrolix.io.googleplacesapi;

import com.google.gson.Gson;

public class GooglePlacesAPIParser {
	protected Gson gson;
	
	protected GooglePlacesAPIParser() {
		gson = new Gson();
	}

	protected AutoCompleteResponse parseAutoComplete(String flux) {
		AutoCompleteResponse result = null;
	    if(flux != null && flux.length() > 0) {
		    try {
				result = gson.fromJson(flux, AutoCompleteResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		return result;
	}
	
	protected PlaceDetailsResponse parsePlaceDetails(String flux) {
		PlaceDetailsResponse result = null;
	    if(flux != null && flux.length() > 0) {
		    try {
				result = gson.fromJson(flux, PlaceDetailsResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		return result;
	}
}
