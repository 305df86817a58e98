package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Collects configuration rows for the J2C activation specs of a WebSphere server by calling the
 * EgWASConfigAPI page over HTTP or HTTPS and parsing its "[eGMeasure]" lines.
 */
public class WASJ2CActiveSpec_cf extends GenericTest { 
	
	//SERVICE (WEBSPHERE APPLICATION SERVER)
	//GROUP   (WAS J2C ACTIVE SPEC)
	
	
	//Uri for the jsp to be called
	 private String uri = "egurkha/egurkha/EgWASConfigAPI";
	 //Web server port
	 private String webServerPort = "80";
	 //url string
	 private String url = "";
	 //Connection port
	 private String connectorPort= "none";
	 //Server name
	 private String serverName = null;
	 //Node name
	 private String nodeName = null;
	 //user name
	 private String user = "none";
	 //password
	 private String password = "none";
	 //Server host name
	 private String serverHostName = null;
	 //SSL
	 private String ssl = null;
	 //Boolean to represent ssl
	 public boolean isSsl = false;
	 //Dmgr host name
	 String dmgrHostName="none";
	 //Dmgr connector port
	 String dmgrConnectorPort="none";
	
	 //Timeout variation
	 long timout = 6;
	 //For debugging
	 boolean debug = false;
	
	 // Constructor
	 public WASJ2CActiveSpec_cf(String configInputs[])
	  {
	 		super(configInputs);
	 		// Five values per row: the instance name followed by four measures. This must match
	 		// the group size checked in computeMeasures.
	 		setMeasureCount(5);
	 		setConfigInfoTestFlag(true);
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
	 		
	 		// A blank, "none" or "null" deployment manager host falls back to the server host, so
	 		// the query always names some host.
	 		if (dmgrHostName==null
	 					|| dmgrHostName.trim().length()==0
	 					|| dmgrHostName.equalsIgnoreCase("NONE")
	 					|| dmgrHostName.equalsIgnoreCase("NULL")
	 					) {
	 				dmgrHostName = serverHostName;
	 		}
	
	 		// A blank, "none" or "null" deployment manager port falls back to the server's own
	 		// connector port.
	 		if (dmgrConnectorPort==null
	 					|| dmgrConnectorPort.trim().length()==0
	 					|| dmgrConnectorPort.equalsIgnoreCase("NONE")
	 					|| dmgrConnectorPort.equalsIgnoreCase("NULL")
	 					) {
	 				dmgrConnectorPort = connectorPort;
	 		}
	
	
	 		// The timeout is given in minutes. With no value it is 6, giving 360000 ms. A value
	 		// that does not parse leaves timeout as it was before the multiply.
	 		String timeOutval=getValueForParam("timeout");
	 		if (timeOutval!=null && timeOutval.length()!=0) {
	 			try {
	 				timeout=Long.parseLong(timeOutval);}
	 			catch (Exception e) {}
	 			}
	 		else {
	 			timeout=6;
	 			}		
	 		// minutes to milliseconds
	 		timeout =timeout*60*1000;				
	
			String debuggingStr = getValueForParam("debug");
			if(debuggingStr != null && debuggingStr.equalsIgnoreCase("true")){
				debug = true;
			}
			
	 		if("true".equalsIgnoreCase(ssl)) {
	 			url = "https://";
	 			isSsl = true;
	 		}
	 		else {
	 			url = "http://";
	 		}
			
			//Encode the fields that are url dependent	
			serverHostName = URLEncoder.encode(serverHostName);
			user = URLEncoder.encode(user);
			//The password is kept encrypted and only decrypted for the request header
			password=EgCrypt.encrypt(password, true);		
			dmgrHostName = URLEncoder.encode(dmgrHostName);
	
	 }
	
