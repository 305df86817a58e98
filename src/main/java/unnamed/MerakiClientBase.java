/*
 * Collects per-device client traffic from a REST API rooted at /api/v0/ on the target host and
 * keeps it in a static table keyed by reporting name. collectMetrics throttles runs to one per
 * reporting name per 90% of the measure period, then collectClientList calls deviceHash to walk
 * organizations, networks and devices and fetches each device's clients. Every request goes
 * through getJSONDataFromURL, which waits on a ConnectionThread through checkForTimeout. Instances
 * sharing a reporting name share one lock object and one last-run time through static tables, so
 * they never collect at the same time.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.sun.net.ssl.internal.ssl.Provider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerakiClientBase extends GenericTest{


protected String apiKey ="";
protected boolean isSSL=false;
private boolean ssl_enabled = false;
protected String url_string = "";
private static final String ORGANIZATIONS_URI = "organizations";
private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
/**
 * Maps reporting name to {"Switch"|"Wireless"|"Security" -> {metric key -> client value list}},
 * replaced whole on each collection.
 */
protected static Hashtable totalClientHash = new Hashtable();

/**
 * Reporting name to Long last-run time, shared so every instance with the same reporting name sees
 * one timestamp.
 */
private static Hashtable lastTimeHash  = new Hashtable();
private static String gSync = new String("gSync");
/**
 * Reporting name to the String used as that name's lock; the first instance's String is kept and
 * reused by later ones.
 */
private static Hashtable syncHash = new Hashtable();
private String sync = new String("Meraki_Sync1");
private long lastTime=0;
private double measurePeriodFromMillis = (measurePeriod/1000);
EgUtilities egutil = EgUtilities.createInstance();

public MerakiClientBase(String args[])
{
	super(args);
	this.needAgentlessDD = true;
	try
	{
		
		// The API key is sent as a header on every request; the ssl value "true" or "yes", in any
		// case, switches the base URL to HTTPS.
		apiKey =  this.getValueForParam("api_key");
		String isSSLAvailable =  this.getValueForParam("ssl");
		if(isSSLAvailable != null && (isSSLAvailable.equalsIgnoreCase("true") || isSSLAvailable.equalsIgnoreCase("yes")))
		{
			this.isSSL=true;
		}
		if(this.isSSL){
	    url_string = "https://"+this.targetHost+"/api/v0/";
		}
		else{
		    url_string = "http://"+this.targetHost+"/api/v0/";
		}
	}catch(Exception e)
	{
		e.printStackTrace();
	}
	
	// The first instance for a reporting name stores its own String as the lock and seeds the
	// last-run time with 0; later instances only fetch that stored String, so all of them
	// synchronize on the same object.
	synchronized(gSync)
	{
		String instanceName = (String)syncHash.get(this.reportingName);
		if (instanceName == null)
		{
			instanceName = new String(this.reportingName);
			syncHash.put(this.reportingName, instanceName);
			setLastExectionTime();
		}
		sync = (String)syncHash.get(this.reportingName);
	}
	
}


private void setLastExectionTime()
{
	lastTimeHash.put(this.reportingName, new Long(lastTime));
}

private void getLastExectionTime()
{
	// Assumes the constructor has already stored an entry for this reporting name.
	Long temp = (Long)lastTimeHash.get(this.reportingName);
	lastTime = temp.longValue();
}

/**
 * Holding the shared lock across the check and the collection keeps two instances with the same
 * reporting name from both passing the check.
 */
public void collectMetrics()
{
	synchronized(sync)
	{
		getLastExectionTime();
		long now = System.currentTimeMillis();
		// Example: measurePeriod 300000 gives lim 270000, so a call 280000 ms after the last run
		// collects while one 200000 ms after does nothing; the seeded time of 0 makes the first
		// call collect.
		long delt = now - lastTime;
		long lim  = (long) (0.9*measurePeriod);
		boolean hasTimeElapsed = false;
		if (delt >= lim)
		{
			hasTimeElapsed = true;
			lastTime = now; // set now as the last execution time.
			setLastExectionTime();
		}
		if(hasTimeElapsed) // means needed to fetch client information.
		{
			collectClientList();
			// Stored again after collecting, so the next interval is measured from the end of this
			// run rather than its start.
			lastTime = System.currentTimeMillis();
			setLastExectionTime();
		}
	}
}

/**
 * The prefix flag is not read; the relative URI is simply appended to the base URL.
 */
private String getJSONDataFromURL(String uri_string,boolean prefix)
{
	
	return getJSONDataFromURL(url_string+uri_string);
}

