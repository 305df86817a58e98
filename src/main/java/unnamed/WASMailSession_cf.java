/*
 * Fetches mail session settings from a remote configuration API over HTTP or HTTPS and turns the
 * reply into measure rows. The constructor reads the run parameters, falls back from the
 * deployment manager host and port to the server values, and encodes the query values.
 * computeMeasures calls returnValues, which builds the request, runs it through a ConnectionThread
 * and waits on it with checkForTimeout and suspendForPeriod. Reply lines marked [eGMeasure] are
 * grouped in nines: the first value of each group names a row and the other eight are its values.
 * Any failure leaves returnValues returning null, which sets configError.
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

public class WASMailSession_cf extends GenericTest {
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
	  String dmgrHostName = "none";
	  String dmgrConnectorPort = "none";
	  
	  long timout = 6;
	  boolean debug=false;
	  

	  public WASMailSession_cf(String[] args)
	  {
	    super(args);
	    // Nine here equals the group size used in computeMeasures.
	    setMeasureCount(9); 
	    setConfigInfoTestFlag(true); 
	    this.webServerPort = getValueForParam("appport");
	    this.serverHostName = getValueForParam("serverhostname");
	    this.nodeName = getValueForParam("nodename");
	    this.serverName = getValueForParam("servername");
	    this.connectorPort = getValueForParam("connectorport");
	    this.user = getValueForParam("user");
	    this.password = getValueForParam("password");
	    this.ssl = getValueForParam("ssl");
	    this.dmgrHostName = getValueForParam("dmgrhostname");
	    this.dmgrConnectorPort = getValueForParam("dmgrconnectorport");
	    // A null, blank, "none" or "null" deployment manager host falls back to the server host.
	    if ((this.dmgrHostName == null) || (this.dmgrHostName.trim().length() == 0) || (this.dmgrHostName.equalsIgnoreCase("NONE")) || 
	      (this.dmgrHostName.equalsIgnoreCase("NULL"))) {
	      this.dmgrHostName = this.serverHostName;
	    }
	    
	    // The connector port falls back to connectorport under the same four conditions.
	    if ((this.dmgrConnectorPort == null) || (this.dmgrConnectorPort.trim().length() == 0) || (this.dmgrConnectorPort.equalsIgnoreCase("NONE")) || 
	      (this.dmgrConnectorPort.equalsIgnoreCase("NULL"))) {
	      this.dmgrConnectorPort = this.connectorPort;
	    }
	    // The timeout parameter is read in minutes, defaulting to 6. If it does not parse, the
	    // existing field value stays and is still multiplied below.
	    String readTimeOut = getValueForParam("timeout"); 
	    if ((readTimeOut == null) || (readTimeOut.length() == 0))
	      this.timeout = 6;
	    else
	      try {
	        this.timeout = Long.parseLong(readTimeOut);
	      } catch (Exception ex) {
	      }
	    // Minutes become milliseconds: 6 gives 360000.
	    this.timeout *= 60000; 
	    String debug = getValueForParam("debug");
	    if((debug!=null) && (debug.equalsIgnoreCase("true")))
	    	this.debug = true;
	    
	    // Only a case-insensitive "true" switches to https and the SSL branch of returnValues.
	    if ("true".equalsIgnoreCase(this.ssl)) {
	      this.url = "https://";
	      this.isSsl = true;
	    } else {
	      this.url = "http://";
	    }

	    // These values are URL-encoded once because they are concatenated into the query as they
	    // are. The user is decoded again for Basic credentials.
	    this.serverHostName = URLEncoder.encode(this.serverHostName);
	    this.user = URLEncoder.encode(this.user);
	    // The password is kept in its EgCrypt.encrypt form. The query carries that form, and the
	    // Authorization header uses EgCrypt.decrypt of it.
	    this.password = EgCrypt.encrypt(this.password, true);
	    this.dmgrHostName = URLEncoder.encode(this.dmgrHostName);
	  }

	  @Override
	  public void computeMeasures(Hashtable table)
	  {
	    try {
	      // A null list here means the request failed, timed out, got a non-200 status or read
	      // nothing.
	      ArrayList lines = returnValues();

	      ArrayList measures = new ArrayList();
	      if (lines != null) {
	        int size = lines.size();
	        int index = -1;
	        int count = 0;

	        for (int i = 0; i < size; i++) {
	          String line = ((String)lines.get(i)).trim();
	          int length = line.length();

	          // Only marked lines become values. Removing 11 characters drops the "[eGMeasure]"
	          // marker.
	          if (line.startsWith("[eGMeasure]"))
	          {
	            line = line.substring(11, length);

	            try {
	              // One pair of surrounding brackets is stripped, so "[eGMeasure][Session1]"
	              // yields "Session1".
	              if ((line != null) && (line.startsWith("[")) && (line.endsWith("]"))) {
	                line = line.substring(1, line.length() - 1);
	              }
	              // An empty value becomes "-", keeping every slot of a row filled.
	              if ((line != null) && (line.length() == 0)) {
	                line = "-";
	              }
	            }
	            catch (Exception ex)
	            {
	              line = "-";
	            }

	            measures.add(line);
	            count++;
	          }

	          // After nine values, the first becomes the row name and the remaining eight are
	          // passed to addNewMeasure. Values left over at the end, fewer than nine, are
	          // discarded.
	          if (count == 9)
	          {
	            count = 0;
	            String name = (String)measures.get(0);

	            measures.remove(0);
	            addNewMeasure(name, measures);
	            measures = new ArrayList();
	          }
	        }
	      }
	      else
	      {
	        this.configError = true;
	      }
	    }
	    catch (Exception ex)
	    {
	      this.configError = true;
	      System.out.println("Exception: WASMailSession_cf.computeMeasures():" + ex.toString());
	      ex.printStackTrace();
	    }
	  }

	  private ArrayList returnValues() { HttpURLConnection connection=null;
	    java.net.URL url = null;
	    Object stream = null;
	    ArrayList data = new ArrayList();
	    
	    
	  String urlString = this.url + this.targetHost + ':' + this.webServerPort ;
	   String str = null;
	    try {
		  // The query asks for the MailSession bean. The encrypted password gets an additional
		  // UTF-8 URL encoding for the query string.
		  str=urlString + "/"+ this.uri + '?' +"beanName=MailSession" + "&" + "hostname=" + this.dmgrHostName + "&" + "connectorport=" + this.dmgrConnectorPort + "&" + "user=" + this.user + "&" + "password=" + EgURLEncoder.encode(this.password, "UTF-8") + "&" + "server=" + this.serverName + "&" + "nodename=" + this.nodeName;
	    } catch (UnsupportedEncodingException e) {
		  e.printStackTrace();
		}
	    
	    // Masks the password value up to the next "&" before printing the request URL.
	    System.out.println("Measure url for WASMailSession_cf  = " + (str == null ? null : str.replaceAll("password=[^&]*", "password=****")) );
	    
		// The SSL branch installs process-wide HTTPS defaults before opening the connection. The
		// request steps after that match the plain HTTP branch.
		if (this.isSsl) {
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLContext sc = null;
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			MyX509TrustManager xtm = null;
			try {
				xtm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tm = { xtm };

				sc = SSLContext.getInstance("SSL");
				sc.init(km, tm, new java.security.SecureRandom());
				// The HttpsURLConnection static setters affect every HTTPS connection opened later
				// in the same JVM.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				url = new java.net.URL(str);
				connection = (HttpURLConnection)url.openConnection();
				// Basic credentials are added only when a user other than "none" was given. The
				// user is URL-decoded first, since the constructor encoded it.
				if ((this.user != null) && (!this.user.equalsIgnoreCase("none"))) {
					String credentials = com.eg.Base64Coder.encodeString(URLDecoder.decode(this.user) + ':' + EgCrypt.decrypt(this.password));
					connection.setRequestProperty("Authorization", "Basic " + credentials);
				}
				connection.connect();

				ConnectionThread t1 = new ConnectionThread(connection, false);

				boolean isCompleted = false;
				int responseCode = 0;
				ArrayList received = null;
				// The response code and data are taken from the thread only if it finished within
				// the timeout.
				isCompleted = checkForTimeout(t1);
				if (isCompleted) {
					responseCode = t1.code;
					received = t1.data;
				}

				stream = null;
				connection.disconnect();
				connection = null;
				// The connection is disconnected before this check, so every early return leaves
				// it closed.
				if ((!isCompleted) || (responseCode != 200)) {
					if(this.debug)
						System.out.println("WASMailSession_cf timing out or invalid response code:"+responseCode);
					return null;
				}

				// A body with no lines returns null, just like a failed request.
				if ((received == null) || (received.size() == 0)) {
					if(this.debug)
						System.out.println("WASMailSession_cf data null or empty data");
					return null;
				}
				// Copies each received line into the list that computeMeasures parses.
				for (int i = 0; i < received.size(); i++) {
					data.add((String) received.get(i));
				}
			}
			catch (Exception ex) {
				if (connection != null)
					connection.disconnect();
				ex.printStackTrace();
				System.out.println("WASMailSession_cf Error " + ex.toString() + " " + url.toString().replaceAll("password=[^&]*", "password=****"));

				return null;
			}
		} else {
			// Plain HTTP path: no SSL context is set up, and the rest follows the SSL branch step
			// for step.
			try {
				url = new java.net.URL(str);
				connection = (HttpURLConnection)url.openConnection();
				if ((this.user != null) && (!this.user.equalsIgnoreCase("none"))) {
					String credentials = com.eg.Base64Coder.encodeString(URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(this.password));
					connection.setRequestProperty("Authorization", "Basic " + credentials);
				}
				connection.connect();

				ConnectionThread t2 = new ConnectionThread(connection, false);

				boolean isCompleted = false;
				int responseCode = 0;
				ArrayList received = null;
				isCompleted = checkForTimeout(t2);
				if (isCompleted) {
					responseCode = t2.code;
					received = t2.data;
				}

				stream = null;
				connection.disconnect();
				connection = null;
				if ((!isCompleted) || (responseCode != 200)) {
					if(this.debug)
						System.out.println("WASMailSession_cf timing out or invalid response code:"+responseCode);
					return null;
				}

				if ((received == null) || (received.size() == 0)) {
					if(this.debug)
						System.out.println("WASMailSession_cf data null or empty data");
					return null;
				}
				for (int i = 0; i < received.size(); i++) {
					data.add((String) received.get(i));
				}
			}
			catch (Exception ex) {
				// Any exception while building, opening or reading the request closes the
				// connection if one exists and returns null.
				if (connection != null)
					connection.disconnect();
				ex.printStackTrace();
				System.out.println("WASMailSession_cf Error " + ex.toString() + " " + url.toString().replaceAll("password=[^&]*", "password=****"));
				return null;
			}
		}
		System.out.println("The measures from the jsp are " +data);
	    
	
	    return data;
	  }

	  /**
	   * Waits in 250 ms steps until the thread's done flag is set, returning true. Elapsed time is
	   * counted as steps, not clock time: 360000 ms allows 1440 checks. When the time runs out, it
	   * interrupts and then stops the thread and returns false.
	   */
	  private boolean checkForTimeout(ConnectionThread main)
	  {
	    long elapsed = 0L;
	    long step = 250L;

	    if(this.debug)
	    	System.out.println("WASMailSession_cf Check for timeout begin:"+System.currentTimeMillis());
	    do
	    {
	      // The first done check comes only after one full step, so a completed call still waits
	      // 250 ms.
	      suspendForPeriod(step);
	      if (main.done) {
	    	  if(this.debug)
	    		 System.out.println("WASMailSession_cf Executed Successfully :"+System.currentTimeMillis());
	          return true;
	      }
	      elapsed += step;
	    }
	    while (elapsed < this.timeout);

	    if(this.debug)
		    System.out.println("WASMailSession_cf Timed and killed the thread :"+System.currentTimeMillis());

	    // The interrupt comes first, then a yield, and only then the forced stop.
	    main.interrupt();
		Thread.currentThread();
		Thread.yield();
		main.stop();
	    
	    if(this.debug)
		    System.out.println("WASMailSession_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
		return false;
	  }

	  /**
	   * Sleeps until a deadline fixed at entry. After an early wake-up, which is printed, it
	   * sleeps only for the time still remaining.
	   */
	  private void suspendForPeriod(long period)
	  {
	    for (long deadline = System.currentTimeMillis() + period; period > 0L; period = deadline - System.currentTimeMillis())
	      try {
	        Thread.sleep(period);
	      } catch (Exception ex) {
	        System.out.println(ex);
	      }
	  }

	  /**
	   * A stand-alone entry point that builds the test from the command-line arguments and runs
	   * one collection. The table argument is not used by computeMeasures.
	   */
	  public static void main(String[] args)
	  {
	    WASMailSession_cf test = new WASMailSession_cf(args);
	    Hashtable table = new Hashtable();
	    test.computeMeasures(table);
	  }
}
