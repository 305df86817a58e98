/*
 * Probes a DNS server by running one dig query per configured target and turns each run into two
 * metrics per target: availability (100 when the reply status is NOERROR, otherwise 0) and
 * response time in seconds. The constructor parses the command line into the server, port, target
 * list and recursion flag. executeTest then chooses between a native dig binary and the dig class
 * in dnsjava.jar, launched with the JRE under the install directory. Both paths build one command
 * per target, use a reverse lookup when isIpAddress accepts the target, and hand the output to
 * parseDigOutput, which records under the shared index field set just before the call. A target
 * whose command yields no usable output gets -1 for both metrics and a line in errorMsg.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class DnsTest extends EgTest
{
	/**
	 * Raw -targets value; items are separated by '|'.
	 */
	String targetNames = null;
	/**
	 * Stays null when no target was given, in which case both execute methods record nothing per
	 * target and return true.
	 */
	String[] targetList;
	boolean recursive = false;
	boolean useExe = false;
	/**
	 * Inserted between the target and +time in every dig command; the constructor replaces it with
	 * a single space when -recursive true is given, so by default the server is asked not to
	 * recurse.
	 */
	String recurse = " +norecurse ";
	/**
	 * Static, so it is shared by all instances; set in the constructor from os.name and read only
	 * by the native dig path to prefix the bin directory.
	 */
	private static boolean isWindowsOS = false;
	/**
	 * Passed to dig as +time=10.
	 */
	private int time = 10;
	private EgUtilities egutil;

	/**
	 * These are fields, not locals: parseDigOutput sets availability from the status line and
	 * reads it again at the query time line, so a target's status line must come first or the
	 * previous target's value is used.
	 */
	int availability;
	double responseTime;
	/**
	 * Column positions of the two metrics passed to addValueToResultSet.
	 */
	private static int availabilityIndex = 0, responseTimeIndex = 1;
	/**
	 * Row key for the current target; the execute loop sets it before calling parseDigOutput,
	 * which records under it.
	 */
	private String index;
	/**
	 * Port written into dig's -p option; -port sets both this and portNo, while -dns_port changes
	 * only this one.
	 */
	private String connectedPort = "53";

	public static void main(String[] argv) {
		DnsTest dns = new DnsTest(argv);
		dns.executeTest();
	}

	/**
	 * Requires -host <server> as the first two arguments, otherwise exits the JVM with -1. Later
	 * options are scanned one word at a time and unknown words are skipped. A missing value after
	 * -port, -targets or -recursive prints usage and returns at once, skipping the target split
	 * and OS detection.
	 */
	public DnsTest(String[] argv) {
		super(argv);
		numOutputFields = 2;
		this.egutil = EgUtilities.createInstance();
		if(argv.length < 2 || !argv[0].equalsIgnoreCase("-host")) {
			System.err.println
				("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
			System.exit(-1);
		}
		targetHost = new String(argv[1]);
		// Default port, possibly overridden by the loop below.
		portNo = new String("53");
		if (argv.length > 2) {
			for (int i = 2; i < argv.length; ++i) {
				if(argv[i].equalsIgnoreCase("-port")) {
					++i;
					if(i >= argv.length) {
						System.err.println
						("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
						return;
					}	
					portNo = new String(argv[i]);
					connectedPort = portNo;				
				}
				else if (argv[i].equalsIgnoreCase("-targets")) {
					++i;
					if(i >= argv.length) {
						System.err.println
						("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
						return;
					}
					targetNames = new String(argv[i]);
				}
				else if (argv[i].equalsIgnoreCase("-useExe")) {
					++i;
					if(i < argv.length) {
						// Only yes, in any case, selects the native binary; a trailing -useExe
						// with no value is ignored.
						useExe = argv[i].equalsIgnoreCase("yes") ? true : false;
					}
				}
				else if(argv[i].equalsIgnoreCase("-recursive")) {
					++i;
					if(i >= argv.length) {
						System.err.println
						("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
						return;
					}	
					// Only the exact lowercase string true turns recursion on.
					recursive = (argv[i].equals("true"))? true : false;
				}
				else if (argv[i].equalsIgnoreCase("-dns_port")) {
					++i;
					if (i < argv.length) { 
						connectedPort = new String(argv[i]);
					}
				}
			}
		}
		// StringTokenizer drops empty items, so "a.com||b.com" yields two targets and an empty
		// value yields none.
		StringTokenizer st = new StringTokenizer(targetNames == null ? "" : targetNames, "|");
		int numItems = st.countTokens();
		if(numItems > 0){
			targetList = new String[numItems];
			for(int i = 0; i < numItems; i++)
				targetList[i] = st.nextToken();
		}

		if (recursive) {
			recurse = " ";
		}

		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("win") >= 0) {
			isWindowsOS = true;
		}
	}

	/**
	 * Dispatches on -useExe: yes runs the installed dig binary, anything else runs dnsjava's dig
	 * in a child JVM.
	 */
	public boolean executeTest() {
		/* If useExe is not requested, run the java version
		 */
		boolean ret = true;
		if (useExe) {
			ret = executeTestwithExe();
		}
		else {
			ret = executeTestwithjava();
		}
		return ret;
	}

    public boolean executeTestwithExe() {
		initTest();
		errorMsg = "";
		ArrayList output = null;
		if(targetList != null) {
			for(int i = 0; i < targetList.length; i++) {
				index = siteName + siteAndInfoSeparator + infoFieldSeparator + targetList[i];
				if (isIpAddress(targetList[i])) {
					/* Reverse lookup */
					String c = new String("dig @" + targetHost + " -p "+ connectedPort+" -x " 
											+ targetList[i] + recurse + "+time=" + time + " +retry=1");
					if(isWindowsOS)
						c = EgInstallInfo.getBinDir() + c;
					output = egutil.getExecOutputLines(c);
					// The output is read as two line lists; fewer than two means both metrics get
					// -1 and the loop moves on without parsing.
					if(output == null || output.size() < 2) {
						addValueToResultSet(index, availabilityIndex, -1.0);
						addValueToResultSet(index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}
				}
				else {
					/* Forward lookup */
					String c = new String("dig @" + targetHost + " -p "+ connectedPort+ " " 
											+ targetList[i] + recurse + "+time=" + time + " +retry=1");
					if(isWindowsOS)
						c = EgInstallInfo.getBinDir() + c;
					output = egutil.getExecOutputLines(c);
					if(output == null || output.size() < 2) {
						addValueToResultSet(index, availabilityIndex, -1.0);
						addValueToResultSet(index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}
				}
				parseDigOutput(output);
			}
		}
		updateAllResultSets();
		// Any failed target makes the run report false, though results for the other targets are
		// already recorded.
		if (errorMsg.length() == 0) {
			return true;
		}
		return false;
	}


	/* Java version of the dig command, run with the bundled dnsjava library
	 */
    public boolean executeTestwithjava() {
		// Builds installDir/jre/bin/java with crash-file options, -cp installDir/lib/dnsjava.jar
		// and dig's arguments, then handles output like the native path. Both command strings live
		// outside the loop and keep their last value across targets.
		String digCommand = null, digCommandForName=null;;
		initTest();
		errorMsg = "";
		ArrayList output = null;
		String osName = System.getProperty("os.name").toLowerCase();
		String jreversion = System.getProperty("java.version");
		String jvmOptions = null;
		boolean jreNewerThanOneFive = false;
		String osarch = System.getProperty("os.arch");

		// java.version is compared as text, character by character. 11.0.2 and 9.0.4 both sort
		// after 10.0 and take this branch, while 1.8.0_292 sorts before it, because the dot is
		// lower than 0, and falls to the 1.7 branch.
		if (jreversion.compareTo("10.0") > 0) {
			// Java version of 10.x vintage
			jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null "
				+ "-XX:-CreateCoredumpOnCrash";
			if (osName.indexOf("win") >=0) {
				jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL "
					+ "-XX:-CreateCoredumpOnCrash";
			}
		}
		else if (jreversion.compareTo("1.7") > 0) {
			jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null "
				+ "-XX:-CreateMinidumpOnCrash";
			if (osName.indexOf("win") >=0) {
				jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL "
						+ "-XX:-CreateMinidumpOnCrash";
			}
		}
		else if (jreversion.compareTo("1.6") > 0) {
			// Versions after 1.6 in string order get only the file redirections; lower ones get no
			// extra options.
			jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			if (osName.indexOf("win") >=0) {
				jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			}
		}
		
		// Also a string comparison; its result decides whether -client may be added.
		if(jreversion.compareTo("1.5") > 0){
			jreNewerThanOneFive = true;
		}

		String commandString = "java ";
		if (jvmOptions != null) {
			commandString =  commandString + jvmOptions + " ";
		}
		if(targetList != null) {
			for(int i = 0; i < targetList.length; i++) {
				index = siteName + siteAndInfoSeparator + infoFieldSeparator + targetList[i];
				if (isIpAddress(targetList[i])) {
					/* Reverse lookup */
					osName = osName.trim();
					if ( osName != null && osName.length() > 0) {
						// Client VM directory of the bundled JRE; its presence gates -client for
						// reverse lookups.
						String java16jvmfile = EgInstallInfo.getInstallDir() + "/jre/bin/client";
	                  	boolean clientexists = true;
	                  	File f = new File(java16jvmfile);
	                  	if (! f.exists()) {
							clientexists = false;
	                  	}
						// AIX, and Windows without the client directory, get no -client flag.
						// Elsewhere -client is added only when the version check passed and the
						// directory exists. These commands put -x before -p, unlike the native
						// command.
						if (osName.indexOf("aix") > -1 || (osName.toLowerCase().indexOf("win") >= 0 && ! clientexists)) {
		
							digCommand = new String( EgInstallInfo.getInstallDir() + "/jre/bin/"+ commandString
									+ "-cp "+EgInstallInfo.getInstallDir()
									+ "/lib/dnsjava.jar dig @" + targetHost + " -x "
									+ targetList[i] +" -p "+connectedPort + recurse
									+ "+time=" + time + " +retry=1");
						}
						else {
							if (jreNewerThanOneFive && clientexists) {
								/* Prefer the client VM
						 	 */
								digCommand = new String(EgInstallInfo.getInstallDir()+"/jre/bin/"+ commandString
									+ "-client "
									+ "-cp "+EgInstallInfo.getInstallDir()
									+ "/lib/dnsjava.jar dig @" + targetHost + " -x "
									+ targetList[i] +" -p "+connectedPort + recurse
									+ "+time=" + time + " +retry=1");	
							}
							else {
								digCommand = new String(EgInstallInfo.getInstallDir() + "/jre/bin/"+ commandString
									+ "-cp "+EgInstallInfo.getInstallDir()
									+ "/lib/dnsjava.jar dig @" + targetHost + " -x "
									+ targetList[i] +" -p "+connectedPort + recurse
									+ "+time=" + time + " +retry=1");
							}
						}
					}
					// Only reverse-lookup commands are printed to standard output.
					System.out.println("Dig === " + digCommand);
					
				
					output = egutil.getExecOutputLines(digCommand);
					if(output == null || output.size() < 2) {
						addValueToResultSet(index, availabilityIndex, -1.0);
						addValueToResultSet(index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}
				}
				else {
					/* Forward lookup */
					osName = osName.trim();
					// Forward lookups add -client on any non-AIX host whose version check passed,
					// without checking for the client directory.
					if ( osName != null && osName.length() > 0) {
						if (osName.indexOf("aix") > -1) {
							digCommandForName = new String( EgInstallInfo.getInstallDir() + "/jre/bin/" + commandString
								+ "-cp "+EgInstallInfo.getInstallDir()
								+ "/lib/dnsjava.jar dig @" + targetHost + " "
								+ targetList[i]+" -p "+connectedPort + recurse
								+ "+time=" + time + " +retry=1");

						}
						else { 
							if (jreNewerThanOneFive) {
								/* Prefer the client VM
						 	 	*/
								digCommandForName = new String(EgInstallInfo.getInstallDir()+"/jre/bin/"+ commandString
									+ "-client "
									+ "-cp "+EgInstallInfo.getInstallDir()
									+ "/lib/dnsjava.jar dig @" + targetHost + " "
									+ targetList[i]+" -p "+connectedPort + recurse
									+ "+time=" + time + " +retry=1");
							}
							else {
								digCommandForName = new String(EgInstallInfo.getInstallDir() + "/jre/bin/"+ commandString
									+ "-cp "+EgInstallInfo.getInstallDir()
									+ "/lib/dnsjava.jar dig @" + targetHost + " "
									+ targetList[i]+" -p "+connectedPort + recurse 
									+ "+time=" + time + " +retry=1");
							}
						}
					}

					output = egutil.getExecOutputLines(digCommandForName);
					if(output == null || output.size() < 2) {
						addValueToResultSet(index, availabilityIndex, -1.0);
						addValueToResultSet(index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}
				}
				// Reached only when the command returned at least two line lists.
				parseDigOutput(output);
			}
		}
		updateAllResultSets();
		if (errorMsg.length() == 0) {
			return true;
		}
		return false;
	}

	/* Reads the dig output of one target: the status line gives the availability and the
	 * query time line the response time.
	 */
	private void parseDigOutput(ArrayList output) {
		// Only the first of the two lists, read as errorOP, is scanned; when it is null or empty
		// nothing at all is recorded for the target.
		boolean foundstats = false;
		ArrayList errorOP = (ArrayList) output.get(0);
		ArrayList stdOP = (ArrayList) output.get(1);
		if(errorOP != null && errorOP.size() > 0) {
			int size = errorOP.size();
			for(int j = 0; j < size; j++) {
				String searchString = ((String) errorOP.get(j)).trim();
				if(searchString.indexOf("status") != -1){
					// A header such as ";; ->>HEADER<<- opcode: QUERY, status: NOERROR, id: 4242"
					// splits on colons and commas into six tokens, the fourth of which, trimmed,
					// is the status.
					StringTokenizer st = new StringTokenizer(searchString,":,");
					if (st.countTokens() >= 4) {
						st.nextToken();
						st.nextToken();
						st.nextToken();
						String status = st.nextToken().trim();
						foundstats = true;
						if (status.equalsIgnoreCase("NOERROR")) {
							availability = 100;
						}
						else {
							availability = 0;
						}
						addValueToResultSet(index, availabilityIndex, (double)availability);
					}
				}
				else if (searchString.toLowerCase().indexOf("query time") >= 0) {
					// ";; Query time: 23 msec" gives " 23 msec" after the colon, then "23" before
					// the space, so responseTime is 0.023. Text that is not an integer makes
					// parseInt throw NumberFormatException out of this method.
					if (availability != 0) {
						StringTokenizer st = new StringTokenizer(searchString, ":");
						st.nextToken();
						String val = st.nextToken();
						st = new StringTokenizer(val, " ");
						String qt = st.nextToken();
						responseTime = Integer.parseInt(qt) / 1000.0;
					}
					else {
						responseTime = -1;
					}
					addValueToResultSet(index, responseTimeIndex, responseTime);
				}
			}
			// No status line found: unavailable, response time is NA
			if (! foundstats) {
				addValueToResultSet(index, responseTimeIndex, -1.0);
				addValueToResultSet(index, availabilityIndex, 0.0);
			}
		}
	}

	public boolean isIpAddress(String s) {
		String chkip = s;
		StringTokenizer st = new StringTokenizer(chkip, "."); 
		int tokCount = st.countTokens();
		if(tokCount != 4){
			return false;
		}
		for(int i = 0; i < tokCount ; i++){
			try{
				String octet = st.nextToken();
				int chkVal = Integer.parseInt(octet);
				if ( chkVal > 255 ||  chkVal < 0) {
					return false;
				}
			}
			catch(Exception e){
				// A non-numeric octet ends the check with false instead of an exception.
				return false;
			}
		}
		return true;
	}

}
