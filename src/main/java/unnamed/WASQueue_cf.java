/*
 * Fetches configuration values for the WASTopicConnectionFactory bean from the EgWASConfigAPI
 * servlet and reports them as measures in groups of seven. The constructor resolves fallbacks for
 * the deployment manager host and port, converts the timeout to milliseconds, and encodes the
 * credentials. computeMeasures takes the lines returned by returnValues and, after every seventh
 * marked value, starts a new measure named by the first value. returnValues sends a single request
 * over HTTP or HTTPS and uses checkForTimeout and suspendForPeriod to bound the wait. A null
 * result sets configError.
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
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Collects configuration measures through the EgWASConfigAPI servlet, querying the
 * WASTopicConnectionFactory bean. Every line of the response that starts with
 * [eGMeasure] carries one value; groups of values are reported as one measure each.
 */

public class WASQueue_cf extends GenericTest
{
	/**
	 * Servlet path joined after the host and port; the query is appended in returnValues.
	 */
	private String uri      = "egurkha/egurkha/EgWASConfigAPI";
	
	private String webServerPort     = "80";
	private String url               = "";

    private String connectorPort     = "none";
    private String serverName        = null;
    private String nodeName          = null;
    private String user              = "none";
    private String password          = "none";
	private String serverHostName    = null;
    private String ssl               = null;
    /**
     * True only when the ssl parameter equals "true" ignoring case; it selects the HTTPS branch of
     * returnValues.
     */
    public boolean isSsl = false;
	/**
	 * Values for the servlet's hostname and connectorport query fields; when they are unset, the
	 * constructor replaces them with the server host and connector port.
	 */
	String dmgrHostName = "none";
	String dmgrConnectorPort = "none";
	long timout = 6;
	/**
	 * When true, checkForTimeout and returnValues print timing and failure details.
	 */
	boolean debug = false;

    /**
     * Constructor for the class.  Accepts the test parameters.
     * 
     * @param params Contains all the parameters necessary for the function to execute.
     * 
     */
    public WASQueue_cf( String[] params )
    {
        super( params );
        setMeasureCount(7);
        setConfigInfoTestFlag(true);
        
        webServerPort     = getValueForParam( "appport" );
    	serverHostName = getValueForParam( "serverhostname" );
		nodeName          = getValueForParam( "nodename" );
		serverName        = getValueForParam( "servername" );
		connectorPort     = getValueForParam( "connectorport" );
		user              = getValueForParam( "user" );
		password          = getValueForParam( "password" );
        ssl               = getValueForParam( "ssl" );//set ssl value
        
		dmgrHostName = getValueForParam("dmgrhostname");
		dmgrConnectorPort = getValueForParam("dmgrconnectorport");
		
		// Null, blank, "none" or "null" (any case) means no deployment manager, so the server host
		// is used. The copy is taken before the server host is encoded, so it is URL-encoded
		// exactly once at the end of the constructor.
		if (dmgrHostName == null || 
				dmgrHostName.trim().length() == 0 || 
				dmgrHostName.equalsIgnoreCase("NONE") || 
				dmgrHostName.equalsIgnoreCase("NULL") )
		{
			dmgrHostName = serverHostName;
		}
		
		// The port falls back the same way, to the connector port parameter as it was given.
		if (dmgrConnectorPort == null || 
				dmgrConnectorPort.trim().length() == 0 || 
				dmgrConnectorPort.equalsIgnoreCase("NONE") || 
				dmgrConnectorPort.equalsIgnoreCase("NULL") )
		{
			dmgrConnectorPort = connectorPort;
		}
		
		// Minutes as text. A non-numeric value is ignored, leaving timeout at its previous value;
		// no value at all means 6 minutes.
		String timeout_str = getValueForParam("timeout");
		if (timeout_str != null && timeout_str.length() != 0) {
			try {
				timeout = Long.parseLong(timeout_str);
			} catch (Exception exc) {
			}
		} else {
			timeout = 6;
		}

		// Minutes become milliseconds, for example 2 becomes 120000, which checkForTimeout
		// compares against its summed 250 ms steps.
		timeout *= 60 * 1000;
		String debug_str = getValueForParam("debug");
		if (debug_str != null && debug_str.equalsIgnoreCase("true") ){
			debug = true;
		}
        
		if ( "true".equalsIgnoreCase(ssl)){
	        	url = "https://";
	        	isSsl = true;
		}
		else{
	        	url = "http://";
	        }
        // Host and user are URL-encoded for direct use in the query; the user is decoded again
        // when the Basic header is built.
        serverHostName     = URLEncoder.encode( serverHostName);
        user              = URLEncoder.encode( user );
		// The password is stored encrypted. It is URL-encoded in that form for the query and
		// decrypted only for the Authorization header.
		password = EgCrypt.encrypt(password, true);
    	dmgrHostName = URLEncoder.encode( dmgrHostName);
    } // constructor