/**
 * Returns the joined response lines, an empty string when the wait times out, and null only when
 * an exception is raised; a non-200 response still returns whatever lines were read.
 */
private String getJSONDataFromURL(String url_string)
{
    unnamed.ConnectionThread conThread = null;
    URL url = null;
    HttpURLConnection httpcon = null;
    StringBuilder resultStringBuilder = null;
    try
    {

		// ssl_enabled is per instance, so each instance registers the provider and handler
		// packages once, on its first HTTPS request.
		if (isSSL && !ssl_enabled)
		{
			Security.addProvider(new Provider());
			System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");       
			ssl_enabled=true;
		}
		
        url = new URL(url_string);
        httpcon = (HttpURLConnection)url.openConnection();
		httpcon.setRequestMethod("GET");
		httpcon.setDoInput(true);
	    httpcon.setDoOutput(true);
		httpcon.setConnectTimeout(500);  
		// token for accesing api
		httpcon.addRequestProperty("X-Cisco-Meraki-API-Key", apiKey);
		httpcon.addRequestProperty("Content-Type", "application/json");
		httpcon.addRequestProperty("Cache-Control","no-cache");
		httpcon.connect();
			
		boolean success = false;
		conThread = new unnamed.ConnectionThread(httpcon,false);
		int code = 0;
		String str =null;
		// The connection thread is polled until it finishes or checkForTimeout gives up; its code
		// and data fields are read only after a successful wait.
		success = checkForTimeout(conThread);
		resultStringBuilder = new StringBuilder();
		if(success)
		{
			code = conThread.code;
			if(code != 200)
			{
				 putErrorMessageToLogfile("Error in getJSONDataFromURL method REST url connection ..."+code);
			}
			ArrayList data = conThread.data;
			if(data == null || data.isEmpty() || data.size() == 0)
			{
				putWarningMessageToLogfile(" Data null or empty data");		
			}
				
			// A null data list makes this loop throw, which lands in the handler below and returns
			// null.
			for(int i=0; i<data.size(); i++)
			{
				resultStringBuilder.append((String)data.get(i));
			}
		}
		if(!success || code != 200)
		{
			putWarningMessageToLogfile(" Timing out or invalid response code:"+code);
		}
		str = resultStringBuilder.toString();
		return str;
    }catch(Exception e) 
    {
		putErrorMessageToLogfile("Error in getJSONDataFromURL "+e.toString());
		e.printStackTrace();
    } finally{
    	httpcon = null;conThread = null;url = null;resultStringBuilder = null;
    }
    return null;
}

/**
 * Builds one table per run and stores it under the reporting name; when deviceHash returns null or
 * an empty table, an empty table is stored.
 */
