package net.mitanex.adit;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import net.mitanex.adit.AditConstant.Gender;

class MetaDataGetter implements RequestHTTPURLCallBack {

	public HashMap<String, String> getInventoryParameters = new HashMap<String, String>();
	AditViewCallBack aditViewCallback;
	
	public MetaDataGetter(AditViewCallBack aditViewCallback, String pageId, String ua, String udid, String widthScreen, String heightScreen) {
		
		this.aditViewCallback = aditViewCallback;
		
		initializeGetInventoryParameters(pageId, ua, udid, widthScreen, heightScreen);
	}
	
	// RequestHTTPURLCallBack methods
	public void dataReceived(String data) {
		
		if(data == null){
			AditLogger.printLog("Error - response from server is empty");
			aditViewCallback.bannerDataReceptionFailed();
		}else{
			
			JSONObject rootObj;
			try {
				// we create a JSONObject with the result from the request to the server
				rootObj = new JSONObject(data);
				AditLogger.printLog("Banner info: " + rootObj.toString());
				
				// we look for the bannerList field to check if an Ad is available...
				if("null".equals(rootObj.getString("bannerList"))){
					AditLogger.printLog("Error - No banner to display");
					aditViewCallback.bannerDataReceptionFailed();
					return;

				// ... if yes, we parse all data related...
				}else{
					parseBanner(rootObj);
				}
			} catch (JSONException e) {
				AditLogger.printLog("Error - could not read JSON" + e);
				aditViewCallback.bannerDataReceptionFailed();
				return;
			}

			aditViewCallback.bannerDataReceived();				
		}
		
	}

	public void dataReceptionFailed(){
		if(aditViewCallback != null){
			aditViewCallback.bannerDataReceptionFailed();
		}
	}
	
	// Helper methods
	/**
	 * Convert a string in a boolean
	 * @param b
	 * @return
	 */
	final boolean getBoolean(String b){
		return "true".equalsIgnoreCase(b) || "1".equals(b);
	}
	
	/**
	 * Generate the request to be sent to the remote server.
	 * @return
	 */
	public String generateGetInventoryRequest(){
		
		// Concatenate the server and the GET parameters...
		return AditUtils.getAditServer()
				.concat(getInventoryParameters.toString().replace(", ", "&"))
				// ... and remove some charters
				.replace("{", "").replace("}", "");
	}
	
	/**
	 * Request for Ad.
	 */
	public void getInventory(){

		new RequestHTTPURL(this).execute(generateGetInventoryRequest());
	}
	
	/**
	 * Initialize the full set of GET parameters.
	 * @param pageId
	 * @param ua
	 * @param udid
	 * @param widthScreen
	 * @param heightScreen
	 */
	public void initializeGetInventoryParameters(String pageId, String ua, String udid, String widthScreen, String heightScreen){
	
		// Page ID must be set for every request
		getInventoryParameters.put("page_id", pageId);
		
		getInventoryParameters.put("ip", "NULL");
		getInventoryParameters.put("output", "json");
		getInventoryParameters.put("register_stats", "1");
		getInventoryParameters.put("banner_format", "auto");
		
		// UserAgent must be set for every request
		getInventoryParameters.put("mob_ua", ua);
		
		// UDID must be set for every request
		getInventoryParameters.put("udid", udid);
		
		// SDK version is set for every request
		getInventoryParameters.put("sdkv_android", "1.3.1");
		
		// Measures must be set for every request
		setMeasure(widthScreen, heightScreen);
	}
	
	boolean isEmpty(String param) {
		return param == null || param.length() <= 0;
	}

	public boolean isValidAge(String age){
		return !isEmpty(age) && age.length()<=3;
	}
	
	public boolean isValidArea(String area){
		return !isEmpty(area) && area.length()<=3;
	}
	
	public boolean isValidBirthDate(String birthDate){
		return !isEmpty(birthDate) && birthDate.length()==8;
	}

	/**
	 * Return true if not empty and at most 2 characters long, otherwise return false.
	 * @param country
	 * @return
	 */
	public boolean isValidCountry(String country){
		return !isEmpty(country) && country.length()<=2;
	}
	
	/**
	 * Return true if not empty and at most 2 characters long, otherwise return false.
	 * @param language
	 * @return
	 */
	public boolean isValidLanguage(String language){
		return !isEmpty(language) && language.length()<=2;
	}
	
	/**
	 * Return true if the latitude is comprised between -90 and 90 and the longitude is between -180 and 180.
	 * @param lat
	 * @param lng
	 * @return
	 */
	public boolean isValidLocation(String lat, String lng){
		return !isEmpty(lat) && !isEmpty(lng) && Double.parseDouble(lat)>-90 && Double.parseDouble(lat)<90 && Double.parseDouble(lng)>-180 && Double.parseDouble(lng)<180;
	}
	
