/*
 * Collects session-manager configuration for one application-server instance through the same
 * config endpoint, asking for the SessionManager bean and storing the reply as a single measure
 * row. The constructor resolves parameters, deployment-manager fallbacks, the timeout, the scheme
 * and the credentials once. returnValues reuses those fields to open the connection, waits on a
 * ConnectionThread through checkForTimeout, and returns the body lines or null. computeMeasures
 * gathers every tagged value into one list and passes it on only when there are exactly 25, the
 * measure count set in the constructor.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASSessionMgmt_cf extends GenericTest {

    /**
     * Path of the config endpoint on the web server; returnValues appends a query that selects the
     * SessionManager bean and the target server.
     */
    private String uri = "egurkha/egurkha/EgWASConfigAPI";
    private String webServerPort = "80";
    private String url = "";
    private String connectorPort = "none";
    private String serverName = null;
    private String nodeName = null;
    private String user = "none";
    private String password = "none";
    private String serverHostName = null;
    private String ssl = null;
    /**
     * Set in the constructor when the ssl parameter is "true" in any case; returnValues uses it to
     * choose the HTTPS branch.
     */
    public boolean isSsl = false;
    /**
     * Deployment-manager host and port; blank, "none" or "null" values are replaced by the server
     * host and connector port.
     */
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    
    long timout = 6;
    boolean debug = false;

	public WASSessionMgmt_cf(String args[]) {
		super(args);
		
		// The count of 25 matches the number of tagged values computeMeasures requires before it
		// adds the row.
		setMeasureCount(25);
		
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
	    
	    // The fallback runs before serverHostName is URL-encoded, so dmgrHostName takes the raw
	    // value and is encoded exactly once below.
	    if( dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL") ) {
	    	dmgrHostName = serverHostName;
	    }

	    if( dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL") ) {
	    	dmgrConnectorPort = connectorPort;
	    }
	    
	    // Set the timeout for the request
	    String timoutStr = getValueForParam("timeout");
		// The value is in minutes and is turned into milliseconds below, so 3 gives 180000 ms and
		// the default 6 gives 360000 ms; an unparsable value is ignored and the earlier timeout is
		// still multiplied.
		if( timoutStr != null && timoutStr.length() != 0 ) {
			try {
				timeout = Long.parseLong( timoutStr );
			} catch( Exception ignore ) {
			}
		} else {
			// Default timeout of 6 minutes for this test
			timeout = 6;
		}

		// Multiply this timeout by millis in a minute.
		timeout = timeout * 60 * 1000;

		String debugStr = getValueForParam("debug");
		if( debugStr != null && debugStr.equalsIgnoreCase("true") ) {
			debug = true;
		}

	    // Only the word true, ignoring case, selects HTTPS; null or any other value keeps plain
	    // HTTP.
	    if( "true".equalsIgnoreCase(ssl) ) {
	    	url = "https://";
	    	isSsl = true;
	    } else {
	    	url = "http://";
	    }

	    // The password stays encrypted until returnValues decrypts it for the Basic authorization
	    // header; user stays URL-encoded and is decoded there.
	    serverHostName = URLEncoder.encode(serverHostName);
	    user = URLEncoder.encode(user);
	    password = EgCrypt.encrypt(password, true);
	    dmgrHostName = URLEncoder.encode(dmgrHostName);
	}

	@Override
    public void computeMeasures(Hashtable run_args) {
		try {
			// A null list stands for a failed, timed-out, non-200 or empty reply and sets
			// configError below.
			ArrayList measures = returnValues();
			ArrayList measuresDB = new ArrayList();;
			if( measures != null ) {
				int len = measures.size();
				int lastMeasure = -1;
				String s = null;
				int index = 0;
				ArrayList cached = null;
				for( int i = 0; i < len; i++ ) {
					s = (String) measures.get(i);
					s = s.trim();

					int slen = s.length();

					// Tagged lines lose the 11-character [eGMeasure] tag and one pair of enclosing
					// brackets, and an empty value becomes "-"; for example "[eGMeasure][40]"
					// yields "40". Untagged lines are skipped and not counted.
					if((s.startsWith("[eGMeasure]"))) {
						s = s.substring(11, slen);

						try {
							if(s != null) {
								if(s.startsWith("[") && s.endsWith("]")) {
									s = s.substring(1, s.length() - 1);
								}
								if(s.length() == 0) {
									s = "-";
								}
							}
						} catch(Exception e) {
							s = "-";
						}

						measuresDB.add( s );
						index++;
					}
				}
				
				// All tagged values collect in one list, and the row is added only when exactly 25
				// were found, with no row name; with 24 or 26 nothing is added and configError
				// stays unset.
				if( index == 25 ) {
					index = 0;
					addNewMeasure(measuresDB);
					
					// Create a new array
					cached = new ArrayList();
				}
			} else {
				configError = true;
			}
		} catch (Exception e) {
			configError = true;
			System.out.println("Exception: " + "WASSessionMgmt_cf" + ".computeMeasures():"
				+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response body lines, or null on any failure; the query names the SessionManager
	 * bean, the deployment-manager host and port, the credentials and the server and node names.
	 */
	private ArrayList returnValues() {
		HttpURLConnection httpconn = null;
		ArrayList values = new ArrayList();
		String uristr = url + targetHost + ":" + webServerPort;
		String fullURL = null;

		try {
			// Only the password is encoded here since the host and user were encoded in the
			// constructor; an unsupported encoding leaves fullURL null.
			fullURL = uristr + "/" + uri + "?beanName=SessionManager&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort + "&user=" + user + "&password=" + EgURLEncoder.encode(password,
						  "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Same address without the password, for logging
		String logURL = uristr + "/" + uri + "?beanName=SessionManager&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort + "&user=" + user
				+ "&server=" + serverName + "&nodename=" + nodeName;

		System.out.println("Measure url for WASSessionMgmt_cf  = " + logURL);

		URL urlobj = null;

		// The HTTPS branch installs the custom trust manager and hostname verifier as JVM-wide
		// HttpsURLConnection defaults, which then apply to every later HTTPS connection in the
		// process.
		if(isSsl) {
				EgSSL.getInstance();
				EgSSL.enableSSL();

				SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
				HttpsURLConnection urlConn = null;
				try {
				    MyX509TrustManager xtm = new MyX509TrustManager();
				    KeyManager[] km = null;
				    TrustManager[] tm = { xtm };
				    SSLContext ctx = SSLContext.getInstance("SSL");
				    ctx.init(km, tm, new SecureRandom());
				    HttpsURLConnection.setDefaultSSLSocketFactory(
				        ctx.getSocketFactory());

				    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
					urlobj = new URL(fullURL);

					httpconn = (HttpURLConnection)urlobj.openConnection();
					// Basic authentication is skipped when user is "none"; otherwise the header is
					// Base64 of the decoded user, a colon and the decrypted password.
					if( user != null && !user.equalsIgnoreCase("none")) {
						String accessUser = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
						String encoded = com.eg.Base64Coder.encodeString (accessUser);
						httpconn.setRequestProperty ("Authorization", "Basic " + encoded);
					}

					httpconn.connect();
					// The thread's code and data are used only after checkForTimeout reports it
					// done; after a timeout code is still 0 and the request counts as failed.
					ConnectionThread con = new ConnectionThread(httpconn, false);
					ArrayList tmpData = null;
					boolean status = false;
					int code = 0;

					status = checkForTimeout(con);
					if( status == true ) {
						code = con.code;
						tmpData = con.data;
					}

					// Disconnect connection now
					httpconn.disconnect();
					httpconn = null;

					if( status == false || code != HttpURLConnection.HTTP_OK ) {
						if( debug == true ) {
							System.out.println("WASSessionMgmt_cf timing out or invalid response code:" + code);
						}

						return null;
					}

					if( tmpData == null || tmpData.size() == 0 ) {
						if( debug == true ) {
							System.out.println("WASSessionMgmt_cf data null or empty data");
						}

						return null;
					} else {
						for( int j = 0; j < tmpData.size(); j++ ) {
							values.add((String)tmpData.get(j));
						}
					}
				} catch(Exception e) {
					// httpconn is non-null here only when the failure happened before the normal
					// disconnect, so the connection is closed once.
					if( httpconn != null) {
						httpconn.disconnect();
					}

					e.printStackTrace();
					System.out.println("WASSessionMgmt_cf Error " + e.toString() + " " + logURL);
					return null;
				}

			} else {
				try {
					// Same steps as the HTTPS branch, without changing the socket factory or
					// hostname verifier.
					urlobj = new URL(fullURL);
					httpconn = (HttpURLConnection)urlobj.openConnection();
					if( user != null && !user.equalsIgnoreCase("none")) {
                        String accessUser = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                        String encoded = com.eg.Base64Coder.encodeString (accessUser);
                        httpconn.setRequestProperty ("Authorization", "Basic " + encoded);
                    }
					httpconn.connect();
					ConnectionThread con = new ConnectionThread(httpconn, false);
					ArrayList tmpData = null;
					boolean status = false;
					int code = 0;

					status = checkForTimeout(con);
					if( status == true ) {
						code = con.code;
						tmpData = con.data;
					}

					// Disconnect connection now
					httpconn.disconnect();
					httpconn = null;

					if( status == false || code != HttpURLConnection.HTTP_OK ) {
						if( debug == true ) {
							System.out.println("WASSessionMgmt_cf timing out or invalid response code:" + code);
						}

						return null;
					}

					if( tmpData == null || tmpData.size() == 0 ) {
						if( debug == true ) {
							System.out.println("WASSessionMgmt_cf data null or empty data");
						}

						return null;
					} else {
						for( int j = 0; j < tmpData.size(); j++ ) {
							values.add((String)tmpData.get(j));
						}
					}
				} catch(Exception e) {
					if( httpconn != null) {
						httpconn.disconnect();
					}

					e.printStackTrace();
					System.out.println("WASSessionMgmt_cf Error " + e.toString() + " " + logURL);
					return null;
				}
			}
		System.out.println("The measures from the jsp are " + values);

		return(values);
	}

	/**
	 * Waits in 250 ms steps until the connection thread sets done, returning true, or until the
	 * summed steps reach timeout, when it interrupts and stops the thread and returns false. A
	 * 360000 ms timeout allows 1440 steps; the total counts requested sleep time, not elapsed
	 * clock time.
	 */
	private boolean checkForTimeout(ConnectionThread con) {
		boolean status = false;
		long sleepTime = 0L;
		long oneSec = 250;

		if( debug == true ) {
			System.out.println("WASSessionMgmt_cf Check for timeout begin:" + System.currentTimeMillis());
		}

		while(true) {
			suspendForPeriod(oneSec);
			if( con.done == true ) {
				if( debug == true ) {
					System.out.println("WASSessionMgmt_cf Executed Successfully :" + System.currentTimeMillis());
				}

				status = true;

				// Yes, data is available
				break;
			} else {
				sleepTime = sleepTime + oneSec;
				if( sleepTime >= timeout ) {
					if( debug == true ) {
						System.out.println("WASSessionMgmt_cf Timed and killed the thread :" + System.currentTimeMillis());
					}

					// interrupt the thread.
					con.interrupt();
					Thread.currentThread().yield();
					con.stop();

					if( debug == true ) {
						System.out.println("WASSessionMgmt_cf Timed out and hence going to kill the thread :"
							 + System.currentTimeMillis());
					}
					break;
				}
			}
		}

		return status;
	}

	/**
	 * Guarantees the full period passes: an early wake-up is printed and the remaining time,
	 * recomputed from the wall clock, is slept again.
	 */
	private void suspendForPeriod( long period ) {
		long startWait = System.currentTimeMillis();
		long remainingWaitTime = period;
		while( remainingWaitTime > 0 ) {
			try {
				Thread.sleep(remainingWaitTime);
			} catch ( Exception dummy ) {
				System.out.println(dummy);
			}
			remainingWaitTime = period - ( System.currentTimeMillis() - startWait );
		}
	}

	/**
	 * Runs one collection with an empty argument table.
	 */
	public static void main(String args[]) {
		Hashtable ht = new Hashtable();
		WASSessionMgmt_cf apacheS = new WASSessionMgmt_cf(args);
		apacheS.computeMeasures(ht);
	}
}
