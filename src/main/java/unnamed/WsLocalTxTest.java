/*
 * Reports seven local transaction figures for each monitored server. It fetches the
 * transactionModule summary through the inherited returnMeasures, splits it with
 * tokenizeMeasureString and getInfo, and reads each named value with getValue. Counts are divided
 * by timeSinceLastTest and durations by 1000, and one row per info string is written to the result
 * sets, keyed by the site prefix and the server name.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Reports local transaction statistics collected from the eG WebSphere
 * monitoring component.
 */
public class WsLocalTxTest extends EgWebSphere
{
	private String uri = "egurkha/egurkha/EgWebSphere.jsp";
	private String webServerPort = "80";
	public boolean isSsl = false;
	
	private String url = "";
	private String ndmanager = "none";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String encryptPass = "false";
	private String userPassword = "none";
	private String serverName = null;
	
	private String server = "";
	/**
	 * These are column positions 0 to 6 in each result row, matching numOutputFields of 7.
	 */
	private static int localTransBegunIndex = 0;
	private static int activeLocalTransIndex = 1;
	private static int localTranDurationIndex = 2;
	private static int localCommitDurationIndex = 3;
	private static int localTransCommittedIndex = 4;
	private static int localTransRolledBackIndex = 5;
	private static int localTransTimeoutIndex = 6;

	private double localTransBegun = 0;
	private double activeLocalTrans = 0;
	private double localTranDuration = 0;
	private double localCommitDuration = 0;
	private double localTransCommitted = 0;
	private double localTransRolledBack = 0;
	private double localTransTimeout = 0;
	private String tempHost = "";
	   

	/** Creates a new instance of WsLocalTxTest */
	public WsLocalTxTest(String args[])
	{
		super(args);
		numOutputFields = 7;
		
		ndmanager = getValueForParam("ndmanager");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		serverName = getValueForParam("serverHostName");
		url = getValueForParam("url");
		webServerPort = getValueForParam("webServerPort");
		encryptPass = getValueForParam("encryptPass");
		server = getValueForParam("serverName");
		String ssl = getValueForParam("ssl");
		if(ssl!=null)
		isSsl = new Boolean(ssl).booleanValue();
		
		// A missing or "localhost" host name is replaced with this machine's name from getHostName
		// before encoding.
		if (serverName == null || serverName.equalsIgnoreCase("localhost"))
			serverName = getHostName();
		
		if (server==null) 
		server="";
		
		if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
			password = EgCrypt.encrypt(password,true);
		
		
		// The Basic credential string is built here from the raw user and the decrypted password,
		// before user and password are URL-encoded below for the query string.
		if (user != null && !user.equalsIgnoreCase("none"))
			userPassword = user + ":" + EgCrypt.decrypt(password);
			
		ndmanager = URLEncoder.encode(ndmanager == null ? "none" : ndmanager);
		serverName = URLEncoder.encode(serverName);
		server = URLEncoder.encode(server);
		user = URLEncoder.encode(user == null ? "none" : user);
		if (password != null) password = URLEncoder.encode(password);
	}

	public static void main(String args[])
	{
		new WsLocalTxTest(args).executeTest();
	}

