/*
 * Fetches 15 configuration values for the ObjectRequestBroker bean from an HTTP or HTTPS endpoint
 * on the target host and reports them as one measure row. The constructor collects parameters,
 * falling back to the server host and connector port when no separate dmgr values are given.
 * returnValues builds the query, runs a ConnectionThread watched by checkForTimeout and returns
 * the response lines. computeMeasures keeps only the lines tagged "[eGMeasure]" and adds them when
 * exactly 15 are found. No state carries over between calls.
 */
package unnamed;

import com.eg.Base64Coder;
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

public class WASORBService_cf extends GenericTest {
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
	public boolean isSsl = false;
	 String dmgrHostName="none";
		String dmgrConnectorPort="none";
	 long timout = 6;
	 boolean debug=false;
	
	public WASORBService_cf(String[] args) {
		super(args);
		
		setMeasureCount(15);
		this.webServerPort = getValueForParam("appport");
		this.serverHostName = getValueForParam("serverhostname");		
		this.nodeName = getValueForParam("nodename");
		this.serverName = getValueForParam("servername");
		this.connectorPort = getValueForParam("connectorport");
		this.user = getValueForParam("user");
		this.password = getValueForParam("password");
	    this.ssl = getValueForParam("ssl");
	     this.dmgrHostName=getValueForParam("dmgrhostname");
	         this.dmgrConnectorPort = getValueForParam("dmgrconnectorport");
	    // Blank, "NONE" or "NULL" in any case means no separate host, so the server host is used.
	    // The connector port below follows the same rule.
	    if (dmgrHostName==null||dmgrHostName.trim().length()==0||dmgrHostName.equalsIgnoreCase("NONE")||dmgrHostName.equalsIgnoreCase("NULL"))
			this.dmgrHostName=this.serverHostName;
		if (dmgrConnectorPort==null||dmgrConnectorPort.trim().length()==0||dmgrConnectorPort.equalsIgnoreCase("NONE")||dmgrConnectorPort.equalsIgnoreCase("NULL"))
			this.dmgrConnectorPort=this.connectorPort;
	     // The timeout defaults to 6 and is multiplied by 60000 after parsing. The default
	     // therefore becomes 360000 ms, the unit checkForTimeout compares against.
	     String timeoutVal = getValueForParam("timeout");
			  if (timeoutVal == null || timeoutVal.length() == 0)
			     this.timeout = 6;
			   else {
			      try {
			    	  // A value that fails to parse leaves this.timeout as it was before the
			    	  // conversion below.
			    	  this.timeout = Long.parseLong(timeoutVal);
			      } catch (Exception exception) {
			      } 
			   } 
			   // timeout is given in minutes
			   this.timeout *= 60000L;
			   // debug only turns on the extra console traces in returnValues and checkForTimeout.
			   String debugVal=getValueForParam("debug");
			   if (debugVal!=null && debugVal.equalsIgnoreCase("true"))
				   this.debug=true;
		if ("true".equalsIgnoreCase(this.ssl)) {
			this.url = "https://";
			this.isSsl = true;
		} else {
			this.url = "http://";
		}
	
		// Only the host names and user are URL-encoded. serverName, nodeName and dmgrConnectorPort
		// go into the query string as given.
		this.serverHostName = URLEncoder.encode(this.serverHostName);
		this.user = URLEncoder.encode(this.user);
		// Stored encrypted. It is sent URL-encoded in the query and decrypted only for the Basic
		// Authorization header.
		this.password = EgCrypt.encrypt(this.password, true);
		this.dmgrHostName=URLEncoder.encode(this.dmgrHostName);
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		try {
			ArrayList strData = returnValues();
			ArrayList arrayList1 = new ArrayList();
			if (strData != null) {
				int size = strData.size();
				int index = -1;
				int response = 0;
				String[] outputList = null;
				for (int i = 0; i < size; i++) {
					String str = (String)strData.get(i);
		            String tempStr = str.trim();
		            int tempLen = tempStr.length();
		            // Only lines starting with the 11-character tag "[eGMeasure]" count; the rest
		            // of the response is skipped.
		            if (tempStr.startsWith("[eGMeasure]")) {
		            	String currentLine = tempStr.substring(11, tempLen);
		                try {
		                	// One pair of outer brackets is removed, so "[eGMeasure][42]" yields
		                	// "42". An empty value becomes "-".
		                	if ((currentLine != null) && (currentLine.startsWith("[")) && (currentLine.endsWith("]"))){
		    					 currentLine=currentLine.substring(1, currentLine.length()-1);
		    				 }
		                   if ((currentLine != null) && (currentLine.length() == 0))
		                     currentLine = "-";
		                }
		                catch (Exception number) {
		                   currentLine = "-";
		                }
		                arrayList1.add(currentLine);
		                response++;
		             }
					
				} 
				// The row is added only when exactly 15 tagged values arrive. Any other count adds
				// nothing and leaves configError unchanged.
				if (response == 15) {
					int count=0;
					addNewMeasure(arrayList1);
                    ArrayList stringContainer = new ArrayList();
				}
			} else {
				// returnValues returns null on a timeout, a non-200 status, an empty body or an
				// exception, and each of these marks a configuration error.
				this.configError = true;
			} 
		} catch (Exception configException) {
			this.configError = true;
			System.out.println("Exception: WASORBService_cf.computeMeasures():" + configException.toString());
			configException.printStackTrace();
		} 
	}

