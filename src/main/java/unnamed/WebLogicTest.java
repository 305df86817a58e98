/*
 * Collects WebLogic request throughput, heap usage and execute queue length for one target and
 * records them as five output values in a single row. The constructor turns command-line options
 * into connection, SNMP, SSL and timeout settings. executeTest then chooses a path by server
 * version: from version 6 up, returnMeasures fetches a marker-prefixed line from a monitoring JSP
 * over HTTP(S) or through WLCommandExecute; for version 5 it walks SNMP subtrees with
 * snmpgetsubtree. The SNMP helpers share the lhs and rhs arrays left by the last runSnmpCmdForOid
 * call, so each assign call must directly follow the walk it reads. Throughput needs counters
 * carried between runs, held in prevRequests or prevReqMap.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;
import com.eg.snmpgetsubtree;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

/**
 * Monitors a WebLogic server's request throughput, heap usage and execute queue length.
 *
 */
public class WebLogicTest extends EgTest {

	/**
	 * Holds the OID of the most recent walk, so runSnmpCmdForOid can name it in its failure
	 * message.
	 */
	private String mibName = "";

	/**
	 * The timeout, in seconds, for the SNMP protocol operations (default 10).
	 */
	int timeOut = 10;

	/**
	 * Read only by the v1/v2 argument array, and shown encrypted in the failure message.
	 */
	public String community = "public";
	
	/**
	 * SNMP v3 settings, read only when snmpVersion is neither v1 nor v2; authPass and encryptPass
	 * are stored after EgCrypt.decrypt.
	 */
	public String username = "none";
	public String authPass = "none";
	public String authType = "none";
	public String snmpVersion = "v1";
	public String encryptType = "none";
	public String encryptPass = "none";
	/**
	 * Chooses between the 15- and 19-element v3 argument arrays, and gates parsing of -encrypttype
	 * and -encryptpassword.
	 */
	public boolean isEncryptionEnabled = false; 

	/**
	 * Appears only in the failure message text; the constructor appends " -t <timeOut> " to it.
	 */
	private String snmpWalkCmd = "snmpgetsubtree";
	
	/**
	 * JSP path appended to url; executeTest switches to the JMX page when version is 9 or above.
	 */
	private String uri = "egurkha/egurkhaTest.jsp";
    private String user = "system";
    private String password = "weblogic";
    /**
     * Major version only; 0 means unknown, which makes executeTest call discovery.
     */
    private int version = 0;
    /**
     * s_useWarFile keeps the raw option text; "Yes" or "true" sets b_useWarFile, which picks the
     * JSP fetch over WLCommandExecute.
     */
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    /**
     * Built from -weblogicJarLocation with forward slashes and a "/weblogic.jar" suffix.
     */
    private String weblogicJarLoc = "";
    /**
     * t3, or t3s when SSL is on; passed only to WLCommandExecute.
     */
    private String protocol = "t3";
	
	/**
	 * Subtrees walked only on the version 5 path: server names first, then the three per-server
	 * statistics.
	 */
	private static String wlsServerNameOid = ".1.3.6.1.4.1.140.600.20.1.10";
	private static String wlsServerHeapUsedPctOid = ".1.3.6.1.4.1.140.600.20.1.65";
	private static String wlsServerCurrQLenOid = ".1.3.6.1.4.1.140.600.20.1.70";
	private static String wlsServerTPNameOid = ".1.3.6.1.4.1.140.600.20.1.75";

	/**
	 * Listen-table columns; their rows are matched to servers by name and to the -port value.
	 */
	private static String listenServerNamesOid = ".1.3.6.1.4.1.140.600.30.1.5";
	private static String listenServerPortsOid = ".1.3.6.1.4.1.140.600.30.1.20";
	private static String listenServerIpsOid = ".1.3.6.1.4.1.140.600.30.1.15";
	
	/**
	 * Bytes per megabyte (1024 × 1024), used to turn heap byte counts into MB.
	 */
	private static double MBtoB = (double) 1048576;

	/**
	 * Positions of the five values in the result row; they must stay below numOutputFields, which
	 * the constructor sets to 5.
	 */
	private static int throughputIndex = 0;
	private static int pctHeapUsedIndex = 1;
	private static int executeQLenIndex = 2;
	private static int totalHeapIndex = 3;
	private static int heapFreeIndex = 4;
	
	private String ipAddress = null;
	private int portNumber = 0;
	
	/**
	 * Version 5 values parsed from SNMP strings; longParse gives -1 for an empty string.
	 */
	private long tPut = 0;
	private long heapUsedPct = 0;
	private long lenOfExecQ = 0;

	/**
	 * Keys (OID suffixes) and values from the last runSnmpCmdForOid, aligned by position; both
	 * null when the walk returned nothing.
	 */
	private String[] lhs = null;
	private String[] rhs = null;
	
	/**
	 * Runs since the last SNMP server discovery; a value of 0 makes executeTest call
	 * findWlsServers.
	 */
	private int reRun = 0;
	
	/**
	 * Discovery is repeated every this many runs on the version 5 path.
	 */
	private int reDiscoveryCount = 12;
	
    /**
     * SNMP agent port, passed after -p.
     */
    private String snmpPortNo = "5000";
	
	private boolean isSsl = false;

	/**
	 * indexNumber/serverName and listenIndex/listenNames come straight from walks; the other lists
	 * are filled by assignRhs, aligned by position with those index lists.
	 */
	ArrayList serverName;
	ArrayList indexNumber;
	ArrayList throughput;
	ArrayList pctHeapUsed;
	ArrayList currQLength;
	ArrayList listenIndex;
	ArrayList listenNames;
	ArrayList listenPorts;
	ArrayList listenIps;
	