	public void parseBanner(JSONObject obj) throws JSONException{
		
		if(obj != null){
			Iterator<String> iter = obj.keys();
			
			// Iterate over the JSONObject
			while(iter.hasNext()){
				String key = iter.next();
				
				if(key.equals("bannerList")){
					parseBanner(obj.getJSONArray(key).getJSONObject(0));
					continue;
					
				}else if(key.equals("banner")){
					parseBanner(new JSONObject(obj.getString(key)));
					continue;
					
				}else if(key.equals("format")){
					aditViewCallback.setFormat(obj.getString(key));
					continue;
					
				}else if(key.equals("bannerUrl")){
					aditViewCallback.setBannerURL(obj.getString(key));
					continue;
					
				}else if(key.equals("redirectionUrl")){
					aditViewCallback.setRedirectionURL(obj.getString(key));
					continue;
					
				}else if(key.equals("fullbannerdelaytimer")){
					aditViewCallback.setFullBannerDelay(obj.getInt(key));
					continue;
					
				}else if(key.equals("delaybeforeshowskipbutton")){
					aditViewCallback.setDelayBeforeSkipButton(obj.getLong(key));
					continue;
					
				}else if(key.equals("displayskipbutton")){
					aditViewCallback.setDisplaySkipButton(getBoolean(obj.getString(key)));
					continue;

				}else if(key.equals("displaymovieskipbutton")){
					aditViewCallback.setDisplayMovieSkipButton(getBoolean(obj.getString(key)));
					continue;
					
				}else if(key.equals("delaybeforeshowmovieskipbutton")){
					aditViewCallback.setDelayBeforeMovieSkipButton(obj.getLong(key));
					continue;
					
				}else if(key.equals("movievolume")){
					aditViewCallback.setMovieVolume(obj.getDouble(key));
					continue;
					
				}else if(key.equals("showurlinapp")){
					aditViewCallback.setShowURLInApp(getBoolean(obj.getString(key)));
					continue;
					
				}else if(key.equals("alertbeforeshowad")){
					aditViewCallback.setAlertBeforeShowAd(getBoolean(obj.getString(key)));
					continue;
					
				}else if(key.equals("showmutebutton")){
					aditViewCallback.setShowMuteButton(getBoolean(obj.getString(key)));
					continue;
					
				}else if(key.equals("videoismuted")){
					aditViewCallback.setVideoIsMuted(getBoolean(obj.getString(key)));
					continue;
					
				}else if(key.equals("timeoutdelay")){
					aditViewCallback.setTimeoutDelay(obj.getLong(key));
					continue;
				}
			}
		}else{
			AditLogger.printLog("Error - jsonObject received is null");
			aditViewCallback.bannerDataReceptionFailed();
		}
	}
	
	public final void setAge(String age){
		
		// Age
		if(isValidAge(age)){
			getInventoryParameters.put("age", age);
		}else{
			getInventoryParameters.remove("age");
		}
	}

	public final void setArea(String area){
		
		if(isValidArea(area)){
			getInventoryParameters.put("area", area);
		}else{
			getInventoryParameters.remove("area");
		}
	}
	
	public final void setBirthDate(String birthDate){
		
		// Birth date
		if(isValidBirthDate(birthDate)){
			getInventoryParameters.put("bornon", birthDate);
		}else{
			getInventoryParameters.remove("bornon");
		}
	}
	
	public final void setCountry(String country){
		
		// Country
		if(isValidCountry(country)){
			getInventoryParameters.put("country", country);
		}else{
			getInventoryParameters.remove("country");
		}
	}
	

	/**
	 * Set the gender.
	 * @param gender
	 */
	public final void setGender(Gender gender){
		
		if(gender != null){
			// Gender
			switch (gender) {
				case MAN: getInventoryParameters.put("gender", "1"); break;
				case WOMAN: getInventoryParameters.put("gender", "2"); break;
				case ALL: getInventoryParameters.put("gender", "0"); break;
				default: getInventoryParameters.remove("gender");
			}
		}
	}

	public final void setLanguage(String language){
		
		// Language
		if(isValidLanguage(language)){
			getInventoryParameters.put("lang", language);
		}else{
			getInventoryParameters.remove("lang");
		}
	}

	/**
	 * Set the latitude, the longitude and the accuracy of the current location.
	 * @param latitude
	 * @param longitude
	 * @param accuracy
	 */
	final public void setLocationParameters(String latitude, String longitude, String accuracy){
		
		// Location (latitude/longitude/accuracy)
		if(isValidLocation(latitude, longitude)){
			getInventoryParameters.put("lat", latitude);
			getInventoryParameters.put("long", longitude);
			
			if(!isEmpty(accuracy)){
				getInventoryParameters.put("accuracy", accuracy);
			}else{
				getInventoryParameters.remove("accuracy");
			}
		}else{
			getInventoryParameters.remove("lat");
			getInventoryParameters.remove("long");
			getInventoryParameters.remove("accuracy");
		}
	}

	final public void setMeasure(String wScreen, String hScreen){
		
		// Measures
		getInventoryParameters.put("banner_width", wScreen);
		
		// if height is empty (so, not full banner...)
		if(!isEmpty(hScreen)){
			getInventoryParameters.put("banner_height", hScreen);
		}
	}

}