	 //Main method where the measures are computed
	 @Override
	 public void computeMeasures(Hashtable cachedObjects)
	 {
	 	try {
	 		ArrayList measures = returnValues();
	 		ArrayList measureValues = new ArrayList();
	 		if(measures != null) {
	 			int size = measures.size();
				String measure = null;
				// Lines without the "[eGMeasure]" marker are skipped. Each marked value is counted
				// toward the current row.
				int count = -1;
				int group = 0;  //to iterate through measure types in a group
	 			//iterate through entire response to parse and capture all different types of measures
	 			for(int i=0;i<size;i++) {
	 				String stLine = (String)measures.get(i);  
					stLine = stLine.trim();
					int strlen = stLine.length();
					if (stLine.startsWith("[eGMeasure]")) 
					{
						// 11 is the length of "[eGMeasure]". For example, "[eGMeasure][Spec1]"
						// gives "[Spec1]", and the bracket strip then gives "Spec1".
						measure = stLine.substring(11, strlen);
						try {
							if(measure != null &&(measure.startsWith("[") && measure.endsWith("]"))) {
								measure = measure.substring(1, measure.length() - 1);
								}
							//if measure returned is empty, then return '-'
							if(measure != null && measure.length() == 0) {
								measure = "-";
								}
								
							}catch(Exception e) {
								measure = "-";
							}

						measureValues.add(measure);
						group++;
						}
						
						// After five values, the first becomes the instance name and the other
						// four are stored under it. A trailing group with fewer than five values
						// is dropped.
						if(group == 5)
						{
							group = 0;
							String instanceName = (String)measureValues.get(0);
							measureValues.remove(0);
							this.addNewMeasure(instanceName, measureValues);
							measureValues = new ArrayList();
						}
					}//for loop ends
		
				} else {
				// A null result from returnValues means no response, a non-200 response, an empty
				// body or an error. All of these are reported as a configuration error.
				configError = true;
			}
			
		}
		catch(Exception exception)
		{
			configError = true;
			System.out.println("Exception: WASJ2CActiveSpec_cf.computeMeasures():" + exception.toString());
			exception.printStackTrace();
		}
	}

 	

	// MyX509TrustManager is used for the HTTPS connections.
	private ArrayList returnValues()
	{
		HttpURLConnection con = null;
		URL concreateURLConn = null;
		ArrayList<String> values = new ArrayList<>();
		String protocol = url + targetHost + ":" + webServerPort;
		String urlStr = null;
		try {
			urlStr = protocol + "/" + uri + "?beanName=J2CActivationSpec"
					+ "&hostname=" + dmgrHostName
					+ "&connectorport=" + dmgrConnectorPort
					+ "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8")
					+ "&server=" + serverName 
					+ "&nodename=" + nodeName;		
		} catch (UnsupportedEncodingException e1) {
			// This is really UTF-8 will never happen!!
			e1.printStackTrace();
		}
	
		// The password parameter is masked before logging.
		System.out.println("Measure url for WASJ2CActiveSpec_cf  = " + (urlStr == null ? null : urlStr.replaceAll("password=[^&]*", "password=****")));
	 	
		if(isSsl) {
			EgSSL sslObj = EgSSL.getInstance();
			sslObj.enableSSL();
	
			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
	
			try {
				// Public URL connection - HTTPS
				final TrustManager[] tm = {new MyX509TrustManager()};
				final KeyManager[]  km = null;
				SSLContext context = SSLContext.getInstance("SSL");
				context.init(km, tm, new SecureRandom());
				// These are process-wide defaults, so they also apply to every later HTTPS
				// connection in the JVM. They must be set before openConnection, which picks up
				// the defaults.
				HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				
				concreateURLConn = new URL(urlStr);
				con = (HttpURLConnection)concreateURLConn.openConnection();
				
				if(user != null && !user.equalsIgnoreCase("none")) {
					String userPassword = java.net.URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String encoding = com.eg.Base64Coder.encodeString(userPassword);
					con.setRequestProperty("Authorization", "Basic " + encoding);
				}
				
				con.connect();
	
				//Invoke the thread to execute the url in a multi-threaded manner
				ConnectionThread invoker = new ConnectionThread(con,false);
				//Wait for the thread to finish execution
				boolean timedout = false;
	 			int responsecode = 0;
	 			ArrayList data = null;
				// The returned flag is true when the thread finished in time. Code and data are
				// read only then; otherwise they stay 0 and null.
				timedout = checkForTimeout(invoker);
				if(timedout) {
				  responsecode = invoker.code;
				  data = invoker.data;
				}
				invoker = null;
	
				con.disconnect();
				con = null;
	 				
				if(timedout && responsecode == 200) {
					if(data != null && data.size() != 0) {
						for(int i = 0; i < data.size(); i++) {
							String line = (String)data.get(i);
							values.add(line);
						}
					}
					else {
						if(debug) {
							System.out.println("WASJ2CActiveSpec_cf data null or empty data");
						}
						return null;
					}
				}
				else {
					if(debug) {
						System.out.println("WASJ2CActiveSpec_cf timing out or invalid response code:" + responsecode);
					}
					return null;
				}
			}
			catch (Exception e) {
				if(con != null) {
					con.disconnect();	
				}
				e.printStackTrace();
				System.out.println("WASJ2CActiveSpec_cf Error " + e.toString() + " " + concreateURLConn.toString().replaceAll("password=[^&]*", "password=****"));
				return null;
			}
		}
		else {
			try {
				concreateURLConn = new URL(urlStr);
				con = (HttpURLConnection)concreateURLConn.openConnection();
				
				if(user != null && !user.equalsIgnoreCase("none")) {
					String userPassword = java.net.URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String encoding = com.eg.Base64Coder.encodeString(userPassword);
					con.setRequestProperty("Authorization", "Basic " + encoding);
				}
				con.connect();
	
				//Invoke the thread to execute the url in a multi-threaded manner
				ConnectionThread invoker = new ConnectionThread(con,false);
				//Wait for the thread to finish execution
				boolean timedout = false;
	 			int responsecode = 0;
	 			ArrayList data = null;
				timedout = checkForTimeout(invoker);
				if(timedout) {
				  responsecode = invoker.code;
				  data = invoker.data;
				}
				invoker = null;
	
				con.disconnect();
				con = null;
	 				
				if(timedout && responsecode == 200) {
					if(data != null && data.size() != 0) {
						for(int i = 0; i < data.size(); i++) {
							String line = (String)data.get(i);
							values.add(line);
						}
					}
					else {
						if(debug) {
							System.out.println("WASJ2CActiveSpec_cf data null or empty data");
						}
						return null;
					}
				}
				else {
					if(debug) {
						System.out.println("WASJ2CActiveSpec_cf timing out or invalid response code:" + responsecode);
					}
					return null;
				}
			}
			catch (Exception e) {
				if(con != null) {
					con.disconnect();	
				}
				e.printStackTrace();
				return null;
			}
		}
	
