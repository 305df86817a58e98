/*
 * Collects per-pool JDBC connection figures from a WebLogic server on each call to computeMeasures
 * and reports twelve values per pool through addNewMeasure. The server version, taken from the
 * version parameter or found by discovery(), picks the route. Below 6 the values come over SNMP.
 * Otherwise they come either from a program run by WLCommandExecute against weblogic.jar, or from
 * a monitoring JSP fetched by returnMeasures, which waits on a ConnectionThread through
 * checkForTimeout. Returned text lines are parsed field by field, and three cumulative counters
 * per pool are carried between calls in lastMeasures so they can be turned into rates.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLJDBCTest extends GenericTest
{

    /**
     * -5 is a sentinel for no earlier sample. These three fields are reloaded per pool by
     * populateLastMeasures before use, so after a call they hold only the last parsed pool's
     * counters.
     */
    private double connectionsTotalCount_last = -5D;

    private double leakedConnectionCount_last = -5D;

    private double failuresToReconnectCount_last = -5D;

    /**
     * Pool name to "connectionsTotal,leaked,failuresToReconnect" text from the previous call, read
     * by populateLastMeasures.
     */
    private Hashtable lastMeasures = new Hashtable();

    /**
     * Filled by saveLastMeasures during the current call and swapped into lastMeasures at its end,
     * so pools absent from this poll lose their history.
     */
    private Hashtable newLastMeasures = new Hashtable();

    private String s_useWarFile = "Yes";

    /**
     * t3 or t3s, chosen from the ssl parameter and passed to the external program.
     */
    private String protocol = "t3";

    /**
     * True fetches the JSP through returnMeasures; false runs the weblogic.jar program.
     */
    private boolean b_useWarFile = true;

    /**
     * Forward-slash path ending in /weblogic.jar, used only when b_useWarFile is false.
     */
    private String weblogicJarLoc = "";

    
    boolean isSsl = false;
    /**
     * 0 means unknown. Once set it is kept across calls, so the version lookup and discovery
     * happen only while it is still 0.
     */
    protected int weblogicVersion = 0;
    /**
     * Used both as a path segment of the JSP URL and as a query value.
     */
    protected static final String EGURKHA_NAME = "egurkha";
    protected static final String EGURKHA_MONITOR = "monitoring";
    protected String user = "system";
    protected String password = "password";
    protected String server = "myserver";
    protected String ssl = "false";
    protected String url = "";
	private String tempHost = "";
	protected boolean useJMX = false;
	
	
	
	/**
	 * Sent unchanged to the JSP as the timeout query parameter.
	 */
	protected long jspTimeout;
	
	
	

    public WLJDBCTest(String[] args)
    {
        super(args);
        // Twelve matches the number of values added per pool in both the SNMP and the parsing
        // branch of computeMeasures.
        setMeasureCount(12);
        isDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable params)
    {
		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");

		
		s_useWarFile = getValueForParam("useWarFile");
		
		
		// A null useWarFile leaves the JSP path on; any value other than Yes or true, ignoring
		// case, switches to the weblogic.jar program.
		if((s_useWarFile != null) && (!s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true"))) {
		    b_useWarFile = false;
		    weblogicJarLoc = getValueForParam("weblogicJarLocation");
		    if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
			weblogicJarLoc = "";
		    // Backslashes become slashes, so C:\wl\server\lib gives C:/wl/server/lib/weblogic.jar;
		    // an empty location gives just /weblogic.jar.
		    weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
		    weblogicJarLoc += "/weblogic.jar";
		} else {
		    b_useWarFile = true;
		}
		
		
		String s_sencrypt = getValueForParam("encryptPass");
		// When encryptPass is true, the password passed on from here is the EgCrypt form rather
		// than the plain text.
		if(s_sencrypt != null && s_sencrypt.equalsIgnoreCase("true")) {
		    password = EgCrypt.encrypt(password, true);
		    String s_header = entity +":"+reportingName;
		    System.out.println(s_header+" Encrypted password :"+password);
		}
	

		String snmpPort = getValueForParam("snmpPort");
		String community = getValueForParam("community");
		
		// Reset every call so only pools seen in this call are carried into the next.
		newLastMeasures = new Hashtable();
		if (weblogicVersion == 0){
		    String version = getValueForParam("version");
		    if (version != null && !version.equalsIgnoreCase("none")){
			// Only the major number is kept, so 10.3.6 gives 10. Text that does not parse leaves
			// the version at 0 and falls through to discovery.
			int p = version.indexOf(".");
			if (p >= 0)
			    version=version.substring(0,p);
			try {
			    weblogicVersion = Integer.parseInt(version);
			} catch (Exception e){
			    weblogicVersion = 0;
			}
		    }
		    if (weblogicVersion == 0){
			discovery();
		    }
		}
		
		String tmp_useJMX = getValueForParam("useJMX");
		if(tmp_useJMX == null || tmp_useJMX.trim().length() == 0 || tmp_useJMX.equalsIgnoreCase("none") || tmp_useJMX.equalsIgnoreCase("No") || tmp_useJMX.equalsIgnoreCase("false")) {
		    useJMX = false;
		}else {
		    useJMX = true;
		}
		// Version 12 and later always use JMX, whatever the useJMX parameter says.
		if(weblogicVersion >=12) useJMX = true;
		System.out.println(getClass().getName()+":"+reportingName +" UseJMX  == > "+useJMX);
		
		
		
		

		// Versions below 6 skip the SSL, JAR and JSP handling entirely and end the call here.
		if (weblogicVersion < 6){
		    WLJDBCTestUsingSNMP executee = new WLJDBCTestUsingSNMP(this, targetHost, portNo, siteName, siteAndInfoSeparator, infoFieldSeparator, snmpPort, community );
		    Hashtable ht=executee.getMeasures();
		    if (ht == null){
			// lastMeasures is emptied so counters from an earlier poll are not reused.
			this.lastMeasures = new Hashtable();
			logToErrorFile("Error", "WLJDBCTest.computeMeasures", "Unable to get measures using SNMP");
			return;

		    }
		    
		    Enumeration enu = ht.keys();
		    while (enu.hasMoreElements()){
			String poolName = (String)enu.nextElement();
			String tmpStr = (String)ht.get(poolName);
			// Each SNMP value is "maxCapacity,activeCount,freePoolSize"; for 20,5,15 utilization
			// is 5/20*100 = 25.
			int i=tmpStr.indexOf(",");
			Double maxCapacity = new Double (tmpStr.substring(0, i));
			tmpStr = tmpStr.substring(i + 1);
			i = tmpStr.indexOf(",");
			Double activeConnectionCurrentCount = new Double (tmpStr.substring(0, i));
			Double freePoolSize = new Double (tmpStr.substring(i + 1));
			// -3 fills the eight of twelve slots that SNMP does not supply.
			Double notAvailable = new Double (-3);

			ArrayList lStr = new ArrayList();
			lStr.add(notAvailable); 
			lStr.add(new Double (activeConnectionCurrentCount.doubleValue() / maxCapacity.doubleValue() * 100)); 
			lStr.add(maxCapacity); 
			lStr.add(activeConnectionCurrentCount); 
			lStr.add(freePoolSize); 
			lStr.add(notAvailable);
			lStr.add(notAvailable);
			lStr.add(notAvailable);
			lStr.add(notAvailable);
			lStr.add(notAvailable);
			lStr.add(notAvailable);
			lStr.add(notAvailable);
			
			System.out.println(poolName+lStr);
			addNewMeasure(poolName,lStr);
		     }
		    return;

		}
	
		

		// Only true or yes, trimmed and ignoring case, selects t3s.
		if((ssl != null) && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"))) isSsl = true;
		else isSsl=false ;
		if(isSsl) protocol = "t3s";
		else protocol = "t3";

		ArrayList measures = null ;
		if(!b_useWarFile) {

		    // An empty password is accepted; only a null one is rejected. On rejection
		    // lastMeasures is emptied, so the next call starts without rate history.
		    if ((targetHost == null) || (targetHost.trim().length() == 0) ||
			(portNo == null) || (portNo.trim().length() == 0) 
			|| (server == null)|| (server.trim().length() == 0) 
			|| (user == null) || (user.trim().length() == 0) 

			|| (password == null)){
			logToErrorFile("Error","WLJDBCTest.computeMeasures","Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
			lastMeasures = new Hashtable();
			addNewMeasure(null);
			return;
		    }

		    WLCommandExecute executee=new WLCommandExecute();

		    
		    
		    if(useJMX ) {
			String vwmHost = null;
			String vwmPort = null;
			// Under JMX the program connects to the admin server, falling back to the target host
			// and port when adminServerHost or adminServerPort is empty or none.
			String adminServerHost = getValueForParam("adminServerHost");
			if((adminServerHost == null) || (adminServerHost.trim().length() == 0) || (adminServerHost.equalsIgnoreCase("none") )){
			    adminServerHost = targetHost;
			}
			String adminServerPort = getValueForParam("adminServerPort");
			if((adminServerPort == null) || (adminServerPort.trim().length() == 0) || (adminServerPort.equalsIgnoreCase("none") )){
			    adminServerPort = portNo;
			}
			System.out.println(reportingName+":WLJDBCTest : useJMX flag is "+useJMX +" so calling getWLJDBCTestUsingJMX");
			measures = executee.executeProgram(weblogicJarLoc, adminServerHost, adminServerPort, user, password, server, protocol,"getWLJDBCTestUsingJMX");
		    }else {
			System.out.println(reportingName+":WLJDBCTest : useJMX flag is "+useJMX +" so calling getWLJDBCTest ");
			measures = executee.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol,"getWLJDBCTest");
		    }
		}else {
		    measures =  returnMeasures();
		    System.out.println("["+reportingName+":"+entity+"]  unparsedMeasures data :"+measures);
		}

		// Both routes give null or an empty list on failure, which ends the call with no per-pool
		// values.
		if(measures == null || measures.size() == 0) {
		    System.out.println(reportingName+":WLJDBCTest : Unparsed measures is null");
		    lastMeasures = new Hashtable();
		    addNewMeasure(null);
		    return;
		}
		
		
		// Each line is "<prefix>:<pool name>,<ten comma separated values>,<last value>"
		for (int j=0; j < measures.size(); j++) {
		    
		    String str = (String)measures.get(j);
		    if(str != null) {
			
			// Lines without a colon or with too few commas are skipped silently, and nothing is
			// added for them.
			int i= str.indexOf(":");
			if(i == -1)  continue;
			str = str.substring(i+1);
			
			i = str.indexOf(",");
			if(i == -1)  continue;
			
			// For example WLJDBCTest:pool1,50,20,10,true,0,300,1500,2,15,0,7 gives pool1 with
			// maxCapacity 50, currCapacity 20, active 10, running true, failures 0, total 300,
			// delay 1500, leaked 2, highestNumAvailable 15, numUnavailable 0 and last value 7.
			String connPoolName = str.substring(0,i);
			str = str.substring(i+1);
			try {
			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double maxCapacity = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double currCapacity = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double activeConnectionCurrentCount = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    String poolRunningStr = str.substring(0,i);
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double failuresToReconnectCount = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
		   
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double connectionsTotalCount = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double connectionDelayTime = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double leakedConnectionCount = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double highestNumAvailable = Double.parseDouble(str.substring(0,i));
			    str = str.substring(i+1);

			    
			    i = str.indexOf(",");
			    if(i == -1)  continue;
			    
			    double numUnavailable = Double.parseDouble(str.substring(0,i));
			    // Everything after the tenth comma is parsed as one double; extra commas there
			    // raise NumberFormatException, which drops this pool.
			    double finalValue = Double.parseDouble(str.substring(i+1));

			    

			    // Must run before the rate block so the _last fields hold this pool's previous
			    // counters, not those of the pool parsed just before it.
			    populateLastMeasures(connPoolName);
			    
			    ArrayList arrayList = new ArrayList();
			    
			    System.out.println(reportingName+":WLJDBCTest : poolState  ================> :"+poolRunningStr);
			    // True or Running, ignoring case, maps to availability 100; anything else maps to
			    // 0.
			    if(poolRunningStr.equalsIgnoreCase("true") || poolRunningStr.equalsIgnoreCase("Running") ) {
				arrayList.add(new Double (100.));
			    } else {
				arrayList.add(new Double (0.));
			    }
			    
			    // Utilization divides by current capacity, not maxCapacity; with the example line
			    // it is 10/20*100 = 50.
			    arrayList.add(new Double (activeConnectionCurrentCount/currCapacity *100));

			    
			    arrayList.add(new Double (currCapacity));
			    
			    arrayList.add(new Double (activeConnectionCurrentCount));
			    
			    arrayList.add(new Double (maxCapacity));
			    
			    arrayList.add(new Double (highestNumAvailable));
			    
			    arrayList.add(new Double (numUnavailable));
			    
			    // Only connectionsTotalCount_last is checked, since populateLastMeasures sets all
			    // three together.
			    if(this.connectionsTotalCount_last == -5D) {
				arrayList.add(new Double (-5D));
				arrayList.add(new Double (-5D));
				arrayList.add(new Double (-5D));
			    }
			    else {
				// Deltas are divided by timeSinceLastTest, so totals of 300 now and 240 before
				// with timeSinceLastTest 60 give 1.0. i is at least 0 here because a negative
				// index would have hit continue above, so only timeSinceLastTest decides between a
				// rate and 0.
				double freshConnectionCount = connectionsTotalCount - this.connectionsTotalCount_last;
				if(i >= 0 && this.timeSinceLastTest > 0D) {
				    arrayList.add(new Double (freshConnectionCount / this.timeSinceLastTest));
				}else {
				    arrayList.add(new Double (0));
				}
				double freshleakedConnectionCount = leakedConnectionCount - this.leakedConnectionCount_last;
				if(i >= 0 && this.timeSinceLastTest > 0D) {
				    arrayList.add(new Double (freshleakedConnectionCount / this.timeSinceLastTest));
				}else {
				    arrayList.add(new Double (0));
				}

				double freshfailuresToReconnectCount = failuresToReconnectCount - this.failuresToReconnectCount_last;
				if(i >= 0 && this.timeSinceLastTest > 0D) {
				    arrayList.add(new Double (freshfailuresToReconnectCount / this.timeSinceLastTest));
				}else {
				    arrayList.add(new Double (0));
				}
			    }
			    // This call's counters become the stored values for the pool through
			    // saveLastMeasures below.
			    this.connectionsTotalCount_last = connectionsTotalCount;
			    this.leakedConnectionCount_last = leakedConnectionCount;

			    this.failuresToReconnectCount_last = failuresToReconnectCount;
			    // Delay is scaled down by 1000, so 1500 becomes 1.5.
			    arrayList.add(new Double (connectionDelayTime/1000.));
			    
			    arrayList.add(new Double (finalValue));
			    System.out.println(reportingName+":WLJDBCTest : "+connPoolName+":"+arrayList);
			    addNewMeasure(connPoolName,arrayList);
			    // Runs only when the whole line parsed, so a pool whose line fails gets no saved
			    // counters and starts again with -5 rates on the next call.
			    saveLastMeasures(connPoolName);
			}catch (NumberFormatException e) {
			    logToErrorFile("Error", reportingName+":WLJDBCTest.computeMeasures ", connPoolName+" : "+e.toString());
			    e.printStackTrace();
			}
		    }
		}
		lastMeasures = newLastMeasures;
		
	   

    }
    /**
     * Loads this pool's counters from lastMeasures into the three _last fields, or sets all of
     * them to -5 when the pool has none. The stored text is split on its first two commas, in the
     * order written by saveLastMeasures.
     */
    private void populateLastMeasures(String connPoolName) {
	if(lastMeasures.isEmpty() || !lastMeasures.containsKey(connPoolName)) {
	    connectionsTotalCount_last = -5D;
	    leakedConnectionCount_last = -5D;
	    failuresToReconnectCount_last = -5D;
	    return;
	}

	String  oldData= (String)lastMeasures.get(connPoolName);
	int i = oldData.indexOf(",");
	this.connectionsTotalCount_last = Double.parseDouble(oldData.substring(0,i));
	oldData = oldData.substring(i+1);


	i = oldData.indexOf(",");
	this.leakedConnectionCount_last = Double.parseDouble(oldData.substring(0,i));
	this.failuresToReconnectCount_last = Double.parseDouble(oldData.substring(i+1));
    }
    /**
     * Stores the _last fields, which computeMeasures has just set to this call's counters, as
     * comma-joined text under the pool name.
     */
    private void saveLastMeasures(String connPoolName) {
	String data = connectionsTotalCount_last+","+leakedConnectionCount_last+","+failuresToReconnectCount_last;
	newLastMeasures.put(connPoolName,data);
    }
    /**
     * Builds the monitoring JSP URL from url and the credentials, fetches it through a
     * ConnectionThread under checkForTimeout, and returns the response lines that start with the
     * JSP name. Returns null on timeout, on a status other than 200, on an empty body or on any
     * exception.
     */
    private  ArrayList returnMeasures() {
	String jsp = null;
	
	if(useJMX) {
	    System.out.println(reportingName+":WLJDBCTest : useJMX flag is "+useJMX+" so calling WLJDBCTestUsingJMX.jsp ");
	    jsp = "WLJDBCTestUsingJMX";
	}else {
	    System.out.println(reportingName+":WLJDBCTest : useJMX flag is "+useJMX+" so calling WLJDBCTest.jsp ");
	    jsp = "WLJDBCTest";
	}

    String urlToHit = null ;
	if(jsp.equalsIgnoreCase("WLJDBCTestUsingJMX")) {
	    System.out.println("Calling WLJDBCTestUsingJMX.jsp...... ");
	    String tmpurl = url;
	    if(tmpurl.endsWith("/") || tmpurl.endsWith("\\") ) {
		if(tmpurl.endsWith("/")) {
		    tmpurl = tmpurl.substring(0, tmpurl.length() -1);
		    System.out.println(tmpurl);
		}
		if(tmpurl.endsWith("\\")) {
		    tmpurl = tmpurl.substring(0, tmpurl.length() -1);
		}
		
	    }
	    // Same admin host and port fallback as in computeMeasures.
	    String adminServerHost = null;
	    adminServerHost = getValueForParam("adminServerHost");
	    if((adminServerHost == null) || (adminServerHost.trim().length() == 0) || (adminServerHost.equalsIgnoreCase("none") )){
		adminServerHost = targetHost;
	    }
	    String adminServerPort = null;
	    adminServerPort = getValueForParam("adminServerPort");
	    if((adminServerPort == null) || (adminServerPort.trim().length() == 0) || (adminServerPort.equalsIgnoreCase("none") )){
		adminServerPort = portNo;
	    }
	    System.out.println("WLJDBCTestUsingJMX  :Port :"+portNo+" changed into "+adminServerPort+" for WLJDBCTestUsingJMX");
	    System.out.println("WLJDBCTestUsingJMX  :IP  :"+targetHost+" changed into "+adminServerHost+" for WLJDBCTestUsingJMX");
	    String filesTobeMonitored = "WLJDBCTestUsingJMX";
	    try {
	    // Only the password is URL-encoded; user, host, port and server go in as they are.
	    urlToHit = tmpurl
		+ "/" + EGURKHA_NAME + "/" + filesTobeMonitored + ".jsp"
		+ "?name=" + EGURKHA_NAME +
		"&name1=" + EGURKHA_MONITOR +
		"&user=" + user +
		"&password=" + EgURLEncoder.encode(password, "UTF-8") +
		"&host=" + adminServerHost +
		"&port=" + adminServerPort +
		"&server=" + server   ;

		urlToHit += "&timeout=" + jspTimeout;

	    // the query string carries the password, so only the address is logged
	    System.out.println(  "[" + reportingName + ":" + entity + "] URL to hit " + urlToHit.substring(0, urlToHit.indexOf('?')));
	    }catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
	    }
	}else {
	    
	    try {
		urlToHit = url
		    + "/" + EGURKHA_NAME + "/" + jsp + ".jsp"
		    + "?name=" + EGURKHA_NAME +
		    "&name1=" + EGURKHA_MONITOR +
		    "&user=" + user +
		    "&password=" + EgURLEncoder.encode(password, "UTF-8") +
		    "&host=" + targetHost +
		    "&port=" + portNo +
		    "&server=" + server   ;
		
		    urlToHit += "&timeout=" + jspTimeout;
		
		System.out.println(  "[" + reportingName + ":" + entity + "] URL to hit " + urlToHit.substring(0, urlToHit.indexOf('?')));
	    }catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
	}
        
	HttpURLConnection  huc = null;
	 URL urL = null ;
	// isSsl is set in computeMeasures before this method is called.
	if(isSsl) {
	    EgSSL egssl = EgSSL.getInstance();
	    egssl.enableSSL();
	    
	    SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
	    SSLSocketFactory sslSocketfactory = null;
		try {
		    
		     MyX509TrustManager obj = new MyX509TrustManager();
		     KeyManager[] keyManagers = null ;
		     TrustManager[] trustManager = new TrustManager[]{obj};
		     SSLContext sSLSocketContext = SSLContext.getInstance("SSL");
		     // No key managers are given, so no client certificate is offered; trust decisions
		     // come from MyX509TrustManager.
		     sSLSocketContext.init(keyManagers, trustManager, new SecureRandom());
		     sslSocketfactory = sSLSocketContext.getSocketFactory();
		     // These setters change the defaults for every HttpsURLConnection created afterwards
		     // in the JVM, not only this one.
		     HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketfactory);
		     HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		     urL = new URL(urlToHit);
		     huc = (HttpURLConnection  )urL.openConnection();
		     
			huc.connect();
		     ConnectionThread cth = new ConnectionThread(huc,false,"WLJDBCTest");
		     int code = 0;
		     ArrayList ar= null;
		     // Code and data are read only if the reader thread finished. Otherwise they stay at 0
		     // and null and the method returns null.
		     boolean b_notime = checkForTimeout(cth);
		     if(b_notime){
			code = cth.code;
			ar = cth.data;
		     }
		     cth = null;
		     huc.disconnect();
		     huc  = null;
		     if(b_notime && code == 200) {
			 if(ar == null || ar.size() == 0) {
			     System.out.println("["+reportingName+":"+entity+"] no data ,so return null ");
			     return null;
			 }
			 
			 System.out.println("["+reportingName+":"+entity+"]  Data :"+ar);
			 for(int s=0;s < ar.size();s++) {
			     
			     String line  = (String)ar.get(s);
			     // Lines beginning with the JSP name are kept. For the JMX page, lines beginning
			     // with the name minus UsingJMX, that is WLJDBCTest, are kept as well.
			     if(line.startsWith(jsp)) {
				 measures.add(line);
			     }
			     if(jsp.indexOf("UsingJMX") > -1) {
				 
				 String jspName = jsp.substring(0,jsp.indexOf("UsingJMX") );
				 System.out.println("["+reportingName+":"+entity+"] after substring JSP file to hit :"+jspName);
				 if(line.startsWith(jspName) ) {
				     System.out.println("["+reportingName+":"+entity+"] Measures to add the test file :"+line);
				     measures.add(line);
				 }
			     }
			 }
			 
		     } else {
			 return null;
		     }
		 }catch(Exception e) {
			System.out.println("["+reportingName+":"+entity+"]  Exception :"+e);
			e.printStackTrace();
			if(huc != null)
			    huc.disconnect();
			return null;
		}

	}else {
	      
	    try {
		 urL = new URL(urlToHit);
		 huc = (HttpURLConnection  )urL.openConnection();
		 
		    huc.connect();
		 // Same wait and filtering as the SSL branch, without the SSL setup.
		 ConnectionThread cth = new ConnectionThread(huc,false);
		 int code = 0;
		 ArrayList ar= null;
		 boolean b_notime = checkForTimeout(cth);
		 if(b_notime){
		    code = cth.code;
		    ar = cth.data;
		 }
		 cth = null;
		 huc.disconnect();
		 huc  = null;
		 if(b_notime && code == 200) {
		     if(ar == null || ar.size() == 0) {
			 System.out.println("["+reportingName+":"+entity+"] no data ,so return null ");
			 return null;
		     }
		     for(int s=0;s < ar.size();s++) {
			 String line  = (String)ar.get(s);
			 if(line.startsWith(jsp)) {
			     measures.add(line);
			 }
			 if(jsp.indexOf("UsingJMX") > -1) {
			     
			     String jspName = jsp.substring(0,jsp.indexOf("UsingJMX") );
			     System.out.println("["+reportingName+":"+entity+"]  after substring JSP file to hit :"+jspName);
			     if(line.startsWith(jspName) ) {
				 System.out.println("["+reportingName+":"+entity+"] Measures to add the test file :"+line);
				 measures.add(line);
			     }
			 }
		     }
		 } else {
		     return null;
		 }
	    }catch(Exception e) {
		System.out.println("["+reportingName+":"+entity+"]  Exception :"+e);
		if(huc != null)
		    huc.disconnect();
		return null;
	    }
	}
	System.out.println("["+reportingName+":"+entity+"]  Data as arraylist :"+measures);

	return measures ;
    }

    /**
     * Sleeps until period milliseconds after entry, sleeping again for the remainder if
     * Thread.sleep returns early or throws. A period of 0 or less returns at once.
     */
    private  void suspendForPeriod(long period){
	long startTime = System.currentTimeMillis();
	long endTime = startTime + period;
	while (period > 0){
	    try {
		Thread.sleep(period);
	    } catch (Exception e){
	    }
	    period = endTime - System.currentTimeMillis();
	}
    }

    /**
     * Polls done on the connection thread, first after 250 ms or EgAgentCommon.minimumSleep if
     * that is larger, and returns true as soon as it is set. Sleeps add up against timeout in
     * milliseconds; on reaching it the thread is interrupted and stopped and false is returned.
     * For timeout 1000 and minimumSleep of at most 250, four sleeps of 250 reach 1000 and give
     * false.
     */
    private  boolean checkForTimeout(ConnectionThread connectionThread){
	long sleepTime = 250L;
	long  totalSleepTime = 0;
	do {
	    if (sleepTime < EgAgentCommon.minimumSleep)
		sleepTime = EgAgentCommon.minimumSleep;
	    suspendForPeriod(sleepTime);
	    if (connectionThread.done)
		return true;

	    totalSleepTime += sleepTime;
	    if (totalSleepTime >= timeout) {

		connectionThread.interrupt();
		Thread.currentThread();
		Thread.yield();
		connectionThread.stop();
		String msg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :"+totalSleepTime+" ,timeout :"+timeout+", so returing false  ";
		System.out.println("["+entity+"] : ["+reportingName+"]: [checkForTimeout] : "+msg);
		logToErrorFile("WARNING :","["+entity+"] : ["+reportingName+"]: [checkForTimeout] : ", msg);
		return false;
	    }
	    // The next sleep is cut to what is left of timeout, so 100 left gives a 100 ms sleep,
	    // unless minimumSleep raises it again at the top of the loop.
	    sleepTime =  (sleepTime > timeout - totalSleepTime ? timeout - totalSleepTime : sleepTime);
	} while (sleepTime > 0);
	connectionThread.interrupt();
	Thread.currentThread();
	Thread.yield();
	connectionThread.stop();
	String msg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :"+sleepTime+", so returing false  ";
	System.out.println("["+entity+"] : ["+reportingName+"]: [checkForTimeout] : "+msg);
	logToErrorFile("WARNING :","["+entity+"] : ["+reportingName+"]: [checkForTimeout] : ", msg);
	return false;
    }

    
    /**
     * Fills in server and url when they are unset, then waits for a WebLogicHelperThread to report
     * the version. It polls with sleeps that start at 5 ms and double, capped to what is left of
     * timeout. If the thread is not done in time it is stopped and version 6 is assumed, which
     * keeps computeMeasures off the SNMP path. With timeout 100 the sleeps are 5, 10, 20, 40 and
     * 25, reaching 100 and falling back to 6.
     */
    protected void discovery(){
 	if (server == null){
 	    server = "localhome";
 	}
 	tempHost = IPV6Helper.getValidIPAddress(targetHost);
 	// Only the text true, ignoring case, picks https here, while computeMeasures also accepts yes
 	// for SSL.
 	if (url == null || url.equals("") || url.equalsIgnoreCase("none")){
 	    if (Boolean.parseBoolean(ssl)){
 		url = "https://" + tempHost + ":" + portNo;
 	    } else {
 		url = "http://" + tempHost + ":" + portNo;
 	    }
 	}
 	// A portNo that is not an integer throws NumberFormatException here, and it propagates out of
 	// computeMeasures.
 	WebLogicHelperThread whproc = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), Boolean.parseBoolean(ssl));

 	int dWLServerVersion = 6;
 	long totalSleepTime = 0;
 	long sleepTime = 5;

 	do {
 	    if (whproc.done){
 		weblogicVersion=whproc.version;
 		return;
 	    }
 	    suspendForPeriod(sleepTime);
 	    totalSleepTime += sleepTime;
 	    if (totalSleepTime >= timeout){
 		whproc.stop();
 		whproc = null;
 		weblogicVersion = dWLServerVersion;
 		return;
 	    }
 	    sleepTime = (sleepTime * 2 > timeout - totalSleepTime ? timeout - totalSleepTime : sleepTime * 2);
 	} while (sleepTime > 0);
 	whproc.stop();
 	whproc = null;
 	weblogicVersion = dWLServerVersion;
    }


}