	private ArrayList returnValues() {
		boolean bool = false;
		HttpURLConnection huc = null;
		ConnectionThread testThread = null;
		ArrayList data = null;
		ArrayList strData = new ArrayList();
		int code = 0;
		boolean success = true;
		String urlString = this.url + this.targetHost + ":" + this.webServerPort;
		String urlString2 = null;
		try {
			// Queries the dmgr host and connector port resolved in the constructor, while the
			// server and node names identify the target server.
			urlString2 = urlString + "/" + this.uri + "?beanName=ObjectRequestBroker"
					+ "&hostname=" + this.dmgrHostName
					+ "&connectorport=" + this.dmgrConnectorPort 
					+ "&user=" + this.user 
					+ "&password=" + EgURLEncoder.encode(this.password, "UTF-8")
					+ "&server=" + this.serverName
					+ "&nodename=" + this.nodeName;
					
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Logged without the query string, which keeps the credentials out of the output.
		System.out.println("Measure url for WASORBService_cf  = " + urlString + "/" + this.uri);
		URL url2 = null;
		if (this.isSsl) {
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory _default = (SSLSocketFactory) SSLSocketFactory.getDefault();
			Object obj = null;
			try {
				MyX509TrustManager xtm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tm = new TrustManager[] { xtm };
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(km, tm, new SecureRandom());
				// Sets the JVM-wide defaults for HttpsURLConnection, affecting every later HTTPS
				// connection in the process.
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				
				url2 = new URL(urlString2);
				huc = (HttpURLConnection) url2.openConnection();

				// Basic auth uses the decoded user name and the decrypted password, joined as
				// user:password.
				if ((this.user != null) && (!this.user.equalsIgnoreCase("none")))
					huc.setRequestProperty("Authorization", "Basic "
							+ Base64Coder.encodeString(URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(this.password)));
				huc.connect();

				testThread = new ConnectionThread(huc, bool);
				// The worker thread reads the status and the lines. They are used only if it
				// finished before the timeout.
				boolean gotData = checkForTimeout(testThread);
				if (gotData) {
					success = true;
					code = testThread.code;
					if ((success) && (code == HttpURLConnection.HTTP_OK))
						data = testThread.data;
				} else {
					success = false;
					data = null;
				}

				huc.disconnect();
				huc = null;
				if (!success) {
					if (debug)
					      System.out.println("WASORBService_cf timing out or invalid response code:" + code);
					return null;
				}

				if (code != HttpURLConnection.HTTP_OK) {
					if (debug)
					      System.out.println("WASORBService_cf timing out or invalid response code:" + code);
					return null;
				}

				if ((data == null) || (data.size() == 0)) {
					if (debug)
					      System.out.println("WASORBService_cf data null or empty data");
					return null;
				}

				// Lines are copied in order, with duplicates kept.
				for (int y = 0; y < data.size(); y++) {
					strData.add((String) data.get(y));
				}

			} catch (Exception ex1) {

				if (huc != null)
					huc.disconnect();
				ex1.printStackTrace();
				System.out.println("WASORBService_cf Error " + ex1.toString() + " " + url2.getPath());

				return null;
			}

		} else {

			// Same flow as the HTTPS branch, without the socket factory and hostname verifier
			// setup.
			try {
				url2 = new URL(urlString2);
				huc = (HttpURLConnection) url2.openConnection();

				if ((this.user != null) && (!this.user.equalsIgnoreCase("none")))
					huc.setRequestProperty("Authorization", "Basic "
							+ Base64Coder.encodeString(URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(this.password)));
				huc.connect();

				testThread = new ConnectionThread(huc, bool);
				boolean gotData = checkForTimeout(testThread);
				if (gotData) {
					success = true;

					code = testThread.code;
					if ((success) && (code == HttpURLConnection.HTTP_OK))
						data = testThread.data;
				} else {
					success = false;
					data = null;
				}

				huc.disconnect();
				huc = null;
				if (!success) {
					if (debug)
					      System.out.println("WASORBService_cf timing out or invalid response code:" + code);
					return null;
				}

				if (code != HttpURLConnection.HTTP_OK) {
					if (debug)
					      System.out.println("WASORBService_cf timing out or invalid response code:" + code);
					return null;
				}

				if ((data == null) || (data.size() == 0)) {
					if (debug)
					      System.out.println("WASORBService_cf data null or empty data");
					return null;
				}

				for (int y = 0; y < data.size(); y++) {
					strData.add((String) data.get(y));
				}
			} catch (Exception ex) {
				if (huc != null)
					huc.disconnect();
				ex.printStackTrace();
				System.out.println("WASORBService_cf Error " + ex.toString() + " " + url2.getPath());
				return null;
			}
		}
		System.out.println("The measures from the jsp are " + strData);
		return strData;
	}

	
	/**
	 * Polls the worker every 250 ms until it reports done or the accumulated wait reaches
	 * this.timeout milliseconds. There is no shortened last step, so the wait can overrun by up to
	 * one step, and the 6-minute default allows 1440 polls. On timeout the worker is interrupted
	 * and stopped, and false is returned.
	 */
	private boolean checkForTimeout(ConnectionThread c) {
	    long loopCount = 0L;
	    long loopIncr = 250L;
	    if (debug)
	    System.out.println("WASORBService_cf Check for timeout begin:" + System.currentTimeMillis());
	    do {
	    	suspendForPeriod(loopIncr);
	       if (c.done) {
	    	   if (debug)
	    	   System.out.println("WASORBService_cf Executed Successfully :" + System.currentTimeMillis());
	         return true;
	       } 
	       loopCount += loopIncr;
	     } while (loopCount < this.timeout);
	    if (debug)
	      System.out.println("WASORBService_cf Timed and killed the thread :" + System.currentTimeMillis());
	    c.interrupt();
	    Thread.currentThread();
	    Thread.yield();
	    c.stop();
	    if (debug)
	      System.out.println("WASORBService_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
	     return false;
	}

	@Override
	public String round(double ddata, int round) {
		double dat;
		String buf = "";
		if (round <= 0) {
			if (ddata > 0.0D)
				dat = 0.5D;
			else
				dat = -0.5D;
			return "" + (int) (ddata + dat);
		}
		if (ddata < 0.0D) {
			buf = buf + "-";
			ddata = -ddata;
		}
		ddata += 0.5D * Math.pow(10.0D, -round);
		if (ddata > 1.0D) {
			long no = (long) ddata;
			buf = buf + no;
			ddata -= no;
		} else {
			buf = buf + "0";
		}
		if (ddata > 0.0D)
			buf = buf + "." + ("" + (long) ((ddata + 1.0D) * Math.pow(10.0D, round))).substring(1);
		return buf;
	}

	/**
	 * Sleeps until an absolute deadline, sleeping again for the remainder if woken early.
	 */
	private void suspendForPeriod(long ROITimeLimit) {
	    long killTime = System.currentTimeMillis() + ROITimeLimit;
	    while (ROITimeLimit > 0L) {
	       try {
	         Thread.sleep(ROITimeLimit);
	       } catch (Exception exception) {
	         System.out.println(exception);
	       } 
	       ROITimeLimit = killTime - System.currentTimeMillis();
	     } 
	   }

	/**
	 * Runs a single poll from the command line with the given arguments.
	 */
	public static void main(String[] args) {
		WASORBService_cf obj = new WASORBService_cf(args);
		Hashtable taskHash = new Hashtable();
		obj.computeMeasures(taskHash);
	}
	}
