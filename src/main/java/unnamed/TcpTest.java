/*
 * Samples TCP counters on a host and records five measures: incoming and outgoing connection
 * rates, current connections, and two drop rates. executeTest picks the route. For SSH or rexec it
 * asks a TcpGeneric, built once, for '#'-separated name=value lines chosen by OS. Otherwise it
 * runs "netstat /s" locally through EgUtilities or remotely through XCmdGeneric, and
 * executeNetstat parses the output. On the netstat route, raw counters are kept between runs in
 * per-protocol hashtables, and each rate is the counter's growth divided by timeSinceLastTest, so
 * a first run yields -5 for rates.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
  TcpTest reports the TCP connection rates, current connections and drops of a host.

  With SSH or rexec (needs alos, aluser, alpassword, alencrypt, sshPort) the
  values are collected through TcpGeneric for solaris, linux, aix, hpux and tru64.

  On Windows "netstat /s" is run locally through the agent, or remotely through
  XCmdGeneric when the test is agentless and uses perfmon.

  Command parameters: -host, -port, -reportNames, -Show_top, -high_security
 */
public class TcpTest extends EgTest {
  private EgUtilities egutil;

  /**
   * Keyed by "IPv4" or "IPv6"; each value is a list of raw Long counters from the previous run,
   * one slot per connIndex, read back by getOldValue to turn the next reading into a rate. The
   * next two tables do the same for Passive Opens and Reset Connections.
   */
  Hashtable prevActOpensHash = new Hashtable(); // holds prev Active Opens for each protocol(IPV4, IPV6)
  Hashtable prevPasOpensHash = new Hashtable();
  Hashtable prevResConnHash = new Hashtable();

  /**
   * Working lists, reloaded from the hashtable of the current section's protocol before each
   * counter is updated.
   */
  private ArrayList prevActiveOpens;
  private ArrayList prevPassiveOpens;
  private ArrayList prevListenDrops;
  private ArrayList prevListenDropQ0s;

  /**
   * Column positions passed to addValueToResultSet; they cover 0 to 4, matching numOutputFields =
   * 5 set in the constructor.
   */
  private static int incomingConnRateIndex = 0;
  private static int outgoingConnRateIndex = 1;
  private static int currentConnsIndex = 2;
  private static int completedConnDropsIndex = 3;
  private static int halfOpenConnDropsIndex = 4;

  // Dynamic Divider
  public int ddDisplayLimit = 10;

  // Remote Dynamic Divider stuff
  String dd_Command = "";
  /**
   * The connection-listing commands are set in executeTest only when detailed diagnosis is enabled
   * for the entity; otherwise they stay empty strings.
   */
  String dd_Command1 = "";
  String dd_ipv6Cmd = "";
  public boolean reportNames = false;
  public ArrayList al_DDOutput = new ArrayList(); // holds dd output
  public ArrayList al_DDOutput1 = new ArrayList(); // holds dd output for IPV6
  /**
   * Result-set key; executeNetstat rebuilds it per protocol by appending "IPv4" or "IPv6", while
   * the SSH and rexec route keeps the form built in the constructor.
   */
  private String index;
  TcpGeneric tcpG = null;
  XCmdGeneric xcmdG = null;
  /**
   * Per-run accumulators where -1 means nothing read yet; executeNetstat resets them at each TCP
   * section header so that IPv4 and IPv6 are summed separately.
   */
  private double activeOpens;
  private double passiveOpens;
  private double currentConns;
  private double listenDrops;
  private double listenDropQ0s;
  private boolean highSecure = false;

  /**
   * Runs the test five times through the local agent route; after the first run timeSinceLastTest
   * is 5, so later runs have an interval to divide counter growth by.
   */
  public static void main(String[] args)
  {
	String[] args2 = new String[4];
	args2[0] = "-host";
	args2[1] = "192.168.8.69";
	args2[2] = "-agentless";
	args2[3] = "n";
	TcpTest tcpt = new TcpTest(args2);
	for(int i=0; i<5; i++) {
		tcpt.executeTest();
		tcpt.timeSinceLastTest = 5;
	}
  }


  /**
   * Drops the diagnosis output of the last run by replacing both lists with fresh empty ones.
   */
  public void freeTest() {
	al_DDOutput = new ArrayList();
	al_DDOutput1 = new ArrayList();
  }

