/*
 * Turns a JSON string into a ChildJson with Gson. It returns null for null or empty input, or when
 * parsing throws.
 */
package fr.torrolix.valbetia.doi;

import com.google.gson.Gson;

import fr.torrolix.valbetia.objects.json.ChildJson;

public class ValbetiaParseur {
	
	public ChildJson parseDirect(String flux){
		ChildJson result = null;

			if ((flux != null) && (flux.length() > 0)) {
				try{
					Gson gson = new Gson();
					result = gson.fromJson(flux, ChildJson.class);
					// Both the raw input and the parsed result are printed to standard output.
					System.out.println(flux);
					System.out.println("----------- -----"+result);
				} catch(Exception e){
					result = null;
					System.out.println("----- Exception -----"+e);
				}
			}
		return result;
	}
}