	/**
	 * Previous total request count on the eGurkhaWLPERF path; -1 means no baseline, so the next
	 * throughput is reported as -1.0.
	 */
	long prevRequests = 0;
	
	/**
	 * Helper thread started by discovery to learn the server version.
	 */
	private WebLogicHelperThread sh;
	/**
	 * Milliseconds, shared by checkForTimeout and discovery; the constructor sets it to 2 minutes
	 * while it is 0.
	 */
	private long timeout;
	
	int discCount = 0;
	private boolean isWindowsOS = false;
	
	/**
	 * Base URL for the JSP; server is the WebLogic server name.
	 */
	private String url = "";
	/**
	 * Added to the JSP query with the JSP timeout when non-empty; required on the path without the
	 * war file.
	 */
	private String server = "";
	
	/**
	 * When this is "true", the constructor runs the password through EgCrypt.encrypt before it is
	 * used.
	 */
	private String encryptPassFlag = null;
	
	/**
	 * targetHost as returned by IPV6Helper.getValidIPAddress; used only to build the default url.
	 */
	private String tempHost = "";
	
	/**
	 * Last count per key for the eGurkhaNEWPERF format; a key gives no throughput until its second
	 * run.
	 */
	private Hashtable prevReqMap = new Hashtable();
	
	/**
	 * Set when version is 9 or above; selects the JMX JSP.
	 */
	boolean useJMX = false;

     // Instance variables applicable to Dynamic Info Tests
	protected long jspTimeout; // jsp timeout
	
