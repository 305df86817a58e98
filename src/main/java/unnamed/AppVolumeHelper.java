/*
 * Parses JSON response strings into json-simple maps and arrays, flattens them into Hashtables,
 * and keeps static tables keyed by reporting name. The constructor registers a reporting name
 * once, seeding an empty list and a zero timestamp in shared static tables. parseData depends on
 * stringToJSON to turn each raw string into a map and collects what is stored under one key.
 * getKeyValuePair then converts such a map into typed Hashtable entries, recursing into nested
 * objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AppVolumeHelper{
/**
 ***************************************************************************** 
 *		    
 *  This is	a helping class for	Appvolume monitor.
 ***************************************************************************** 
 */

	public static Hashtable ht_licenseObj = new Hashtable();	
	
	/**
	 * Per reporting name, a timestamp that starts at 0 when the name is first registered.
	 */
	private static Hashtable ht_licenseObjUpdatedTimeHash = new Hashtable();
	
	public String syncStr = new String("global");
	
	/**
	 * Records which reporting names are already registered, so the tables are seeded only once per
	 * name.
	 */
	private static Hashtable ht_SyncHash = new Hashtable();
	
	private String prefix = "/cv_api/";
	
	public String reportingName = "";
	public String appVolMgrIP = "";
	public String appVolMgrPort = "";
	public String appVolMgrUsr = "";
	private String appVolMgrPwd = "";
	public boolean isSSL = false;
	
	/**
	 *	This is the constructor for the	AppVolumeHelper	class.
	 */
	public AppVolumeHelper(String reporting_name){
		
		this.reportingName = reporting_name; 
		synchronized(syncStr){
			// Checking first keeps a second instance for the same name from replacing the list and
			// timestamp already stored for it.
			if (((String) ht_SyncHash.get(reporting_name)) == null) {
				ht_SyncHash.put(reporting_name, new String(reporting_name));
				ht_licenseObj.put(reporting_name, new ArrayList() );
				ht_licenseObjUpdatedTimeHash.put(reporting_name, new Long(0L) );
			}
		}
	}
	/**
	 * Returns one entry per raw string that holds the requested key, in input order; strings that
	 * are null, empty or lack the key add nothing.
	 */
	public static ArrayList parseData(ArrayList al_Data, String parserName) {
		try{
			ArrayList result = new ArrayList();
			// Null or empty input yields an empty list, not null.
			if(al_Data == null || al_Data.size() <= 0) {
				return result;
			}
			
			int size = al_Data.size();
			int i = 0;
			for(i = 0; i < size; i++) {
				String data = (String)al_Data.get(i);
				
				if(data == null || data.length() == 0) {
					continue;
				}
				
				Map rawData = stringToJSON(data);
				// Key "online" contributes its "records" array and "allmessages" its
				// "system_messages" array; any other key contributes the object itself. A
				// top-level array under the key is added as it is.
				if(rawData.get(parserName) instanceof JSONObject){
					JSONObject parserData = (JSONObject)rawData.get(parserName);
					if(parserName.equalsIgnoreCase("online")){
						if(parserData != null && parserData.containsKey("records")){
							if(parserData.get("records") instanceof JSONArray){
								JSONArray array = (JSONArray)parserData.get("records");
								if(array != null){
									result.add(array);
								}
							}
						}
					}else if(parserName.equalsIgnoreCase("allmessages")){
						if(parserData != null && parserData.containsKey("system_messages")){
							if(parserData.get("system_messages") instanceof JSONArray){
								JSONArray array = (JSONArray)parserData.get("system_messages");
								if(array != null){
									result.add(array);
								}
							}
						}
					}else{
						result.add(parserData);
					}
				}else if(rawData.get(parserName) instanceof JSONArray){
					JSONArray parserArray = (JSONArray)rawData.get(parserName);
					result.add(parserArray);
				}
			}
			
			return result;
		}
		catch(Exception e) {
			// Any exception discards the partial list and returns null. This includes an entry
			// that is not valid JSON, because stringToJSON then returns null and the lookup on it
			// throws.
			return null;
		}
	}
	
	/**
	 * Returns null when the text is not valid JSON; valid JSON whose top level is not an object
	 * makes the cast throw ClassCastException.
	 */
	public static Map stringToJSON(String apiOutput) {
		JSONParser parser=new JSONParser();
				
		Object obj = null;
		try {
			obj = parser.parse(apiOutput);
		} catch (ParseException pe) {
			return null;
		}
		
		JSONObject jsonOutput = (JSONObject) obj;
		
		return (Map)jsonOutput;
	}
	
	/**
	 * Same as stringToJSON but for a top-level JSON array; invalid JSON gives null.
	 */
	public static JSONArray stringToJSONArray(String apiOutput) {
		JSONParser parser=new JSONParser();
				
		Object obj = null;
		try {
			obj = parser.parse(apiOutput);
		} catch (ParseException pe) {
			return null;
		}
		
		JSONArray jsonOutput = (JSONArray) obj;
		
		return jsonOutput;
	}
	
	/**
	 * Returns null for a null or empty map. Integers become Long, floats Double and booleans
	 * Boolean; nested objects are converted recursively and kept only if non-empty; arrays are
	 * kept as JSONArray. Strings are kept unless they equal "null" in any case, and JSON nulls are
	 * dropped.
	 */
	public static Hashtable getKeyValuePair(Map map) {
		Hashtable result = new Hashtable();
		try{
			
			if(map == null || map.size() == 0) 
				return null;
			
			Set set = map.keySet();
			
			if(set == null)
				return null;
			
			Iterator it = set.iterator();
			while(it.hasNext()) {
				String key = (String)it.next();
				if(map.get(key) instanceof Integer || map.get(key) instanceof Long) {
					long value = ((Number)map.get(key)).longValue();					
					result.put(key, new Long(value));
				}
				else if(map.get(key) instanceof Boolean) {
					boolean value = ((Boolean)map.get(key)).booleanValue();
					result.put(key, new Boolean(value));
				}
				else if(map.get(key) instanceof Float || map.get(key) instanceof Double) {
					double value = ((Number)map.get(key)).doubleValue();
					result.put(key, new Double(value));
				}
				else if(map.get(key) instanceof JSONObject) {
					Hashtable tmp = getKeyValuePair((JSONObject)map.get(key));
					if(tmp != null && tmp.size() > 0) {
						result.put(key, tmp);
					}
				}else if(map.get(key) instanceof JSONArray ) {
					result.put(key, (JSONArray)map.get(key)); 
				}
				else {
					String value = (String)map.get(key);
					if(value!=null && !value.equalsIgnoreCase("null"))
                                                result.put(key, value);
				}
			}
			return result;
		}
		catch(Exception e) {
			// A value of any other type fails the String cast; the entries collected up to that
			// point are returned.
			return result;
		}
	}
	
	/**
	 * Returns the text between the first ">" and the last "<", e.g. "<x>name</x>" gives "name";
	 * input with no ">" after position 0 gives "".
	 */
	public static String getEntityName(String type) {
		String result = "";
		if(type != null) {
			if(type.indexOf(">") > 0)
				result = type.substring(type.indexOf(">") + 1, type.lastIndexOf("<"));
		}
		return result;
	}
	
	
	public static void main(String[] args) {
		
	}
}
