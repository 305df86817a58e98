/*
 * Collects measures by calling an HTTP or HTTPS configuration endpoint that asks for the WASQueue
 * bean and grouping the returned marker lines into named measures. The constructor reads test
 * parameters, applies the dmgr host and port fallbacks, converts the timeout to milliseconds and
 * encodes host and user. computeMeasures relies on returnValues, which sends one request, waits
 * for a ConnectionThread through checkForTimeout and returns the response lines or null. Every 29
 * marker lines become one measure whose first value is its name, and a null result or exception
 * sets configError.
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASTopicConnFactory_cf extends GenericTest
{

    /**
     * Endpoint path; returnValues joins it to the scheme, target host and web server port.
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
	 * Set only for an ssl value of "true" in any case; returnValues then takes the HTTPS branch.
	 */
	public boolean isSsl = false;
	/**
	 * Both dmgr fields fall back in the constructor when empty, NONE or NULL, so the request
	 * targets the server host and connector port instead.
	 */
	String dmgrHostName = "none";
	String dmgrConnectorPort = "none";
	long timout = 6;
	boolean debug = false;

	public WASTopicConnFactory_cf(String[] params)
	{
		super(params);
		// Thirty measures are declared, while computeMeasures groups rows of 29 marker lines.
		setMeasureCount(30);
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

		// Fallback happens before the final URL encoding, so the substituted host is encoded
		// exactly once.
		if ( (dmgrHostName == null) || (dmgrHostName.trim().length() == 0) || 
		(dmgrHostName.equalsIgnoreCase("NONE")) || (dmgrHostName.equalsIgnoreCase("NULL")))
			dmgrHostName = serverHostName;

		if ( (dmgrConnectorPort == null) || (dmgrConnectorPort.trim().length() == 0) || 
		(dmgrConnectorPort.equalsIgnoreCase("NONE")) || (dmgrConnectorPort.equalsIgnoreCase("NULL")))
			dmgrConnectorPort = connectorPort;

		// Null or empty input yields 6 minutes, or 360000 ms after the multiplication below; an
		// unparsable value is swallowed by the empty catch.
		String timeout = getValueForParam("timeout");
		if (timeout == null || timeout.length() == 0)
			this.timeout = 6;
		else {
			try {
				this.timeout = Long.parseLong(timeout);
			} catch (Exception e) {}
		}

		// minutes to milliseconds
		this.timeout *= 60000;

		String dbgParam = getValueForParam("debug");
		if( dbgParam != null && dbgParam.equalsIgnoreCase("true"))	this.debug = true;

		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		}
		else {
			url = "http://";
		}
		
		// Encoding happens once here for direct use in the query; returnValues decodes the user
		// again and decrypts the password only when building the Basic header.
		serverHostName = URLEncoder.encode(serverHostName);
		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password, true);
		dmgrHostName = URLEncoder.encode(dmgrHostName);
	}

    @Override
    public void computeMeasures(Hashtable htDataCollector)
    {
        try {
        	// Null here means a failed or timed-out request, a non-200 reply or no data, and leads
        	// to configError.
        	ArrayList value = returnValues();
            ArrayList key = new ArrayList();

			if (value != null)
			{
				int size = value.size();
				int ROW_INDENTIFIER = -1, countMeasure = 0;
				for (int i = 0; i < size; i++)
				{
					String s = ((String) value.get(i)).trim();
					int len = s.length();
					// Lines without the 11-character [eGMeasure] prefix are skipped;
					// "[eGMeasure][abc]" yields "abc" after the prefix and brackets are removed,
					// and "[eGMeasure][]" yields "-".
					if (s.startsWith("[eGMeasure]")) {
						String val = s.substring(11,len);
						try {
							if (val != null && val.startsWith("[") && val.endsWith("]")) {
								val = val.substring(1,val.length()-1);
							}
							if (val != null && val.length() == 0)
								val = "-";
						} catch (Exception e) {
							val = "-";
						}
						key.add(val);
						countMeasure++;
					}
					// a full row is collected: the first value names the measure, the rest are its values
					if (countMeasure == 29) {
						// A row's first value names the measure and the other 28 are passed as its
						// values; a trailing partial group is never added.
						countMeasure = 0;
						String measName = (String)key.get(0);
						key.remove(0);
						addNewMeasure(measName, key);
						key = new ArrayList();
					}
				}
			}
			else
				configError = true;

        } catch (Exception e)
        {
        	configError = true;
            System.out.println("Exception: WASTopicConnFactory_cf.computeMeasures():" + e.toString());
			e.printStackTrace();
        }
    }

    private ArrayList returnValues()
    {
    	HttpURLConnection URLConnect = null;
		ArrayList dataList = new ArrayList();
		// Built from the scheme string field before the local URL declaration below hides that
		// name.
		String myUrl = url + targetHost + ":" + webServerPort;
		String methodName = null;
        URL url=null;
            
		try {
			// The password, already EgCrypt output, is URL-encoded as UTF-8 here; server and node
			// names go in without encoding.
			methodName = myUrl + "/"+uri+"?beanName=WASQueue&hostname="+this.dmgrHostName+"&connectorport="+this.dmgrConnectorPort+"&user="+this.user+"&password="+EgURLEncoder.encode(this.password, "UTF-8")+"&server="+this.serverName+"&nodename="+this.nodeName;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Everything between password= and the next & is masked before printing.
		System.out.println("Measure url for WASTopicConnFactory_cf  = " + String.valueOf(methodName).replaceAll("password=[^&]*", "password=****"));
		if (isSsl) {
			EgSSL egssl = EgSSL.getInstance();
			// SSL is enabled before the default socket factory is fetched, and that factory is set
			// on the connection when it is an HttpsURLConnection.
			egssl.enableSSL();
			SSLSocketFactory defaultSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			try {
				url = new URL(methodName);
				URLConnect = (HttpURLConnection) url.openConnection();
				if (URLConnect instanceof HttpsURLConnection) {
					((HttpsURLConnection) URLConnect).setSSLSocketFactory(defaultSocketFactory);
				}
				// Skipped when the user is none in any case; otherwise Basic credentials are built
				// from the decoded user and the decrypted password.
				if (user != null && !user.equalsIgnoreCase("none")) {
					String authStr = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String authEncoded = com.eg.Base64Coder.encodeString(authStr);
					URLConnect.setRequestProperty("Authorization", "Basic " + authEncoded);
				}
				URLConnect.connect();
				// ConnectionThread gets an already opened connection; its code and data are used
				// only when checkForTimeout returns true.
				ConnectionThread connThr = new ConnectionThread(URLConnect,false);
				ArrayList datavalues=null;
				int resp = 0;
				boolean ok = checkForTimeout(connThr);

				if (ok) {
					resp = connThr.code;
					datavalues =  connThr.data; 
				}

				// Disconnect happens before the response checks, and nulling the reference keeps
				// the catch block from disconnecting again.
				URLConnect.disconnect();
				URLConnect = null;
				if (!ok || resp != HttpURLConnection.HTTP_OK) {
					if (debug) System.out.println("WASTopicConnFactory_cf timing out or invalid response code:"+resp);
					return null;
				}
				if (datavalues == null || datavalues.size() == 0) {
					if (debug) System.out.println("WASTopicConnFactory_cf data null or empty data");
					return null;
				}
				for(int i=0;i<datavalues.size();i++) 
				dataList.add((String)datavalues.get(i));
			}
			catch (Exception e) {
				if (URLConnect != null) {
					URLConnect.disconnect();
				}
				e.printStackTrace();
		System.out.println("WASTopicConnFactory_cf Error " + e.toString()+" " + url.toString().replaceAll("password=[^&]*", "password=****"));
				return null;
			}
		}
		else {
			try {
				// A separate local URL object is used here, and this catch block prints only the
				// stack trace.
				URL urlobject = new URL(methodName);
				URLConnect = (HttpURLConnection) urlobject.openConnection();
				if (user != null && !user.equalsIgnoreCase("none")) {
					String authStr = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String authEncoded = com.eg.Base64Coder.encodeString(authStr);
					URLConnect.setRequestProperty("Authorization", "Basic " + authEncoded);
				}
				URLConnect.connect();
				ConnectionThread connThr = new ConnectionThread(URLConnect,false);
				ArrayList datavalues=null;
				
				int resp = 0;
				boolean ok = checkForTimeout(connThr);

				if (ok) {
					resp = connThr.code;
					datavalues =  connThr.data; 
				}

				URLConnect.disconnect();
				URLConnect = null;
				if (!ok || resp != HttpURLConnection.HTTP_OK) {
					if (debug) System.out.println("WASTopicConnFactory_cf timing out or invalid response code:"+resp);
					return null;
				}
				if (datavalues == null || datavalues.size() == 0) {
					if (debug) System.out.println("WASTopicConnFactory_cf data null or empty data");
					return null;
				}
				for(int i=0;i<datavalues.size();i++) 
				dataList.add((String)datavalues.get(i));
			} catch (Exception e) {
				if (URLConnect != null) {
					URLConnect.disconnect();
				}
				e.printStackTrace();
				return null;
			}
		}
		System.out.println("The measures from the jsp are " + dataList);
		return dataList;
    }

    /**
     * Sleeps 250 ms between checks of done; once the summed sleep time reaches timeout, for
     * example 360000 ms after 1440 checks, the thread is interrupted, stopped and false returned.
     */
    private boolean checkForTimeout(ConnectionThread connThr) {
		long totalWaitTime = 0;
		long sleepTime = 250;
		if (debug) System.out.println("WASTopicConnFactory_cf Check for timeout begin:"+System.currentTimeMillis());
		while(true) {
			suspendForPeriod(sleepTime);
			if (connThr.done) { 
			    if (this.debug) System.out.println("WASTopicConnFactory_cf Executed Successfully :"+System.currentTimeMillis());
				return true;
			}
			totalWaitTime += sleepTime;
			if (totalWaitTime >= timeout) break;
		}
		if (this.debug) 
			System.out.println("WASTopicConnFactory_cf Timed and killed the thread :"+System.currentTimeMillis());
		connThr.interrupt();
		Thread.currentThread().yield();
		connThr.stop();
		if (this.debug)
		System.out.println("WASTopicConnFactory_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
		return false;
	}

    private void suspendForPeriod(long sleepTime) {
		// Works to an absolute wake-up time, so an interrupted or short sleep is followed by
		// another sleep for the time left.
		long wakeupTime = System.currentTimeMillis() + sleepTime;
		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e1) {
				System.out.println(e1);
			}
			sleepTime = wakeupTime - System.currentTimeMillis();
		}
	}

    public static void main(String[] args) {
        // Runs one collection using the command-line arguments as parameters; the empty table
        // passed in is not read.
        new WASTopicConnFactory_cf(args).computeMeasures(new Hashtable());
    }
}