		System.out.println("The measures from the jsp are " + values);
		return values;
	}	


	/**
	 * Polls every 250 ms until the thread reports done or the counted periods reach timeout. For
	 * 360000 ms that is at most 1440 polls. Returns true only if it finished; otherwise the thread
	 * is interrupted and stopped.
	 */
	private boolean checkForTimeout(ConnectionThread invoker) {
		boolean timedout = false;
		long elapsedTime = 0;
		long period = 250;

		if(debug) {
			System.out.println("WASJ2CActiveSpec_cf Check for timeout begin:"+System.currentTimeMillis());
		}

		do {
			this.suspendForPeriod(period);
			if(invoker.done) {
				if(debug) {
					System.out.println("WASJ2CActiveSpec_cf Executed Successfully :"+System.currentTimeMillis());
				}
				timedout = true;
				break;
			}
			// Elapsed time counts poll periods, not wall-clock time.
			elapsedTime = elapsedTime + period;
		} while(elapsedTime < timeout);
		
		if(!timedout) {
			if(debug) {
				System.out.println("WASJ2CActiveSpec_cf Timed and killed the thread :"+System.currentTimeMillis());
			}
			//Timeout. Hence going to kill the thread.
			invoker.interrupt();
			Thread.currentThread().yield();
			invoker.stop();
			if(debug) {
				System.out.println("WASJ2CActiveSpec_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
			}
		}
		return timedout;
	}


	// Suspends the current thread for the given duration, resuming the
	// sleep if it is interrupted before the duration has passed.
	private void suspendForPeriod(long timetobeslept) 
	{
		long current_time = System.currentTimeMillis();		// Get the time at method start
		long target_time = current_time + timetobeslept;	// Target time that we should stop sleeping
		long remaining_duration;  						
		
		// Remaining duration will be initialized to our sleep duration
		remaining_duration = timetobeslept;
	
		// while the duration we have to sleep 
		while (remaining_duration > 0) {
			try 
			{
				// We must be prepared to handle interruptions inside sleep. 
				Thread.sleep(remaining_duration);
			} 
			catch (Exception interrupted_exception) 
			{
				System.out.println(interrupted_exception);
			}
			
			// Need to check again that the sleep is completed or not. 
	  		remaining_duration = target_time - System.currentTimeMillis();
		}
	}


	/**
	 * WASJ2CActiveSpec_cf.main()
	 * @param args
	 */
	public static void main(String[] args) {
		// Command-line arguments are passed straight through as the config inputs.
		WASJ2CActiveSpec_cf obj = new WASJ2CActiveSpec_cf(args);
		Hashtable hashtb = new Hashtable();
		obj.computeMeasures(hashtb);
	}

}
