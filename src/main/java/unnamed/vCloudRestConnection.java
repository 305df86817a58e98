/*
 * Calls a REST API over HttpURLConnection: getvCloudApiVersion reads the versions endpoint and
 * caches the chosen version per URL, isConnectvCloudServer posts basic-auth credentials and keeps
 * the access token from a response header, getData performs bearer-authenticated GETs, and
 * deleteSession ends the session. A caller needs the version first, then the login, then passes
 * getAccessToken() and that version into getData and deleteSession, which put them into the
 * Authorization and Accept headers. Each HTTPS call first runs setSSL, which replaces the JVM-wide
 * HTTPS defaults. The static helpers parse joined JSON text with json-simple into link lists,
 * provider references or maps.
 */
package unnamed;

import unnamed.ConnectionThread;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class vCloudRestConnection {

	public HttpURLConnection connection = null;
	private int connTimeOut = 60000;
	/**
	 * Timeouts in milliseconds, applied only in getvCloudApiVersion and isConnectvCloudServer;
	 * getData bounds its wait through checkForTimeout instead.
	 */
	private int readTimeout = 180000;
	/**
	 * Empty until isConnectvCloudServer finds the token header in a 200 response; a failed login
	 * leaves any earlier token in place.
	 */
	private String vCloudAccessToken = "";

	// cache of the latest API version per versions URL
	public static Hashtable<String,String> ht_latestVersionNo = new Hashtable<String, String>();

	/**
	 * Copied once when the class is initialized, so later changes to vCloudCellBase.isDebugEnabled
	 * do not switch debug output on or off here.
	 */
	private static boolean isEnableDebug = vCloudCellBase.isDebugEnabled;

	public String getAccessToken() {
		return vCloudAccessToken;
	}


	public String getvCloudApiVersion(String wsdlUrl)
	{
		String apiVersionUrl = wsdlUrl+"/api/versions";
		String restUrl_apiVersion = apiVersionUrl;
		String str_latestVersionNo = ht_latestVersionNo.get(restUrl_apiVersion);

		// If its already exists then directly return a value from cache
		if (str_latestVersionNo != null && str_latestVersionNo.length()>0)
			return str_latestVersionNo;
		
		InputStream iStream_resData = null;
		BufferedReader dis = null;
		ArrayList al_ResultedData = null;
		try
		{
			// Added for HTTPS connection..
			if (apiVersionUrl.startsWith("https"))
			{	
				// Runs before the URL is opened so the HTTPS defaults that setSSL installs are
				// already in place for this connection.
				setSSL();
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{	
			URL url = new URL(apiVersionUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(connTimeOut);
			connection.setReadTimeout(readTimeout);

			// Pinned to version 33.0 because the version to use afterwards is exactly what this
			// request is looking up.
			connection.setRequestProperty("Accept", "application/*+json;version=33.0");
			connection.connect();
			
			int resCode = connection.getResponseCode();
			if (isEnableDebug)
				System.out.println(str_latestVersionNo+" [vCloudRestConnection] getvCloudApiVersion apiVersionUrl ="+apiVersionUrl+"\tresCode = "+resCode);
			if (resCode == HttpsURLConnection.HTTP_OK) 
			{ 
				try
				{
					iStream_resData  = connection.getInputStream();
					dis = new BufferedReader(new InputStreamReader(iStream_resData, "UTF-8"));

					if (dis != null)
					{
						String str_readLine = "";
						al_ResultedData = new ArrayList();
						str_readLine = dis.readLine();
						while(str_readLine != null)
						{
							al_ResultedData.add(str_readLine);
							str_readLine = dis.readLine();
						}
						try 
						{
							if (dis != null)
								dis.close();
						}catch (Exception e) {}
					}
				} catch (Exception e) 
				{
				}finally
				{
					try 
					{
						if (dis != null)
							dis.close();
					}catch (Exception e) {}
					try 
					{
						if (iStream_resData != null)
							iStream_resData.close();
					}catch (Exception e) {}
				}
				
				if (al_ResultedData != null && al_ResultedData.size()>0)
				{
					// getArrayToString joins the lines with no separator, which is harmless for
					// JSON since line breaks are only whitespace between tokens.
					str_latestVersionNo = parseVersionData(getArrayToString(al_ResultedData));
				}
			}
			if (str_latestVersionNo != null && str_latestVersionNo.length()>0)
				ht_latestVersionNo.put(restUrl_apiVersion,str_latestVersionNo);
			return str_latestVersionNo;
			
		}catch (Exception e) 
		{
			System.err.println(" [vCloudRestConnection] while connecting the url : "+apiVersionUrl+" getting exception..");
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Walks the versionInfo array and keeps overwriting the result, so for
	 * [{"version":"31.0"},{"version":"33.0"}] it returns "33.0" because that entry comes last, not
	 * because it is numerically highest. Entries without a non-null version are skipped; an empty
	 * array returns null, and a missing array or unparseable text throws inside the try and also
	 * returns null.
	 */
	public String parseVersionData(String resultedData)
	{

		String str_ProviderName = null;
		try
		{
			if (resultedData == null || resultedData.length() == 0)
				return null;
			JSONObject jsonObj = (JSONObject)stringToJSON(resultedData);

			JSONArray json_vcredentialInfo = (JSONArray)jsonObj.get("versionInfo");

			Iterator simple_iterator  = json_vcredentialInfo.iterator();
			Hashtable ht_resData = new Hashtable();
			Map map = null;
			// the last listed version wins
			while(simple_iterator.hasNext())
			{
				map = (Map)simple_iterator.next();
				if (map == null || !(map.containsKey("version") && map.get("version") != null))
					continue;
				str_ProviderName = (String)map.get("version");
			}
		}catch (Exception e) {
			return null;
		}
		return str_ProviderName;
	}

	/**
	 * Collects each trimmed href from the "link" array, skipping entries without one and dropping
	 * repeats while keeping first-seen order. A missing link array or a non-string href is caught,
	 * so the caller always gets a list, possibly empty or partly filled, never null.
	 */
	public static ArrayList getOrgLink(Map jsonObj)
	{

		ArrayList al_linkData = new ArrayList();
		try
		{
			JSONArray json_vcredentialInfo = (JSONArray)jsonObj.get("link");
			Iterator simple_iterator  = json_vcredentialInfo.iterator();
			Map map = null;
			while(simple_iterator.hasNext())
			{
				map = (Map)simple_iterator.next();
				if (map == null || !(map.containsKey("href") && map.get("href") != null))
					continue;
				String str_res = ((String)map.get("href")).trim();
				if (!al_linkData.contains(str_res))
					al_linkData.add(str_res);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return al_linkData;
	}

	/**
	 * Concatenates the elements' string forms with no separator, so ["{\"a\":", "1}"] becomes
	 * "{\"a\":1}"; null or empty input gives null.
	 */
	public static String getArrayToString(ArrayList al_details)
	{
		try
		{
			if (al_details == null || al_details.size() == 0)
				return null;

			StringBuffer sb_data = new StringBuffer();
			int ifalLength =  al_details.size();

			for (int i=0;i<ifalLength;i++)
			{
				sb_data.append(al_details.get(i));
			}

			return sb_data.toString();
		}catch (Exception e) {
			return null;
		}

	}

	//HTTP GET request
	public ArrayList getData(String str_restUrl,String accessToken,String str_latestVersionNo) 
	{
		// A missing or empty token or a null URL returns null before any request; a null version
		// is not checked and becomes "version=null" in the Accept header.
		if (accessToken == null || accessToken.length() == 0 || str_restUrl == null)
			return null;

		URL obj = null;
		ArrayList al_ResultedData = null;

		if (str_restUrl != null && str_restUrl.startsWith("https"))
		{	
			setSSL();
		}

		try
		{
			obj = new URL(str_restUrl);
			obj.getHost();
			obj.getPort();
			HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
			connection.setRequestMethod("GET");		
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Authorization", "Bearer "+accessToken);  
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/*+json;version="+str_latestVersionNo);
			connection.connect();

			// the response is read on a separate thread so it can be abandoned on timeout
			ConnectionThread ct = new ConnectionThread(connection, false);
			// True only when the reader thread reports done before the time limit; on false the
			// thread has been stopped, nothing is read, and the method returns null.
			if (checkForTimeout(ct))
			{
				
				// A non-200 code is only logged; whatever the thread collected is still returned,
				// so callers cannot tell an error body from data by this return value.
				int resPonseCode = connection.getResponseCode();
				if (resPonseCode != HttpsURLConnection.HTTP_OK)
				{
					System.err.println("Error in [vCloudRestConnection] getData method REST URL : "+str_restUrl+" connection ..."+resPonseCode);
				}
				al_ResultedData = ct.data;
			}

			connection.disconnect();
			if (isEnableDebug)
				System.out.println(str_restUrl+" vCloudRestConnection output : "+al_ResultedData);
			return al_ResultedData;
		} catch (Exception  e) 
		{
			System.err.println(" [vCloudRestConnection] while connecting the url : "+str_restUrl+" getting exception..");
			// Exceptions thrown after connecting are caught here, and the method returns whatever
			// had been gathered so far, which is null unless the data was already taken from the
			// thread.
			return al_ResultedData;
		}
	}

	/**
	 * Sends DELETE to restUrl + "/api/session" with the token and version headers, reads the
	 * response to its end and discards it. Nothing is returned; failures outside body reading are
	 * swallowed silently, so callers get no sign whether the session was ended.
	 */
	public void deleteSession(String restUrl, String accessToken, String vCloudApiVersion) 
	{
		System.out.println(restUrl+" vCloudRestConnection deletesession version : "+vCloudApiVersion);

		String apiVersionUrl = restUrl+"/api/session";

		URL obj = null;
		InputStream iStream_resData = null;
		BufferedReader dis = null;

		if (apiVersionUrl != null && apiVersionUrl.startsWith("https"))
		{	
			setSSL();
		}

		try
		{
			obj = new URL(apiVersionUrl);
			obj.getHost();
			obj.getPort();
			HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
			connection.setRequestMethod("DELETE");		
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Authorization", "Bearer "+accessToken);  
			connection.setRequestProperty("Accept", "application/*+json;version="+vCloudApiVersion);
			connection.connect();

			iStream_resData  = connection.getInputStream();
			String line = "";
			try 
			{
				dis = new BufferedReader(new InputStreamReader(iStream_resData, "ISO-8859-1"));
				// drain the response body
				while ((line = dis.readLine()) != null) {}
				dis.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}

			connection.disconnect();
		} catch (Exception  e) 
		{
		}
	}

	/**
	 * Calls EgSSL.getInstance().enableSSL(), then builds an "SSL" SSLContext around
	 * MyX509TrustManager and installs its socket factory and MyHostnameVerifier as
	 * HttpsURLConnection defaults. These defaults are static, so they affect every HTTPS
	 * connection opened in the JVM afterwards, not only this class's. Any failure is ignored,
	 * leaving whatever defaults were set before.
	 */
	private void setSSL()
	{
		try
		{
			EgSSL ssl = EgSSL.getInstance();
			ssl.enableSSL();
			SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			SSLContext sc = null;
			MyX509TrustManager mx509trustmanager = new MyX509TrustManager();
			TrustManager atrustmanager[] = {
					mx509trustmanager
			};
			sc = SSLContext.getInstance("SSL");
			sc.init(null, atrustmanager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}catch (Exception ex) {}

	}

	// logs in with basic auth and keeps the returned access token
	public int isConnectvCloudServer(String vCloudUsername, String vCloudPassword, String wsdlUrl,String str_latestVersionNo) 
	{
		HttpURLConnection connection = null;
		// added for SSL..
		try
		{
			if (wsdlUrl.startsWith("https"))
			{	
				setSSL();
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}

		// Stays -1 only if the request never gets a response code; a caught exception makes the
		// method return 0 instead, and any received code, 200 or not, is returned as is.
		int resCode = -1;
		try
		{
			if (isEnableDebug)
				System.out.println(str_latestVersionNo+" [vCloudRestConnection] isConnectvCloudServer wsdlUrl ="+wsdlUrl+"\tuserName ="+vCloudUsername);

			// wsdlUrl is used exactly as given, with no path appended, unlike getvCloudApiVersion;
			// a null wsdlUrl fails here and the method returns 0.
			URL obj = new URL(wsdlUrl);

			String user = vCloudUsername+":"+vCloudPassword;

			// String.getBytes() uses the platform default charset; for user "a" and password "b"
			// the header becomes "Basic YTpi".
			byte[]   bytesEncoded =  Base64.encodeBase64((user).getBytes());
			String str_authCred = new String(bytesEncoded);

			connection = (HttpURLConnection) obj.openConnection();
			connection.setRequestMethod("POST");

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(connTimeOut);
			connection.setReadTimeout(readTimeout);

			connection.setRequestProperty("Authorization", "Basic "+str_authCred);  
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Accept", "application/*+json;version="+str_latestVersionNo);

			connection.connect();

			resCode = connection.getResponseCode();
			if (isEnableDebug)
				System.out.println(" [vCloudRestConnection] isConnectvCloudServer resCode = "+resCode);
			if (resCode == HttpsURLConnection.HTTP_OK)
			{
				Map<String,List<String>> map = connection.getHeaderFields();
				// getHeaderFields includes an entry with a null key for the status line, which the
				// null check skips; the name is matched without case and only its first value is
				// kept.
				for (Map.Entry mapEntry : map.entrySet())  
				{  
					String hName = (String)mapEntry.getKey();  
					if (hName == null || !hName.equalsIgnoreCase("X-VMWARE-VCLOUD-ACCESS-TOKEN"))
					{
						continue;
					}
					List li_value = (List)mapEntry.getValue();
					if (li_value != null && li_value.size()>0)
						vCloudAccessToken = (String)li_value.get(0);

					break;
				} 
				if (isEnableDebug)
					System.out.println(wsdlUrl+" vCloudAccessToken received = "+(vCloudAccessToken != null && vCloudAccessToken.length()>0));
			}else
			{
				System.err.println("Error in [vCloudRestConnection] isConnectvCloudServer method. URL "+wsdlUrl+" Response code is ..."+resCode);
			}
			connection.disconnect();
			return resCode;
		}catch (Exception e) 
		{
			e.printStackTrace();
			if (connection != null)
			{
				try{connection.disconnect();}catch(Exception ex){}
			}
		}
		return 0;
	}

	/**
	 * Polls every 250 ms, or EgAgentCommon.minimumSleep if that is larger, adding each interval to
	 * a running total. It returns true as soon as ct.done is seen, but only after a sleep, so even
	 * a fast response waits one interval. Once the total reaches twice EgConfigInfo.msecPerMin it
	 * interrupts and stops the thread and returns false; a shorter final step lands the total on
	 * that limit.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long mSecSleep = 250;
		long sleepMSecTime = 0;
		long targetTime = 2*EgConfigInfo.msecPerMin;
		do
		{
			if (mSecSleep < EgAgentCommon.minimumSleep)
			{
				mSecSleep = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(mSecSleep);

			if (ct.done)
			{
				return true;
			}
			sleepMSecTime += mSecSleep;
			if (sleepMSecTime >= targetTime)
			{
				ct.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct.stop();
				return false;
			}

			if (targetTime-sleepMSecTime < mSecSleep)
			{
				mSecSleep = (targetTime-sleepMSecTime);
			}
		}while (mSecSleep > 0);
		ct.interrupt();
		Thread.currentThread();
		Thread.yield();
		ct.stop();
		return false;
	}

	/**
	 * Sleeps until a wall-clock deadline rather than for a fixed count: if interrupted after 100
	 * of 250 ms, it prints the exception and sleeps the remaining 150 ms.
	 */
	private void suspendForPeriod(long msec) 
	{
		long targetTime = System.currentTimeMillis()+msec;
		long sleepTime = msec;
		while (sleepTime > 0)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			sleepTime = targetTime-System.currentTimeMillis();
		}
	}

	/**
	 * Reads the providerVdcReference array and maps each entry's name to a Hashtable of its href,
	 * id and type values. Keys are matched without case but stored as spelled in the JSON. For
	 * [{"name":"p1","href":"h","id":"i"}] the result is {p1={href=h, id=i}}. Entries with no name
	 * or none of the three fields are skipped, a repeated name keeps the later entry, and a
	 * missing array or a null field value ends in the catch, so the whole call returns null.
	 */
	public static Hashtable parseData(String resultedData)
	{
		try
		{
			if (resultedData == null || resultedData.length() == 0)
				return null;
			JSONObject jsonObj = (JSONObject)stringToJSON(resultedData);
			JSONArray json_vcredentialInfo = (JSONArray)jsonObj.get("providerVdcReference");

			Iterator simple_iterator  = json_vcredentialInfo.iterator(); 
			Set keys = null;
			Hashtable ht_resData = new Hashtable();
			Map map = null;
			while(simple_iterator.hasNext())
			{
				map = (Map)simple_iterator.next();
				keys = map.keySet();
				if (keys == null)
					return null;

				Hashtable ht_res = new Hashtable();
				Iterator it_keys = keys.iterator();
				String str_pName = "";
				while(it_keys.hasNext())
				{
					String str_data = (String)it_keys.next();
					if (str_data == null)
						continue;

					if (str_data.equalsIgnoreCase("name"))
						str_pName = (String)map.get("name");
					if (str_data.equalsIgnoreCase("href"))
						ht_res.put(str_data,(String)map.get("href"));
					if (str_data.equalsIgnoreCase("id"))
						ht_res.put(str_data,(String)map.get("id"));
					if (str_data.equalsIgnoreCase("type"))
						ht_res.put(str_data,(String)map.get("type"));				
				}
				if (str_pName != null && str_pName.length()>0 && ht_res != null && ht_res.size()>0)
					ht_resData.put(str_pName, ht_res) ;
			}
			if (isEnableDebug)
				System.out.println(" provider details ht_provider : "+ht_resData);
			return ht_resData;
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null on a parse error; text that parses to something other than an object, such as
	 * an array, throws ClassCastException to the caller instead.
	 */
	public static Map stringToJSON(String inputData)
	{
		JSONParser parser = new JSONParser();
		Object obj = null;
		try
		{
			obj = parser.parse(inputData);
		} catch (ParseException e) 
		{
			return null;
		}

		return (JSONObject) obj;
	}

	/**
	 * Counterpart of stringToJSON for a top-level JSON array: null on a parse error,
	 * ClassCastException when the text is an object.
	 */
	public static JSONArray stringToJSONArray(String inputData)
	{
		JSONParser parser = new JSONParser();
		Object obj = null;
		try
		{
			obj = parser.parse(inputData);
		} catch (ParseException e) 
		{
			return null;
		}

		return (JSONArray) obj;
	}

	public Hashtable getProviderVdcDetails() 
	{
		return null;
	}

	public static void main(String[] argv) 
	{
		if (argv.length < 3)
		{
			System.out.println(" Format should be java vCloudRestConnection <restapiurl> <user> <pass>");
			return;
		}

		vCloudRestConnection http = new vCloudRestConnection();

		try
		{
			String str_restUrl = argv[0];
			String str_vCloudUser = argv[1];
			String str_vCloudCred = argv[2];
			String vCloudApiUrl = "https://192.168.10.128/api/versions";
			String str_vCloudVersion = http.getvCloudApiVersion(vCloudApiUrl);
			System.out.println("Version = "+str_vCloudVersion);
			
			// The second call goes to the same cache key, so after a successful first call it
			// returns the cached version without another request.
			str_vCloudVersion = http.getvCloudApiVersion(vCloudApiUrl);
			System.out.println("Version 2 = "+str_vCloudVersion);
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