public void collectClientList()
{
	Hashtable netWorkClientHash = new Hashtable();
	try
	{
			Hashtable deviceHash = deviceHash();
			String serial ="";
			String model = "";
			if(deviceHash != null && deviceHash.size() > 0)
			{
				Hashtable deviceHash2 = (Hashtable)deviceHash.get("devices");
				// shared by all devices so every device's clients are collected together
				Hashtable finalMetricsSwitchHash = new Hashtable();
				Hashtable finalMetricsWirelessHash = new Hashtable();
				Hashtable finalMetricsSecurityHash = new Hashtable();
				Hashtable finalMetricsMVHash = new Hashtable();
				Hashtable finalMetricsMCHash = new Hashtable();
				
				for(Enumeration e= deviceHash2.keys();e.hasMoreElements();)
				{
					String serialNumber = "";
					String switchName = "";
					String properName = "";
					String sent = "";
					String recv = "";
					String deviceid = "";
					String description = "";
					String mac = "";
					String ip = "";
					String switchport = "";
					String networkId = "";
					ArrayList metricsList = new ArrayList();
					String metricsType = "";
					String metricKey = "";
					
					String key = (String)e.nextElement();
					// Each entry from deviceHash is [model, name, mac, networkId], keyed by
					// prefix^serial.
					ArrayList modelList = (ArrayList)deviceHash2.get(key);
					model = (String)modelList.get(0);
					switchName = (String)modelList.get(1);
					properName = (String)modelList.get(2);
					// A device with no name ("-") falls back to its MAC, the third list element.
					if(switchName == null || switchName.equals("-"))
					{
						switchName = properName;
					}
					if(key.indexOf("^") > -1)
					{
						networkId = key.substring(0,key.indexOf("^"));
					}
					// Example: key "Office^ABC123" with name "sw1" gives metricKey "Office:sw1"
					// and serial "ABC123".
					metricKey = networkId+":"+switchName;
					// containing only serial number
					if(key != null && key.indexOf("^") > -1)
					{
						serial = key.substring(key.indexOf("^")+1, key.trim().length());
					}
					// Requests the clients seen on this device over the last 300 seconds.
					String swithcURI = "devices/"+serial+"/clients?timespan=300"; 
					String output = getJSONDataFromURL(swithcURI,true);
					JSONArray switchJsonArray = null;
					try
					{
						switchJsonArray = new JSONArray(output);
					}catch(Exception e2){
						e2.printStackTrace();
					}
					JSONObject usage = null;
					metricsList = null;
					if(switchJsonArray != null && (switchJsonArray.length() > 0 ))
					{
						for(int iSwitch = 0; iSwitch< switchJsonArray.length();iSwitch++)
						{
							usage = null;
							metricsList = null;
							JSONObject usageInfo = null;
							usageInfo = switchJsonArray.getJSONObject(iSwitch);
							usage = getJSONObjectFromJSONObject(usageInfo, "usage");
							sent = getValueFromJSONObject(usage, "sent");
							recv = getValueFromJSONObject(usage, "recv");
							deviceid = getValueFromJSONObject(usageInfo, "id");
							description = getValueFromJSONObject(usageInfo, "description");
							mac = getValueFromJSONObject(usageInfo, "mac");
							ip = getValueFromJSONObject(usageInfo, "ip");
							switchport = getValueFromJSONObject(usageInfo, "switchport");
							metricsList = new ArrayList();
							metricsList.add(sent);
							metricsList.add(recv);
							metricsList.add(deviceid);
							metricsList.add(mac);
							metricsList.add(ip);
							metricsList.add(switchport);
							metricsType = "";
							// Clients are keyed by description, or by MAC when it is "-", so two
							// clients with the same description on one device overwrite each
							// other, e.g. "Office:sw1/laptop".
							if(description != null && !description.equals("-"))
							{
								metricsType = metricKey+"/"+description;
							}
							else
							{
								metricsType = metricKey+"/"+mac;
							}
							// The model prefix picks the category table; a model matching none is
							// not recorded.
							if(model.startsWith("MS") || model.startsWith("ms"))
							{
								finalMetricsSwitchHash.put(metricsType, metricsList);
							}
							if(model.startsWith("MR") || model.startsWith("mr"))
							{
								finalMetricsWirelessHash.put(metricsType, metricsList);
							}
							if(model.startsWith("MX") || model.startsWith("mx") || model.startsWith("vMX"))
							{
								finalMetricsSecurityHash.put(metricsType, metricsList);
							}
							if(model.startsWith("MV") || model.startsWith("mv"))
							{
								finalMetricsMVHash.put(metricsType, metricsList);
							}
							if(model.startsWith("MC") || model.startsWith("mc"))
							{
								finalMetricsMCHash.put(metricsType, metricsList);
							}
						}
					}
					else
					{
						// A device with no clients, or whose response did not parse, is still
						// listed under metricKey with an empty value list.
						metricsList = new ArrayList();
						if(model.startsWith("MS"))
							finalMetricsSwitchHash.put(metricKey,metricsList);
						if(model.startsWith("MR"))
							finalMetricsWirelessHash.put(metricKey, metricsList);
						if(model.startsWith("MX") || model.startsWith("vMX"))
							finalMetricsSecurityHash.put(metricKey,metricsList);
						if(model.startsWith("MV") || model.startsWith("mv"))
							finalMetricsMVHash.put(metricKey,metricsList);
						if(model.startsWith("MC") || model.startsWith("mc"))
							finalMetricsMCHash.put(metricKey,metricsList);
					}
					// The three category tables are the same objects every iteration, so
					// re-putting them each pass only refreshes the same entries.
					netWorkClientHash.put("Switch",finalMetricsSwitchHash);
					netWorkClientHash.put("Wireless",finalMetricsWirelessHash);
					netWorkClientHash.put("Security",finalMetricsSecurityHash);
				}
			}
			totalClientHash.put(this.reportingName, netWorkClientHash);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
}

/**
 * Builds {"devices" -> {networkName^serial -> [model, name, mac, networkId]}}. It returns null if
 * the organization request fails; an organization or network whose request fails is skipped. It
 * returns an empty table if no device was found.
 */
private Hashtable deviceHash()
{
	Hashtable metricsHash = null;
	String metricKey = "deviceList";
	String entityId = "";
	String serial = "";
	String serialNumber = "";
	String deviceName = "";
	String mac = "";
	String lanip = "";
	String networkId = "";
	Hashtable networkNameHash = new Hashtable();
	Hashtable metricsInsideHash = new Hashtable();
	Hashtable metricsReturnHash = new Hashtable();
	try
	{
		// First request: the organizations list; every later request is built from the ids it
		// returns.
		String url_string = this.getJSONDataFromURL(ORGANIZATIONS_URI,true);
		if(url_string == null)
		{
			return metricsHash;
		}
		JSONArray jsonOrgArray = null;
		try{
			jsonOrgArray = new  JSONArray(url_string);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		for(int i=0; i < jsonOrgArray.length(); i++)
		{
			try
			{
				JSONObject jb = jsonOrgArray.getJSONObject(i);
				String ORGANIZATION_ID = getValueFromJSONObject(jb,"id");
				String ORGANIZATION_NAME = getValueFromJSONObject(jb, "name");
				String networkJsonUrl = ORGANIZATIONS_URI+"/"+ORGANIZATION_ID+"/networks";
				String outputJsonFromNetwork = getJSONDataFromURL(networkJsonUrl,true);
				// An organisation whose networks request fails is skipped.
				if(outputJsonFromNetwork == null)
				{
					continue;
				}
				JSONArray jsonNetworkArray = null;
				try
				{
					jsonNetworkArray = new  JSONArray(outputJsonFromNetwork);
				}catch(Exception e)
				{
					e.printStackTrace();
				}	
				for(int j = 0; j < jsonNetworkArray.length(); j++)
				{
					{
						JSONObject object2 = jsonNetworkArray.getJSONObject(j);
						String NETWORK_ID = getValueFromJSONObject(object2,"id");
						String NETWORK_NAME = getValueFromJSONObject(object2, "name");
						// Keys are orgId:networkId, so identical network ids under different
						// organizations stay distinct.
						String networkIdNameKey = ORGANIZATION_ID+":"+NETWORK_ID;
						String stringPrint = "NETWORK_ID:"+NETWORK_ID +" NETWORK_NAME:"+NETWORK_NAME;
						networkNameHash.put(networkIdNameKey, NETWORK_NAME);
					}
				}
			}catch(Exception e)
			{
				
				e.printStackTrace();
			}
		}
		networkId ="";
		serial = "";
		deviceName = "";
		mac = "";
		lanip = "";
		metricsInsideHash = new Hashtable();
		for(Enumeration e = networkNameHash.keys(); e.hasMoreElements();)
		{
				String entityKey = (String)e.nextElement();
				String entityName = (String)networkNameHash.get(entityKey);
				if(entityKey != null && entityKey.indexOf(":") > -1)
				{
					// Only the part after the first colon, the network id, is used to build the
					// devices request.
					networkId = entityKey.substring(entityKey.indexOf(":")+1, entityKey.trim().length()).trim();
				}
				else
					continue;
				if(networkId == null)
					continue;
				String networkDeviceUrl = "networks/"+networkId+"/devices";
				String deviceData = getJSONDataFromURL(networkDeviceUrl,true);
				// A network whose device request fails is skipped.
				if(deviceData== null)
					continue; 
				JSONArray jArr = null;
				try
				{
					jArr = new  JSONArray(deviceData);
				}catch(Exception e1 ){e1.printStackTrace(); continue;}
			for(int j=0; j < jArr.length(); j++)
			{
				
				JSONObject jsonObj = jArr.getJSONObject(j);
				serial = getValueFromJSONObject(jsonObj,"serial");
				deviceName =  getValueFromJSONObject(jsonObj,"name");
				String model = getValueFromJSONObject(jsonObj,"model");
				mac = getValueFromJSONObject(jsonObj, "mac");
				networkId = getValueFromJSONObject(jsonObj, "networkId");
				// Devices are keyed by network name and serial, which is the prefix
				// collectClientList splits at the caret.
				entityId = entityName+"^"+serial;
				ArrayList valueList = new ArrayList();
				valueList.add(model);
				valueList.add(deviceName);
				valueList.add(mac);
				valueList.add(networkId);
				metricsInsideHash.put(entityId,valueList);
			}
		}
		if((metricsInsideHash != null) && (metricsInsideHash.size() > 0))
		{
			metricsReturnHash.put("devices",metricsInsideHash);
		}
	}catch (Exception e)
	{
		e.printStackTrace();
	}
	return metricsReturnHash;
  }


/**
 * Sleeps in steps of 250 ms, raised to EgAgentCommon.minimumSleep when that is larger, until the
 * thread reports done or the total reaches twice EgConfigInfo.msecPerMin; returns true only when
 * done was seen.
 */
private boolean checkForTimeout(unnamed.ConnectionThread conThread)
{
	boolean success = false;
	long timeBuffExtra = 250;
	long maxTimeOut = 2 * EgConfigInfo.msecPerMin;
	long elapsedTime = 0;
	long deff = 0;
	for (long timer = timeBuffExtra; ; timer = deff)
	{
		if(timer < EgAgentCommon.minimumSleep)
		{
			timer = EgAgentCommon.minimumSleep;
		}
		suspendForPeriod(timer);
		if (conThread.done) 
		{
			success = true;
			return success;
		}
		// The elapsed total counts requested sleep time, not measured wall time.
		elapsedTime += timer;
		if (elapsedTime >= maxTimeOut) 
		{
			conThread.interrupt();
			Thread.currentThread();
			Thread.yield();
			conThread.stop();	
			return success;
		}
		else
		{
			// The next step is the smaller of the current step and the time left, so the last
			// sleep ends exactly at the limit; e.g. 100 ms left makes the final step 100 ms.
			if ((deff = maxTimeOut - elapsedTime) >= timer)
				deff = timer;
			
			// On either give-up path the thread is interrupted and then stopped, and false is
			// returned.
			if (deff <= 0) 
			{
				conThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				conThread.stop();
				return false;
			}
		}
	}
}

/**
 * Sleeps until the wall clock reaches the exit time, sleeping again for the remainder if an
 * interruption cuts a sleep short.
 */
private void suspendForPeriod(long mSecs)
{
	long exitTime = System.currentTimeMillis() + mSecs;
	while (mSecs > 0L) 
	{
		try 
		{ 
			Thread.sleep(mSecs); 
		} 
		catch (Exception ex) 
		{ 
			System.out.println(ex); 
		}
		mSecs = exitTime - System.currentTimeMillis();
	}
}

public void printOut(String text) 
{
	System.out.println( " >> [ "+this.entity+" ] : [ "+this.reportingName+" ] : [ "+mySDF.format(new Date())+" ] : >> "+text );
}

/**
 * Prints the same line as the one-argument form only when the flag is true.
 */
public void printOut(String text,boolean var)
{
	if(var)
		System.out.println( " >> [ "+this.entity+" ] : [ "+this.reportingName+" ] : [ "+mySDF.format(new Date())+" ] : >> "+text );
}

/**
 * The three log helpers differ only in the level label; each tags the message with reporting name
 * and entity.
 */
public void putErrorMessageToLogfile(String string) {
	logToErrorFile("ERROR :", reportingName+" : "+ entity,string);
}

public void putInfoMessageToLogfile(String string) {
	logToErrorFile("INFO :", reportingName+" : "+ entity,string);
}

public void putWarningMessageToLogfile(String string) {
	logToErrorFile("WARNING :", reportingName+" : "+ entity,string);
}
/**
 * Returns "-" for a null object, a missing key (get throws JSONException), or a value that is
 * blank, "null" or "none" in any case; e.g. a JSON null becomes "null" as text and so "-".
 */
protected String getValueFromJSONObject(JSONObject jsonObject, String paramName)
{
	String strReturn = "-";
	String methodName = "[getValueFromJSONObject] :";
	try
	{
		if(jsonObject == null)
		{
			printOut("jsonObject is  null or empty for the parameter :"+paramName);
			strReturn = "-";
			return strReturn;
		}
		// Concatenating with "" turns numbers and nested values into their text, so "sent": 1024
		// gives "1024".
		strReturn = ""+jsonObject.get(paramName);
		if(strReturn == null || strReturn.trim().length() == 0 || strReturn.equalsIgnoreCase("null") || strReturn.equalsIgnoreCase("none"))
		{
			strReturn = "-";
		}
		else
		{
			strReturn = strReturn.trim();
		}
	}catch(JSONException jex)
	{
		strReturn = "-";
		jex.printStackTrace();
	}
	return strReturn;
}

/**
 * Returns null for a null object, a missing key or a value that is not a JSONObject, since the
 * cast failure is caught too.
 */
protected JSONObject getJSONObjectFromJSONObject(JSONObject jsonObject, String paramName)
{
	JSONObject jsonObjectReturn = null;
	try
	{
		if(jsonObject == null)
		{
			return jsonObjectReturn;
		}
		jsonObjectReturn = (JSONObject)jsonObject.get(paramName);
	}catch(Exception e)
	{
		printOut("Exception in getJSONObjectFromJSONObject method");
	}
	return jsonObjectReturn;
}

}
