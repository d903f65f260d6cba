/*
 * Maps push reply JSON to a PushInfo with a new Gson for each call. It returns null for null or
 * empty text, or when parsing throws.
 */
package fr.torrolix.io.push.object;

import com.google.gson.Gson;

public class PushJSonParser {

	public PushInfo parsePushInfo(String json){
		PushInfo pushinfo = null;
		if(json!=null && json.length() > 0){
		    try {
		     Gson gson = new Gson();
		     pushinfo = gson.fromJson(json, PushInfo.class);
			} catch (Exception e) {
				System.out.println("----- Exception -----"+e);
			}
		}
		
		return pushinfo;
	}
 
}
