/*
 * Polls a remote configuration page over HTTP or HTTPS and turns its marked output lines into one
 * row of ten measures. The constructor reads the test parameters, normalises them and URL-encodes
 * the host and user; computeMeasures then calls returnValues to fetch the page. returnValues runs
 * the read on a ConnectionThread, and checkForTimeout watches it, polling through suspendForPeriod
 * until the thread is done or the timeout in milliseconds runs out. Any failure to fetch or parse
 * sets configError instead of adding a measure.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

public class WASTransactionService_cf  extends GenericTest{

	/**
	 * Path of the page queried on the target host; returnValues appends it after the scheme, host
	 * and port.
	 */
	private  String uri = "egurkha/egurkha/EgWASConfigAPI";
	private  String webServerPort = "80";
	private  String url = "";
	private  String connectorPort = "none";
	private  String serverName = null;
	private  String nodeName = null;
	private  String user = "none";
	private  String password = "none";
	private  String serverHostName = null;
	private  String ssl = null;
	public  boolean isSsl = false;
	String dmgrHostName = "none";
	String dmgrConnectorPort = "none";
	long timout = 6;
	boolean debug = false;

	/**
	 * Parameters are read in full before the fallbacks below, because the deployment-manager
	 * fallbacks copy serverHostName and connectorPort before those are encoded.
	 */
	public WASTransactionService_cf(String[] args) {
		super(args);
		setMeasureCount(10);
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorPort = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		dmgrHostName = getValueForParam("dmgrhostname");
		dmgrConnectorPort = getValueForParam("dmgrconnectorport");

		// A blank, "none" or "null" deployment-manager host falls back to the server host, so a
		// single-server setup needs no extra parameters.
		if(dmgrHostName == null || dmgrHostName.trim().length()==0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL")){
			dmgrHostName = serverHostName;
		}
		if(dmgrConnectorPort == null || dmgrConnectorPort.trim().length()==0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL")){
			dmgrConnectorPort = connectorPort;
		}
		// An unparsable value leaves timeout at whatever it held before, and the multiplication
		// below still applies to it.
		String str = getValueForParam("timeout");
		if(str != null && str.length() != 0){
			try {
				timeout = Long.parseLong(str);
			} catch (Exception e) {
			}
		}else{
			//Default timeout is 6 minutes
			timeout = 6;
		}
		//The timeout is configured in minutes; convert it to milliseconds
		timeout = timeout*60000;
		//Enable debug tracing
		str = getValueForParam("debug");
		if(str != null && str.equalsIgnoreCase("true")){
			debug = true;
		}


		// Only a case-insensitive "true" selects HTTPS; any other value, including null, gives
		// plain HTTP.
		if ("true".equalsIgnoreCase(ssl)){
			url = "https://";
			isSsl = true;

		}else{
			url = "http://";
		}

		// Host and user are encoded once here because they go straight into the query string;
		// returnValues decodes the user again for the Authorization header.
		serverHostName = URLEncoder.encode(serverHostName);
		user = URLEncoder.encode(user);
		// The password is kept in the form EgCrypt.encrypt returns; returnValues URL-encodes that
		// form for the query string and passes it through EgCrypt.decrypt for Basic
		// authentication.
		password =EgCrypt.encrypt(password,true);

		dmgrHostName =URLEncoder.encode(dmgrHostName);

	}

	/**
	 * A row is added only when exactly ten marked lines are found; fewer or more lines add nothing
	 * and leave configError unchanged.
	 */
	public void computeMeasures(Hashtable global) {
		try {
			ArrayList valuesTemp=null;
			valuesTemp=returnValues();
			ArrayList xValues=new ArrayList();
			if(valuesTemp!=null){
				int count=0;
				int position=-1;
				Object obj=null;
				System.out.println("WASTransactionService_cf size:"+valuesTemp.size());
				for(int i=0;i<valuesTemp.size();i++){
					String s=((String)valuesTemp.get(i)).trim();
					int len=s.length();
					// Only lines starting with the 11-character marker count; the rest of the page
					// is ignored.
					if(s.startsWith("[eGMeasure]")) {
						// The 11 skips the marker, so a line made of the marker followed by "[42]"
						// leaves "[42]" here.
						String tokenValue = s.substring(11,len);
						try {
							// Surrounding brackets are stripped, so "[42]" becomes "42".
							if (tokenValue != null && tokenValue.startsWith("[") &&
									tokenValue.endsWith("]")) {
								tokenValue = tokenValue.substring(1,tokenValue.length()-1);
							}
							// An empty value, as from "[]", is reported as "-" so the row keeps
							// all ten positions.
							if (tokenValue != null && tokenValue.length() == 0) {
								tokenValue = "-";
							}

						} catch (Exception e) {
							tokenValue = "-";
						}
						xValues.add(tokenValue);
						count++;
					}
				}
				if(count==10) {
					count=0;
					addNewMeasure(xValues);
					xValues =new ArrayList();
				}
			}
			else{
				configError=true;
			}
		}catch(Exception e) {
			configError=true;
			System.out.println("Exception: WASTransactionService_cf.computeMeasures():"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw page lines, or null on a timeout, a response code other than 200, an empty
	 * body or any exception; computeMeasures treats null as a configuration error.
	 */
	private ArrayList returnValues(){
		HttpURLConnection uc=null;
		String temp = "";
		ArrayList<String> values= new ArrayList<String>();
		// The query goes to the agent's own host and web port, while the hostname and
		// connectorport parameters point at the deployment manager.
		temp = url+targetHost+":"+webServerPort;
		String urlString = null;
		try {
			//The beanName parameter selects the EgWASConfigAPI bean to query
			urlString = temp+"/"+uri+"?beanName=TransactionService&hostname="+dmgrHostName+"&connectorport="+
					dmgrConnectorPort+"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		System.out.println("Measure url for WASTransactionService_cf  = "+maskPassword(urlString));
		URL u = null;
		// The two branches differ only in the SSL setup; both send the same request and handle the
		// response the same way.
		if(isSsl) {
			EgSSL dsslj =EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory sslTemp = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {
				u = new URL(urlString);
				uc = (HttpURLConnection)u.openConnection();

				// Basic authentication is sent only when a user other than "none" is configured.
				if (user != null && !user.equalsIgnoreCase("none")) {
					String authString =
							com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" +
							EgCrypt.decrypt(password));
					uc.setRequestProperty("Authorization",
							"Basic " + authString);
				}
				uc.connect();

				int code=0;
				ArrayList data=null;
				// The response is read on a separate thread so that checkForTimeout can give up on
				// a server that hangs.
				ConnectionThread thread = new ConnectionThread(uc,false);
				boolean isPageLoaded = true;
				isPageLoaded = checkForTimeout(thread);
				if(isPageLoaded){
					code = thread.code;
					data = thread.data;
				}
				uc.disconnect();
				uc = null;
				// Code and data are trusted only when the thread finished in time; after a timeout
				// code stays 0 and the request counts as failed.
				if (isPageLoaded && code == 200) {
					if(data == null || data.size() == 0){
						if(debug) System.out.println("WASTransactionService_cf data null or empty data");
						return null;
					}
					String line = null;
					for(int pos = 0; pos < data.size(); pos++){
						line = (String)data.get(pos);
						values.add( line);
					}
				}else{
					if(debug) System.out.println("WASTransactionService_cf timing out or invalid response code:"+code);
					return null;
				}
			} catch (Exception e) {
				if(uc!=null) uc.disconnect();
				e.printStackTrace();
				System.out.println("WASTransactionService_cf Error " + e.toString() + " " + maskPassword(u.toString()));
				return null;
			}
		}else{
			try {
				u= new URL(urlString);
				uc = (HttpURLConnection)u.openConnection();
				if (user != null && !user.equalsIgnoreCase("none")) {
					String authString =
							com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" +
							EgCrypt.decrypt(password));
					uc.setRequestProperty("Authorization",
							"Basic " + authString);
				}
				uc.connect();
				int code=0;
				ArrayList data=null;
				ConnectionThread thread = new ConnectionThread(uc,false);
				boolean isPageLoaded = true;
				isPageLoaded = checkForTimeout(thread);

				if(isPageLoaded){
					code = thread.code;
					data = thread.data;
				}
				uc.disconnect();
				uc = null;
				if (isPageLoaded && code == 200) {
					if(data == null || data.size() == 0){
						if(debug) System.out.println("WASTransactionService_cf data null or empty data");
						return null;
					}
					String line = null;
					for(int pos = 0; pos < data.size(); pos++){
						line = (String)data.get(pos);
						values.add( line);
					}
				}else{
					if(debug) System.out.println("WASTransactionService_cf timing out or invalid response code:"+code);
					return null;
				}
			} catch (Exception e) {
				if(uc!=null) uc.disconnect();
				e.printStackTrace();
				System.out.println("WASTransactionService_cf Error " + e.toString() + " " + maskPassword(u.toString()));
				return null;
			}
		}
		System.out.println("The measures from the jsp are "+values);
		return values;
	}

	//Hides the password parameter of a request URL before it is logged
	private static String maskPassword(String urlText) {
		if (urlText == null) {
			return null;
		}
		// For example "a=1&password=xyz&b=2" becomes "a=1&password=****&b=2".
		return urlText.replaceAll("password=[^&]*", "password=****");
	}

	/**
	 * Returns true once the thread reports done, or false after stopping it when the summed sleep
	 * time reaches timeout; with the default six minutes (360000 ms) that is at most 1440 polls of
	 * 250 ms.
	 */
	private  boolean checkForTimeout(ConnectionThread thread) {
		long elapsedTime = 0;
		long sleepTime = 250;
		if(debug) System.out.println("WASTransactionService_cf Check for timeout begin:"+System.currentTimeMillis());
		for (;;) {
			// The first check comes only after one full sleep, so even a fast response costs at
			// least 250 ms.
			suspendForPeriod(sleepTime);
			if(thread.done){
				if(debug) System.out.println("WASTransactionService_cf Executed Successfully :"+System.currentTimeMillis());
				return true;
			}
			elapsedTime += sleepTime;
			// Elapsed time is summed from the nominal sleep lengths, not read from the clock.
			if (elapsedTime >= timeout) {
				if(debug) System.out.println("WASTransactionService_cf Timed and killed the thread :"+System.currentTimeMillis());
				thread.interrupt();
				Thread.currentThread().yield();
				//Force the timed-out connection thread to exit
				thread.stop();
				if(debug) System.out.println("WASTransactionService_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
				return false;
			}
		}
	}

	/**
	 * For dp <= 0 it rounds half away from zero to an integer, so 2.5 gives "3" and -2.5 gives
	 * "-3". For positive dp it adds half a unit in the last place and builds the digits as text,
	 * so round(2.345, 2) adds 0.005 to get 2.35, emits "2", leaves about 0.35, and appends ".35".
	 */
	public String round(double x, int dp) {
		if (dp <= 0) {
			int y = (int) (x + (x > 0 ? .5 : -.5));
			return "" + y;
		} else {
			String a_str = "";
			if (x < 0) {
				a_str += "-";
				x = -x;
			}
			x += 0.5 * (Math.pow(10, -dp));
			if (x > 1) {
				long y = (long) x;
				a_str += y;
				x -= y;
			} else a_str += "0";

			if (x > 0) {
				// Adding 1 before scaling keeps leading zeros: 0.05 with dp 2 gives 105, and
				// dropping the first digit leaves "05".
				String t_str = "" + (long) ((x + 1) * (Math.pow(10, dp)));
				a_str += "." + t_str.substring(1);
			}
			return a_str;
		}
	}

	/**
	 * Sleeps for the whole period even when interrupted early.
	 */
	private  void suspendForPeriod(long sleepPeriod) {
		long endTime = System.currentTimeMillis() + sleepPeriod;
		while (sleepPeriod > 0) {
			try {
				Thread.sleep(sleepPeriod);
			} catch (Exception e) {
				System.out.println(e);
			}
			// After an interruption only the time left until endTime is slept again, so
			// interruptions do not add up.
			sleepPeriod = endTime - System.currentTimeMillis();
		}
	}

	public static void main(String[] args) {
		WASTransactionService_cf obj = new WASTransactionService_cf(args);
		obj.computeMeasures(new Hashtable());
	}

}
