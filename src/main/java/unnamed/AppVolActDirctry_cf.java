/*
 * Reports the Active Directory settings of an App Volumes manager as one configuration row per AD
 * entry. computeMeasures first calls collectMeasures to connect, then fetches the "ad_settings"
 * data for this reportingName. It parses the response as "config_ad" and reads host, username,
 * domain, base and ldaps from each JSON object. configError is set when the connection fails, no
 * data or no parsed entries come back, an entry yields no key-value table, or any exception is
 * thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONObject;

class AppVolActDirctry_cf extends AppVolumeMgrBase {

	public AppVolActDirctry_cf(String[] Args) {
		super(Args);
		setMeasureCount(6);
		setConfigInfoTestFlag(false);
	}
	
	@Override
	public void computeMeasures(Hashtable resultHash) {
		try{			
			// collectMeasures must run first because it sets isConnected, which is checked next.
			collectMeasures();
			if(!isConnected){
				System.err.println(new Date() + " AppVolActDirctry_cf Connection with AppVolume fails hence returning..");
				configError = true;
				return;
			}
		    
		    ArrayList respJsonStr = getTestObjectData("ad_settings", reportingName);
			if(respJsonStr == null || respJsonStr.size() <= 0 ){
				configError = true;
				return;
			}
			
			ArrayList parsedResp = AppVolumeHelper.parseData(respJsonStr, "config_ad");
			if(parsedResp == null || parsedResp.size() <= 0){
				configError = true;
				return;
			}
		    
		    for(int i=0; i<parsedResp.size(); i++){
		    	// Each parsed element is cast to JSONObject; empty or null objects are skipped
		    	// without flagging an error.
		    	Map jsObj = (JSONObject) parsedResp.get(i);
		    	if(jsObj == null || jsObj.size() == 0)
		    		continue;
		    	
		    	// Every field defaults to "-", so a missing, null, empty or single-space value is
		    	// reported as "-".
		    	String username = "-";
		    	String host = "-";
		    	String domain = "-";
		    	String ldaps = "-";
		    	String base = "-";
		    	
		    	Hashtable hTbl = AppVolumeHelper.getKeyValuePair(jsObj);
		    	if(hTbl != null){
		    		if(hTbl.containsKey("username") && hTbl.get("username") != null){
		    			username = (String)hTbl.get("username");
		    			if(username.length() == 0 || username.equalsIgnoreCase(" "))
		    				username = "-";
		    		}
		    			
		    		if(hTbl.containsKey("host") && hTbl.get("host") != null){
		    			host = (String)hTbl.get("host");
		    			if(host.length() == 0 || host.equalsIgnoreCase(" "))
		    				host = "-";
		    		}
		    		if(hTbl.containsKey("domain") && hTbl.get("domain") != null){
		    			domain = (String)hTbl.get("domain");
		    			if(domain.length() == 0 || domain.equalsIgnoreCase(" "))
		    				domain = "-";
		    		}
		    		// ldaps is cast to Boolean, so it becomes "true" or "false"; any other value
		    		// type throws and sets configError through the catch.
		    		if(hTbl.containsKey("ldaps") && hTbl.get("ldaps") != null)
		    			ldaps = ((Boolean)hTbl.get("ldaps")).toString();
		    		
		    		if(hTbl.containsKey("base") && hTbl.get("base") != null){
		    			base = (String)hTbl.get("base");
		    			if(base.length() == 0 || base.equalsIgnoreCase(" "))
		    				base = "-";
		    		}
		    	} else{
		    		// An entry without a key-value table flags configError but the loop continues
		    		// with the next entry.
		    		configError = true;
		    		continue;
		    	}
		    	ArrayList values = new ArrayList();
		    	// Values are added in the order host, username, domain, base, ldaps, and
		    	// addNewMeasure receives them in that order.
		    	values.add(host);
		    	values.add(username);
		    	values.add(domain);
		    	values.add(base);
		    	values.add(ldaps);
			    addNewMeasure(values);
			}
		}catch(Exception e){
			e.printStackTrace();
			configError = true;
		}
		
	}
	
	public static void main(String[] args){
		new AppVolActDirctry_cf(args).computeMeasures(new Hashtable());
	}
}
