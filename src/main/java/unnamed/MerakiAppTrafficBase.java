/*
 * Collects per-application traffic from a REST API on targetHost and stores it, per reportingName,
 * in the shared static totalTrafficHash. collectMetrics throttles runs for each reportingName
 * using a lock object and a last-run time kept in static tables. It then calls
 * collectTrafficMetrics, which lists organizations and their networks through getNetworkHash and
 * fetches each network's traffic as a JSON array. Every request goes through getJSONDataFromURL,
 * which sends a GET with the API key header and waits for a ConnectionThread under
 * checkForTimeout.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.sun.net.ssl.internal.ssl.Provider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerakiAppTrafficBase extends GenericTest {

	protected String apiKey = "";
	protected boolean isSSL = false;
	private boolean ssl_enabled = false;
	protected String url_string = "";
	
	private static final String ORGANIZATIONS_URI = "organizations";
	
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	
	/**
	 * Both tables are keyed by reportingName and shared across instances: syncHash holds the
	 * String used as the lock for that name, and lastTimeHash holds its last run time in
	 * milliseconds.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private static String gSync = new String("gSync");
	
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("Meraki_Sync");
	
	private long lastTime = 0;
	
	EgUtilities egutil = EgUtilities.createInstance();
	
	/**
	 * Maps reportingName to a table from network name to a list of row lists; the table is
	 * replaced on each traffic collection.
	 */
	protected static Hashtable totalTrafficHash = new Hashtable();
	
	public MerakiAppTrafficBase(final String[] args) {
		super(args);
		
		needAgentlessDD = true;
		
		try{
			apiKey = getValueForParam("api_key");

			// An ssl value of true or yes, in any case, selects https; anything else, including a
			// missing value, uses http.
			String ssl = getValueForParam("ssl");
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				isSSL = true;
			}
			
			if(isSSL){
				url_string = "https://"+targetHost+"/api/v0/";
			}else{
				url_string = "http://"+targetHost+"/api/v0/";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The first instance for a reportingName creates its lock string and stores lastTime 0, so
		// its first collectMetrics call runs at once. Later instances with the same name reuse
		// that lock and last-run time.
		synchronized(gSync){
			
			if(((String)syncHash.get(reportingName)) == null){
				String tmp = new String(reportingName);
				syncHash.put(reportingName, tmp);
				setLastExectionTime();
			}
			sync = (String)syncHash.get(reportingName);
		}
		
    }

    private void setLastExectionTime(){
    	lastTimeHash.put(reportingName, new Long(lastTime));
    }
    
    private void getLastExectionTime(){
    	// Relies on the constructor having stored an entry for reportingName.
    	lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
    }
    
    public void collectMetrics(){
    	synchronized(sync){
    		boolean shouldExecute = false;
    		
    		getLastExectionTime();
    		
    		long cTime = System.currentTimeMillis();
    		
    		// A run happens only when at least 90% of measurePeriod has passed since the last one.
    		// For example, with measurePeriod 300000 ms the threshold is 270000 ms, so a call
    		// 200000 ms later does nothing. The time is stored before collecting and again after,
    		// so the wait counts from the end of the previous collection.
    		long diff = cTime - lastTime;
    		long thirtyPercent = (long) (0.90 * measurePeriod);
    		
    		if(diff >= thirtyPercent){
    			shouldExecute=true;
    			lastTime = cTime;
    			setLastExectionTime();
    		}
    		if(shouldExecute){
        		collectTrafficMetrics();
        		lastTime = System.currentTimeMillis();
        		setLastExectionTime();
    		}
    	}
    }
    
    private void collectTrafficMetrics(){
		try{
			Hashtable updTrafficHash = new Hashtable();
			
			Hashtable nHash = getNetworkHash();
			
			if(nHash == null || nHash.size() == 0){
				return;
			}
			
			final String timespan = "7200";
			
			String restCall = "";
			
		    Enumeration enume = null;
		    // Keys are orgId:networkId. The network id is the text after the first colon, or empty
		    // if there is no colon or the colon leads the key.
		    for (enume=nHash.keys(); enume.hasMoreElements(); ) {
		    	String orgIdNwId = (String)enume.nextElement();
		    	
		    	String nName = (String)nHash.get(orgIdNwId);
		    	
		    	String nId = "";
		    	if(orgIdNwId != null && orgIdNwId.indexOf(":") > 0){
		    		nId = orgIdNwId.substring((orgIdNwId.indexOf(":") + 1), orgIdNwId.length()).trim();
		    	}
		    	
		    	restCall = "networks/"+nId+"/traffic?timespan=" + timespan;
		    	
		    	String json = getJSONDataFromURL(restCall, true);
		    	
		    	// A network whose request failed, timed out or returned nothing is skipped and
		    	// leaves no entry.
		    	if(json == null || json.trim().length() == 0){
		    		continue;
				}
		    	
		    	JSONArray jsonArray = null;

				try{
					jsonArray = new JSONArray(json);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}

				JSONObject netObj = null;

				String app = "";
				String dest = "";
				String port = "";
				String protocol = "";
				String data_sent = "";
				String data_recvd = "";
				String number_of_clients = "";
				String active_time = "";
				
				ArrayList egList = new ArrayList();
				/*
				[
				  {
				    "application": "Meraki Traffic Shaping",
				    "destination": "Meraki Traffic Shaping",
				    "port": 0,
				    "protocol": "Meraki Traffic Shaping",
				    "sent": 83669893,
				    "recv": 587096091,
				    "numClients": 703173,
				    "activeTime": 2432
				  }
				]
				 */
				for (int l = 0; l < jsonArray.length(); l++){
					netObj = jsonArray.getJSONObject(l);

					app = getValueFromJSONObject(netObj, "application");
					dest = getValueFromJSONObject(netObj, "destination");
					port = getValueFromJSONObject(netObj, "port");
					protocol = getValueFromJSONObject(netObj, "protocol");
					data_sent = getValueFromJSONObject(netObj, "sent");
					data_recvd = getValueFromJSONObject(netObj, "recv");
					number_of_clients = getValueFromJSONObject(netObj, "numClients");
					active_time = getValueFromJSONObject(netObj, "activeTime");

					// Each row keeps eight strings in the fixed order application, destination,
					// port, protocol, sent, recv, numClients, activeTime; missing fields appear as
					// -.
					ArrayList nLineList = new ArrayList();//network lines
					nLineList.add(app);
					nLineList.add(dest);
					nLineList.add(port);
					nLineList.add(protocol);
					nLineList.add(data_sent);
					nLineList.add(data_recvd);
					nLineList.add(number_of_clients);
					nLineList.add(active_time);

					egList.add(nLineList);
				}
				
				// Networks are grouped by name, so networks with the same name in different
				// organizations share one list.
				if(updTrafficHash.containsKey(nName)){
					((ArrayList)updTrafficHash.get(nName)).addAll(egList);
				}else{
					updTrafficHash.put(nName, egList);
				}

				// Because the table is published inside the loop, the shared table already holds
				// the networks processed so far if a later one throws.
				totalTrafficHash.put(reportingName, updTrafficHash);
				
		    }
		    
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    private Hashtable getNetworkHash(){

		
		String NETWORK_ID = "";
		String NETWORK_NAME = "";
		String ORGANIZATION_ID = "";
		String ORGANIZATION_NAME = "";  

		JSONObject orgObj = null;
		
		Hashtable nHash = new Hashtable();
		
		try{
			String json = getJSONDataFromURL(ORGANIZATIONS_URI, true);
			
GETJSON_FROM_ORGURL:
			{
				if(json == null){
					return null;
				}
			}
			
			JSONArray jsonArray = null;

			try{
				jsonArray = new JSONArray(json);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			JSONObject nObj = null;
			
			// Each organization is handled in its own try, so an error in one organization's
			// networks leaves the other organizations' entries in place.
			for (int k = 0; k < jsonArray.length(); k++){
				try{
					orgObj = jsonArray.getJSONObject(k);
					
					ORGANIZATION_ID = getValueFromJSONObject(orgObj, "id");
					ORGANIZATION_NAME = getValueFromJSONObject(orgObj, "name");
					
					//get the network json
	
					String nURI = ORGANIZATIONS_URI+"/"+ORGANIZATION_ID+"/networks";
					json = getJSONDataFromURL(nURI, true);
	
GETJSON_FROM_NWURL:
					{
						// A null response for an organisation skips only that organisation's
						// networks.
						if(json == null){
							continue;
						}
					}
	
					JSONArray nwArray = null;
	
					try{
						nwArray = new JSONArray(json);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					nObj = null;
					
					for (int l = 0; l < nwArray.length(); l++){
						nObj = nwArray.getJSONObject(l);
						
						NETWORK_ID = getValueFromJSONObject(nObj, "id");
						NETWORK_NAME = getValueFromJSONObject(nObj, "name");
						
						// The key joins the organization and network ids with a colon, which
						// collectTrafficMetrics splits again; the value is the network name.
						String nwKey = ORGANIZATION_ID +":"+NETWORK_ID;
						
						String nwDetails = "NETWORK_ID:"+NETWORK_ID+" NETWORK_NAME:"+NETWORK_NAME;
						
						nHash.put(nwKey, NETWORK_NAME);
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return nHash;
    }
    
	private String getJSONDataFromURL(final String restCall, final boolean internal){
		
		return getJSONDataFromURL(url_string+restCall);
	}
    
	private String getJSONDataFromURL(final String restCall) {
		
		final int CONNECTION_TIMEOUT = 500;//in millis
		final int STATUS_CODE_NUMERIC_OK = 200;
		
		HttpURLConnection restConn = null;
		String jsonDataStr = null;
		
		try {
			// SSL setup runs once per instance, on the first https request. It adds a security
			// provider and sets a system property, and both affect the whole JVM.
			if(isSSL && !ssl_enabled){
				Security.addProvider( new Provider());
				System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
				
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		        ssl_enabled = true;
			}
			
			URL url = new URL(restCall);// Make a call
			restConn = (HttpURLConnection) url.openConnection();

			restConn.setRequestMethod("GET");
			restConn.setDoInput(true);
			restConn.setDoOutput(true);
			// Only connecting is limited to 500 ms here; reading is bounded by checkForTimeout.
			restConn.setConnectTimeout(CONNECTION_TIMEOUT);

			restConn.addRequestProperty("X-Cisco-Meraki-API-Key", apiKey);
			restConn.addRequestProperty("Content-Type", "application/json");
			restConn.addRequestProperty("Cache-Control", "no-cache");

			restConn.connect();

			//ConnectionThread will get data in an ArrayList of lines
			final unnamed.ConnectionThread conThread = new unnamed.ConnectionThread(restConn, false);
			
			boolean inTime = checkForTimeout(conThread);

			int responseCode = 0;
			final StringBuilder strBuffer = new StringBuilder();

			if(inTime){

				responseCode = conThread.code;
				if (responseCode != STATUS_CODE_NUMERIC_OK) {
					putErrorMessageToLogfile("Error in getJSONDataFromURL"+" method REST url connection ..."+responseCode);
				}

				final ArrayList data = conThread.data;

				if(data == null || data.isEmpty() || data.size() == 0){
					putWarningMessageToLogfile(" Data null or empty data");
				}

				for(int i=0 ; i<data.size(); i++){
					strBuffer.append((String)data.get(i));
				}
			}

			if(!inTime || responseCode != STATUS_CODE_NUMERIC_OK){
				putWarningMessageToLogfile(" Timing out or invalid response code:"+responseCode);
			}

			// The result is whatever lines arrived, even with a non-200 code, which is only
			// logged. On a timeout the result is an empty string, and it is null only if an
			// exception was thrown.
			jsonDataStr = strBuffer.toString();

		} catch (final Exception err) {
			putErrorMessageToLogfile("Error in getJSONDataFromURL "+err.toString());
			err.printStackTrace();
		} finally {
			restConn = null;
		}

		return jsonDataStr;
	}
	
    private boolean checkForTimeout(final unnamed.ConnectionThread conThread){

		// Polls the thread every 250 ms, or every EgAgentCommon.minimumSleep if that is larger,
		// until the thread reports done or the sleeps add up to twice EgConfigInfo.msecPerMin. In
		// the second case it interrupts and stops the thread and returns false. When less than one
		// interval remains, the last sleep is shortened to the remainder.
		long totalSleeptime = 0;
		long sleeptime = 250;
		final long maxtime = 2 * EgConfigInfo.msecPerMin;

		do {

			if(sleeptime < EgAgentCommon.minimumSleep){
				sleeptime = EgAgentCommon.minimumSleep ;
			} 

			suspendForPeriod(sleeptime);

			if(conThread.done){
				return true;
			}

			totalSleeptime += sleeptime;

			if(totalSleeptime >= maxtime) {
				conThread.interrupt();
				Thread.currentThread().yield();
				conThread.stop();
				return false;
			}

			if(((maxtime - totalSleeptime) < sleeptime)){
				sleeptime = (maxtime - totalSleeptime);
			}
		} while (sleeptime > 0);

		conThread.interrupt();
		Thread.currentThread().yield();
		conThread.stop();

		return false;
	}
	
    /**
     * Sleeps until a fixed deadline, going back to sleep for the remaining time whenever it wakes
     * early, so the full wait elapses.
     */
    private void suspendForPeriod(final long wait){
    	//suspend long timing code found in collect
    	long until = System.currentTimeMillis() + wait;
    	long remainder = wait;
    	while(remainder > 0){
    		try{
    			Thread.sleep(remainder);
    		}
    		catch(Exception err) {System.out.println(err);}
    		remainder = until - System.currentTimeMillis();
    	}
    }

    public void printOut(final String str, final boolean debug) {
        if (debug)
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + str);
    }

    /**
     * Always prints, since it passes debug as true.
     */
    public void printOut(final String str) {
    	printOut(str, true);
    }
    
    public void putErrorMessageToLogfile(final String errorMessage){
    	logToErrorFile("ERROR :",reportingName+" : "+entity, errorMessage);
    }
    public void putInfoMessageToLogfile(final String infoMessage){
    	logToErrorFile("INFO :",reportingName+" : "+entity, infoMessage);
    }
    public void putWarningMessageToLogfile(final String warnMessage){
    	logToErrorFile("WARNING :",reportingName+" : "+entity, warnMessage);
    }
	protected String getValueFromJSONObject(final JSONObject jsonObject, final String paramName){

		String retVal = "-";
		String methodName = "[getValueFromJSONObject] :";

		try{
			if(jsonObject == null){
				printOut("jsonObject is  null or empty for the parameter :"+paramName);
				return retVal;
			}

			// A missing key makes get throw JSONException, and a JSON null becomes the text null.
			// Both, like empty text or none in any case, become -. Other values become their
			// trimmed text, e.g. port 0 gives 0.
			Object tmpValObj = jsonObject.get(paramName);

			retVal = ""+tmpValObj;

			if(retVal == null || retVal.trim().length() == 0 || retVal.equalsIgnoreCase("null") || retVal.equalsIgnoreCase("none")){
				retVal = "-";
			}else{
				retVal = retVal.trim();
			}

		}catch(JSONException e){
			retVal = "-";
			e.printStackTrace();
		}

		return retVal;
	}
}