    /**
     * Calculates and stores the measures
     * 
     * @param data not used
     * 
     */
    public void computeMeasures( Hashtable data )
    {
       		try
       		{
       			ArrayList inputVector = returnValues();
       			ArrayList measureVector = new ArrayList();
      			String currentToken;
       			if (inputVector != null)
       			{
       				int size = inputVector.size(), loopCount = -1;
       				String inputString= "";
       				int counter=0 ;
               		for( int i=0; i<size; i++)
               		{
               			currentToken = (String)inputVector.get( i );
               			currentToken = currentToken.trim();
               			int len = currentToken.length();
               			// Lines without the "[eGMeasure]" prefix are skipped and do not advance
               			// the counter.
               			if (currentToken.startsWith("[eGMeasure]"))
               			{
                 			// Index 11 skips the prefix. One surrounding pair of brackets is then
                 			// removed, and an empty value becomes "-": "[eGMeasure][abc]" gives
                 			// "abc", and "[eGMeasure][]" gives "-".
                 			inputString = currentToken.substring(11,len);
                 			try {
	                 			if (inputString != null && inputString.startsWith("[") && inputString.endsWith("]")) {
	                 				inputString = inputString.substring(1, inputString.length()-1);
	                 			}
	                 			if (inputString != null && inputString.length() == 0) {
	                 				inputString = "-";
	                 			}
                 			}
                 			catch (Exception e) {
                 				inputString = "-";
                 			}
               				measureVector.add(inputString);
               				counter++;
               			}
               			// Seven marked values make a measure: the name comes first, then six
               			// values. For example, values n,a,b,c,d,e,f produce the measure n with
               			// [a,b,c,d,e,f]. Fewer than seven trailing values are dropped, and a
               			// missing line misaligns every later group.
               			if (counter == 7)
               			{
               				counter = 0;
               				String measureName = (String)measureVector.get(0);
               	            measureVector.remove( 0 );
               	            // Set up for the data to be post-processed into measures.
	                       	addNewMeasure( measureName, measureVector );
	                       	// A new list is started because the old one was passed to
	                       	// addNewMeasure.
	                       	measureVector = new ArrayList();
               				
               			}
               		}
       			}
       			else
       			{
       				// Reached when returnValues returned null because of a timeout, a bad status,
       				// no lines or an exception.
       				configError = true;
       			}
       		}
       		catch( Exception e )
       		{
               	configError = true;
       			System.out.println( "Exception: WASQueue_cf.computeMeasures():" + e.toString() );
       			e.printStackTrace();
       		}

    }