	/**
	 * Perform the specific initialisation required for the test.
	 */
	public WebLogicTest(String args[]) {
		super(args);
		// One value per index constant, throughputIndex through heapFreeIndex.
		numOutputFields = 5;
		isDynamicInfoTest = true;

		String jspTimeoutStr = null ;
		String sslStr = "";
		// Options are read only when args start with "-host <name>"; otherwise just the final
		// usage line prints and every field keeps its default.
		if (args.length>=2 && args[0].equalsIgnoreCase("-host")) {
			targetHost = new String(args[1]);
			if (args.length > 2) {
				// A first pass looks only for -snmpversion, so the second pass knows whether to
				// accept v3 options wherever -snmpversion appears.
				for (int i=2; i < args.length; i++) {
					if (args[i].equalsIgnoreCase("-snmpversion")) {
						i++;
						if (i >= args.length) {
							System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");
							return;
						}
						snmpVersion = new String(args[i]);
					}
				}
			}
			if (args.length > 2) {
				for (int i=2; i < args.length; i++) {
					if (args[i].equalsIgnoreCase("-version")) {
						i++;
						// Keeps the major number: "8.1" becomes "8" and then 8. A non-numeric
						// value gives 0, and "none" leaves 0; both make executeTest run discovery.
						if ((i < args.length) && !args[i].equalsIgnoreCase("none")) {
						String tempVersion = args[i];

						int dotIndex = tempVersion.indexOf(".");
						if (dotIndex >= 0)
							tempVersion = tempVersion.substring(0, dotIndex);
						
						try{
							version = Integer.parseInt(tempVersion);
						}catch(Exception ex){
							version = 0;
						}
						}
					}
					else if (args[i].equalsIgnoreCase("-jspTimeout")) {
						i++;
						// Each early return like this skips the later setup of url, SSL, timeouts
						// and jspTimeout.
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						jspTimeoutStr = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-port")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						portNo = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-snmpPort")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						snmpPortNo = new String(args[i]);
					}
					
					else if ((args[i].equalsIgnoreCase("-snmpCommunity"))) {
						i++;
						if (i >= args.length) {
							System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");
							return;
						}
						community = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-url")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						url = new String(args[i]);
					}
					
					 else if (args[i].equalsIgnoreCase("-server")) {
					   		i++;
					   		if (i >= args.length) {
							    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
								return;
							}
							server = new String(args[i]);
					   }
					 
					
					else if (args[i].equalsIgnoreCase("-uri")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						uri = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-user")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						user = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-password")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						password = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-ssl")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						sslStr = new String(args[i]);
					}
					
					else if (args[i].equalsIgnoreCase("-encryptPass")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						encryptPassFlag = args[i];
					}
					
					else if (args[i].equalsIgnoreCase("-egMeasHost")) {
						i++;
						if (i >= args.length) {
						    System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> "); 
							return;
						}
						measurementHost = args[i];
					}
					
				
					else if (args[i].equalsIgnoreCase("-useWarFile")) {
						i++;
						if (i >= args.length) {
							System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> -useWarFile <Yes/No>"); 
							return;
						}
						s_useWarFile = args[i];
						if (s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) { 
							b_useWarFile = true;
						} else {
							b_useWarFile = false;
						}
					}
					
					else if (args[i].equalsIgnoreCase("-weblogicJarLocation")) {
						i++;
						if (i < args.length) {
							// the location may contain spaces, so join the following non-option arguments
							weblogicJarLoc = args[i];
							// Joins the following arguments until one starts with "-": "C:\bea"
							// and "wl server" become "C:/bea/wl server/weblogic.jar" after the
							// slash swap and suffix.
							for (int j = i+1; j < args.length && !args[j].startsWith("-"); j++) {
								weblogicJarLoc = weblogicJarLoc + " " + args[j];
								i++;
							}
						
							if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
								weblogicJarLoc = "";
							}
							weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
							weblogicJarLoc += "/weblogic.jar";
						}
					}
					
			else if (snmpVersion.equalsIgnoreCase("v3")) {
				if (args[i].equalsIgnoreCase("-authuser")) {
					i++;
					if (i >= args.length) {
						System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username>"
							 +" -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
						return;
					}
					username = new String(args[i]);
				}
				if (args[i].equalsIgnoreCase("-authpass")) {
					i++;
					if (i >= args.length) {
						System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username>"
							 +" -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
						return;
					}
					// The auth password arrives encrypted and is held decrypted for
					// snmpgetsubtree.
					authPass = EgCrypt.decrypt(new String(args[i]));
				}
				if (args[i].equalsIgnoreCase("-authtype")) {
					i++;
					if (i >= args.length) {
						System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username>"
							 +" -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
						return;
					}
					authType = new String(args[i]);
				}
				if (args[i].equalsIgnoreCase("-encryptflag")) {
					i++;
					if (i >= args.length) {
						System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username>"
							 +" -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
						return;
					}
					isEncryptionEnabled = new Boolean(args[i]).booleanValue();
				}
				// -encrypttype and -encryptpassword count only if "-encryptflag true" came earlier
				// in the list.
				if(isEncryptionEnabled) {
					if (args[i].equalsIgnoreCase("-encrypttype")) {
						i++;
						if (i >= args.length) {
							System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username>"
								 +" -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
							return;
						}
						encryptType = new String(args[i]);
					}
					if (args[i].equalsIgnoreCase("-encryptpassword")) {
						i++;
						if (i >= args.length) {
							System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username>"
								 +" -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
							return;
						}
						encryptPass = EgCrypt.decrypt(new String(args[i]));
					}
				}

			}
			


			}
			}
			// With "-encryptPass true" the password is encrypted by EgCrypt before the JSP query
			// or WLCommandExecute uses it.
			if(null!=encryptPassFlag)
			  {
			    if (encryptPassFlag.equalsIgnoreCase("true"))
			       password = EgCrypt.encrypt(password , true);
			  }

			// "true" or "yes", in any case and trimmed, turns SSL on; anything else, including
			// empty, turns it off.
			if (null!=sslStr  && (sslStr.trim().equalsIgnoreCase("true") || sslStr.trim().equalsIgnoreCase("yes"))) {
				isSsl = true;
			} else {
				isSsl = false;
			}
			
			tempHost = IPV6Helper.getValidIPAddress(targetHost);
			
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				if (isSsl) {
					url = "https://" + tempHost + ":" + portNo;
					protocol = "t3s";
				} else {
					url = "http://" + tempHost + ":" + portNo;
					protocol = "t3";
				}
			} else {
				url = url.toLowerCase();
				if (isSsl) {
					if (url.indexOf("https") < 0)
						url = findAndReplaceString(url, "http", "https");
					protocol = "t3s";
				}
			}
			
			timeOut = 10;
			int argNo=0;
			boolean timeOutArg = false;
			if (args != null) {
				// Matches "-timeout" case-sensitively and reads the next argument as seconds; the
				// first match wins.
				for (argNo=0; argNo < args.length; argNo++) {
					if (args[argNo].equals("-timeout")) {
						timeOut = Integer.parseInt(args[argNo+1]);
						timeOutArg = true;
						break;
					}
				}
			}
	
			if (timeOutArg == false) {
				// Without -timeout the SNMPTIMEOUT system property is used; an unparsable value
				// falls back to 10.
				String timeoutStr = System.getProperty("SNMPTIMEOUT");
				if (timeoutStr != null) {
					int timeoutInt = 10;
					try{
						timeoutInt = Integer.parseInt(timeoutStr);
					}catch(Exception ex){}
					timeOut = timeoutInt;
				}
			}
			snmpWalkCmd = snmpWalkCmd + " -t " + timeOut + " ";
			if (timeout == 0)
				timeout = 2*EgConfigInfo.msecPerMin; // Default timeout is 2 minutes
			
			String osName = System.getProperty("os.name");
			if (osName.toLowerCase().indexOf("win") >= 0)
				isWindowsOS = true;
			
			// measurePeriod is in milliseconds, so 300000 gives frequency 300 and a cap of 100. A
			// configured 400 (not below 300), "abc" or no value all give 100, while 60 stays 60.
			long frequency = measurePeriod/1000 ;		
			long maxProperTimeTaken = frequency/3;
			
			if(null != jspTimeoutStr && jspTimeoutStr.trim().length() != 0 && !(jspTimeoutStr.equalsIgnoreCase("null")) && !(jspTimeoutStr.equalsIgnoreCase("none")))
			{
				try{
					jspTimeout = Long.parseLong(jspTimeoutStr);
					if(jspTimeout >= frequency)
					{
						jspTimeout = maxProperTimeTaken;
						System.out.println("["+entity + "] : [" + reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+jspTimeoutStr);
						logToErrorFile("Info :","["+entity + "] : [" + reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ",jspTimeoutStr);
					}
				}
				catch(Exception ex)
				{
					jspTimeout = maxProperTimeTaken; 
				}
			}
			else
			{
				jspTimeout = maxProperTimeTaken; 
			}
			System.out.println("["+entity + "] : [" + reportingName+"] : JSP timeout "+jspTimeoutStr);
			
			return;
		}
		// Printed only when args do not start with a -host pair.
		System.err.println("Usage: WebLogicTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community> ");
	}

	
	/**
	 * Start off the test thread.
	 */
	public static void main(String args[]) {
		// Builds the test from the arguments and runs it once.
		new WebLogicTest(args).executeTest();
	}
	
	/**
	 * Execute the test.
	 */
	@Override
	public boolean executeTest() {
		try {
			// Runs before any measurement.
			initTest();
			if (version == 0) {
				// discovery returns 0 on timeout; version then stays 0, the run ends in the
				// "unknown" branch, and the next run tries discovery again.
				version = discovery();
				// A discovered 10 is stored as 9, which still selects the JMX page.
				if (version == 10) {
					version = 9;
				System.out.println("[WebLogicTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host " + targetHost);
				logToErrorFile("Info :","[WebLogicTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host ",targetHost);
				}
			}
			
			if (version >= 9) {
				useJMX = true;
			}
		
			if (useJMX) {
				uri = "egurkha/egurkhaTestUsingJMX.jsp";
			}
			
			if (version >= 6) {
				// Every value goes into this single row ID.
				String idString = siteName + siteAndInfoSeparator + infoFieldSeparator;
				String retVal = returnMeasures();
		    
			    // The line looks like "eGurkhaNEWPERF:<execQ>,<requests>,<heapTotal>,<heapFree>".
			    if (retVal != null && retVal.startsWith("eGurkhaNEWPERF")) {//we got the values
		    	  
		    	String afterSub = retVal.substring("eGurkhaNEWPERF:".length());
		    	// format: execQSize,requests,heapTotal,heapFree
		    	System.out.println("Values after substring :" + afterSub);
		    	StringTokenizer tokenizer = new StringTokenizer(afterSub, ",");
		    	
		    	// With fewer than four fields the per-key baselines are dropped and the result
		    	// sets are updated without adding values.
		    	if (tokenizer.countTokens() < 4) {
		    		 prevReqMap = new Hashtable();
		    		updateAllResultSets();
			    	return true;
		    	}
		    	
		    	String execQSize = tokenizer.nextToken();
		    	String requests = tokenizer.nextToken();
		    	String heapTotal = tokenizer.nextToken();
		    	String heapFree = tokenizer.nextToken();
		    	
		    	//percent heap used
		    	double pctHeapUsed = 0.0;
		    	// Example: heapTotal 1048576000 and heapFree 262144000 give 100 - 25 = 75 percent;
		    	// a total of 0 or less gives -5.
		    	if (longParse(heapTotal) > 0) {
		    		pctHeapUsed = 100 - (longParse(heapFree) * 100.0 / longParse(heapTotal));
		    	} else {
		    		pctHeapUsed = -5;
		    	}
		    	
		    	lenOfExecQ = parse(execQSize);
		    	
		    	double throughTput = 0.0;
		    	// Example: prevReqMap {a=100}, requests "a#160|b#50", timeSinceLastTest 60. Key a
		    	// adds 60, b is only stored, and throughput is 60 / 60 = 1.0.
		    	if (requests.indexOf("#") >= 0) {
		    		// requests are given as key#count pairs separated by '|'
		    		StringTokenizer tokenizer2 = new StringTokenizer(requests, "|");
			    	long prevReq = 0;
			    	long currReq = 0;
			    	boolean isSuccess = false;
			    	while (tokenizer2.hasMoreTokens()) {
			    		String token = tokenizer2.nextToken();
			    		
			    		int index = token.indexOf("#");
			    		if (index < 0) continue;
			    		
			    		String key = token.substring(0, index);
			    		String value = token.substring(index + 1);
			    		prevReq = -1;
			    		try {
			    			currReq = Long.parseLong(value);
			    		} catch (Exception ex) {
			    			continue;
			    		}
			    		
			    		// A key seen for the first time only records its count and adds nothing.
			    		Long prevNo = (Long)prevReqMap.get(key);
			    		if (prevNo == null) {
			    			prevReqMap.put(key, new Long(currReq));
			    			continue;
			    		}
			    		
			    		long noOfReq = currReq - prevNo.longValue();
			    		// A negative delta, as after a counter reset, is skipped, but the new
			    		// count still becomes the baseline.
			    		if (noOfReq >= 0) {
			    			isSuccess = true;
			    			throughTput += ((double) noOfReq);
			    		}
			    		prevReqMap.put(key, new Long(currReq));
			    	}
			    	// -5 when no key gave a usable delta or no time has passed.
			    	if (!isSuccess || timeSinceLastTest <= 0) {
			    		throughTput = -5;
			    	} else {
			    		throughTput = throughTput/timeSinceLastTest;
			    	
			    		if (throughTput < 0) 
			    			throughTput = -5;
			    	}
		    	} else {
		    		throughTput = -5;
		    	}
		    	
		    	double freeHeapPerCent = -5;
		    	double usedHeapPerCent = -5;
		    	// Converts bytes to MB: 1048576000 becomes 1000. freeHeapPerCent holds the total
		    	// and usedHeapPerCent the free heap, written to totalHeapIndex and heapFreeIndex;
		    	// a missing field (longParse -1) leaves -5.
		    	if (longParse(heapTotal) >= 0) {
		    		freeHeapPerCent = longParse(heapTotal)/MBtoB;
		    	}
		    	
		    	if (longParse(heapFree) >= 0) {
		    		usedHeapPerCent = longParse(heapFree)/MBtoB;
		    	}
		    	
		    	addValueToResultSet(idString, throughputIndex, throughTput);
		    	addValueToResultSet(idString, pctHeapUsedIndex, pctHeapUsed);
		    	addValueToResultSet(idString, executeQLenIndex, lenOfExecQ);
		    	addValueToResultSet(idString, totalHeapIndex, freeHeapPerCent);
		    	addValueToResultSet(idString, heapFreeIndex, usedHeapPerCent);
			    	
		    	
	     } else if (retVal != null && retVal.startsWith("eGurkhaWLPERF")) {/*we got the values*/
	    	  
		    	String afterSub = retVal.substring("eGurkhaWLPERF:".length());
		    	// format: execQSize,requests,heapTotal,heapFree
		    	System.out.println("Values after substring :" + afterSub);
		    	StringTokenizer tokenizer = new StringTokenizer(afterSub, ",");
		    	
		    	// This format needs exactly four fields, not at least four; otherwise the baseline
		    	// is dropped.
		    	if (tokenizer.countTokens() != 4) {
		    		prevRequests = -1;
		    		updateAllResultSets();
			    	return true;
		    	}
		    	
		    	String execQSize = tokenizer.nextToken();
		    	String requests = tokenizer.nextToken();
		    	String heapTotal = tokenizer.nextToken();
		    	String heapFree = tokenizer.nextToken();
		    	
		    	//percent heap used
		    	double pctHeapUsed = 0.0;
		    	// A total of 0 leaves 0.0 here, not the -5 used in the other format.
		    	if (longParse(heapTotal) > 0) {
		    		pctHeapUsed = 100 - (longParse(heapFree) * 100.0 / longParse(heapTotal));
		    	}
		    	
		    	lenOfExecQ = parse(execQSize);
		    	
		    	double throughTput = 0.0;
		    	// -1.0 without elapsed time or baseline; otherwise, e.g. (1600 - 1000) / 60 = 10
		    	// requests per unit of timeSinceLastTest.
		    	if (timeSinceLastTest == 0.0 || timeSinceLastTest == -1.0 || prevRequests < 0) {
		    		throughTput = -1.0;
		    	} else {
		    		throughTput = (longParse(requests) - prevRequests)/timeSinceLastTest;
		    	
		    		if (throughTput < 0) 
		    			throughTput = -1.0;
		    	}
		    	
		    	double freeHeapPerCent = -5;
		    	double usedHeapPerCent = -5;
		    	if (longParse(heapTotal) >= 0) {
		    		freeHeapPerCent = longParse(heapTotal)/MBtoB;
		    	}
		    	
		    	if (longParse(heapFree) >= 0) {
		    		usedHeapPerCent = longParse(heapFree)/MBtoB;
		    	}
		    	
		    	// Saved after the throughput is computed, so it serves as the next run's baseline.
		    	prevRequests = longParse(requests);

		    	addValueToResultSet(idString, throughputIndex, throughTput);
		    	addValueToResultSet(idString, pctHeapUsedIndex, pctHeapUsed);
		    	addValueToResultSet(idString, executeQLenIndex, lenOfExecQ);
		    	addValueToResultSet(idString, totalHeapIndex, freeHeapPerCent);
		    	addValueToResultSet(idString, heapFreeIndex, usedHeapPerCent);
			    } else {
			    	// With no marker line the baseline is dropped, so the first eGurkhaWLPERF
			    	// result afterwards reports -1.0 instead of a delta spanning the gap.
			    	prevRequests = -1;
			    }
		    
		     } else if (version == 5) {
			//re run discovery at regular intervals
			if (reRun == 0)
				findWlsServers();
			if (serverName.size() == 0) {
				updateAllResultSets();
				// With no servers found, the counter resets so the next run rediscovers.
				reRun = 0;
				return true;
			}
			
			reRun = reRun + 1;
			if (reRun >= reDiscoveryCount)
				reRun = 0;
			findWlsServerStats();
			
			int position = 0;
			String i = null;
			// Values are added only for listen entries whose name equals a server name and whose
			// port string equals portNo and parses above 0; a non-numeric port throws, and the
			// outer catch returns false.
			for(int k = 0; k < serverName.size(); k=k+1) {
				for(int j = 0; j < listenNames.size(); j=j+1) {
					if (((String)listenNames.get(j)).equals((String)serverName.get(k))) {
						if((parse(listenPorts.get(j)) > 0) && (((String)listenPorts.get(j)).equals(portNo))) {

							String idString = siteName + siteAndInfoSeparator + infoFieldSeparator;
							tPut = longParse((String)throughput.get(k));
							heapUsedPct = longParse((String)pctHeapUsed.get(k));
							lenOfExecQ = longParse((String)currQLength.get(k));
							
							addValueToResultSet(idString, throughputIndex, tPut);
							addValueToResultSet(idString, pctHeapUsedIndex, heapUsedPct);
							addValueToResultSet(idString, executeQLenIndex, lenOfExecQ);
							// The SNMP data has no heap sizes, so both heap slots get 0.0.
							addValueToResultSet(idString, totalHeapIndex, 0.0);
							addValueToResultSet(idString, heapFreeIndex, 0.0);
						}
					}
				}
			}
		}else {
		        System.out.println("WebLogic version number is unknown!");
    		}
		
		updateAllResultSets();
			 
		return true;
		}catch(Exception e) {
			logToErrorFile("Error","WebLogicTest===executeTest() methods...",e.toString());
			return false;
		}
	}    
	
	/**
	 * Rebuilds all index and name lists from a fresh walk; listen entries are fetched only when at
	 * least one server was found, and listenPorts and listenIps must exist before
	 * findListenEntries fills them.
	 */
	public void findWlsServers() {
		indexNumber = new ArrayList();
		serverName = new ArrayList();
		listenIndex = new ArrayList(); 
		listenNames = new ArrayList(); 
		listenPorts = new ArrayList();
		listenIps = new ArrayList();
		
		String mibId = wlsServerNameOid;
		runSnmpCmdForOid(mibId);
		assignLhsAndRhs(indexNumber, serverName);
		if (serverName.size() > 0)
			findListenEntries();
	}

	/**
	 * Each walk must come right before its assignRhs, since assignRhs reads the lhs and rhs left
	 * by that walk; each result list lines up with indexNumber.
	 */
	public void findWlsServerStats() {
		String mibId = wlsServerTPNameOid;
		runSnmpCmdForOid(mibId);
		throughput = new ArrayList(); 
		assignRhs(throughput, indexNumber);
		
		mibId = wlsServerHeapUsedPctOid;
		runSnmpCmdForOid(mibId);
		pctHeapUsed = new ArrayList();
		assignRhs(pctHeapUsed, indexNumber);
			
		mibId = wlsServerCurrQLenOid;
		runSnmpCmdForOid(mibId);
		currQLength = new ArrayList();
		assignRhs(currQLength, indexNumber);
	}

	/**
	 * The names walk defines listenIndex, and the port and IP columns are then aligned to it.
	 */
	public void findListenEntries() {
		String mibId = listenServerNamesOid;
		runSnmpCmdForOid(mibId);
  		assignLhsAndRhs(listenIndex, listenNames);
		
		mibId = listenServerPortsOid;
		runSnmpCmdForOid(mibId);
		assignRhs(listenPorts, listenIndex);
		
		mibId = listenServerIpsOid;
		runSnmpCmdForOid(mibId);
		assignRhs(listenIps, listenIndex);
	}

	/**
	 * null or "" gives -1; a non-String argument throws ClassCastException and non-numeric text
	 * throws NumberFormatException.
	 */
	private int parse(Object o) {
		if((String)o == null || ((String)o).equals(""))
			return -1;
			
		return Integer.parseInt((String)o);
	}
	
	/**
	 * Same rule as parse, returning a long: null or "" gives -1, other non-numeric text throws.
	 */
	private long longParse(String o) {
		if(o == null || o.equals(""))
			return -1;
			
		return Long.parseLong(o);
	}

	/**
	 * For each wanted index, searches lhs linearly and adds the matching rhs, or "" if none.
	 * Example: lhsIndex ["1","2"], lhs ["2"], rhs ["7"] gives ["", "7"], so the output always
	 * grows by lhsIndex.size().
	 */
	public void assignRhs(ArrayList outputArray, ArrayList lhsIndex) {
		int indexFound = 0;
		String ind = null;
		for (int k = 0; k < lhsIndex.size(); k++) {
			indexFound = 0;
			ind = (String)lhsIndex.get(k);
			for(int j = 0; lhs != null && j < lhs.length; j++) {
				if((lhs[j].equals(ind)) == true) {
					outputArray.add(rhs[j]);
					indexFound = 1;
					break;
				} 
			}
			if(indexFound == 0)
				outputArray.add("");					
		}
	}

	/**
	 * Appends without clearing; the callers pass freshly created lists.
	 */
	public void assignLhsAndRhs(ArrayList lhsIndex, ArrayList lhsData) {
		for (int j = 0; lhs != null && j < lhs.length; j++)
			lhsIndex.add(lhs[j]);
		for (int j = 0; rhs != null && j < rhs.length; j++)
			lhsData.add(rhs[j]);
	}
 
	public boolean runSnmpCmdForOid(String mibName) {
		
		// Any snmpVersion other than v1 or v2, in any case, takes the v3 branch.
		String[] inputArgs = null;
		//java com/eg/snmpgetsubtree -p 161 -c public -o -v 1 <host> <MIBID>
		if (!snmpVersion.equalsIgnoreCase("v1") && !snmpVersion.equalsIgnoreCase("v2")) {
			//Changes made due to SNMP V3 Support...
			if (!isEncryptionEnabled) 
			{
				// v3 without privacy: user, auth type and auth password only.
				inputArgs = new String[15];
				inputArgs[0] = "-o";
				inputArgs[1] = "-w";
				inputArgs[2] = "2";
				inputArgs[3] = "-v";
				inputArgs[4] = "3";
				inputArgs[5] = "-p";
				inputArgs[6] = ""+ snmpPortNo;
				inputArgs[7] = "-u";
				inputArgs[8] = username;
				inputArgs[9] = "-a";
				inputArgs[10] = authType;
				inputArgs[11] = "-A";
				inputArgs[12] = authPass;
				inputArgs[13] = targetHost;
				inputArgs[14] = mibName;
			} 
			else 
			{

				// v3 with privacy adds -x encryptType and -X encryptPass ahead of host and OID.
				inputArgs = new String[19];
				inputArgs[0] = "-o";
				inputArgs[1] = "-w";
				inputArgs[2] = "2";
				inputArgs[3] = "-v";
				inputArgs[4] = "3";
				inputArgs[5] = "-p";
				inputArgs[6] = ""+ snmpPortNo;
				inputArgs[7] = "-u";
				inputArgs[8] = username;
				inputArgs[9] = "-a";
				inputArgs[10] = authType;
				inputArgs[11] = "-A";
				inputArgs[12] = authPass;
				inputArgs[13] = "-x";
				inputArgs[14] = encryptType;
				inputArgs[15] = "-X";
				inputArgs[16] = encryptPass;
				inputArgs[17] = targetHost;
				inputArgs[18] = mibName;
			}
		} else {
			// v1 and v2 authenticate with the community string; -v is "1" for v1 and "2"
			// otherwise.
			inputArgs = new String[9];
			inputArgs[0] = "-p";
			inputArgs[1] = "" + snmpPortNo;
			inputArgs[2] = "-c";
			inputArgs[3] = community;
			inputArgs[4] = "-o";
			inputArgs[5] = "-v";
			if (snmpVersion.equalsIgnoreCase("v1"))
				inputArgs[6] = "1";
			else
				inputArgs[6] = "2";

			inputArgs[7] = targetHost;
			inputArgs[8] = mibName;       
		}

      // Each entry is one line of walk output.
      ArrayList outputArrayList = new snmpgetsubtree(inputArgs, timeOut).getSubTree();
      
		// Cleared first, so a failed walk leaves them null, which the assign methods treat as no
		// rows.
		lhs = null;
		rhs = null;
		
		ArrayList rhs_arrayList = new ArrayList();
		ArrayList lhs_arrayList = new ArrayList();
		
		this.mibName = mibName;
		if (  outputArrayList != null && outputArrayList.size() > 0 ) {
			String line  = "";
			int startIndex = 0;
			int iterations = outputArrayList.size();
			int i = 0;
			String value = "";
			String key = "";
			while (i < iterations) {
				line = ((String)outputArrayList.get(i)).trim();
				// Lines not starting with the requested OID are skipped.
				if (!line.startsWith(mibName)) {
					++i;
					continue;
				} else {
				startIndex = line.indexOf('=');
				if (startIndex >= 0) {
					key = line.substring(0,startIndex);
					value = line.substring(startIndex+1);
					// Example: "<mibName>.3="srv1"" gives key "3" once the OID and its leading dot
					// are removed, and value "srv1" once the quotes are stripped.
					key = replace( key,mibName, "");
					if (key.length() > 0)
						key  = new String(key.substring(1));
					
					//Remove the '"' from start/end of rhs
					if(value.startsWith("\"")) {
						startIndex = value.lastIndexOf("\"");
						// A quoted value with no closing quote pulls in following lines, joined
						// with spaces, until one appears; if none does, everything after the
						// opening quote is kept.
						while(startIndex <= 0) {
							i = i+1;
							if(i < iterations) {
								String nextLine = (String)outputArrayList.get(i);
								if(nextLine == null) break;
								value = value +" "+nextLine;
							}else {
								break;
							}
							startIndex = value.lastIndexOf("\"");
						}
						value = new String(startIndex > 0 ? value.substring(1,startIndex) : value.substring(1));
					}
					rhs_arrayList.add(value);
					lhs_arrayList.add(key);
				}
				++i;
			}
		}
		
			// Returns true only when at least one matching line was parsed.
			Object rhsValues[] = rhs_arrayList.toArray();
			rhs = new String[rhsValues.length];
			for (int j = 0; j < rhsValues.length; j++) {
				rhs[j] = rhsValues[j].toString();
			}
			//lhs
			Object lhsValues[] = lhs_arrayList.toArray();
			lhs = new String[lhsValues.length];
			for (int j = 0; j < lhsValues.length; j++) {
				lhs[j] = lhsValues[j].toString();
			}
			if (lhs.length > 0)
				return true;
			else
				return false;
		} else {
			// Reached when the walk returned no lines; the community appears encrypted in the
			// message.
			errorMsg = new String("Failed to run " + snmpWalkCmd +
					" for "+ reportingName +
					" with community " + EgCrypt.encrypt(community) + " and MIB=" + this.mibName);
			System.out.println("From EgSnmpTest :" + errorMsg);
			return false;
		}
 	}

	/**
	 * Utility method to replace a portion of the String
	 */
	private String replace(String baseStr, String remStr, String addStr) {
		// Repeats from the start until no occurrence remains; here it is called with an empty
		// addStr to strip the OID prefix.
		int startIndex = 0;
		while ((startIndex = baseStr.indexOf(remStr)) != -1) {
			String firstPart = baseStr.substring(0, startIndex);
			baseStr = firstPart + addStr +
				baseStr.substring(startIndex + remStr.length()); 
		}
		return baseStr;
	}
	
	/**
	 * Fetch the performance line from the monitoring JSP or, without the war file, through WLCommandExecute
	 */
	 
	private String returnMeasures() {
		try {
				// Three routes: the JSP over https, the JSP over http, or WLCommandExecute when
				// the war file is not used.
				if (b_useWarFile) {
					
				HttpURLConnection connection = null;
				String line = "";
				System.out.println(entity + ":" + reportingName+ " version : " + version + " URI : " + uri);
				if (isSsl) {
					// The password is URL-encoded in the real query and masked in the printed
					// copy; server and timeout are added only when -server was given.
					String measureUri = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" +
										user + "&password=" + EgURLEncoder.encode( password, "UTF-8")  + "&host=" + targetHost + "&port=" + portNo;
					String printMeasureUri = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" +
											 user + "&password=" + "********" + "&host=" + targetHost + "&port=" + portNo;
					if ( !server.equals("")) {
						measureUri += "&server=" + server + "&timeout=" + jspTimeout;
						printMeasureUri += "&server=" + server + "&timeout=" + jspTimeout;
				   }
					System.out.println("[" + reportingName+":"+entity+"]" + " " + " measureUri : " + printMeasureUri);			
					// make sure the ssl reader is activated
					EgSSL.getInstance();
               		EgSSL.enableSSL();
					SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
					try {
						URL instanceUrl = new URL(measureUri);
						connection = (HttpURLConnection) instanceUrl.openConnection();
						connection.connect();
						// ConnectionThread reads the response; checkForTimeout waits for it, and
						// code and data are read only if it finished in time.
						ConnectionThread cth = new ConnectionThread(connection, false);
		     		   	   
						ArrayList rv = null;
						boolean success = false;
						int returnCode = 0;
		
						success = checkForTimeout(cth);
		
						if (success) {
							returnCode = cth.code;
							rv = cth.data;
						} 
					   
						connection.disconnect();
						connection = null;
					   
						// On HTTP 200 returns the first line starting with either marker, or ""
						// when none does; any other status, a timeout or an exception gives null.
						if(success && returnCode ==HttpURLConnection.HTTP_OK) 
						{
							if(rv == null || rv.size() == 0) return null;
							for(int i_count = 0; i_count < rv.size(); i_count++)
							{
								String tempstr = (String) rv.get(i_count);
								if(tempstr.startsWith("eGurkhaWLPERF") || tempstr.startsWith("eGurkhaNEWPERF"))
								{
									return new String(tempstr);
								}
							}
							return line;
						}else
						{
							return null;
						}
					} catch(Exception e) {
						if (connection != null) {
							connection.disconnect();
						}
						return null;
					}
				}
				// Same query and response handling as the https route, without the EgSSL setup.
				String measureUri = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=" + EgURLEncoder.encode( password, "UTF-8")  +
                     "&host=" + targetHost + "&port=" + portNo;
				String printMeasureUri = url + "/" + uri + "?name=egurkha&name1=monitoring" +
                     "&user=" + user + "&password=" + "********" + "&host=" + targetHost + "&port=" + portNo;
				if ( !server.equals("")) {
					measureUri += "&server=" + server + "&timeout=" + jspTimeout;
					printMeasureUri += "&server=" + server + "&timeout=" + jspTimeout;
				}
				System.out.println("[" + reportingName+":"+entity+"]" + " " + " measureUri : " + printMeasureUri);
				try {
					URL instanceUrl = new URL(measureUri);
					connection = (HttpURLConnection) instanceUrl.openConnection();
					connection.connect();
					ConnectionThread cth = new ConnectionThread(connection, false);

					ArrayList rv = null;
					boolean success = false;
					int returnCode = 0;

					success = checkForTimeout(cth);

					if (success) {
						returnCode = cth.code;
						rv = cth.data;
					}

					connection.disconnect();
					connection = null;

					if(success && returnCode ==HttpURLConnection.HTTP_OK)
					{
						if(rv == null || rv.size() == 0) return null;
						for(int i_count = 0; i_count < rv.size(); i_count++)
						{
							String tempstr = (String) rv.get(i_count);
							if(tempstr.startsWith("eGurkhaWLPERF") || tempstr.startsWith("eGurkhaNEWPERF"))
							{
								return new String(tempstr);
							}
						}
						return line;
					}else
					{
						return null;
					}
				} catch (Exception ex) {
					if (connection != null) {
						connection.disconnect();
					}
					return null;
				}
				} else {
					//execute the jar without war file
				
				if (targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0 || server == null || server.trim().length() == 0 ||
						user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error","WebLogicTest", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
					return new String();
				}
				// Sets the version field itself, so a 0 stays 9 for later runs too.
				if (version == 0) {
					version = 9;
				}
				
				
				WLCommandExecute obj = new WLCommandExecute();
				ArrayList returnValue = new ArrayList();
				// Returns the first output line starting with either marker, or "" when none does.
				returnValue = obj.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWeblogicTestStats", version);
				String resultStr = "";
				
				if (returnValue == null || returnValue.size() == 0) {
					return resultStr;
				} 
				
				String retVal = "";
				for (int i = 0; i < returnValue.size(); i++) {
					retVal = (String)returnValue.get(i);
					if (retVal.startsWith("eGurkhaWLPERF") || retVal.startsWith("eGurkhaNEWPERF"))
					{
						return new String(retVal);
					}
				}
				return resultStr;
				}
				
		} catch (Exception e) {			
			// Any exception is logged and gives null.
			logToErrorFile("Error","WebLogicTest===returnMeasures() methods...",e.toString());
			return null;
		} 
	}
	
	/**
	 * Polls every 250 ms, or EgAgentCommon.minimumSleep if larger, shortening the last wait to the
	 * time left; with a 120000 ms timeout that is at most 480 checks before the thread is
	 * interrupted, stopped and false returned.
	 */
	private boolean checkForTimeout(ConnectionThread cth)
	{
		// check the timeout for this connection attempt
		long elapsed = 0;
		long sleepPeriod = 250;	// ** 0.25s Status checking interval
		do
		{
			if (sleepPeriod < EgAgentCommon.minimumSleep)
				sleepPeriod = EgAgentCommon.minimumSleep;

			suspendForPeriod(sleepPeriod);

			if (cth.done) {
				return true;
			}
			elapsed = elapsed + sleepPeriod;
			if (elapsed >= timeout)
			{
				cth.interrupt();
				Thread.currentThread().yield();
				cth.stop();
				return false;
			}
			if (timeout - elapsed < sleepPeriod)
				sleepPeriod = timeout - elapsed;
		} while (sleepPeriod > 0);

		cth.interrupt();
		Thread.currentThread().yield();
		cth.stop();

		return false;
	}
	
	public int discovery() {
		// A non-numeric portNo throws here, and executeTest's catch returns false.
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		// Waits double from 5 ms: after 14 waits 81915 ms have passed, so the 15th is cut to the
		// remaining 38085 ms, after which a 120000 ms timeout stops the helper and returns 0.
		long slumber = 5;

	long sofar = 0;
	do
	{
		if(sh.done)
			return(sh.version);		
			suspendForPeriod(slumber);
			sofar += slumber;
			if (sofar >= timeout)
			{
				sh.stop();
				sh = null;
				return 0;
			}
			slumber = slumber * 2;
			if (timeout - sofar < slumber)
				slumber = timeout - sofar;
		} while (slumber > 0);
		sh.stop();
		sh = null;
		return 0;
	}
 
	/**
	 * Sleeps until the deadline even if woken early, recomputing the time left after each sleep.
	 */
	private void suspendForPeriod(long slumber) {
		long endAt = System.currentTimeMillis() + slumber;
		while (slumber > 0)
		{
			try
			{
				Thread.sleep(slumber);
			} catch(Exception e) {}
			slumber = endAt - System.currentTimeMillis();
		}
	}
	
	private String findAndReplaceString(String initialString, String replaceString, String withString) {
		StringBuffer replacedString = new StringBuffer();
		
		while (initialString.indexOf(replaceString) > -1) {
			replacedString.append(initialString.substring(0, initialString.indexOf(replaceString)) + withString);
			initialString = initialString.substring(initialString.indexOf(replaceString)+ replaceString.length(), initialString.length());
		} 
		if (initialString.length() > 0)
			replacedString.append(initialString);
		return replacedString.toString();
	}
	
}
