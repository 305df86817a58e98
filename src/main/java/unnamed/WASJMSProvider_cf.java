package unnamed;

import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

public class WASJMSProvider_cf extends GenericTest
{
 	private String uri	= "egurkha/egurkha/EgWASConfigAPI";
	private String webServerPort =  "80";
	private String url = "";
	private String connectorPort = "none";
	private String serverName = null;
	private String nodeName = null;
	private String user = "none";
	private String password="none";
	private String serverHostName = null;
	private String ssl	    = null;
	public boolean isSsl = false;
	String dmgrHostName = "none";
	String dmgrConnectorPort = "none";
	long timout = 6L;
	boolean debug = false;

	public WASJMSProvider_cf(String args[]) {
		super(args);

		// Set the number of measures that are to be returned in one measure call
		// for this test.
		setMeasureCount(6);
		// Mark this test as one that reports configuration information.
		setConfigInfoTestFlag(true);

		// Reading parameter values
		webServerPort   = getValueForParam("appport");
		serverHostName  = getValueForParam("serverhostname");
		nodeName        = getValueForParam("nodename");
		serverName      = getValueForParam("servername");
		connectorPort   = getValueForParam("connectorport");
		user            = getValueForParam("user");
		password        = getValueForParam("password");
		ssl             = getValueForParam("ssl");
		dmgrHostName    = getValueForParam("dmgrhostname");
		dmgrConnectorPort = getValueForParam("dmgrconnectorport");
		
		// If the dmgr connection data has not been specified
		// then take those of server itself.
		if ( dmgrHostName == null || dmgrHostName.trim().length() == 0 ||
			  dmgrHostName.equalsIgnoreCase("NONE") || 
			  dmgrHostName.equalsIgnoreCase("NULL") ) {
    		dmgrHostName = serverHostName;
      			
		}

		// If the dmgr connection data has not been specified
		// then take those of server itself.
		if ( dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 ||
			  dmgrConnectorPort.equalsIgnoreCase("NONE") || 
			  dmgrConnectorPort.equalsIgnoreCase("NULL") ) {
    		dmgrConnectorPort = connectorPort;
      			
		}        

		// This parameter indicates the time, in minutes, to wait for the
		// measures to be read before giving up. A sample configuration is shown here
		// timeout=6
		//
		String timeoutStr = getValueForParam("timeout");
		if (timeoutStr == null || timeoutStr.length() == 0) {
			timeout = 6L;
		} else {
			try {
				timeout = Long.parseLong(timeoutStr);
			} catch (Exception pe) {}
		}

		// Convert timeout in minutes to milliseconds.
		timeout = timeout * 60 * 1000;

		// Get debug option
		String debugStr = getValueForParam("debug");
		if (debugStr != null && debugStr.equalsIgnoreCase("true")) {
			debug = true;
		}

		// Only "true", in any case, selects HTTPS. Any other value, including null, selects HTTP.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}

		// The host names and user go into the query string, so they are URL-encoded once here. The
		// password is kept encrypted and is only decrypted when the Basic header is built.
		serverHostName  = URLEncoder.encode(serverHostName);
		user            = URLEncoder.encode(user);
		password        = EgCrypt.encrypt(password, true);
		dmgrHostName    = URLEncoder.encode(dmgrHostName);

	}