  /**
   * Reads flag/value pairs, each flag taking the next argument as its value; order does not matter
   * and unknown flags are skipped, but a recognised flag given as the last argument throws
   * ArrayIndexOutOfBoundsException.
   */
  public TcpTest(String[] args) {
	super(args);

	numOutputFields = 5;

	String dd3inp = null;
	String reportNames_str = null;
	String high_security = null;

	int len = args.length;

	for (int i = 0; i < len; i++) {
	  if (args[i].equalsIgnoreCase("-host")) {
		targetHost = args[i+1];
	  } else if (args[i].equalsIgnoreCase("-port")) {
		portNo = args[i+1];
	  } else if (args[i].equalsIgnoreCase("-reportNames")) {
		reportNames_str = args[i + 1];
	  } else if (args[i].equalsIgnoreCase("-Show_top")) {
		dd3inp = args[i + 1];
	  } else if (args[i].equalsIgnoreCase("-high_security")) {
		high_security = args[i + 1];
	  }

	} // for

	// *****************************************************
	if (reportNames_str != null) {
		// Only "True" or "Yes", in any case, turn on name reporting; any other value, or no flag,
		// leaves it off.
		if (reportNames_str.equalsIgnoreCase("True") ||
				reportNames_str.equalsIgnoreCase("Yes")) {
			reportNames = true;
		} else   reportNames = false;

	} else reportNames = false; // default is false

	// "none", empty, missing or non-numeric input all fall back to 10; for example "25" gives 25
	// and "abc" gives 10.
	if ((dd3inp != null && !dd3inp.equalsIgnoreCase("none") && dd3inp.length() > 0)) {
		try {
			ddDisplayLimit = Integer.parseInt(dd3inp);
		} catch (Exception tcpe) {
			ddDisplayLimit = 10;
		}
	} else ddDisplayLimit = 10;
	//******************************************************

	index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator );

	// EgUtilities runs commands on the local machine, so it is needed only when the agent runs on
	// the monitored host.
	if (!meAgentless) egutil = EgUtilities.createInstance();

	prevActiveOpens = new ArrayList();
	prevPassiveOpens = new ArrayList();
	prevListenDrops = new ArrayList();
	prevListenDropQ0s = new ArrayList();

