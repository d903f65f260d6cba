/*
 * Turns a version-check JSON reply into a CheckVersionResult with Gson, returning null for null or
 * empty text or when parsing throws.
 */
package fr.torrolix.checkversion;

import com.google.gson.Gson;

import fr.torrolix.checkversion.object.CheckVersionResult;

public class CheckJSonParser {


	public CheckVersionResult parseCheckVersion(String json){
		
		CheckVersionResult result = null;

		if(json!=null && json.length()>0){
			try {
				Gson gson = new Gson();
				result = gson.fromJson(json, CheckVersionResult.class);
			} catch (Exception e) {
				System.out.println("----- Exception -----"+e);
			}

		}

		return result;
	}


}