	/**
	 * Reads the measures from the server and adds them, grouped by attribute
	 * name, using addNewMeasure. Sets configError if no measures could be read.
	 */
	@Override
	public void computeMeasures(Hashtable hashtable)
	{
		try {
			ArrayList values    = null;
			int count   = 0;
			ArrayList result    = new ArrayList();
			Object attribName   = null;
			String  measure = null;

			values = returnValues();

			// A null list means the request failed or returned nothing.
			if ( values != null ) {
				int valuesSize = values.size();
				for (int enum1 = -1; ++enum1 < valuesSize;){
					measure   = ((String)values.get(enum1)).trim();
					int measureLength = measure.length();

					//Check for starting tag
					if (measure.startsWith("[eGMeasure]")) {
						measure = measure.substring(11, measureLength); //[eGMeasure] tag length is 11

						try {
							// After the tag is removed, one pair of enclosing brackets is
							// stripped, so "[eGMeasure][42]" yields "42". An empty value such as
							// "[eGMeasure][]" is stored as "-" so each record keeps six slots.
							if (measure != null && measure.startsWith("[") && measure.endsWith("]")) {
								measure = measure.substring(1, measure.length() - 1 );
							}

							if (measure != null && measure.length() == 0) {
								measure = "-";
							}

						} catch (Exception e) {
							measure = "-";
						}

						result.add( measure );
						count++;
					}

					// Every six tagged lines form one record. The first is the attribute name and
					// the other five are its measures. Untagged lines do not advance the count,
					// and a final record with fewer than six lines is dropped.
					if (count == 6) {
						//Get the attribute name
						count = 0;
						attribName = result.get(0);

						// Remove Attribute name from the result arraylist
						result.remove(0);

						// Store the measures under the attribute name.
						addNewMeasure((String)attribName, result);
						result  = new ArrayList();
					}
				}
			} else {
				// config error
				configError = true;
			}

		}
		catch(Exception e)	{
			// config error
			configError = true;
			System.out.println("Exception: WASJMSProvider_cf.computeMeasures():" + e.toString() );
			e.printStackTrace();
			return;
		}
	}

	private ArrayList returnValues() {
		URL url  					= null;
		HttpURLConnection con 		= null;
		ArrayList  al				= new ArrayList();
		// The address uses targetHost and webServerPort. The dmgr host only travels as a query
		// parameter.
		String address_to_open      =  this.url + targetHost + ":" + webServerPort;
		String measure_url			= null;
		try {
			// The password is already encrypted and is URL-encoded again for the query string. If
			// encoding fails, measure_url stays null, new URL then throws, and the caller gets
			// null.
			measure_url	= address_to_open + "/" + uri + "?beanName=JMSProvider&hostname=" + dmgrHostName +
				              "&connectorport=" + dmgrConnectorPort + "&user=" + user +
			                "&password=" + EgURLEncoder.encode(password, "UTF-8") +
				              "&server=" + serverName + "&nodename=" + nodeName;
		} catch(UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}

		// The query string carries the credentials, so only the address is logged.
		System.out.println("Measure url for WASJMSProvider_cf  = " + address_to_open + "/" + uri);

		if ( isSsl ) {
			//For  SSL
			com.eg.EgSSL ssl = com.eg.EgSSL.getInstance();
			com.eg.EgSSL.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

			ArrayList data = null;
			int code;

			try	{
				// configures the JSSE handler
				MyX509TrustManager tm 				= new MyX509TrustManager();
				javax.net.ssl.KeyManager [] kms 	= null;
				javax.net.ssl.TrustManager[] tms 	= {tm};
				javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("SSL");
				sslContext.init(kms, tms , new java.security.SecureRandom());
				// sets the default SSLSocketFactory
				javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory( sslContext.getSocketFactory() );
				javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				url		  = new URL(measure_url);
				con  	  = (HttpURLConnection)url.openConnection();

				// A user of "none" sends no Authorization header. URL encoding leaves "none"
				// unchanged, so the check still matches after the constructor runs.
				if (user != null && !user.equalsIgnoreCase("none")) {
					// The user is decoded back here because the header needs the raw name, not its
					// query-string form.
					String encoding = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" +  EgCrypt.decrypt(password) );
					con.setRequestProperty("Authorization", "Basic " + encoding);
				}

				con.connect();			
				// Launch a thread and read the URL.
				// Note that if reading of URL does not happen within a
				// specific timeout as indicated by the timeout configuration params
				// then the test returns no value.  This check is necessary
				// because the URL method that gets the remote data just waits
				// for completion even if some of the remote objects go down after
				// the connection is established. When in such situation, the thread
				// is destroyed after a specific time.
				ConnectionThread ct = new ConnectionThread(con, false);

				boolean exec_status = checkForTimeout(ct);
				if (exec_status) {
					code	= ct.code;
					data	= ct.data;
				} else {
					code = 0;
				}

				ct = null;
				// The connection is released before the result is examined, so every return below
				// leaves nothing open.
				con.disconnect();
				con = null;

				//Code Error or timing out
				if (!exec_status || code != 200)	{
					if (debug) {
						System.out.println("WASJMSProvider_cf timing out or invalid response code:"+code);
					}

					return null;
				}

				//If nothing is returned
				if (data == null || data.size() == 0)	{
					if (debug) {
						System.out.println("WASJMSProvider_cf data null or empty data");
					}

					return null;
				}

				//Get the new data
				for (int i=0; i < data.size(); i++) {
					al.add((String)data.get(i));
				}
			}catch (Exception e) {
				if(con != null){
					con.disconnect();
				}

				e.printStackTrace();
				System.out.println("WASJMSProvider_cf Error " + e.toString() + " " + address_to_open);
				return null;
			}
		} else 	{
			try {
				url 		= new URL(measure_url);
				con  	= (HttpURLConnection)url.openConnection();

				if (user != null && !user.equalsIgnoreCase("none")) {
					String encoding = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" +  EgCrypt.decrypt(password) );
					con.setRequestProperty("Authorization", "Basic " + encoding);
				}

				con.connect();			
				// Launch a thread and read the URL.
				// Note that if reading of URL does not happen within a
				// specific timeout as indicated by the timeout configuration params
				// then the test returns no value.  This check is necessary
				// because the URL method that gets the remote data just waits
				// for completion even if some of the remote objects go down after
				// the connection is established. When in such situation, the thread
				// is destroyed after a specific time.
				ConnectionThread ct = new ConnectionThread(con, false);

				boolean exec_status =  checkForTimeout(ct);
				int code = 0;
				ArrayList data = null;
				if (exec_status) {
					code	= ct.code;
					data	= ct.data;
				} else {
					code = 0;
				}

				ct = null;
				con.disconnect();
				con = null;

				//Code Error or timing out
				if (!exec_status || code != 200) {
					if (debug) {
						System.out.println("WASJMSProvider_cf timing out or invalid response code:"+code);
					}

					return null;
				}

				//If nothing is returned
				if (data == null || data.size() == 0) {
					if (debug) {
						System.out.println("WASJMSProvider_cf data null or empty data");
					}

					return null;
				}

				//Get the new data
				for (int i=0; i < data.size(); i++) {
					al.add((String)data.get(i));
				}
			} catch (Exception e) {
				if(con != null){
					con.disconnect();
				}
				e.printStackTrace();
				return null;
			}
		}

		System.out.println("The measures from the jsp are " + al);
		return al;
	}

