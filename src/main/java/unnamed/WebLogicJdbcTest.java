/*
 * Collects per-pool database connection measures from a server in one of two ways. When the
 * detected or configured server version is 6 or higher, it fetches a page over HTTP or HTTPS; when
 * the version is 5, it walks SNMP tables. The constructor parses the command line, builds the base
 * url and timeouts, and runs discovery() when no usable version was given, while executeTest()
 * takes one sample per call. On the HTTP path, returnMeasures() reads the reply through a
 * ConnectionThread bounded by checkForTimeout(), and executeTest() turns cumulative counters into
 * per-run deltas using per-pool hashtables. On the SNMP path, every runSnmpCmdForOid() call
 * overwrites the shared lhs and rhs arrays, so each lookup in findWlsJdbc() and
 * findWlsJdbcEntries() must read them right after its own walk.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;
import com.eg.snmpgetsubtree;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

public class WebLogicJdbcTest extends EgTest {
	
	public String community = "public"; // default snmpcommunity is public ..

	/**
	 * SNMPv3 user name, read from the command line only when -snmpversion is v3.
	 */
	public String username = "none";

	/**
	 * SNMPv3 authentication password, stored as the EgCrypt.decrypt result of the -authpass value.
	 */
	public String authPass = "none";

	public String authType = "none";

	/**
	 * Any value other than v1 or v2 (ignoring case) makes runSnmpCmdForOid() build the v3 argument
	 * set.
	 */
	public String snmpVersion = "v1"; // default snmpversion is v1 ..

	public String encryptType = "none";

	/**
	 * Decrypted from -encryptpassword, which is accepted only after -encryptflag true has been
	 * seen.
	 */
	public String encryptPass = "none";

	/**
	 * Selects the 19-argument v3 command, which carries the -x and -X options, instead of the
	 * 15-argument one.
	 */
	public boolean isEncryptionEnabled = false; // by default we disable

	// encryption ...
	private String snmpWalkCmd = "snmpgetsubtree";

	/**
	 * Path appended to url when building the measurement request; -uri replaces it.
	 */
	private String uri = "egurkha/egurkhaJdbcTest.jsp";

	private String user = "system";

	/**
	 * Sent URL-encoded in the query string; when -encryptPass is true it is first passed through
	 * EgCrypt.encrypt(password, true).
	 */
	private String password = "weblogic";

	/**
	 * Last OID walked by runSnmpCmdForOid(), kept for the failure message.
	 */
	private String mibName;

	// SNMP OIDs of the JDBC pool table

	private static String jdbcPoolNameOid = ".1.3.6.1.4.1.140.600.50.1.5";

	/**
	 * Column whose values name the server each pool belongs to; these values are matched against
	 * serverName to select pool rows.
	 */
	private static String jdbcPoolServerOid = ".1.3.6.1.4.1.140.600.50.1.10";

	private static String jdbcMaxOid = ".1.3.6.1.4.1.140.600.50.1.15";

	private static String jdbcCurrInUseOid = ".1.3.6.1.4.1.140.600.50.1.30";

	private static String jdbcPendingConnOid = ".1.3.6.1.4.1.140.600.50.1.35";

	// static fields

	private static String listenServerNamesOid = ".1.3.6.1.4.1.140.600.30.1.5";

	/**
	 * Listen-port column; its values are matched against portNo to find the row index of the
	 * monitored server.
	 */
	private static String listenServerPortsOid = ".1.3.6.1.4.1.140.600.30.1.20";

	// ResultSet Index Fields
	static int pctConnInUseIndex = 0;

	/**
	 * Positions 0 to 10 of each result row. isCount in the constructor is filled in this same
	 * order, so the constants and that list must change together.
	 */
	static int pendingConnIndex = 1;

	static int maxConnIndex = 2;

	static int currConnIndex = 3;

	static int poolStateIndex = 4;

	static int failReconnIndex = 5;

	static int connsCountIndex = 6;

	static int connsDelayIndex = 7;

	static int leakConnsIndex = 8;

	static int activeConnsIndex = 9;

	static int waitingConnsIndex = 10;

	/**
	 * Set per pool in executeTest(): inUse*100/max, 0 when max is 0, and -1 when either count is
	 * missing.
	 */
	double pctConnInUse = 0;

	int pendingConn = 0;

	/**
	 * Index suffix of each row from the most recent walk, parallel to rhs; it is replaced on every
	 * runSnmpCmdForOid() call.
	 */
	private String[] lhs;

	/**
	 * Unquoted value of each row from the most recent walk; rhs[i] belongs to lhs[i].
	 */
	private String[] rhs;

	/**
	 * Runs since the SNMP server and pool lookup was last redone; 0 means the lookup is redone
	 * this run.
	 */
	private int reRun = 0;

	/**
	 * reRun wraps to 0 only after exceeding this value, so with 12 the lookup repeats every 13th
	 * run.
	 */
	private int reDiscoveryCount = 12;

	private String snmpPortNo = "5000";

	/**
	 * Pool names, maximum sizes, and in-use and pending counts, each indexed like serverPoolIndex;
	 * an entry stays null if its index was absent from the walk.
	 */
	String[] jdbcPoolName;

	String[] jdbcMax;

	String[] jdbcInUse;

	String[] jdbcPending;

	/**
	 * Row index suffixes of the pools whose server column equals serverName, built by
	 * findIndexString().
	 */
	ArrayList serverPoolIndex;

	String serverName = null;

	/**
	 * Index suffix of the listen-port row whose value equals portNo; used to look up serverName in
	 * the names column.
	 */
	String serverPortIndex = null;

	/**
	 * Helper started by discovery() to detect the version; it is polled through its done and
	 * version fields.
	 */
	private WebLogicHelperThread sh;

	/**
	 * Wait limit in milliseconds for discovery and for each HTTP request; the constructor sets it
	 * to two minutes while it is still 0.
	 */
	private long timeout;

	/**
	 * 0 means unknown and triggers discovery(); 5 selects SNMP and 6 or above selects HTTP. Any
	 * other value collects nothing, but updateAllResultSets() is still called.
	 */
	private int version = 0; 

	private boolean isSsl = false;
	
	// Previous cumulative counter values per pool, used to compute deltas
	Hashtable rfTable = new Hashtable();

	/**
	 * Previous raw leaked-connection count per pool name, used for the leakConns delta; rfTable
	 * and tcTable do the same for failed reconnects and total connections.
	 */
	Hashtable lcTable = new Hashtable();

	Hashtable tcTable = new Hashtable();


	private boolean isWindowsOS = false;

	/**
	 * Base address of the server: either -url (lowercased and upgraded to https when SSL is on) or
	 * an address built from the host and port.
	 */
	private String url = "";

	/**
	 * When non-empty, adds the server and timeout parameters to the request.
	 */
	private String server = "";

	/**
	 * Raw -encryptPass value; only "true" (in any case) changes password.
	 */
	private String str = null;
	
	/**
	 * Passed to the snmpgetsubtree constructor on each walk.
	 */
	int timeOut = 10;
	
	/**
	 * targetHost after IPV6Helper.getValidIPAddress, used only when building url.
	 */
	private String tempHost = "";
	
	/**
	 * Sent as the request's timeout parameter; the default is m/3, where m is measurePeriod/1000.
	 */
	protected long jspTimeout;

	/**
	 * Parses options in two passes, then derives url, timeout, version, the OS flag, the isCount
	 * flags and jspTimeout, in that order. When an option is missing its value, the constructor
	 * prints usage and returns at once, leaving everything after the parsing loop unset.
	 */
	public WebLogicJdbcTest(String args[]) {

		super(args);
		numOutputFields = 11; 

		String tempJspTimeout = null;
		int i;

		// The first two arguments must be -host and its value; otherwise the process exits with
		// -1.
		if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {

			System.err.println("Usage: WebLogicJdbcTest -host <targetHost>"
					+ " -port <Port>"
					+ " -snmpPort <snmpPort>"
					+ " -snmpCommunity <community>"
					+ " -uri <uri>");
			System.exit(-1);
		}

		targetHost = new String(args[1]);

		// A first pass looks only for -snmpversion, so the v3-only options in the second pass are
		// recognized wherever -snmpversion appears on the line.
		if (args.length > 2) {
			for (i = 2; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-snmpversion")) {
					if (++i >= args.length) {
						System.err
								.println("Usage: EgSnmpTest -host <targetHost>"
										+ " -port <Port>"
										+ " -snmpPort <snmpPort>"
										+ " -snmpCommunity <community>");
						return;
					}
					snmpVersion = new String(args[i]);
				}
			}
		}

		if (args.length > 2) {
			for (i = 2; i < args.length; i++) {
				// If -version was specified, then ...
				if (args[i].equalsIgnoreCase("-version")) {
					// A missing value or "none" leaves version at 0, which later triggers
					// discovery().
					if (++i >= args.length || args[i].equalsIgnoreCase("none")) {
						continue;
					}
					String v = args[i];
					// Only the major number is kept: "10.3" becomes "10", giving version 10; text
					// that does not parse as a number also leaves 0.
					int dotIndex = v.indexOf(".");
					if (dotIndex >= 0) {
						v = v.substring(0, dotIndex);
					}
					try {
                        		version = Integer.parseInt(v);
					}
					catch (Exception e) {
                        		version = 0; // So we run discovery()
                        
					}
				}
				// If -port was specified, then ...
				else if (args[i].equalsIgnoreCase("-port")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicJdbcTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community>"
								+ " -uri <uri>");
						return;
					}
					portNo = new String(args[i]);
				}
				// If -snmpPort was specified, then ...
				else if (args[i].equalsIgnoreCase("-snmpPort")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicJdbcTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community>"
								+ " -uri <uri>");
						return;
					}
					snmpPortNo = new String(args[i]);
				} // If -snmpCommunity was specified, then ...
				else if (args[i].equalsIgnoreCase("-snmpCommunity")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicJdbcTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community>"
								+ " -uri <uri>");
						return;
					}
					community = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-uri")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicJdbcTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community>"
								+ " -uri <uri>");
						return;
					}
					uri = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-url")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicJdbcTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community>"
								+ " -uri <uri>");
						return;
					}
					url = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-server")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					server = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-user")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					user = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-password")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					password = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-ssl")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					// Boolean parsing gives true only for "true" in any case; any other value
					// turns SSL off.
					isSsl = new Boolean(args[i]).booleanValue();
				} else if (args[i].equalsIgnoreCase("-egMeasHost")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					measurementHost = args[i];
				} else if (args[i].equalsIgnoreCase("-encryptPass")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					str = args[i];
				} else if (args[i].equalsIgnoreCase("-jspTimeout")) {
					if (++i >= args.length) {
						System.err.println("Usage:"
								+ "WebLogicTest -host <targetHost>"
								+ " -port <port>"
								+ " -snmpPort <snmpPort>"
								+ " -snmpCommunity <community> ");
						return;
					}
					tempJspTimeout = args[i];
				} else if (snmpVersion.equalsIgnoreCase("v3")) {
					if (args[i].equalsIgnoreCase("-username")) {
						if (++i >= args.length) {
							System.err
									.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3"
											+ " -u <username> -a <md5>"
											+ " -A <authpass> -x <encrypttype>"
											+ " -X <encryptpass> targethost oid");
							return;
						}
						username = new String(args[i]);
					}
					if (args[i].equalsIgnoreCase("-authpass")) {
						if (++i >= args.length) {
							System.err
									.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3"
											+ " -u <username> -a <md5>"
											+ " -A <authpass> -x <encrypttype>"
											+ " -X <encryptpass> targethost oid");
							return;
						}
						authPass = EgCrypt.decrypt(new String(args[i]));
					}
					if (args[i].equalsIgnoreCase("-authtype")) {
						if (++i >= args.length) {
							System.err
									.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3"
											+ " -u <username> -a <md5>"
											+ " -A <authpass> -x <encrypttype>"
											+ " -X <encryptpass> targethost oid");
							return;
						}
						authType = new String(args[i]);
					}
					if (args[i].equalsIgnoreCase("-encryptflag")) {
						if (++i >= args.length) {
							System.err
									.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3"
											+ " -u <username> -a <md5>"
											+ " -A <authpass> -x <encrypttype>"
											+ " -X <encryptpass> targethost oid");
							return;
						}
						isEncryptionEnabled = new Boolean(args[i]).booleanValue();
					}
					// -encrypttype and -encryptpassword are ignored unless -encryptflag true came
					// earlier on the command line.
					if (isEncryptionEnabled) {
						if (args[i].equalsIgnoreCase("-encrypttype")) {
							if (++i >= args.length) {
								System.err
										.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3"
												+ " -u <username> -a <md5>"
												+ " -A <authpass> -x <encrypttype>"
												+ " -X <encryptpass> targethost oid");
								return;
							}
							encryptType = new String(args[i]);
						}
						if (args[i].equalsIgnoreCase("-encryptpassword")) {
							if (++i >= args.length) {
								System.err
										.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3"
												+ " -u <username> -a <md5>"
												+ " -A <authpass> -x <encrypttype>"
												+ " -X <encryptpass> targethost oid");
								return;
							}
							encryptPass = EgCrypt.decrypt(new String(args[i]));
						}

					}
				}

			}
		}
		
		if (str != null && str.equalsIgnoreCase("true"))
			password = EgCrypt.encrypt(password, true);

		
		// Take IPv6 addresses into account for the target host
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if ((url != null) && !(url.equals("")) && !(url.equalsIgnoreCase("none"))) {
			url = url.toLowerCase();
			if (isSsl && (url.indexOf("https") < 0)) {
				url = findAndReplaceString(url, "http", "https");
			}
		} else {
			// With no usable -url, the address is built from the IPv6-aware host and portNo.
			if (isSsl) {
				url = "https://" + tempHost+":" + portNo;
			} else {
				url = "http://" + tempHost+":" + portNo;
			}
		}
		// Must run before the discovery() call below, which polls until this timeout.
		if (timeout == 0) {
			timeout = 2 * EgConfigInfo.msecPerMin;
		} // 2 minutes default...

		// If this was run without a version number, then run discovery() to
		// determine version number
		if (version == 0) {
			version = discovery();
		}

		String os1 = System.getProperty("os.name");

		// isWindowsOS is set when os.name contains "win" in any case.
		if (os1.toLowerCase().indexOf("win") >= 0)
			isWindowsOS = true;
		// Only failReconn, connsCount, connsDelay and leakConns are flagged true, matching the
		// index constants 5 to 8.
		isCount = new Vector<Boolean>();
		isCount.add(new Boolean(false));  //pctConnInUseIndex
		isCount.add(new Boolean(false));  //pendingConnIndex
		isCount.add(new Boolean(false));  //maxConnIndex
		isCount.add(new Boolean(false));  //currConnIndex
		isCount.add(new Boolean(false));  //poolStateIndex
		isCount.add(new Boolean(true));   //failReconnIndex
		isCount.add(new Boolean(true));   //connsCountIndex
		isCount.add(new Boolean(true));   //connsDelayIndex
		isCount.add(new Boolean(true));   //leakConnsIndex
		isCount.add(new Boolean(false));  //activeConnsIndex
		isCount.add(new Boolean(false));  //waitingConnsIndex
		
		// Example: m = 300 gives a default of 100. A configured 400 is not below m, so it also
		// falls back to 100, as does any non-numeric value.
		long m = measurePeriod/1000;
		long m1 = m/3;
	    if (tempJspTimeout == null || tempJspTimeout.trim().length() == 0 || tempJspTimeout.equalsIgnoreCase("null") || tempJspTimeout.equalsIgnoreCase("none")) {	  
	    	jspTimeout = m1;
	    }else {      
	      try {
	        jspTimeout = Long.parseLong(tempJspTimeout);
	        if (jspTimeout >= m) {
	        	jspTimeout = m1;
	        	System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+tempJspTimeout);
	        	logToErrorFile("Info :", "["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ", tempJspTimeout);
	        }
	      }catch (Exception e) {
	        jspTimeout = m1;
	      }
	    }
	    System.out.println("["+entity +"] : ["+reportingName+"] : JSP timeout "+tempJspTimeout);			
	}

	// Create instance of test, and run executeTest...
	public static void main(String[] args) {

		WebLogicJdbcTest test = new WebLogicJdbcTest(args);
		test.executeTest();
	}

	
	/**
	 * Takes one sample and always returns true. Values are pushed through addValueToResultSet(),
	 * and updateAllResultSets() is called on every path, even when no data arrived.
	 */
	@Override
	public boolean executeTest() {

		initTest();
		// Retries detection when the constructor could not determine a version.
		if (version == 0) {
			version = discovery();
		}
		if (version >= 6) {
			// Leave out server name and name of instance
			String compName = siteName + siteAndInfoSeparator
					+ infoFieldSeparator;
			// Retrieve the "eGurkhaWLJDBC" lines returned by the JSP
			ArrayList measures = returnMeasures();
			// No data: still update the result sets
			if (measures == null || (measures.size() == 0)) {
				updateAllResultSets();
				return true;
			}
			// tokenize each line, and count number of field tokens
			int measureSize = measures.size();
			for (int i = 0; i < measureSize; i++) {
				String measurement = (String) measures.get(i);
				StringTokenizer stringToken1 = new StringTokenizer(measurement,
						":");
				// A line must split into exactly a prefix and a body on ':'; a pool name
				// containing ':' causes the line to be skipped.
				if (stringToken1.countTokens() != 2) {
					continue;
				}
				// skip the record prefix
				stringToken1.nextToken();
				String fields = stringToken1.nextToken();
				// tokenize delimiter
				StringTokenizer stringToken2 = new StringTokenizer(fields, ",");
				// StringTokenizer merges adjacent commas, so an empty field leaves fewer than 11
				// tokens and the whole record is dropped.
				if (stringToken2.countTokens() != 11) {
					continue;
				}
				// Get the 11 fields
				String instName = stringToken2.nextToken();
				String pendName = stringToken2.nextToken();
				String maxName = stringToken2.nextToken();
				String inUseName = stringToken2.nextToken();
				String stateName = stringToken2.nextToken();
				double poolState = 0;
				// The state field becomes 100 for "true" and 0 for anything else.
				if (stateName.equalsIgnoreCase("true")) {
					poolState = 100;
				} else {
					poolState = 0; 
				}

				String failReconnName = stringToken2.nextToken();
				String connsCountName = stringToken2.nextToken();
				String connsDelayName = stringToken2.nextToken();
				String leakConnsName = stringToken2.nextToken();
				String activeConnsName = stringToken2.nextToken();
				String waitingConnsName = stringToken2.nextToken();

				// Results
				double failReconn = 0;

				double connsCount = 0;

				double connsDelay = 0;

				double leakConns = 0;

				String newCompName = compName + instName;
				// Example: 2500 becomes 2.5 seconds. A missing value parses to -1, giving -0.001,
				// which the next line maps to -1.
				connsDelay = parse(connsDelayName) / 1000.0; // Convert to
																// seconds
				connsDelay = (connsDelay < 0) ? -1 : connsDelay;
				int failReconnValue = parse(failReconnName);
				// The first sample of a pool reports -1 and only stores the baseline. Later, a
				// previous 10 and a current 13 give 3, while a drop such as 13 to 2 gives -1.
				failReconn = -1; 
				if (rfTable.containsKey(instName)) {
					failReconn = failReconnValue - ((Integer) rfTable.get(instName)).intValue();
					failReconn = (failReconn < 0) ? -1 : failReconn;
				}
				// The stored value is replaced every run, so each delta covers exactly one run.
				rfTable.put(instName, new Integer(failReconnValue));
				int connsCountValue = parse(connsCountName);
				connsCount = -1;
				if (tcTable.containsKey(instName)) {
					connsCount = connsCountValue - ((Integer) tcTable.get(instName)).intValue();
					connsCount = (connsCount < 0) ? -1 : connsCount;
				}
				tcTable.put(instName, new Integer(connsCountValue));

				int leakConnsValue = parse(leakConnsName);
				leakConns = -1;

				if (lcTable.containsKey(instName)) {
					leakConns = leakConnsValue - ((Integer) lcTable.get(instName)).intValue();
					leakConns = (leakConns < 0) ? -1 : leakConns;
				}
				lcTable.put(instName, new Integer(leakConnsValue));
				int maxConns = parse(maxName);
				int inUseConns = parse(inUseName);
				// Example: 15 in use out of 20 gives 75.0, a maximum of 0 gives 0 rather than a
				// division by zero, and a missing count gives -1.
				if (maxConns != -1 && inUseConns != -1) {
					if (maxConns == 0) {
						pctConnInUse = 0;
					} else {
						pctConnInUse = (inUseConns * 100.0) / maxConns;
					}
				} else {
					pctConnInUse = -1;
				}

				pendingConn = parse(pendName);

			
				addValueToResultSet(newCompName, pctConnInUseIndex, pctConnInUse);
				addValueToResultSet(newCompName, pendingConnIndex, pendingConn);
				addValueToResultSet(newCompName, maxConnIndex, maxConns);
				addValueToResultSet(newCompName, currConnIndex, inUseConns);
				addValueToResultSet(newCompName, poolStateIndex, poolState);
				addValueToResultSet(newCompName, failReconnIndex, failReconn);
				addValueToResultSet(newCompName, connsCountIndex, connsCount);
				addValueToResultSet(newCompName, connsDelayIndex, connsDelay);
				addValueToResultSet(newCompName, leakConnsIndex, leakConns);
				// Active and waiting counts are reported raw, as -1 when empty.
				addValueToResultSet(newCompName, activeConnsIndex, parse(activeConnsName));
				addValueToResultSet(newCompName, waitingConnsIndex, parse(waitingConnsName));
					
			}
		} else if (version == 5) {
			// If "reRun" is zero, then rerun discovery to ensure we have
			// WebLogic 5.x
			if ((reRun == 0) && !findWlsJdbc()) {
				// Reached when the lookup fails; reRun stays 0, so the next run repeats
				// findWlsJdbc().
				updateAllResultSets();
				return true;
			}
			// Only rerun discovery every reDiscoveryCount runs ..
			reRun++;
			// Trace with reDiscoveryCount 12: after a lookup reRun is 1, and later runs raise it
			// to 12. The run after that raises it to 13 and resets it to 0, so the lookup happens
			// again on the following run.
			if (reRun > reDiscoveryCount) {
				reRun = 0;
			}
			// In-use and pending counts are walked every run, against the cached serverPoolIndex.
			findWlsJdbcEntries();

			String compName = new String(siteName + siteAndInfoSeparator
					+ infoFieldSeparator);

			String tempName;
			int Name = 0;
			int curInUse = 0;

			if (serverPoolIndex == null || serverPoolIndex.size() == 0) {
				updateAllResultSets();
				return true;
			}
			for (int j = 0; j < serverPoolIndex.size(); j++) {

				tempName = compName + jdbcPoolName[j];

				int x = parse(jdbcMax[j]);
				int y = parse(jdbcInUse[j]);
				
				if (x != -1 && y != -1) {
					if (x == 0) {
						pctConnInUse = 0;
					} else {
						pctConnInUse = (y * 100.0) / x;
					}
				} else {
					pctConnInUse = -1;
				}

				pendingConn = parse(jdbcPending[j]);

				addValueToResultSet(tempName, pctConnInUseIndex, pctConnInUse);
				addValueToResultSet(tempName, pendingConnIndex, pendingConn);
				addValueToResultSet(tempName, maxConnIndex, x);
				addValueToResultSet(tempName, currConnIndex, y);
				// Measures not available over SNMP are reported as 0.
				addValueToResultSet(tempName, poolStateIndex, 0.0);
				addValueToResultSet(tempName, failReconnIndex, 0.0);
				addValueToResultSet(tempName, connsCountIndex, 0.0);
				addValueToResultSet(tempName, connsDelayIndex, 0.0);
				addValueToResultSet(tempName, leakConnsIndex, 0.0);
				addValueToResultSet(tempName, activeConnsIndex, 0.0);
				addValueToResultSet(tempName, waitingConnsIndex, 0.0);
				
			}
		}
		
		updateAllResultSets();
		return true;
	}

	/**
	 * Uses three walks to find which pool rows belong to the server listening on portNo, then
	 * fetches those pools' names and maximum sizes. Returns false as soon as a checked walk yields
	 * no rows or a lookup finds no match; the results of the name and maximum walks are not
	 * checked.
	 */
	public boolean findWlsJdbc() {

		// Subtree on listen ports and find the server name for specified
		// portNo..
		if (!runSnmpCmdForOid(listenServerPortsOid)) {
			return false;
		}
		// Finds the row whose port value equals portNo and keeps its index suffix.
		serverPortIndex = findString(portNo, lhs, rhs);
		if (serverPortIndex == null) {
			return false;
		}

		// Now search listen names to find the name of wl server that is
		// listening
		// to the specified port
		if (!runSnmpCmdForOid(listenServerNamesOid)) {
			return false;
		}
		// The arguments are swapped here: the index is matched against lhs, and the server name is
		// taken from rhs of the same row.
		serverName = findString(serverPortIndex, rhs, lhs);
		if (serverName == null) {
			return false;
		}

		// Now search PoolServer to find the index of the pool on that
		// particular server ...
		if (!runSnmpCmdForOid(jdbcPoolServerOid)) {
			return false;
		}
		// findIndexString returns an empty list rather than null when nothing matches.
		serverPoolIndex = findIndexString(serverName, lhs, rhs);
		if (serverPoolIndex == null) {
			return false;
		}

		// Retrieve the jdbcPool table items we need, given the information
		// above...
		runSnmpCmdForOid(jdbcPoolNameOid);
		jdbcPoolName = assignValues();
		runSnmpCmdForOid(jdbcMaxOid);
		jdbcMax = assignValues();
		return true;
	}

	/**
	 * Returns a copy of lhs[i] for the first i where rhs[i] equals key, or null when none does;
	 * lhs must be at least as long as rhs.
	 */
	private String findString(String key, String[] lhs, String rhs[]) {

		String value = null;
		for (int i = 0; i < rhs.length; i++) {
			if (key.equals(rhs[i])) {
				value = new String(lhs[i]);
				break;
			}
		}
		return value;
	}

	/**
	 * Collects, in walk order, the entry from the lhs field for every row whose rhs value equals
	 * TargetServerName; repeated matches are all kept.
	 */
	public ArrayList findIndexString(String TargetServerName, String[] lhs,
			String rhs[]) {

		ArrayList indexValue = new ArrayList();

		for (int i = 0; i < rhs.length; i++) {
			if (TargetServerName.equals(rhs[i])) {
				indexValue.add(this.lhs[i]);

			}
		}

		return indexValue;
	}

	/**
	 * Must be called after serverPoolIndex is set, since assignValues() sizes its result from it.
	 */
	public void findWlsJdbcEntries() {
		// Retrieve the in-use and pending connection counts of the pools
		runSnmpCmdForOid(jdbcCurrInUseOid);
		jdbcInUse = assignValues();
		runSnmpCmdForOid(jdbcPendingConnOid);
		jdbcPending = assignValues();
	}

	/**
	 * Returns -1 for null or empty text. Other non-numeric text makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	private int parse(String value) {
		// If there is no information, simply return -1
		int results = -1;
		if (value == null || value.equals("")) {

			return results;
		}
		results = Integer.parseInt(value);
		return results;
	}

	/**
	 * Maps each index in serverPoolIndex to the rhs value of the matching lhs row from the latest
	 * walk, keeping serverPoolIndex order. Unmatched indexes, or a failed walk that left lhs null,
	 * give null entries, which parse() turns into -1.
	 */
	public String[] assignValues() {

		String results[] = new String[serverPoolIndex.size()]; 
		String y;

		for (int i = 0; i < serverPoolIndex.size(); i++) {

			for (int j = 0; lhs != null && j < lhs.length; j++) {
				y = (String) serverPoolIndex.get(i);
				if (lhs[j].equals(y)) {

					results[i] = new String(rhs[j]); 

					break;
				}
			}
		}

		return results;
	}

	// Run an snmp getsubtree command, given the list of arguments,
	// and store the results wherever necessary for later parsing, or
	// whatever ...

	public boolean runSnmpCmdForOid(String mibName) {

		// Walks the subtree under mibName with the snmpgetsubtree helper and splits each returned
		// line into an index suffix (lhs) and a value (rhs). Returns true only when at least one
		// line parsed; on an empty or null reply it sets errorMsg and returns with lhs and rhs
		// left null.
		ArrayList tempResults = null;
		// Run the command, and store the results...

		String[] snmpgetsubtreeArgs;
		// v1 and v2 authenticate with the community string using 9 arguments; any other version
		// uses v3 user authentication with 15 or 19 arguments, depending on isEncryptionEnabled.
		if (snmpVersion.equalsIgnoreCase("v1")
				|| snmpVersion.equalsIgnoreCase("v2")) {
			snmpgetsubtreeArgs = new String[9];
			snmpgetsubtreeArgs[0] = "-p";
			snmpgetsubtreeArgs[1] = "" + snmpPortNo;
			snmpgetsubtreeArgs[2] = "-c";
			snmpgetsubtreeArgs[3] = community;
			snmpgetsubtreeArgs[4] = "-o";
			snmpgetsubtreeArgs[5] = "-v";
			if (snmpVersion.equalsIgnoreCase("v1"))
				snmpgetsubtreeArgs[6] = "1";
			else
				snmpgetsubtreeArgs[6] = "2";
			snmpgetsubtreeArgs[7] = targetHost;
			snmpgetsubtreeArgs[8] = mibName;

		} else {
			if (!isEncryptionEnabled) {

				snmpgetsubtreeArgs = new String[15];
				snmpgetsubtreeArgs[0] = "-o";
				snmpgetsubtreeArgs[1] = "-w";
				snmpgetsubtreeArgs[2] = "2";
				snmpgetsubtreeArgs[3] = "-v";
				snmpgetsubtreeArgs[4] = "3";
				snmpgetsubtreeArgs[5] = "-p";
				snmpgetsubtreeArgs[6] = "" + snmpPortNo;
				snmpgetsubtreeArgs[7] = "-u";
				snmpgetsubtreeArgs[8] = username;
				snmpgetsubtreeArgs[9] = "-a";
				snmpgetsubtreeArgs[10] = authType;
				snmpgetsubtreeArgs[11] = "-A";
				snmpgetsubtreeArgs[12] = authPass;
				snmpgetsubtreeArgs[13] = targetHost;
				snmpgetsubtreeArgs[14] = mibName;
			} else {
				snmpgetsubtreeArgs = new String[19];
				snmpgetsubtreeArgs[0] = "-o";
				snmpgetsubtreeArgs[1] = "-w";
				snmpgetsubtreeArgs[2] = "2";
				snmpgetsubtreeArgs[3] = "-v";
				snmpgetsubtreeArgs[4] = "3";
				snmpgetsubtreeArgs[5] = "-p";
				snmpgetsubtreeArgs[6] = "" + snmpPortNo;
				snmpgetsubtreeArgs[7] = "-u";
				snmpgetsubtreeArgs[8] = username;
				snmpgetsubtreeArgs[9] = "-a";
				snmpgetsubtreeArgs[10] = authType;
				snmpgetsubtreeArgs[11] = "-A";
				snmpgetsubtreeArgs[12] = authPass;
				snmpgetsubtreeArgs[13] = "-x";
				snmpgetsubtreeArgs[14] = encryptType;
				snmpgetsubtreeArgs[15] = "-X";
				snmpgetsubtreeArgs[16] = encryptPass;
				snmpgetsubtreeArgs[17] = targetHost;
				snmpgetsubtreeArgs[18] = mibName;
			}

		}

		snmpgetsubtree snmpCmd = new snmpgetsubtree(snmpgetsubtreeArgs, timeOut);
		tempResults = snmpCmd.getSubTree();

		// For each line, split up into a LHS and RHS, store the data in an
		// array
		// for later use!
		lhs = null;
		rhs = null;
		int i;
		ArrayList l = new ArrayList();
		ArrayList r = new ArrayList();
		// Save this for later ....
		this.mibName = mibName;
		// Check if Command succeeded
		if ((tempResults == null) || (tempResults.size() <= 0)) {

			// The community string appears in the message only in EgCrypt.encrypt form.
			errorMsg = new String("Failed to run " + snmpWalkCmd + " for "
					+ reportingName + " with community " + EgCrypt.encrypt(community)
					+ " and MIB=" + this.mibName);
			System.out.println("From EgSnmpTest :" + errorMsg);
			return false;
		}
		int j;

		// Process the output in the temporary array list just created
		int size = tempResults.size();
		for (i = 0; i < size; i++) {
			String line = (String) tempResults.get(i);
			line = line.trim();
			// Lines outside the walked subtree are skipped.
			if (!line.startsWith(mibName)) {
				continue;
			}
			j = line.indexOf('=');

			if (j < 0) {
				continue;
			}

			// Example: the line <mibName>.7="poolA" gives lhs ".7" after mibName is removed, then
			// "7" after the first character is dropped, and rhs poolA after unquoting.
			String lineLhs = line.substring(0, j);
			String lineRhs = line.substring(j + 1);


			// Remove mibName from lineLhs... remainder is LHS of OID
			lineLhs = replace(lineLhs, mibName, "");
			// Strip the leading '.' ...
			if (lineLhs.length() > 0) {
				lineLhs = new String(lineLhs.substring(1));
			}

			// Check if lineRhs begins with '"', which indicates a possibly continued string
			if (lineRhs.startsWith("\"")) {
				// If the only quote is the opening one, the following reply lines are appended
				// with a space until a closing quote appears. This advances i, so those lines are
				// not parsed again; a value that is never closed just loses its opening quote.
				j = lineRhs.lastIndexOf("\"");
				while (j <= 0 && ++i < size) {
					String newRR = (String) tempResults.get(i);
					if (newRR == null) {
						break;
					}
					lineRhs = lineRhs + " " + newRR;
					j = lineRhs.lastIndexOf("\"");
				}
				lineRhs = new String(j > 0 ? lineRhs.substring(1, j) : lineRhs.substring(1));
			}
			// Add lineLhs and lineRhs strings to an array list....
			r.add(lineRhs);
			l.add(lineLhs);
		}

		// Place the generated Lists into Object arrays
		Object[] temp = r.toArray();

		// Determine Size and define LHS and RHS as array of strings.
		rhs = new String[temp.length];
		// Transfer contents of temp to rhs
		for (i = 0; i < temp.length; i++) {
			rhs[i] = temp[i].toString();
		}

		// Repeat for lhs, which holds the index part of the OID
		temp = l.toArray();
		lhs = new String[temp.length];
		// Transfer contents of temp to lhs
		for (i = 0; i < temp.length; i++) {
			lhs[i] = temp[i].toString();
		}
		// lhs and rhs always have equal length here, since each parsed line adds to both lists.
		if (lhs.length > 0) { // success
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces every occurrence of pattern, restarting the search at the start of the rebuilt
	 * string on each pass; with the empty replacement used here, each pass shortens the string, so
	 * the loop ends.
	 */
	private String replace(String str, String pattern, String replace) {
		int e = 0;
		do {
			e = str.indexOf(pattern);
			if (e != -1) {
				String substring = str.substring(0, e);
				str = substring + replace + str.substring(e + pattern.length());
			}
		} while (e != -1);
		return str;
	}

	/*
	 * ----------------------------------------------------------------------------------------------------
	 * All the following methods are for getting WLSJdbc measurements
	 * -----------------------------------------------------------------------------------
	 * -----------------
	 */

	private ArrayList returnMeasures() {
		// Run an HTTP request to retrieve the following measures at the
		// specified URL

		ArrayList ret = new ArrayList();
		// Builds the request URL with the real password URL-encoded and a masked copy for the log,
		// runs the request in a ConnectionThread, and returns only the reply lines that begin with
		// the record prefix. Returns null on timeout, a non-200 status, an empty reply or any
		// exception, and an empty list when the reply has lines but none match.
		HttpURLConnection httpcon = null;
		URL eurl;
		int code = 0;
		ArrayList measurements = null;
		if (isSsl) {
			String measureUri = null;
			String u1 = null;

			try {
				measureUri = url + "/" + uri + "?n1=egurkha&n2=monitoring"
						+ "&user=" + user
						+ "&password=" + EgURLEncoder.encode(password, "UTF-8")
						+ "&host=" + targetHost + "&port=" + portNo;
			} catch (UnsupportedEncodingException u) {

				u.printStackTrace();
			}
			u1 = url + "/" + uri + "?n1=egurkha&n2=monitoring" + "&user="
					+ user + "&password=********" + "&host=" + targetHost
					+ "&port=" + portNo;

			// The server and timeout parameters are sent only when -server was given.
			if (!server.equals("")) {
				measureUri = measureUri + "&server=" + server +"&timeout="+jspTimeout;
				u1 = u1 + "&server=" + server +"&timeout="+jspTimeout;
				
			}

			System.out.println("[" + reportingName + ":" + entity +"] "
					+ " measureUri : " + u1);

			SSLSocketFactory factory = null;

			// SSL is set up through EgSSL before the connection is opened.
			EgSSL.getInstance();
			EgSSL.enableSSL();
			factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

			try {
				eurl = new URL(measureUri);

				// Open Connection ...
				httpcon = (HttpURLConnection) eurl.openConnection();

				// Roughly start the connection timer ..
				httpcon.connect();
				// ConnectionThread does the read. checkForTimeout() returns true only if the
				// thread finished in time, and only then are its code and data read.
				ConnectionThread ct = new ConnectionThread(httpcon, false);
				boolean timedOut = checkForTimeout(ct);
				if (timedOut) {
					code = ct.code;
					measurements = ct.data;
				}
				ct = null;
				// Close the connection, and get rid of it!
				httpcon.disconnect();
				httpcon = null;

				// timedOut is true when the request completed in time
				// Check if there were no erros
				if (timedOut && code == HttpURLConnection.HTTP_OK) {
					// Get data, and validate it ...
					if (measurements == null || (measurements.size() == 0)) {
						return null;
					}

					int size = measurements.size();
					for (int i = 0; i < size; i++) {
						String m = (String) measurements.get(i);
						// Lines without the record prefix are dropped; executeTest() treats an
						// empty result like null.
						if (m.startsWith("eGurkhaWLJDBC")) {
							ret.add(m);
						}
					}
					return ret;
				}

			} catch (Exception e) {
				if (httpcon != null) {
					httpcon.disconnect();
				}
				return null;
			}

		} else {
			// Builds the same request as the SSL branch, without the EgSSL setup.
			String measureUri = null;
			String u1 = null;
			try {
				measureUri =url + "/" + uri + "?n1=egurkha&n2=monitoring" + "&user="
						+ user + "&password="
						+ EgURLEncoder.encode(password, "UTF-8") + "&host="
						+ targetHost + "&port=" + portNo;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			u1 = url + "/" + uri + "?n1=egurkha&n2=monitoring" + "&user=" + user
					+ "&password=********" + "&host=" + targetHost
					+ "&port=" + portNo;
			if (!server.equals("")) {
				measureUri = measureUri + "&server=" + server +"&timeout="+jspTimeout;
				u1 = u1 + "&server=" + server +"&timeout="+jspTimeout;
			}

			System.out.println("[" + reportingName + ":" + entity +"] "
					+ " measureUri : " + u1);
			try {
				eurl = new URL(measureUri);
				// Open Connection ...
				httpcon = (HttpURLConnection) eurl.openConnection();

				// Roughly start the connection timer ..
				httpcon.connect();
				ConnectionThread ct = new ConnectionThread(httpcon, false);
				boolean timedOut = checkForTimeout(ct);
				if (timedOut) {
					code = ct.code;
					measurements = ct.data;

				}
				ct = null;
				// Close the connection, and get rid of it!
				httpcon.disconnect();
				httpcon = null;

				// timedOut is true when the request completed in time
				// Check if there were no erros
				if (timedOut && code == HttpURLConnection.HTTP_OK) {
					// Get data, and validate it ...
					if (measurements == null || (measurements.size() == 0)) {
						return null;
					}

					int size = measurements.size();
					for (int i = 0; i < size; i++) {
						String m = (String) measurements.get(i);
						if (m.startsWith("eGurkhaWLJDBC")) {
							ret.add(m);
						}
					}
					return ret;
				}

			} catch (Exception e) {
				if (httpcon != null) {
					httpcon.disconnect();
				}
				return null;
			}

		}
		return null;

	}

	/**
	 * Polls ct every 250 ms until its done flag is set, returning true, or until timeout is used
	 * up; the last sleep is cut to the time left. Example: a timeout of 1000 gives four 250 ms
	 * polls. On timeout it interrupts and then stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {

		// Also check ct status now and then, so we don't wait the entire
		// amount
		// of time if ConnectionThread is finished ...
		long totalTimeSlept = 0;
		long timeToSleep = 250; // 250msec to start
		do {
			suspendForPeriod(timeToSleep);
			if (ct.done) {
				return true;
			}

			totalTimeSlept += timeToSleep;
			if (totalTimeSlept >= timeout) {
				break;
			}

			// Sleep timeToSleep again, or what ever much is left ...
			timeToSleep = ((timeout - totalTimeSlept) < timeToSleep) ? (timeout - totalTimeSlept)
					: timeToSleep;
		} while (timeToSleep > 0);
		// If we get here, then we have timed out. Try to interrupt
		// the ConnectionThread...
		ct.interrupt();
		Thread.currentThread();
		Thread.yield();
		ct.stop();
		return false;
	}

	/**
	 * Starts the helper thread for targetHost and portNo and polls it with sleeps of 5, 10, 20 ms
	 * and so on, doubling each time but capped at the time left. With a timeout of 120000, 14
	 * sleeps total 81915 ms, and a 15th sleep of 38085 ms reaches the limit. Returns the helper's
	 * version once it is done; otherwise stops the helper and returns 0, so a later executeTest()
	 * tries again.
	 */
	public int discovery() {

		// portNo must be numeric, or Integer.parseInt throws NumberFormatException.
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		long totalTimeSlept = 0;
		long timeToSleep = 5; // 5msec to start

		do {
			suspendForPeriod(timeToSleep);
			if (sh.done) {
				return (sh.version);
			}
			totalTimeSlept += timeToSleep;
			if (totalTimeSlept >= timeout) {
				break;
			}

			// Sleep timeToSleep again, or what ever much is left ...
			timeToSleep *= 2;
			timeToSleep = ((timeout - totalTimeSlept) < timeToSleep) 
					? (timeout - totalTimeSlept) : timeToSleep;

		} while (timeToSleep > 0);
		// If we get here, then we have timed out. Try to interrupt
		// it.
		sh.stop();
		sh = null;
		// Version could not be determined
		return 0;
	}

	/**
	 * Sleeps until the wall-clock end time, sleeping again after any interruption or early
	 * wake-up, so the full period has passed when it returns.
	 */
	private void suspendForPeriod(long sleepTime) {

		long endTime = System.currentTimeMillis() + sleepTime;
		long timeLeft = sleepTime;
		while (timeLeft > 0) {
			try {
				Thread.sleep(timeLeft);
			} catch (Exception e) {
				// Do Nothing ...
			}
			timeLeft = endTime - System.currentTimeMillis();
		}
	}

	private String findAndReplaceString(String text, String stringToReplace,
			String replacementString) {

		StringBuffer fmtString = new StringBuffer();
		int beginIndex, endIndex;
		while (text.indexOf(stringToReplace) > -1) {
			beginIndex = text.indexOf(stringToReplace);
			endIndex = beginIndex + stringToReplace.length();
			fmtString.append(text.substring(0, text.indexOf(stringToReplace))
					+ replacementString);
			text = text.substring(endIndex, text.length());
		}
		if (text.length() > 0)
			fmtString.append(text);
		return fmtString.toString();
	}
}
