/*
 * Collects per-data-source configuration values by sending one HTTP or HTTPS GET to a
 * configuration endpoint on targetHost and turning the response lines into measure rows. The
 * constructor reads the parameters, applies fallbacks, converts the timeout from minutes to
 * milliseconds, picks the scheme and encodes or encrypts the credentials. computeMeasures then
 * calls returnValues, which builds the query URL, sends Basic authentication and waits on a
 * ConnectionThread through checkForTimeout and suspendForPeriod. A null result from returnValues,
 * or any exception, sets configError and adds no measures.
 */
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

public class WASDataSource_cf extends GenericTest {

	/**
	 * Endpoint path that returnValues places after the scheme, host and port, before the query
	 * string.
	 */
	private String uri = "egurkha/egurkha/EgWASConfigAPI";
	private String webServerPort = "80";
	private String url = "";
	
	//parameter variables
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
	
	long timout = 6 ;
	boolean debug = false;
	
	
	/**
	 * The constructor.
	 *
	 * @param	args 	The arguments that are parsed in GenericTest class.
	 */


	public WASDataSource_cf(String[] args) {

		super(args);
		// The same count, 27, is the group size computeMeasures collects before each addNewMeasure
		// call.
		setMeasureCount(27);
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
		// A deployment-manager host or port that is null, blank, or none or null in any case falls
		// back to the server's own host or connector port; this runs before the URL-encoding
		// below, so the fallback host is encoded only once.
		if(dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
			dmgrHostName = serverHostName;
		if(dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
			dmgrConnectorPort = connectorPort;
		
		String timeOutValue = getValueForParam("timeout");
		// The timeout parameter is in minutes; an unparsable value is swallowed, and timeout keeps
		// whatever value it already held.
		if (timeOutValue != null && timeOutValue.length() != 0) {
			try {
				timeout = Long.parseLong(timeOutValue);
			} catch (Exception e2) {
			}
		} else {
			timeout = 6;
		}
		
		// Converts minutes to milliseconds: the default 6 becomes 6 * 60 * 1000 = 360000 ms, the
		// budget that checkForTimeout compares against.
		timeout = timeout * 60 * 1000L; /* want millisecond */
		
		String debugValue = getValueForParam("debug");
		if ( debugValue != null && debugValue.equalsIgnoreCase("true")) {
			debug  = true;
		}
		 
		// Only the text true, in any case, selects HTTPS; any other value, including null, gives
		// plain HTTP.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}
		
		serverHostName = URLEncoder.encode(serverHostName);
		user = URLEncoder.encode(user);
		// The field holds the encrypted password; returnValues URL-encodes this encrypted form for
		// the query and decrypts it only to build the Basic authorization header.
		password = EgCrypt.encrypt(password, true);
		dmgrHostName = URLEncoder.encode(dmgrHostName);
	}//end of constructor.


/**
	@param	results	A <code>Hashtable</code> for storing and updating
	 the measurement values.
	*/

	@Override
	public void computeMeasures(Hashtable results)
	{

		try {
			// returnValues gives the raw response lines, or null on timeout, a non-200 status,
			// empty data or any connection error.
			ArrayList obj = returnValues(); //obj holds the response lines
			
			ArrayList ref =  new ArrayList();

			if(obj!= null)
			{
				int size_obj1 = obj.size();
				String str = null;
				int size_obj;
				int pos = -1;

				int addFlag = 0;

				for(int i = 0; i < size_obj1; i++)
				{
					str = ((String)obj.get(i)).trim();
					size_obj = str.length();

					// Only lines with the 11-character [eGMeasure] prefix count as values; other
					// lines are skipped and do not advance addFlag.
					if(str.startsWith("[eGMeasure]"))
					{
						str =str.substring(11, size_obj);

						try {
							// One surrounding pair of brackets is removed, and an empty value
							// becomes a dash: [eGMeasure][jdbc/ds1] gives jdbc/ds1, and
							// [eGMeasure][] gives -.
							if(str != null && str.startsWith("[")&& str.endsWith("]"))
							{
								str = str.substring(1,str.length()-1);
							}
							if(str!=null && str.length() == 0 )
								str = "-";

						} catch (Exception e) {
							str = "-";

						}

						ref.add(str);
						addFlag = addFlag + 1;
					}
					// Every 27 collected values form one row: the first is removed and passed as
					// the row's name, the other 26 are passed as its values, and a new list
					// starts; a trailing group shorter than 27 is never added.
					if(addFlag == 27)
					{
						addFlag =0;
						str = (String)ref.get(0);
						ref.remove(0);
						addNewMeasure(str,ref);
						ref =  new ArrayList ();

					}

					}
			} else
				configError = true;

		} catch (Exception e) {
			configError = true;
		  	System.out.println("Exception: WASDataSource_cf.computeMeasures():"+e.toString());			
			e.printStackTrace();
		}
	}		

	    private ArrayList returnValues()
	    {

	    	HttpURLConnection con = null;
	    	Object ref = null;
	    	Object ref1 = null;

	    	ArrayList result = new ArrayList();

	    	// The base address uses targetHost from GenericTest; the host and port parameters are
	    	// sent only inside the query.
	    	String urlTo = url + targetHost + ":" + webServerPort;


	    	String postParams = null;
	    	try {
			// Host and user were URL-encoded in the constructor, and the encrypted password is
			// URL-encoded here as UTF-8; the server and node names are passed as given.
			postParams = "/" + uri + "?beanName=DataSource&hostname=" + dmgrHostName  + "&connectorport=" + dmgrConnectorPort+ "&user=" + user + "&password=" +EgURLEncoder.encode(password,"UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
	    	} catch (UnsupportedEncodingException ue) {
			/*
			* This error is never thrown for machines having "UTF-8"
			* characterset.
			*/
			ue.printStackTrace();
	    	}

	    	// If building the query failed, urlTo is null, the URL constructor below throws, and
	    	// the catch returns null.
	    	urlTo = (postParams == null) ? null : urlTo + postParams;

	    	// The password value is masked by a regex before the URL is printed.
	    	System.out.println("Measure url for WASDataSource_cf  = " + String.valueOf(urlTo).replaceAll("password=[^&]*", "password=****"));

	    	URL url1 = null;

	    	if(isSsl)
	    	{

	    		EgSSL.getInstance();

	    		EgSSL.enableSSL();

	    		SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	    		con = null;

	    		try {
					KeyManager[] km = null;

					// The context is given no key managers and null trust managers, so it uses the
					// platform's default trust, and it is applied to this one connection only.
					SSLContext sslcontext = SSLContext.getInstance("SSL");
					sslcontext.init(km, null, new SecureRandom());


					url1 = new URL(urlTo);

					con = (HttpURLConnection)url1.openConnection();
					((HttpsURLConnection) con).setSSLSocketFactory(sslcontext.getSocketFactory());
					// Basic authentication is sent unless user is none; the user is URL-decoded
					// and the password decrypted, so the header carries the plain pair in base64.
					if (user != null && !user.equalsIgnoreCase("none")) {
						String encodedAuthorization =com.eg.Base64Coder.encodeString(java.net.URLDecoder.decode(user) + ":" +EgCrypt.decrypt(password));
						con.setRequestProperty("Authorization","Basic " + encodedAuthorization);      
					}

					con.connect();
					// The response is read through a ConnectionThread; checkForTimeout returns
					// true only once its done flag is set, and only then are its status code and
					// lines read.
					ConnectionThread ctObj = new ConnectionThread(con,false);
					ArrayList obArr = null;
					int code = 0;
					boolean timedOutFlag = false;
					timedOutFlag = checkForTimeout(ctObj);

					if (timedOutFlag) {
						code = ctObj.code;
						obArr = ctObj.data;
					}
					ctObj = null;
					con.disconnect();
					con = null;
					// Any result other than a finished read with status 200 ends the call with
					// null.
					if (timedOutFlag && code == 200) {
						/* Response Recieved Success Code */
					} else {
						if (debug) {
							System.out.println("WASDataSource_cf "
									+ "timing out or invalid response code:"
									+ code);
						}
						return null;
					}
					 // A 200 response with no lines is treated as a failure.
					 if (obArr == null || obArr.size() == 0) {
						if (debug) {
							System.out.println("WASDataSource_cf " + "data null or empty data");
						}
						return null;
					}
					 for (int i = 0; i < obArr.size(); i++) {
						 result.add((String)obArr.get(i));
					 }
	    		} catch(Exception e) {

					// On any exception the connection is disconnected if it was opened, and the
					// logged URL has its password masked.
					if(con != null)con.disconnect();
					e.printStackTrace();
					System.out.println("WASDataSource_cf Error "+e.toString()+" "+String.valueOf(url1).replaceAll("password=[^&]*", "password=****"));
					return null;
	    		}
	    	} else {
	    		try {
	    			url1 = new URL(urlTo);
		    		con = (HttpURLConnection) url1.openConnection();
					if (user != null && !user.equalsIgnoreCase("none")) {
						String encodedAuthorization = com.eg.Base64Coder.encodeString(java.net.URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
						con.setRequestProperty("Authorization",
								"Basic " + encodedAuthorization);
					}
					con.connect();
					ConnectionThread ctObj = new ConnectionThread(con, false);

					ArrayList objArr = null;
					int code = 0;
					boolean timedOutFlag = false;

					timedOutFlag = checkForTimeout(ctObj);

					if (timedOutFlag) {
						code = ctObj.code;
						objArr = ctObj.data;
					}

					ctObj = null;
					con.disconnect();
					con = null;
					if (timedOutFlag && code == 200) {
						/* Response Recieved Success Code */
					} else {
						if (debug) {
							System.out.println("WASDataSource_cf "
								+ "timing out or invalid response code:"
								+ code);
						}
						return null;
					}
					 if (objArr == null || objArr.size() == 0) {
						if (debug) {
							System.out.println("WASDataSource_cf " + "data null or empty data");
						}
						return null;
					}
					 for (int i = 0; i < objArr.size(); i++) {
						 result.add((String)objArr.get(i));
					 }

				} catch (Exception e) {
					if (con != null)
						con.disconnect();
					e.printStackTrace();
					System.out.println("WASDataSource_cf Error " + e.toString() + " "
							+ String.valueOf(url1).replaceAll("password=[^&]*", "password=****"));

					return null;

				}

			}

			System.out.println("The WASDataSource_cf measures from the jsp are "+result);
			return result;
		}
	    
	    
	    /**
	     * Polls every 250 ms, so the default 360000 ms budget allows up to 1440 polls. Once the
	     * budget is used up, the thread is interrupted and then stopped, and the method returns
	     * false; true means the thread reported done.
	     */
	    private boolean checkForTimeout(ConnectionThread obj) {
			long checkInterval = 250; 
			long timeIsOver = 0;
			if (debug) {
				System.out.println("WASDataSource_cf Check for timeout begin:"+System.currentTimeMillis());
			}
			for(;;){
				suspendForPeriod(checkInterval);
				if( obj.done ) {
					if (debug) {
					System.out.println("WASDataSource_cf Executed Successfully :"+System.currentTimeMillis());
				}
					return true;
				}
				
				timeIsOver = timeIsOver + checkInterval;
				
				if( timeIsOver >= timeout){
					if(debug){
						System.out.println("WASDataSource_cf Timed and killed the thread :"+System.currentTimeMillis());			
					}
					obj.interrupt();
					Thread.currentThread();
					Thread.yield();    
					obj.stop();
					if (debug) {
						System.out.println("WASDataSource_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
					}
					return false;
				}
			}
		}

		private void suspendForPeriod(long period){
		  	// Sleeps until a fixed finish time and recomputes the remainder after each wake, so an
		  	// early or interrupted sleep still waits the full period.
		  	long finishTime = System.currentTimeMillis() + period;
		  	while (period > 0L) {
				try {
					Thread.sleep(period);
				} catch (Exception e) {
			  		System.out.println(e);
				}
				period = finishTime - System.currentTimeMillis();
		  	}
		}

		
	
	
	/**
	 * The main method.
	 *
	 * @param	args	A array of arguments passed by the user.
	 */


	public static void main(String[] args) {

		// Runs one collection with an empty table; computeMeasures reports through addNewMeasure
		// and does not fill this table.
		WASDataSource_cf test= new WASDataSource_cf(args);
		test.computeMeasures(new Hashtable());

	}//end of main
}

//end of class WASDataSource_cf
