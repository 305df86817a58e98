/*
 * Fetches geolocation details for a list of IPs from the manager in one blocking call made inside
 * the constructor. run posts the string "agent" and the IP list as serialized Java objects, then
 * hands the connection to ConnectionThread and waits for it through checkForTimeout. On success,
 * the first element of its data is taken as the IP-to-details table that getGeoDetails returns. A
 * failure before that assignment leaves the table empty.
 */
package unnamed;

import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class GeoLocationInfoMgrThread extends Thread{

	private ArrayList ipAddressList = null;
	private HttpURLConnection urlCon = null;
	private URL url = null;
	private ObjectOutputStream outputToServlet = null;	
	public Hashtable geoDetailsHash = new Hashtable();

	public GeoLocationInfoMgrThread(ArrayList ipAddressList){
		this.ipAddressList = ipAddressList;
		// run is called directly rather than through start, so no new thread is created. The
		// constructor returns only after the request finishes or times out.
		run();
	}
	
	@Override
	public void run() {
		try{
			new EgConfigInfo("agent");
			url= new URL(EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+EgConfigInfo.egMgrUrl+"com.eg.geoLocationInformation");
			// Set URLConnection properties.
			urlCon = getConnection(url);
			if(urlCon!=null){
				outputToServlet = new ObjectOutputStream(urlCon.getOutputStream());
				if(outputToServlet!=null){
					outputToServlet.writeObject("agent");
					outputToServlet.writeObject(ipAddressList);
					outputToServlet.flush();
					outputToServlet.close();
					ConnectionThread cThread=new ConnectionThread(urlCon,true);
					if (checkForTimeout(cThread)){
						ArrayList tList = cThread.data;
						if(tList != null && tList.size() > 0){
							geoDetailsHash = (Hashtable)tList.get(0);
						}
					}
					urlCon.disconnect();
					urlCon = null;
				}
			}
		}
		catch(Exception e){
			System.out.println("[GeoLocationInfoMgrThread] "+"Manager could not be contacted...");
			e.printStackTrace();
		}
		finally{
			try{
				if(outputToServlet!=null){ outputToServlet.close(); }
			}
			catch(Exception e){}
		}	
	}

	private HttpURLConnection getConnection(URL serverURL) {
		HttpURLConnection conn=null;
		try
		{
			conn=(HttpURLConnection)serverURL.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type","application/octet-stream");
			conn.setRequestProperty("Content-length","0");
			if((EgMainAgent.isProxySet) && (EgMainAgent.isAuthenticationRequired))
			{
				conn.setRequestProperty("Proxy-Authorization",encode(EgMainAgent.proxyUsername,EgMainAgent.proxyPassword) );
			}
		}
		catch (Exception e)
		{
			conn=null;
			// If opening or configuring the connection fails, the agent's control mode is switched
			// off under its lock and null is returned, which makes run skip the request.
			synchronized(EgMainAgent.controlSync)
			{
				EgMainAgent.controlMode=false;
			}
			System.out.println("[GeoLocationInfoMgrThread] Unable to connect to the host ... ");
			e.printStackTrace();
		}
		return conn;
	}

	public String encode (String user, String password)
	{
		String code = com.eg.Base64Coder.encodeString(user + ":" + password);
		return "Basic " + code;
	}

	private static boolean checkForTimeout(ConnectionThread cThread)
	{
		final long INITIAL_SLEEP = 250;
		new EgConfigInfo("agent");
		// Waits at most half the response-code timeout, in 250 ms steps, with the last step cut to
		// what remains. With 900 ms available it sleeps 250, 250, 250, then 150, and gives up at
		// 900.
		long availableTime = EgConfigInfo.getResponseCodeTimeout / 2;

		long msecs = INITIAL_SLEEP;
		long netTime = 0;

		while (true)
		{
			suspendForPeriod(msecs);
			// done is checked after every sleep, before the slept time is counted, so a connection
			// that finishes within the last step still counts as success.
			if (cThread.done)
			{
				return true;
			}

			netTime += msecs;
			if (netTime >= availableTime)
			{
				// give up on the connection thread
				cThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				cThread.stop();
				return false;
			}

			long timeLeft = availableTime - netTime;

			if (timeLeft < msecs)
				msecs = timeLeft;
		}
	}

	private static void suspendForPeriod(long msecs)
	{
		try
		{
			Thread.sleep(msecs);
		}
		catch (InterruptedException ie){}
	}

	public Hashtable getGeoDetails(){
		if(geoDetailsHash != null){
			// A shallow copy: the table is new, but the detail lists inside it are shared.
			return (Hashtable)geoDetailsHash.clone();
		}
		return new Hashtable();
	}
}
