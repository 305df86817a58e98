/*
 * Reports heap usage and an availability value for each server listed by a remote monitoring page,
 * storing two values per server in the inherited result sets. The constructor reads and encodes
 * the connection settings. executeTest builds a jvmRuntimeModule query, fetches lines through the
 * inherited returnMeasures, splits them with tokenizeMeasureString and getInfo, and derives both
 * values from each instance string.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WsTest extends EgWebSphere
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
    private String server = "";
	private String ssl = "";
	private String serverName = null;
    
    /**
     * Column positions in each result row; numOutputFields is set to their count.
     */
    private static int pctHeapUsedIndex = 0;
    private static int availabilityIndex = 1;


	private double heapUsedPct = 0;
	private int availability = 0;

   private String tempHost = "";

	public WsTest (String[] args)
	{
		super(args);

		numOutputFields = 2;

		ndmanager = getValueForParam("ndmanager");
		connectorport  = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		serverName = getValueForParam("serverHostName");
		url = getValueForParam("url");
		webServerPort = getValueForParam("webServerPort");
		encryptPass = getValueForParam("encryptPass");
		server = getValueForParam("serverName");
		ssl = getValueForParam("ssl");
		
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
	    if (password != null) password = URLEncoder.encode(password);
	}

	static public void main(String[] args)
	{
		WsTest webserverTest = new WsTest(args);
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
				"?module=jvmRuntimeModule&summary=true" + 
                "&hostname=" + serverName + "&ndmanager=" + ndmanager +
                "&connectorport=" + connectorport + "&user=" + user + "&password=" + password +  "&server=" + server;
            
			ArrayList data = returnMeasures(url_String, "jvmRuntime", isSsl, userPassword);

			// A null fetch result flushes the result sets, sets errorMsg and returns false.
			if (data == null)
			{
				updateAllResultSets();
				errorMsg = new String("Measures from eG WebSphere monitoring component is null " +
                  "eG  Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
				return false;
			}

			tokenizeMeasureString(data);

			String []instances = getInfo();
			if (instances == null || instances.length == 0)
			{
				updateAllResultSets();
				errorMsg = new String("Measures from eG WebSphere monitoring component is null " +
                  "eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
				return false;
			}

            String serverName;
            for (int i = 0; i < instances.length; i++)
            {
            	serverName = new String();
            	// Get the JVM heap usage for each server
             	int index = instances[i].lastIndexOf("jvmRuntimeModule");
            	if (index < 0)
                	continue;
            	
                    serverName = instances[i].substring(0, index-1);                    
                    
    	            String key = prefix + serverName;
    	                    
            	    double total_memory = getValue(instances[i], "totalMemory", false);
                	double used_memory = getValue(instances[i], "usedMemory", false);

                	// A missing or non-positive total or used value records -1 in both columns and
                	// moves on to the next server.
                	if (total_memory <= 0 || used_memory <= 0) {
    			        addValueToResultSet(key, pctHeapUsedIndex, -1.0);
    			        addValueToResultSet(key, availabilityIndex, -1.0);
                		continue;
                	}
                	
                	// Used memory as a percentage of total, e.g. 256 of 1024 gives 25.0;
                	// availability is 100 whenever both values are positive.
                	heapUsedPct = used_memory/total_memory * 100;                 	
                	availability = 100;

	            addValueToResultSet(key, pctHeapUsedIndex, heapUsedPct);
	            addValueToResultSet(key, availabilityIndex, availability);
	            
            }



			updateAllResultSets(true);
			return true;
		}
		catch (Exception e)
		{
			// Any exception flushes the result sets and still returns true.
			updateAllResultSets();
			return true;
		}
	}

}
