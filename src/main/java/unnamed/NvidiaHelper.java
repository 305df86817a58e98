/*
 * Static JSON helpers shared by both tests. readFromUrl fetches a URL and parses the body with
 * Gson, and the two getters read fields leniently, returning "-" or null instead of throwing.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class NvidiaHelper {
	
	/**
	 * Reads the given url and parses the response as json.
	 * @param szUrl
	 * @param isSSL
	 * @param DEFAULT_TIMEOUT 
	 * @return a JsonArray or JsonObject, or null if nothing could be read
	 */
	public static Object readFromUrl(String szUrl, boolean isSSL, long DEFAULT_TIMEOUT){
		Object dataObj = null;
		try{
			if(szUrl == null || szUrl.trim().length() == 0)
				return dataObj;
			
			EgJsonQuery client = new EgJsonQuery(szUrl, isSSL, DEFAULT_TIMEOUT);
			// The body arrives as a list of string chunks; non-null chunks are joined in order
			// before parsing.
			ArrayList jsonArr = client.getJsonData();
			
			String jsonString="";
			int jsonArrSize = jsonArr.size();
			for (int i = 0; i < jsonArrSize; i++) {
				String jsonValue = (String)jsonArr.get(i);
				if(jsonValue!=null){
					jsonString += jsonValue;
				}
			}
			
			//parse the json string to JsonObject(or JsonArray)
			JsonParser parser = new JsonParser();
			JsonElement jsonElementObj = parser.parse(jsonString);
			
			// Anything other than an array or an object, such as a primitive, leaves null, as does
			// any error.
			if(jsonElementObj.isJsonArray())
				dataObj = jsonElementObj.getAsJsonArray();
			else if(jsonElementObj.isJsonObject())
				dataObj = jsonElementObj.getAsJsonObject();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dataObj;
	}
	
	public static String getJsonObjectString(JsonObject jObj, String key){
		String rt="-";
		try{
			if(jObj == null || key == null || key.trim().length() == 0)
				return rt;
			
			JsonElement jElement = jObj.get(key.trim());
			// getAsString works for primitives; for an object or JSON null it throws, and the
			// catch returns "-".
			if(jElement != null)
				rt = jElement.getAsString();
			
			if(rt == null || rt.trim().length() == 0)
				rt= "-";
		}catch(Exception ex){
			rt = "-";
			ex.printStackTrace();
		}
		
		// Results come back trimmed, so callers can compare them directly with "-".
		return rt.trim();
	}
	
	public static JsonObject getJsonObject(JsonObject jObj, String key){
		JsonObject rt = null;
		try{
			if(jObj == null || key == null || key.trim().length() == 0)
				return rt;
			
			JsonElement jElement = jObj.get(key);
			// A missing key and a non-object value both give null.
			if(jElement != null && jElement.isJsonObject())
				rt = jElement.getAsJsonObject();
			
			if(rt == null)
				rt= null;
		}catch(Exception ex){
			rt = null;
			ex.printStackTrace();
		}
		return rt;
	}

}
