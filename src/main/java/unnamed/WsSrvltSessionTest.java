/*
 * Collects servlet session figures for each server listed by a remote monitoring page and stores
 * five values per server in the inherited result sets. The constructor reads and encodes the
 * connection settings. executeTest builds the query, fetches lines through the inherited
 * returnMeasures, splits them with tokenizeMeasureString and getInfo, and walks the instance
 * strings. For each one it derives a creation rate from timeSinceLastTest, scales lifetime down by
 * 1000, and writes values under keys built from siteName and the server name.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WsSrvltSessionTest extends EgWebSphere
{
	private String uri = "egurkha/egurkha/EgWebSphere.jsp";
	private String webServerPort = "80";
	public boolean isSsl = false;
	private String url = "";

	private String ndmanager = "none";
    private String connectorport  = "none";
    private String user = "none";
    private String password = "none";
    private String encryptPass = "false";
    private String userPassword = "none";
    private String serverName = null;
    private String server = "";
    
    /**
     * Column positions in each result row; the addValueToResultSet calls use them in this order,
     * and numOutputFields is set to their count.
     */
    private static int sessionCreationRateIndex = 0;
    private static int invalidatedSessionsIndex = 1;
    private static int sessionLifeTimeIndex = 2;
    private static int activeSessionsIndex  = 3;
    private static int liveSessionsIndex = 4;

	private double sessionCreationRate = 0;
	private double invalidatedSessions = 0;
	private double sessionLifeTime = 0;
	private double activeSessions = 0;
	private double liveSessions = 0;
	

    private String tempHost = "";

 	public WsSrvltSessionTest (String[] args)
	{
		super(args);

		numOutputFields = 5;

		ndmanager = getValueForParam("ndmanager");
		connectorport  = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		serverName = getValueForParam("serverHostName");
		url = getValueForParam("url");
		webServerPort = getValueForParam("webServerPort");
		encryptPass = getValueForParam("encryptPass");
		server = getValueForParam("serverName");		
		String ssl = getValueForParam("ssl");
		if (ssl != null)
  	        isSsl = new Boolean(ssl).booleanValue();
    
		// A missing or "localhost" server host is replaced by getHostName() before it goes into
		// the query.
		if (serverName == null || serverName.equalsIgnoreCase("localhost"))
            serverName = getHostName();
		
		if (server == null) server = "";
		
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
	        password = EgCrypt.encrypt (password,  true);
	 
	    // userPassword holds the raw user and the decrypted password for Basic authentication; it
	    // is built before user is URL-encoded below.
	    if (user != null && ! user.equalsIgnoreCase("none")) {
	        userPassword = user + ":" + EgCrypt.decrypt(password);
	    }	    
	    ndmanager = URLEncoder.encode(ndmanager == null ? "none" : ndmanager);
	    serverName = URLEncoder.encode(serverName);
	    server = URLEncoder.encode(server);
	    user = URLEncoder.encode(user == null ? "none" : user);	    
	    // The stored password is URL-encoded for the query string; a null password is left as it
	    // is.
	    if (password != null) password = URLEncoder.encode(password);
	}

	static public void main(String[] args)
	{
		WsSrvltSessionTest webserverTest = new WsSrvltSessionTest(args);
		webserverTest.executeTest();
	}

   //--------------------------------------------------------------------------------

   public boolean executeTest ()
	{
		try
		{
			initTest();

            String prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;

            // url is always rebuilt here from targetHost and webServerPort, so the url value read
            // by the constructor does not reach the request.
            tempHost = IPV6Helper.getValidIPAddress(targetHost);
            if (isSsl)
    	        url = "https://" + tempHost + ":" + webServerPort;
            else
                url = "http://" + tempHost + ":" + webServerPort;

            String url_String = url + "/" + uri +
				"?module=servletSessionsModule&summary=true" + 
                "&hostname=" + serverName + "&ndmanager=" + ndmanager +
                "&connectorport=" + connectorport + "&user=" + user + "&password=" + password  + "&server=" + server;

			ArrayList data = returnMeasures(url_String, "servletSessions", isSsl, userPassword);
                        
			// A null fetch result flushes the result sets through updateAllResultSets, sets
			// errorMsg and returns false.
			if (data == null)
			{
				updateAllResultSets();
				errorMsg = new String("Measures from eG WebSphere monitoring component is null " +
                  "eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
				return false;
			}

			tokenizeMeasureString(data);

			String []instances = getInfo();
			if (instances == null || instances.length == 0)
			{
				updateAllResultSets();
				errorMsg = new String("Measures from eG WebSphere monitoring component is null " +
                  "eG Application may not be running. Check in WebSphere Advanced Administrative Console");
				return false;
			}

            String serverName;
            for (int i = 0; i < instances.length; i++)
            {
            	serverName = new String();
            	// Get the measures for each server
             	int index = instances[i].lastIndexOf("servletSessionsModule");
            	if (index < 0)
                	continue;
            	
                    serverName = instances[i].substring(0, index-1);                    
    	            String key = prefix + serverName;
    	                    
            	    sessionCreationRate = getValue(instances[i], "createdSessions", true); 
                	// Created sessions are divided by timeSinceLastTest, e.g. 30 over 60 gives
                	// 0.5; with no positive interval the rate becomes -1.
                	if (timeSinceLastTest > 0)
                    	sessionCreationRate /= timeSinceLastTest;
                	else
                		sessionCreationRate = -1.0;

            	invalidatedSessions = getValue(instances[i], "invalidatedSessions", true);
            	sessionLifeTime = getValue(instances[i], "sessionLifeTime", true);
            	// Positive lifetimes are divided by 1000, e.g. 4500 becomes 4.5.
            	if (sessionLifeTime > 0)
                	sessionLifeTime = sessionLifeTime / 1000;
            	// If have a negative value for any parameter, have an error. Do not want to use any of the values.
            	if ((sessionCreationRate < 0) || (invalidatedSessions < 0) || (sessionLifeTime < 0)) {
            		// One negative input marks all three derived values as -1 together; active and
            		// live session counts are reported as read.
            		sessionCreationRate = -1.0;
            		invalidatedSessions = -1.0;
            		sessionLifeTime = -1.0;
            	}

            	activeSessions = getValue(instances[i], "activeSessions", false);
            	liveSessions = getValue(instances[i], "liveSessions", false);

	            addValueToResultSet(key, sessionCreationRateIndex, sessionCreationRate);
	            addValueToResultSet(key, invalidatedSessionsIndex, invalidatedSessions);
	            addValueToResultSet(key, sessionLifeTimeIndex, sessionLifeTime);
	            addValueToResultSet(key, activeSessionsIndex, activeSessions);
	            addValueToResultSet(key, liveSessionsIndex, liveSessions);	            
            }

			updateAllResultSets(true);
			return true;
		}
		catch (Exception e)
		{
			// Any exception flushes the result sets and, unlike the null cases above, still
			// returns true.
			updateAllResultSets();
			return true;
		}
	}

}
