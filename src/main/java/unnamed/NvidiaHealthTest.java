/*
 * Reports health measures for each instance returned by a server's health endpoint. The
 * constructor builds the full endpoint URL from the "ssl" parameter, host and port.
 * computeMeasures fetches one JSON object keyed by instance name. For each entry it maps the
 * database connection check, the security setting and the HTTP authentication setting to numbers,
 * and adds one three-value measure per instance.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class NvidiaHealthTest extends GenericTest {

	private String url="";
	private boolean isSSL=false;

	public NvidiaHealthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String _ssl = getValueForParam("ssl");
		if(_ssl != null && _ssl.trim().length() > 0 && (_ssl.trim().equalsIgnoreCase("true") || _ssl.trim().equalsIgnoreCase("yes"))){
			isSSL = true;
		}else{
			isSSL = false;
		}
		
		if(isSSL)
			url = "https://";
		else
			url = "http://";
		
		// Here the address already includes the health path, so computeMeasures uses it as is.
		url += targetHost + ":" + portNo + "/api/1.0/health/";
	}

	    
	    
	    @Override
	    public void computeMeasures(java.util.Hashtable dynamicDataTable){
	    	try{
	    		if(url == null || url.trim().length() == 0)
	    			return;
	    		
	    		//call the webservice and get the json data
	    		long DEFAULT_TIMEOUT = (long)(75L * measurePeriod /100.0);
	    		// The timeout is 75 percent of the measure period. A JSON array response fails
	    		// this cast and is logged below, so no measures are reported.
	    		JsonObject healthStatusObj = (JsonObject)NvidiaHelper.readFromUrl(url, isSSL, DEFAULT_TIMEOUT);
	    		
	    		if(healthStatusObj == null || !healthStatusObj.isJsonObject())
	    			return;
	    		
	    		String nvidiaInstName = "";
	    		JsonObject nvidiaDetailsObj = null;
	    		
	    		Set<Map.Entry<String,JsonElement>> healthSet = healthStatusObj.entrySet();
	    		for (Map.Entry<String, JsonElement> healthObj : healthSet) {
	    			nvidiaInstName = healthObj.getKey();
	    			if(nvidiaInstName == null || nvidiaInstName.trim().length() == 0)
	    				continue;
	    			
	    			// Each value must itself be an object; any other value fails the cast and ends
	    			// the loop through the catch.
	    			nvidiaDetailsObj = (JsonObject)healthStatusObj.get(nvidiaInstName);
	    			if(nvidiaDetailsObj == null)
	    				continue;
	    			
	    			// -5 stays for any field that is missing, is "-" or holds an unexpected word.
	    			double database_ConnectionHealth=-5,security_camHost=-5,HttpHost=-5;
	    			JsonObject databaseObj = (JsonObject)nvidiaDetailsObj.get("database");
	    			if(databaseObj != null){
	    				String databseConnection = NvidiaHelper.getJsonObjectString(databaseObj, "connectionCheck");
	    				if(databseConnection != null && databseConnection.trim().length() > 0 && !databseConnection.equalsIgnoreCase("-")){
	    					// "success" gives 100 and "failed" gives 0, case-insensitively after
	    					// trimming.
	    					if(databseConnection.trim().equalsIgnoreCase("success"))
	    						database_ConnectionHealth = 100;
	    					else if(databseConnection.trim().equalsIgnoreCase("failed"))
	    						database_ConnectionHealth = 0;
	    				}
	    			}
	    			
	    			
	    			String security = NvidiaHelper.getJsonObjectString(nvidiaDetailsObj, "security");
	    			if(security != null && security.trim().length() > 0 && !security.equalsIgnoreCase("-")){
	    				// "enabled" maps to 1 and "disabled" to 0; the httpAuth field below uses
	    				// the same mapping.
	    				if(security.trim().equalsIgnoreCase("enabled"))
	    					security_camHost = 1;
	    				else if(security.trim().equalsIgnoreCase("disabled"))
	    					security_camHost = 0;
	    			}
	    			String httpAuth = NvidiaHelper.getJsonObjectString(nvidiaDetailsObj, "httpAuth");
	    			if(httpAuth != null && httpAuth.trim().length() > 0 && !httpAuth.equalsIgnoreCase("-")){
	    				if(httpAuth.trim().equalsIgnoreCase("enabled"))
	    					HttpHost = 1;
	    				else if(httpAuth.trim().equalsIgnoreCase("disabled"))
	    					HttpHost = 0;
	    			}
	    			
	    			ArrayList valueList = new ArrayList();	//0: database_ConnectionHealth		1: security		2: httpAuth
	    			valueList.add(new Double(database_ConnectionHealth));
	    			valueList.add(new Double(security_camHost));
	    			valueList.add(new Double(HttpHost));
	    			// The JSON key is the instance name, so each instance gets its own measure
	    			// row.
	    			addNewMeasure(nvidiaInstName, valueList);
				}
	    		
	    	}catch(Exception ex){
	    		// If an exception stops the loop partway, measures for instances already processed
	    		// are kept.
	    		String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
	    		logToErrorFile("ERROR", entity, stackTrace);
	    	}
	    }
	 
	public static void main(String[] args) {
    	// Runs one pass from the command line with an empty dynamic-data table.
    	NvidiaHealthTest hpCam = new NvidiaHealthTest(args);
		Hashtable dynData = new Hashtable();
		hpCam.computeMeasures(dynData);
	}
	    
	}