	//Waits until the connection thread is done or the timeout has passed.
	//On timeout the thread is stopped and false is returned.
	private boolean checkForTimeout( ConnectionThread ct ) {
		boolean status  = true;
		long wait_gap 	= 250; //milliseconds
		long time_wait  = 0;   //milliseconds

		if (debug) {
			System.out.println("WASJMSProvider_cf Check for timeout begin:"+System.currentTimeMillis());
		}

		while (true) {
			suspendForPeriod(wait_gap);

			if (ct.done) {
				if (debug) {
					System.out.println("WASJMSProvider_cf Executed Successfully :"+System.currentTimeMillis());
				}
				break;
			}

			time_wait = time_wait + wait_gap;
			// The done flag is checked before the wait is counted, so a thread that finishes in
			// the last 250 ms gap still counts as a success. With the default timeout this gives
			// up after 1440 polls.
			if (time_wait >= timeout) {
				status = false;
				if (debug) {
					System.out.println("WASJMSProvider_cf Timed and killed the thread :"+System.currentTimeMillis());
				}

				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();
				if (debug) {
					System.out.println("WASJMSProvider_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
				}

				break;
			}
		}

		return status;
	}

	//The sleep might return before its expiry because of an intervening
	//interrupt, so this function keeps on sleeping until the required
	//amount of sleep time has passed.
	private void suspendForPeriod(long period) {
		// The stop time is fixed once, so a sleep cut short by an interrupt only sleeps for
		// whatever time remains. A zero or negative period returns at once.
		long stopTime = System.currentTimeMillis() + period;
		while (period > 0) {
			try	{
				Thread.sleep( period );
			} catch (Exception e) { System.out.println(e);
			}
			period = stopTime - System.currentTimeMillis();
		}
	}

	public static void main(String[] args) {
		WASJMSProvider_cf jmsc = new WASJMSProvider_cf(args);
		Hashtable ht = new Hashtable();
		jmsc.computeMeasures(ht);		
	}
}