	 @Override
	 public boolean executeTest()
	 {

		try
		{
			initTest();

			String prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;
			
			// The url parameter read in the constructor is overwritten here on every run. The
			// scheme follows isSsl and the host comes from targetHost.
			tempHost = IPV6Helper.getValidIPAddress(targetHost);
				
			if (isSsl)
			url = "https://" + tempHost + ":" + webServerPort;
			else
			url = "http://" + tempHost + ":" + webServerPort;
				
			// The literal "transaction" and userPassword go to the inherited returnMeasures; a
			// null result means no data could be fetched.
			ArrayList retdata = returnMeasures(url + "/" + uri + "?module=transactionModule&summary=true&transaction=local&hostname=" + 
			serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password +"&server=" + server,
			"transaction",isSsl,userPassword);
			
			if(retdata==null)
			{
				updateAllResultSets();
				errorMsg = new String("Measures from eG WebSphere monitoring component is null eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
				return false;
			}
			
			tokenizeMeasureString(retdata); //Tokenize the measure strings
			
			String[] retInfo = getInfo();
			
			if(retInfo==null||retInfo.length==0)
			{
				updateAllResultSets();
				errorMsg = new String("Measures from eG WebSphere monitoring component is null eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
				return false;
			}
			
			for (int i=0;i <retInfo.length;i++)
			{
				// The row name is everything before the character that precedes the last
				// "transactionModule"; an info string like "srv1:transactionModule..." gives
				// "srv1". A string without that word makes substring throw, which ends in the
				// outer catch.
				String retInfo1 = retInfo[i].substring(0, retInfo[i].lastIndexOf("transactionModule")-1);		    

				//Retrieve the values of specific measure strings
				localTransBegun = getValue(retInfo[i], "localTransBegun",true);
				// activeLocalTrans is the only value read with the flag false. It is never divided
				// or reset below, so it is reported as read.
				activeLocalTrans = getValue(retInfo[i], "activeLocalTrans",false);
				localTranDuration = getValue(retInfo[i], "localTranDuration",true);
				//in sec
				if(localTranDuration>0)
				localTranDuration = localTranDuration/1000;
				localCommitDuration = getValue(retInfo[i], "localCommitDuration",true);
				//in sec
				if(localCommitDuration>0)
				localCommitDuration = localCommitDuration/1000;
				localTransCommitted = getValue(retInfo[i], "localTransCommitted",true);
				localTransRolledBack = getValue(retInfo[i], "localTransRolledBack",true);
				localTransTimeout = getValue(retInfo[i], "localTransTimeout",true);		

				// With no positive interval since the last run, every count and duration except
				// the active count is reported as -1.
				if(timeSinceLastTest<=0)
				{
					localTransBegun = -1;
					localTransCommitted = -1; 
					localTranDuration = -1; 
					localCommitDuration = -1; 
					localTransRolledBack = -1; 
					localTransTimeout = -1;					
				}
				else
				{
					// For example, 300 transactions begun with timeSinceLastTest of 60 gives 5.0.
					localTransBegun = localTransBegun / timeSinceLastTest; 
					localTransCommitted = localTransCommitted / timeSinceLastTest; 
					localTransRolledBack = localTransRolledBack / timeSinceLastTest; 
					localTransTimeout = localTransTimeout / timeSinceLastTest; 
				}
				
				// A negative figure, from getValue or from the steps above, marks all six derived
				// values -1 together; activeLocalTrans is left as it is.
				if (localTransBegun < 0 || localTranDuration < 0 || localCommitDuration < 0 ||
					localTransCommitted < 0 || localTransRolledBack < 0 || localTransTimeout < 0)
				{
					localTransBegun = -1;
					localTranDuration = -1;
					localCommitDuration = -1;
					localTransCommitted = -1;
					localTransRolledBack = -1;
					localTransTimeout = -1;
				}

				
				addValueToResultSet(prefix + retInfo1, localTransBegunIndex, localTransBegun);
				
				addValueToResultSet(prefix + retInfo1, activeLocalTransIndex, activeLocalTrans);
				
				addValueToResultSet(prefix + retInfo1, localTranDurationIndex, localTranDuration);
				
				addValueToResultSet(prefix + retInfo1, localCommitDurationIndex, localCommitDuration);
				
				addValueToResultSet(prefix + retInfo1, localTransCommittedIndex, localTransCommitted);
				
				addValueToResultSet(prefix + retInfo1, localTransRolledBackIndex, localTransRolledBack);
				
				addValueToResultSet(prefix + retInfo1, localTransTimeoutIndex, localTransTimeout);
			}

			updateAllResultSets(true);
			return true;
		}
		catch(Exception e)
		{
			// An exception still publishes the result sets and returns true, unlike the null-data
			// paths above, which set errorMsg and return false.
			updateAllResultSets();
			return true;
		}
	}

}