	// highSecure selects the TcpGeneric constructor that takes the extra flag; it stays false
	// unless the value is True or Yes.
	if ((high_security != null)) {
		if (high_security.equalsIgnoreCase("True") ||
				high_security.equalsIgnoreCase("Yes")) {
			highSecure = true;
		} else {
			highSecure = false;
		}
	}

  }


  /**
   * Collects one sample and records it; returns false when credentials, the NetBIOS name or the
   * command output are missing, and true otherwise, even after a parse exception on the SSH route.
   */
  public boolean executeTest() {

	initTest();

	activeOpens = -1;
	passiveOpens = -1;
	currentConns = -1;
  listenDrops = -1;
  listenDropQ0s = -1;

	EgTestInfo egTInfo = new EgTestInfo("agent");
	boolean isDD_disabled = egTInfo.isDDDisabled(entity);

	// With reportNames, netstat runs without -n so hosts and ports are resolved to names; the
	// TCPv6 command is used only when the netstat output ends in an IPv6 section.
	if (!isDD_disabled) {
	  if (reportNames) {
		dd_Command = "netstat -p TCP";
		dd_Command1 = "netstat";
		dd_ipv6Cmd = "netstat -p TCPv6";
	  } else {
		dd_Command = "netstat -an -p TCP";
		dd_Command1 = "netstat -n";
		dd_ipv6Cmd = "netstat -an -p TCPv6";
	  }
	}
  if ((isSSH || isRexec)) {
	// The literal "none" for user or password stops the run after recording empty results.
	if (alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("none")) {
	  errorMsg = "TcpTest:  os/aluser can't be  none for  " + targetHost;
	  logToErrorFile("ERROR", entity, errorMsg);
	  updateAllResultSets();
	  return false;
	}
	  // Built on the first run and reused by every later one.
	  if (tcpG == null) {
		String alproto_str = "";

		if (isSSH) {
		  alproto_str = "ssh";
		}
		else {
		if (isRexec) {
		  alproto_str = "rexec";
		}
	  }
		if (highSecure) {
			tcpG = new TcpGeneric(alproto_str, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);
		} else {
			tcpG = new TcpGeneric(alproto_str, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
		}
	  }
	  ArrayList al_OutputRes = null;

	  // Only these five OS names are handled; any other alos leaves al_OutputRes null, which ends
	  // the run with false below.
	  if (alos.equalsIgnoreCase("solaris")) {
		al_OutputRes = tcpG.getActualResultsOnSolaris(timeSinceLastTest);
	  }
	  else {
		if (alos.equalsIgnoreCase("linux")) {
		  al_OutputRes = tcpG.getActualResultsOnLinux(timeSinceLastTest);
		}
		else {
		  if (alos.equalsIgnoreCase("aix")) {
			al_OutputRes = tcpG.getActualResultsOnAix(timeSinceLastTest);
		  }
		  else {
			if (alos.equalsIgnoreCase("hpux")) {
			  al_OutputRes = tcpG.getActualResultsOnHPUnix(timeSinceLastTest);
			}
			else {
			  if (alos.equalsIgnoreCase("tru64")) {
				al_OutputRes = tcpG.getActualResultsOnTru64(timeSinceLastTest);
			  }
			}
		  }
		}
	  }
	  // The diagnosis listing is fetched before the result check, so it is kept even when the
	  // counters could not be read.
	  al_DDOutput = tcpG.execCommand(dd_Command1);

	  if (al_OutputRes == null) {
		updateAllResultSets();
		errorMsg = "TcpTest failed to get the output data for the target "
			 + targetHost;
		return false;
	  }
	  else {
		int arrLen = al_OutputRes.size();

		String line, temp;
		// Declared outside the line loop, so a field missing from a later line keeps the value
		// from the line before.
		double ActOpen = -1, PasOpen = -1, drops = -1, listDrop = -1;


		try {
		  if (arrLen != 0) {
			// Each line is one sample; for example "Active=4#Passive=2#Estab=10#Drop=0#Listen=1"
			// gives ActOpen 4, PasOpen 2, currentConns 10, drops 0 and listDrop 1. A line with
			// fewer than four fields ends the run with false.
			for (int pind = 0; pind < arrLen; pind++) {
			  line = (String) al_OutputRes.get(pind);

			  // each line holds "#"-separated name=value pairs
			  StringTokenizer stz = new StringTokenizer(line, "#");
			  int tokcnt = stz.countTokens();

			  if (tokcnt >= 4) {
				for (int prt = 0; prt < tokcnt; prt++) {
				  temp = stz.nextToken();

				  if (temp.startsWith("Active")) {
					StringTokenizer stz1 = new StringTokenizer(temp, "=");
					stz1.nextToken();
					ActOpen = (new Double(stz1.nextToken())).doubleValue();
				  }
				  else if (temp.startsWith("Passive")) {
					StringTokenizer stz1 = new StringTokenizer(temp, "=");
					stz1.nextToken();
					PasOpen = (new Double(stz1.nextToken())).doubleValue();
				  }
				  else if (temp.startsWith("Estab")) {
					StringTokenizer stz1 = new StringTokenizer(temp, "=");
					stz1.nextToken();
					// Parsed as int, so a decimal value here throws NumberFormatException and
					// reaches the catch below, which still returns true.
					currentConns = Integer.parseInt(stz1.nextToken());
				  }
				  else if (temp.startsWith("Drop")) {
					StringTokenizer stz1 = new StringTokenizer(temp, "=");
					stz1.nextToken();
					drops = (new Double(stz1.nextToken())).doubleValue();
				  }
				  else if (temp.startsWith("Listen")) {
					StringTokenizer stz1 = new StringTokenizer(temp, "=");
					stz1.nextToken();
					listDrop = (new Double(stz1.nextToken())).doubleValue();
				  }
				} // for prt

			  }
			  else {
				updateAllResultSets();
				errorMsg = "TcpTest failed to get the required output for the target "
					 + targetHost;
				return false;
			  }

			  // Negative values, including the -1 start values of fields absent from every line so
			  // far, are reported as -5.
			  if (PasOpen < 0) {
				PasOpen = -5;
			  }
			  if (ActOpen < 0) {
				ActOpen = -5;
			  }
			  if (currentConns < 0) {
				currentConns = -5;
			  }
			  if (drops < 0) {
				drops = -5;
			  }
			  if (listDrop < 0) {
				listDrop = -5;
			  }
			  // save determined values for actual computations
			  addValueToResultSet(index, outgoingConnRateIndex, PasOpen);
			  addValueToResultSet(index, incomingConnRateIndex, ActOpen);
			  addValueToResultSet(index, currentConnsIndex, currentConns);
			  addValueToResultSet(index, completedConnDropsIndex, drops);
			  addValueToResultSet(index, halfOpenConnDropsIndex, listDrop);
			} // for pind
		  }
		  else {
			updateAllResultSets();
			return true;
		  }
		  updateAllResultSets();
		  return true;
		}
		catch (Exception e) {
		  e.printStackTrace();
		  updateAllResultSets();
		  return true;
		}
	  }
  }
  else {
	// With the agent on the host, netstat runs locally. When agentless with perfmon, the NetBIOS
	// name is resolved first and netstat runs through XCmdGeneric. When agentless without perfmon,
	// the method reaches the final return true with no command run and no results recorded.
	if (!meAgentless) {
	  return executeNetstat("netstat /s",false);
	}
	else {
	  if (isPerfmon) {
		checkNbt();
            // checkNbt fills nbtName; without it no XCmdGeneric can be built, so the run stops
            // with false.
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
		        updateAllResultSets();
		        return false;
            }
            if (xcmdG == null) {
              xcmdG = new XCmdGeneric(nbtName);
            }
	    return executeNetstat("netstat /s", true);
	  }
	}
  }
  return true;

} // executeTest


  /**
   * Callers treat -1 as having no previous sample, so no rate is computed for that counter.
   */
  private long getOldValue(ArrayList al, int index) {
	long oldVal = -1;
	if (al != null && al.size() > index) {
	  Long oldValL = (Long) al.get(index);
	  if (oldValL == null) {
		return -1;
	  }
	  oldVal = oldValL.longValue();
	}
	else return -1;
	return oldVal;
  }

  /**
   * Creates the list when null; when index is at or past the end the value is appended at the end,
   * otherwise the slot is replaced.
   */
  private ArrayList setOldValue(ArrayList al, int index, long newVal) {
	if (al == null) {
	  al = new ArrayList();
	}

	if (al.size() <= index) {
	  al.add(new Long(newVal));
	}
	else {
	  al.set(index, new Long(newVal));
	}

	return al;
  } // setOldValue()



  /**
   * Scans the netstat /s lines once and tracks which TCP section is current. It turns the Active
   * Opens, Passive Opens and Reset Connections counters into rates against the previous run and
   * sums Current Connections. It then records one result set per protocol seen.
   */
  private boolean executeNetstat(String cmd, boolean isRemote) {

	String line_ipv6v4 = null;
	Hashtable totalHash = new Hashtable(); //holds the data on key with protocolname
	boolean ipv4ip = false;
	boolean ipv6ip = false;
    int connIndex = -1;  // -1 until the first Active Opens line of a section

	ArrayList eout = null, eout_dd = null;

	// Each runner's result is read as a list holding the output lines first and then the error
	// lines.
	if (!isRemote) {
      eout = egutil.getExecOutputLines(cmd);
	  eout_dd = egutil.getExecOutputLines(dd_Command);
	} else {
      eout = xcmdG.executeRemoteCommand(cmd);
	  eout_dd = xcmdG.executeRemoteCommand(dd_Command);
	}

	if (eout_dd != null && eout_dd.size() >= 2) {
	// The raw listing is kept as diagnosis output; its error lines are not used further.
	al_DDOutput = (ArrayList)eout_dd.get(0);
	  ArrayList ait_err = (ArrayList)eout_dd.get(1);
	if (ait_err != null && ait_err.size() > 0) {
		String err_str = ait_err.toString();
	}
	}

	if (eout != null && eout.size() >= 2) {
	  ArrayList al = (ArrayList) eout.get(0);

	  if (al != null && al.size() > 0) {
		int alSize = al.size();

		// counters read from the "TCP Statistics for IPv4/IPv6" sections
	String activeOpens_str = "Active Opens";
	String passiveOpens_str = "Passive Opens";
	String currentConns_str = "Current Connections";
	String listenDrops_str = "Reset Connections";

	ArrayList ActOpenStr = null;
	ArrayList PasOpenStr = null;
	ArrayList CurConnsStr = null;
	ArrayList DropConnsStr =  null;

		// Each label list holds the comma-separated search strings EgLangInfo returns for the
		// English label; getValue also accepts the English label itself.
		ActOpenStr = getTokensList(EgLangInfo.getAgentCommandSearch("netstat /s", activeOpens_str));
		PasOpenStr = getTokensList(EgLangInfo.getAgentCommandSearch("netstat /s", passiveOpens_str));
		CurConnsStr = getTokensList(EgLangInfo.getAgentCommandSearch("netstat /s", currentConns_str));
		DropConnsStr = getTokensList(EgLangInfo.getAgentCommandSearch("netstat /s", listenDrops_str));

		int size_actStr = ActOpenStr.size();

		for (int j = 0; j < alSize; j++) {
			line_ipv6v4 = (String)al.get(j);

			if (line_ipv6v4 != null) {
			line_ipv6v4 = line_ipv6v4.trim();

		  // every match of an Active Opens label moves to the next slot of the previous-value lists
		  for (int k = 0; k < size_actStr; k++) {
			 // Each returned label is tried in turn, and the English label is checked on every
			 // miss, so a matching line advances connIndex once and the loop breaks. With an empty
			 // label list connIndex never advances.
			 if (line_ipv6v4.indexOf((String)ActOpenStr.get(k)) >= 0) {
			    connIndex++;
			    break;
			}
			else {
				if (line_ipv6v4.indexOf(activeOpens_str) >= 0) {
				connIndex++;
				break;
			  }
		   }
		 }
		 // a TCP section header starts a new protocol
		 if(line_ipv6v4.startsWith("TCP") || line_ipv6v4.indexOf("TCP") >= 0) {
			// Any line containing "TCP" is taken as a section header. A header ending in IPv4 or
			// IPv6 selects that protocol, and anything else counts as IPv4. Every header resets
			// connIndex and the accumulators, after the Active Opens check above has already run
			// for the line.
			if (line_ipv6v4.endsWith("IPv4")) {
				ipv4ip = true;
				ipv6ip = false;
				connIndex = -1;
				activeOpens = -1;
				passiveOpens = -1;
				currentConns = -1;
        listenDrops = -1;
        listenDropQ0s = -1;

			}
			else if (line_ipv6v4.endsWith("IPv6")) {
				ipv6ip = true;
				ipv4ip = false;
				connIndex = -1;
				activeOpens = -1;
				passiveOpens = -1;
				currentConns = -1;
        listenDrops = -1;
        listenDropQ0s = -1;

			}
			else {
			connIndex = -1;
			activeOpens = -1;
			passiveOpens = -1;
			currentConns = -1;
      listenDrops = -1;
      listenDropQ0s = -1;
			ipv4ip = true;
			ipv6ip = false;

      }

		}

        // Active Opens
		long keyCnt_value = 0;
		  // getValue returns -1 when the line is not this counter, which passes the line on to the
		  // next check in the chain.
		  keyCnt_value = getValue(line_ipv6v4, ActOpenStr, activeOpens_str);

		  if (keyCnt_value != -1) {
			// The working list is swapped for the current protocol's list before the old value is
			// read, so IPv4 and IPv6 counters never mix.
			if (ipv4ip && !ipv6ip) {
				prevActiveOpens = (ArrayList)prevActOpensHash.get("IPv4");
			}
			else if (ipv6ip) {
				prevActiveOpens = (ArrayList)prevActOpensHash.get("IPv6");
			}

			  double oldValue = getOldValue(prevActiveOpens, connIndex);


			  double actualOutputRate = -5;

			  // For example, counters of 150 now and 100 before with timeSinceLastTest 5 give 10.
			  // No previous sample, a zero interval or a counter that went down gives -5, which is
			  // not added to the total.
			  if (timeSinceLastTest > 0 && oldValue >= 0) {
				actualOutputRate = (keyCnt_value - oldValue ) / timeSinceLastTest;
				if (actualOutputRate < 0) {
				  actualOutputRate = -5;
				}
			  }
			  else {
				actualOutputRate = -5;
			  }

			  if (actualOutputRate >= 0 ) {

				// Rates from several matching lines in one section are summed; the first replaces
				// the -1 start value.
				if (activeOpens < 0) {  // first time
				  activeOpens = actualOutputRate;
				}
				else {
				  activeOpens += actualOutputRate;
				}
			  }

			  // The raw counter is stored even when no rate was produced, so the next run has a
			  // baseline.
			  prevActiveOpens = setOldValue(prevActiveOpens, connIndex , keyCnt_value);


			  if (ipv4ip && !ipv6ip) {
				if (prevActiveOpens != null)
				  prevActOpensHash.put("IPv4", prevActiveOpens);
			  	}
			  else if (ipv6ip) {
					if (prevActiveOpens != null)
					prevActOpensHash.put("IPv6", prevActiveOpens);
			  	}

		}
		else {

		    // Passive Opens

			long keyCnt_value3 = getValue(line_ipv6v4, PasOpenStr, passiveOpens_str);
			// Same scheme as Active Opens, using prevPasOpensHash and the passiveOpens total.
			if (keyCnt_value3 != -1) {
				if (ipv4ip && !ipv6ip) {
					prevPassiveOpens = (ArrayList)prevPasOpensHash.get("IPv4");
				}
				else if (ipv6ip) {
					prevPassiveOpens = (ArrayList)prevPasOpensHash.get("IPv6");
				}

				double oldValue = getOldValue(prevPassiveOpens, connIndex);


				double actualOutputRate = -5;

				if (timeSinceLastTest > 0 && oldValue >= 0) {
					actualOutputRate = (keyCnt_value3 - oldValue ) / timeSinceLastTest;
					if (actualOutputRate < 0) {
					actualOutputRate = -5;
				}
				}
				else {
					actualOutputRate = -5;
				}

				if (actualOutputRate >= 0 ) {

					if (passiveOpens < 0) {  // first time
					passiveOpens = actualOutputRate;
					}
					else {
					passiveOpens += actualOutputRate;
					}
				}

				prevPassiveOpens = setOldValue(prevPassiveOpens, connIndex , keyCnt_value3);


				if(ipv4ip && !ipv6ip) {
					if (prevPassiveOpens != null) prevPasOpensHash.put("IPv4", prevPassiveOpens);
				}
				else if (ipv6ip) {
					if (prevPassiveOpens != null) prevPasOpensHash.put("IPv6", prevPassiveOpens);
			  	}

				}
				else {

					// Current Connections

		        long keyCnt_value4 = getValue(line_ipv6v4, CurConnsStr, currentConns_str);
		        // Current Connections is summed directly with no previous value; both protocol
		        // branches do the same.
		        if (keyCnt_value4 != -1) {
					if (ipv4ip && !ipv6ip) {
						if (currentConns >= 0) {
							currentConns += (double)keyCnt_value4;
						}
						else
						  currentConns = (double)keyCnt_value4;
					}
					else if (ipv6ip) {
						if (currentConns >= 0) {
							 currentConns += (double)keyCnt_value4;
						}
						else
						  currentConns = (double)keyCnt_value4;
					}
				}


					// Reset Connections

					long keyCnt_value9192 = getValue(line_ipv6v4, DropConnsStr , listenDrops_str);

					// Reached by every line that is neither Active nor Passive Opens, including a
					// Current Connections line; rates use prevResConnHash and feed listenDrops.
					if (keyCnt_value9192 != -1) {
					if (ipv4ip && !ipv6ip) {
					prevListenDrops = (ArrayList)prevResConnHash.get("IPv4");
					}
					else if (ipv6ip) {
					prevListenDrops = (ArrayList) prevResConnHash.get("IPv6");
				  }

						double oldValue = getOldValue(prevListenDrops, connIndex);

				 double actualOutputRate = -5;

				  if (timeSinceLastTest > 0 && oldValue >= 0) {
				actualOutputRate = (keyCnt_value9192 - oldValue ) / timeSinceLastTest;
				if (actualOutputRate < 0) {
				  actualOutputRate = -5;
				}
				  }
				  else {
				actualOutputRate = -5;
				  }

				  if (actualOutputRate >= 0 ) {

				if (listenDrops < 0) {  // first time
				  listenDrops = actualOutputRate;
				}
				else {
				 listenDrops += actualOutputRate;
				}
				  }

				  prevListenDrops= setOldValue(prevListenDrops, connIndex, keyCnt_value9192 );

				  if (ipv4ip && !ipv6ip) {
				 if (prevListenDrops != null) prevResConnHash.put("IPv4", prevListenDrops);
				  }
				  else if (ipv6ip) {
				if (prevListenDrops != null) prevResConnHash.put("IPv6", prevListenDrops);
					}

					 }
				else {

					// Every other line overwrites the protocol's snapshot, so the stored totals
					// are those seen at the last such line of the section; the order is active,
					// passive, reset, current connections.
					ArrayList arl = new ArrayList();

					arl.add(new Double(activeOpens));
					arl.add(new Double(passiveOpens));
					arl.add(new Double(listenDrops));
					arl.add(new Double(currentConns)); //CC

				  if (ipv4ip && !ipv6ip) {
					totalHash.put("IPv4", arl);
				  }
				  else if (ipv6ip) {
					totalHash.put("IPv6", arl);
				  }

				}
			  }
			}

			} // if

		  } // for(

		  // The first pass records the three rates per protocol, with negatives shown as -5; the
		  // half-open drop column is always -5 on this route, and active opens go to the outgoing
		  // slot.
		  Enumeration all = totalHash.keys();
		 while (all.hasMoreElements()) {
			String key = (String)all.nextElement();
			if (totalHash != null && totalHash.containsKey(key)) {
			  index = new String(siteName + siteAndInfoSeparator + EgConfigInfo.infoFieldSeparator + key);

			  ArrayList alist = (ArrayList)totalHash.get(key);


			  if (alist != null && alist.size() == 4) { // 4 values sent out by hashtable.
				activeOpens = ((Double)alist.get(0)).doubleValue();
				passiveOpens = ((Double)alist.get(1)).doubleValue();
				listenDrops = ((Double)alist.get(2)).doubleValue();

				if (activeOpens < 0 ) {
				  activeOpens = -5;
				}

				if (passiveOpens < 0) {
				  passiveOpens = -5 ;
				}

				if (listenDrops< 0) {
				  listenDrops = -5;
				}

				addValueToResultSet(index, outgoingConnRateIndex, activeOpens);
				addValueToResultSet(index, incomingConnRateIndex, passiveOpens);
				addValueToResultSet(index, completedConnDropsIndex, listenDrops);
				addValueToResultSet(index, halfOpenConnDropsIndex, -5.0);

			  } // if
			}

		 } // while()

		 // ipv6ip reflects the last section header seen, so the IPv6 listing is fetched only when
		 // the output ended in an IPv6 section.
		 if (ipv6ip) {  // IPv6 connection list for the detailed diagnosis
			   ArrayList eout_ipv6 = null;
			if (!isRemote) {
			  eout_ipv6 = egutil.getExecOutputLines(dd_ipv6Cmd);
			} else {
			  eout_ipv6 = xcmdG.executeRemoteCommand(dd_ipv6Cmd);
			}

			if (eout_ipv6 != null && eout_ipv6.size() >= 2) {
			  al_DDOutput1 = (ArrayList)eout_ipv6.get(0);

			  ArrayList ait_err = (ArrayList)eout_ipv6.get(1);

			  if (ait_err != null && ait_err.size() > 0) {  // for D.D only
				  String err_str = ait_err.toString();
			  }
			} // if

		  } // ipv6


		  // The second pass records current connections per protocol.
		  all = totalHash.keys();

		  while (all.hasMoreElements()) {
			String key = (String)all.nextElement();
			if (totalHash != null && totalHash.containsKey(key)) {
			  index = new String(siteName + siteAndInfoSeparator + EgConfigInfo.infoFieldSeparator + key);

			  ArrayList alist = (ArrayList)totalHash.get(key);


			  if (alist != null && alist.size() == 4) { // 4 values sent out by hashtable.
				currentConns = ((Double)alist.get(3)).doubleValue();

				// count the connections when netstat /s gives no usable value
				if (currentConns == -1 ||  currentConns > 50000) {
 				 // -1 means no Current Connections line matched in the section; in that case, or
 				 // above 50000, the count from getCurrentConns is used instead, and its -1 on
 				 // failure is reported as -5.
 				 double out = getCurrentConns(isRemote);
				 currentConns = out;
  			    }

				if (currentConns< 0) {
				  currentConns = -5;
				}

				addValueToResultSet(index, currentConnsIndex, currentConns);

			  } // if

			} // if

		  } // while

		  updateAllResultSets();
		  return true;
		}
		else {
		  // With empty output, the previous-value lists are replaced with empty ones and the run
		  // succeeds with no values recorded.
		  prevActiveOpens = new ArrayList();
		  prevPassiveOpens = new ArrayList();
		  prevListenDrops = new ArrayList();
		  prevListenDropQ0s = new ArrayList();

		  updateAllResultSets();
		  return true;
		}
	  }
	  else {
		// The command failed or gave no output list, so the run fails after recording empty
		// results.
		errorMsg = new String("Failed to run " + cmd);
		prevActiveOpens = new ArrayList();
		prevPassiveOpens = new ArrayList();
		prevListenDrops = new ArrayList();
		prevListenDropQ0s = new ArrayList();
		updateAllResultSets();
		return false;
	  }
	}

	/**
	 * Splits a comma-separated string into trimmed, non-empty entries, so "A, ,B" gives A and B; a
	 * null input makes the tokenizer throw, which is caught and yields an empty list.
	 */
	private ArrayList getTokensList(String attributes) {
	  String s = null;
	  ArrayList al = new ArrayList();

	  try {
		StringTokenizer stz = new StringTokenizer(attributes, ",");
		int tcnt = stz.countTokens();
		for (int ind = 0; ind < tcnt; ind++) {
		  s = stz.nextToken();
		  if (s != null && s.trim().length() > 0) { // check for empty lines
			al.add(s.trim());
		  }
		}
	  }
	  catch (Exception tke) {
		tke.printStackTrace();
	  }
	  return al;
	}


	/**
	 * Uses the state labels EgLangInfo returns for the command. Returns -1 when the command fails
	 * or prints no lines, and 0 when lines are printed but none match. For example, "TCP
	 * local:port remote:port ESTABLISHED" counts one.
	 */
	private int getCurrentConns(boolean isRemote) {
	  // counts the ESTABLISHED and CLOSE_WAIT entries (4th column) of the TCP connection list
		String line = null;
		ArrayList al = null;
		String cmd = "netstat -pn tcp";

		if (isRemote) al = xcmdG.executeRemoteCommand(cmd);
	else  al = egutil.getExecOutputLines(cmd);

	  if(al != null && al.size() >= 2) {
		ArrayList eout = (ArrayList)al.get(0);
		int currentConns = -1;

		if(eout != null && eout.size() > 0 ) {

		  String estab_str = "ESTABLISHED";
		  String shutwait_str = "CLOSE_WAIT";

		  estab_str = EgLangInfo.getAgentCommandSearch(cmd, estab_str);
		  shutwait_str = EgLangInfo.getAgentCommandSearch(cmd, shutwait_str);

		  StringTokenizer stz = null;
	  String state = null;
	  int tcnt = 0;

		  int cnt = eout.size();
		  currentConns = 0;
		  for (int i = 0; i < cnt; i++) {
			line = (String)eout.get(i);
			stz = new StringTokenizer(line);

			tcnt = stz.countTokens();

			// Lines with fewer than four tokens, such as blank lines, are skipped; heading lines
			// have a fourth token that matches neither label.
			if (tcnt >= 4) {
			  stz.nextToken();
			  stz.nextToken();
			  stz.nextToken();

			  state = stz.nextToken().trim();

			  if (state.equalsIgnoreCase(estab_str)) {
				currentConns++;
			  }
			  else if (state.equalsIgnoreCase(shutwait_str)) {
				currentConns++;
			  }
			} // if


		  } // for i

		} /// if eout != null
		return currentConns;
	  }
	  else {
		// errorMsg is set as well, while the caller sees only -1.
		System.out.println("Failed to run" + cmd);
		errorMsg = "Failed to run" + cmd;
		return -1;
	  }
  }



	/**
	 * Returns the number after the first "=" when the line holds any label or searchStr, so
	 * "Active Opens = 120" gives 120. Returns -1 when nothing matches, the label list is empty or
	 * the line has no "=" value. A non-numeric value makes Long.parseLong throw
	 * NumberFormatException, and neither this method nor executeNetstat catches it.
	 */
	private long getValue(String line_ipv, ArrayList lst, String searchStr) {
	int cnt = lst.size();
	String in_str = null;
	String line = line_ipv;
	for (int i = 0; i < cnt; i++) {
	  in_str = (String)lst.get(i);
	  if (line.indexOf(in_str) != -1 || line.indexOf(searchStr) > -1) {
	StringTokenizer tk = new StringTokenizer(line_ipv, "=");

	if (tk.countTokens() < 2) {
	  System.out.println("ERROR IN TCP TEST - Line is " + line_ipv + " searchStr is " + in_str );
	  return -1;
	}

	tk.nextToken();

	return Long.parseLong(tk.nextToken().trim());

	  }
	}

	return -1;
  }

  public void stopTest() {
  }

}