    /**
     * Builds the servlet URL for the WASTopicConnectionFactory bean, sends it, and returns the
     * response lines. It returns null when the wait times out, the status is not 200, no lines
     * arrive or an exception is thrown.
     */
    private ArrayList returnValues()
    {
    	HttpURLConnection huc      = null;
        String beanName = "WASTopicConnectionFactory";

        // Construct the data url portion needed to retrieve the data for this test.
        String base_url          = url + targetHost + ":" + webServerPort;
        String fileResource = null;
        
        try {
            // The query carries the bean, the deployment manager host and port, the encoded user,
            // the encrypted and UTF-8-encoded password, and the server and node names. If encoding
            // fails, fileResource remains null and new URL throws into the catch, which returns
            // null.
            fileResource = base_url + "/" + uri + "?beanName=" + beanName + "&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    	
        // The password is masked before logging.
        System.out.println("Measure url for WASQueue_cf  = " + (fileResource != null ? fileResource.replaceAll("&password=[^&]*", "&password=****") : null));
    	
    	ArrayList a_vector = new ArrayList();
    	URL url = null;
    	
    	if(isSsl) {
    		EgSSL ssl = EgSSL.getInstance();
    		ssl.enableSSL();
    		SSLSocketFactory sslfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();

    		huc = null;
    		try{
    			// Use the default trust managers for HTTPS connections
    			SSLContext sc = SSLContext.getInstance("SSL");
    			sc.init(null, null, new SecureRandom());
    			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

    			url = new URL(fileResource) ;
    			huc = (HttpURLConnection)url.openConnection();

    			// Add basic authentication to the http objects...
            	if (user != null && !user.equalsIgnoreCase( "none"))
   				{
            		// Basic credentials are Base64 of the decoded user, a colon, and the decrypted
            		// password.
            		String encodedBytes = Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
					huc.setRequestProperty("Authorization", "Basic " + encodedBytes);
   				}

    			huc.connect();

    			// The results are taken from the code, data and done fields of this thread, and
    			// only after checkForTimeout returns true.
    			ConnectionThread connThread = new ConnectionThread(huc, false);
     	        int response_code = 0;
    			boolean done = checkForTimeout(connThread);
    			ArrayList v_ret = null;
    			if (done) {
	    			response_code = connThread.code;
	    			v_ret = connThread.data;
    			}
    			connThread = null;
    			// Disconnecting here, before the checks, means each return path below leaves the
    			// connection closed.
    			if (huc != null) {
    						huc.disconnect();
    						huc = null;
    			}
	    		// 200 is the normal response code
	   	        if (!done || response_code != 200 ) {
	   	            if (debug)
	   	            	System.out.println("WASQueue_cf timing out or invalid response code:" + response_code);
	   	            return null;
	   	        }
	   	        else
	   	        {
	   	        	// An empty line list from a 200 reply is reported as a failure, with null.
	   	        	if (v_ret != null && v_ret.size() > 0) {
						for (int i=0; i<v_ret.size(); i++) {
							a_vector.add((String)v_ret.get(i));
						}
	   	        	} else {
	    	            if (debug)
		   	            	System.out.println("WASQueue_cf data null or empty data");
	   	        		return null;
	   	        	}
	    		}
    		}
    		catch (Exception e){
    			if (huc != null) {
    				huc.disconnect();
    				huc = null;
    			}
    			e.printStackTrace();
    			System.out.println("WASQueue_cf Error " + e.toString() + " " + url.toString().replaceAll("&password=[^&]*", "&password=****"));
    			return null;
    		}

    	}
    	else{
    		huc  = null;
    		try {
    			url = new URL(fileResource) ;
    			huc = (HttpURLConnection)url.openConnection();

    			// Add basic authentication to the http objects...
            	if (user != null && !user.equalsIgnoreCase( "none"))
    			{
            		String encodedBytes = Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
    				huc.setRequestProperty("Authorization", "Basic " + encodedBytes);
    			}

				huc.connect();
				
				ConnectionThread connThread = new ConnectionThread(huc, false);
				int response_code = 0;
				boolean done = checkForTimeout(connThread);
				ArrayList v_ret = null;
				if (done) {
					response_code = connThread.code;
					v_ret = connThread.data;
				}
				connThread = null;
				if (huc != null) {
					huc.disconnect();
					huc = null;
				}
    			// 200 is the normal response code
    	        if (!done || response_code != 200 ) {
    	            if (debug)
    	            	System.out.println("WASQueue_cf timing out or invalid response code:" + response_code);
    	            return null;
    	        }
    			
    	        if (v_ret != null && v_ret.size() > 0) {
	    	        for(int i=0; i<v_ret.size(); i++) {
	    	        	a_vector.add((String)v_ret.get(i));
	    	        }
    	        } else {
    	            if (debug)
    	            	System.out.println("WASQueue_cf data null or empty data");
    	            return null;
    	        }

			}
    		catch(Exception e) {
    			if (huc != null) {
		            huc.disconnect();
		            huc = null;
		        }
				e.printStackTrace();
				return null;
    		}
    	}
        System.out.println("The measures from the jsp are " + a_vector);
    	return a_vector;
    }
    
	/**
	 * Returns true as soon as the thread's done flag is seen after a 250 ms pause. Otherwise it
	 * keeps pausing until the summed pauses reach timeout, then interrupts and stops the thread
	 * and returns false. For example, a 2-minute timeout allows 480 pauses.
	 */
	private boolean checkForTimeout(ConnectionThread connThread) {
		long sleepFor = 250; 
		long elapsedTime = 0;
		if(debug)
			System.out.println("WASQueue_cf Check for timeout begin:" + System.currentTimeMillis());
		do
		{
			suspendForPeriod(sleepFor);
			if(connThread.done)
			{
				if( debug )
					System.out.println("WASQueue_cf Executed Successfully :" + System.currentTimeMillis());
				return true;
			}
			elapsedTime += sleepFor;
		}
		while( elapsedTime < timeout );
		
		if(debug)
			System.out.println("WASQueue_cf Timed and killed the thread :" + System.currentTimeMillis());
		connThread.interrupt();
		Thread.currentThread().yield();
		connThread.stop();
		if(debug)
			System.out.println("WASQueue_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
		return false;
	}
	
	/**
	 * Keeps sleeping until l ms of wall-clock time have passed since the call. Each pass,
	 * including one cut short by an interrupt, recomputes the remaining time from the start.
	 */
	private void suspendForPeriod(long l)
	{
		long startedTime  = System.currentTimeMillis();
		long suspendTime = l;
		while(suspendTime > 0)
		{
			try
			{
				Thread.sleep(suspendTime);
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
			finally
			{
				suspendTime = startedTime + l  - System.currentTimeMillis();
			}
		}
	}

    /**
    * 
    * to run the program from the command line for testing
    * 
    * @param args the test parameters
    *    
    */
	public static void main(String[] args) {

		// Command-line entry point: the arguments become the test parameters, and the empty table
		// is not read by computeMeasures.
		GenericTest test = new WASQueue_cf(args);
    	Hashtable h = new Hashtable();
    	test.computeMeasures(h);

    }
    	
}
