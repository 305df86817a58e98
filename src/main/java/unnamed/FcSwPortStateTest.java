/*
 * Walks two SNMP tables, one describing ports and one holding per-port error counters, and reports
 * twelve values per port on each computeMeasures call. The first walk supplies the state, status,
 * control, hardware, speed, name and number columns, each keyed by row index. The second walk
 * supplies seven counters, which getDiff turns into per-cycle deltas against the counters kept
 * from the previous call. State therefore carries over between calls: start must replace the
 * current counter tables before the walks, and finish must move them into the prev tables
 * afterwards. The constructor reads a manager version, and computeMeasures chooses between two
 * value encodings by whether that version exceeds 5.2; only the older encoding fills the detailed
 * diagnosis tables.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FcSwPortStateTest extends EgSnmpGenericTest {
	/**
	 * Base of the first walk; the parsing loops treat each returned suffix as a column number, a
	 * dot and then the row index.
	 */
	private static String startOid1 = ".1.3.6.1.3.94.1.10.1";
	private static String startOid2 = ".1.3.6.1.3.94.4.5.1";
	/**
	 * Counters from the previous cycle, keyed by row index; they stay empty until the first
	 * finish, so the first cycle reports -5 for every delta.
	 */
	private Hashtable prevErrors = new Hashtable();
	private Hashtable prevInputBuffFull = new Hashtable();
	private Hashtable prevLinkFail = new Hashtable();
	private Hashtable prevCrc = new Hashtable();
	private Hashtable prevInTxWord = new Hashtable();
	private Hashtable prevSigLoss = new Hashtable();
	private Hashtable prevSyncLoss = new Hashtable();
	/**
	 * Labels of ports reported in any earlier cycle; it only grows, and when discoverByState is
	 * set it decides whether an offline port is still reported.
	 */
	private ArrayList discoverList = new ArrayList();
	/**
	 * Mapped state of the port currently being handled in the newer branch; getVal reads it to
	 * blank the deltas of a port mapped to 0.
	 */
	private int state = -5;

	/**
	 * A value above 5.2 selects the first branch of computeMeasures; it stays 5.6 when the ini
	 * value is missing, empty or not a number.
	 */
	private double version_d = 5.6; // Default to greater than 5.2
	/**
	 * Detailed diagnosis tables keyed by port label: the text for state, status, control and
	 * hardware, and the raw codes in the Id tables. Only the branch for versions up to 5.2 fills
	 * them.
	 */
	public Hashtable ddState = null;
	public Hashtable ddStatus = null;
	public Hashtable ddControl = null;
	public Hashtable ddHardware = null;
	public Hashtable ddStateId = null;
	public Hashtable ddStatusId = null;
	public Hashtable ddContId = null;
	public Hashtable ddHwId = null;
	/**
	 * Counters of the current cycle, keyed by row index and holding the raw SNMP strings; finish
	 * hands these same objects over to the prev fields.
	 */
	Hashtable errors = new Hashtable();
	Hashtable buffFull = new Hashtable();
	Hashtable linkFails = new Hashtable();
	Hashtable crcs = new Hashtable();
	Hashtable inTxWord = new Hashtable();	
	Hashtable sigLoss = new Hashtable();
	Hashtable syncLoss = new Hashtable();
	boolean debug = false ; 

	private boolean discoverState = false;
	/**
	 * Gives the cycle fresh tables, so filling them leaves the tables the prev fields point at
	 * untouched; reusing the old objects would overwrite the previous sample and make every delta
	 * zero.
	 */
	private void start() {
		errors = new Hashtable();
		buffFull = new Hashtable();
		linkFails = new Hashtable();
		crcs = new Hashtable();
		inTxWord = new Hashtable();	
		sigLoss = new Hashtable();
		syncLoss = new Hashtable();
	}
	/**
	 * This method returns the display text for a port state value
	 * 
	 * @param stateVal
	 *            The port state value
	 * 
	 */
	private String getState(int stateVal) {
		// Codes outside 1 to 5, including the -5 that getInteger returns for bad input, show as
		// "-".
		switch (stateVal) {
		case (1):
			return "unknown";
		case (2):
			return "online";
		case (3):
			return "offline";
		case (4):
			return "bypassed";
		case (5):
			return "diagnostics";
		}
		return "-";
	}
	/**
	 * This method returns the display text for a port status value
	 * 
	 * @param statusVal
	 *            The port status value
	 * 
	 */
	private String getStatus(int statusVal) {
		// Codes outside 1 to 9 show as "-".
		switch (statusVal) {
		case (1):
			return "Unknown";
		case (2):
			return "Unused";
		case (3):
			return "Ready";
		case (4):
			return "Warning";
		case (5):
			return "Failure";
		case (6):
			return "Not participating";
		case (7):
			return "Initializing";
		case (8):
			return "Bypass";
		case (9):
			return "Ols";
		}
		return "-";
	}
	/**
	 * This method returns the display text for a port control value
	 * 
	 * @param controlval
	 *            The port control value
	 * 
	 */
	private String getControlStatus(int controlval) {
		// Codes outside 1 to 8 show as "-".
		switch (controlval) {
		case (1):
			return "Unknown";
		case (2):
			return "Invalid";
		case (3):
			return "Reset connection unit Port";
		case (4):
			return "Bypass connection unit Port";
		case (5):
			return "UnBypass connection unit Port";
		case (6):
			return "Offline connection unit Port";
		case (7):
			return "Online connection unit Port";
		case (8):
			return "Reset connection unit Port Counters";
		}
		return "-";
	}
	/**
	 * This method returns the display text for a port hardware state value
	 * 
	 * @param hardwareVal
	 *            The port hardware state value
	 * 
	 */
	private String getHardwareStatus(int hardwareVal) {
		// Codes outside 1 to 8 show as "-".
		switch (hardwareVal) {
		case (1):
			return "Unknown";
		case (2):
			return "Failed";
		case (3):
			return "Bypassed";
		case (4):
			return "Active";
		case (5):
			return "Loopback";
		case (6):
			return "Txfault";
		case (7):
			return "NoMedia";
		case (8):
			return "LinkDown";
		}
		return "-";
	}

	/**
	 * This method accepts two counter tables and returns the per-key
	 * difference between them.
	 * 
	 * @param curr
	 *            Current value in hashtable form
	 * @param prev
	 *            Previous value in hashtable form
	 */
	private Hashtable getDiff(Hashtable curr, Hashtable prev) {
		// A new table is returned on every call; a null input yields an empty table, which getVal
		// then turns into -5 for each port.
		Hashtable ret = new Hashtable();
		if (curr == null || prev == null)
			return ret;
		// find the difference
		Enumeration en = curr.keys();
		double diff = -5.0;
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String val = (String) curr.get(key);
			String pval = (String) prev.get(key);
			if (pval == null) {
				ret.put(key, new Double(-5.0));
				continue;
			}
			if (val == null)
				continue;
			try {
				// For example, converted values of 1250 now and 1200 before give a delta of 50.
				diff = OctetToInteger(val) - OctetToInteger(pval);
				if (debug)
					System.out.println("[FcSwPortStateTest] Differential Value ===>" + diff);
				// A current value below the previous one is reported as -5 instead of a negative
				// delta.
				if (diff < 0)
					diff = -5.0;
				ret.put(key, new Double(diff));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Must run after the cycle's tables are filled, because the current tables become the baseline
	 * for the next call's getDiff.
	 */
	private void finish() {
		prevErrors = errors;
		prevInputBuffFull = buffFull;
		prevCrc = crcs;
		prevLinkFail = linkFails;
		prevInTxWord = inTxWord;
		prevSigLoss = sigLoss;
		prevSyncLoss = syncLoss;
	}

	public FcSwPortStateTest(String args[]) {
		super(args);
		// Twelve matches the list built for each port: four mapped codes, the speed and seven
		// counter deltas.
		setMeasureCount(12);
		isDynamicInfoTest = true ; 
		// Both flags accept "true" or "yes" in any case; any other value, or a missing parameter,
		// leaves them false.
		String ds1 = getValueForParam("debug");
		String ds = getValueForParam("discoverByState");
		if (ds != null && (ds.equalsIgnoreCase("true") || ds.equalsIgnoreCase("yes")))
			discoverState = true;
		
		if (ds1 == null)
			debug = false;
		if(ds1 != null && (ds1.equalsIgnoreCase("true") || ds1.equalsIgnoreCase("yes")))
			debug = true;
		
		// The manager version read from the agent's ini file under the install directory decides
		// which branch of computeMeasures runs.
		String version = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("MANAGER_SETTINGS", "ManagerVersion");
		
		if(debug)
			System.out.println("[FcSwPortStateTest] version :" + version);
		if (version != null && !version.equals("")) {
			// Keeps the major and minor parts. Example: "5.6.2" becomes "5.6", while "5.2" and a
			// version with no dot are kept whole.
			int firstDot = version.indexOf(".");
			int secondDot = firstDot < 0 ? -1 : version.indexOf(".", firstDot + 1);
			String ver = secondDot < 0 ? version : version.substring(0, secondDot);
			
			if(debug)
				System.out.println("[FcSwConnUnitTest] Manager Version After substring :" + ver);
			
			// For example, "5.2" parses to 5.2 and selects the older branch, while "5.6" selects
			// the newer one.
			try {
				version_d = Double.parseDouble(ver);
			} catch (Exception e) {
				// Default to greater than 5.2
				version_d = 5.6;
				System.out.println("[FcSwPortStateTest] Exception e:" + e);
			}
		}
	}

	/**
	 * Converts a string to integer.
	 * 
	 * @param s
	 *            The input string
	 * 
	 */
	private int getInteger(String s) {
		// Null, empty and non-integer strings all become -5, which the text lookups show as "-".
		if (s == null || s.length() == 0)
			return -5;
		int i = -5;
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
			i = -5;
		}
		return i;
	}

	/**
	 * This method resets the detailed diagnosis tables of the test.
	 * 
	 */
	@Override
	public void freeTest() {
		// Fresh tables each cycle keep ports that are gone from the device out of the diagnosis.
		// computeMeasures calls this before any put, so the tables are never null when they are
		// written.
		ddState = new Hashtable();
		ddStatus = new Hashtable();
		ddControl = new Hashtable();
		ddHardware = new Hashtable();
		ddStateId = new Hashtable();
		ddStatusId = new Hashtable();
		ddContId = new Hashtable();
		ddHwId = new Hashtable();
	}
	/**
	 * This method walks the port tables over SNMP and reports the measures
	 * of each port.
	 * 
	 * @param settings
	 *            The settings of the test.
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable settings) {
		// Both branches read the same two walks and build the same twelve values per port. They
		// differ in the column used for the port number (2 here, 18 below), in how the codes are
		// mapped, and in the diagnosis tables, which only the second branch fills.
		if (version_d > 5.2) {
			start();
			Hashtable stateHash = new Hashtable();
			Hashtable statusHash = new Hashtable();
			Hashtable controlHash = new Hashtable();
			Hashtable hardwareHash = new Hashtable();
			Hashtable portHash = new Hashtable();
			Hashtable portNumHash = new Hashtable();
			Hashtable speedHash = new Hashtable();
			
			freeTest();
			if (debug)
				System.out.println("[FcSwPortStateTest] in  GT 5.3 manager Loop");
			// A failed or empty walk returns before finish, so the prev tables keep the older
			// sample and the next deltas span both intervals.
			if (!runSnmpCmdForOid(startOid1))
				return;

			if (lhs == null || lhs.length == 0)
				return;
			try {
				// A suffix such as "6.12" is routed by its column prefix, and the prefix is cut
				// off in place so every table is keyed by the row index "12". Columns that are not
				// listed are ignored.
				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith("6.")) {
						lhs[i] = lhs[i].substring(2);
						stateHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("7.")) {
						lhs[i] = lhs[i].substring(2);
						statusHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("17.")) {
						lhs[i] = lhs[i].substring(3);
						portHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("2.")) {
						lhs[i] = lhs[i].substring(2);
						portNumHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("15.")) {
						lhs[i] = lhs[i].substring(3);
						speedHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("16.")) {
						lhs[i] = lhs[i].substring(3);
						controlHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("23.")) {
						lhs[i] = lhs[i].substring(3);
						hardwareHash.put(lhs[i], rhs[i]);
					}
				}

				if (debug) {
					System.out.println("[FcSwPortStateTest] Snmpwalk state ===> " + stateHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Status ===> " + statusHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Port Name ===> " + portHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Port Number ===> " + portNumHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Speed ===> " + speedHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Control Status ===> " + controlHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Hardware Status ===> " + hardwareHash.size());
				}
				// The second walk replaces lhs and rhs, so the first walk's columns must already
				// be copied into the local tables at this point.
				if (!runSnmpCmdForOid(startOid2))
					return;
				if (lhs == null || lhs.length == 0)
					return;

				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith("3.")) {
						lhs[i] = lhs[i].substring(2);
						errors.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("9.")) {
						lhs[i] = lhs[i].substring(2);
						buffFull.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("39.")) {
						lhs[i] = lhs[i].substring(3);
						linkFails.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("40.")) {
						lhs[i] = lhs[i].substring(3);
						crcs.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("41.")) {
						lhs[i] = lhs[i].substring(3);
						inTxWord.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("43.")) {
						lhs[i] = lhs[i].substring(3);
						sigLoss.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("44.")) {
						lhs[i] = lhs[i].substring(3);
						syncLoss.put(lhs[i], rhs[i]);
					}
				}
				if (debug) {
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Errors ===> " + errors.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Buffers Full ===> " + buffFull.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of link Failed ===> " + linkFails.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No Invalid CRC frames rcvd ===> " + crcs.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of invalid words transmitted ===> " + inTxWord.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Signal Loss ===> " + sigLoss.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Synchronization Loss ===> " + syncLoss.size());
				}
				// Deltas are computed once per cycle and then looked up for each port by row
				// index.
				Hashtable diffErrors = getDiff(errors, prevErrors);
				Hashtable diffBuffFull = getDiff(buffFull, prevInputBuffFull);
				Hashtable diffCrc = getDiff(crcs, prevCrc);
				Hashtable diffLinkFail = getDiff(linkFails, prevLinkFail);
				Hashtable diffInTxWord = getDiff(inTxWord, prevInTxWord);
				Hashtable diffSigLoss = getDiff(sigLoss, prevSigLoss);
				Hashtable diffSyncLoss = getDiff(syncLoss, prevSyncLoss);

				if (debug)
					System.out.println("[FcSwPortStateTest ] Name hashTable Content:" + portHash);
				
				// Only rows that have a name entry are visited, and they are reported in Hashtable
				// order, which is not fixed.
				for (Enumeration e = portHash.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if (debug)
						System.out.println("[FcSwPortStateTest ] Index Content:" + key);
					String portName = (String) portHash.get(key);
					
					String portInfo = (String) portNumHash.get(key);
					if (debug)
						System.out.println("[FcSwPortStateTest ] portNum Content:" + portInfo);

					String statusId = (String) statusHash.get(key);
					String stateId = (String) stateHash.get(key);
					String speed = (String) speedHash.get(key);
					String controlId = (String) controlHash.get(key);
					String hardwareId = (String) hardwareHash.get(key);

					// A row that lacks any column, or has a blank port number, is skipped without
					// a measure. A blank name is allowed and only drops the name suffix.
					if (portInfo == null || portInfo.trim().length() == 0 || statusId == null || stateId == null
							|| portName == null || speed == null || controlId == null || hardwareId == null)
						continue;
					// For example, number "3" and name "uplink" give the label "3:uplink"; the
					// measure and discoverList both use this label.
					if (portName.length() > 0)
						portInfo = portInfo + ":" + portName;
					if (debug) {
						System.out.println(" Port Number  : " + portInfo);
					}
					state = getInteger(stateId);
					// With discoverByState set, an offline port (code 3) is reported only if its
					// label was seen in an earlier cycle, so a port first found offline is never
					// added.
					if (discoverState && state == 3) {
						// cant discover it
						if(!discoverList.contains(portInfo))
							continue;
					}
					// The checks run in sequence: 2 becomes 100 and 3 becomes 0, and 1 passes
					// through 2 to end at 100 as well; codes 4 and 5 and -5 pass through
					// unchanged.
					if (state == 1)
						state = 2; // u to u
					if (state == 2)
						state = 100; // o to i
					if (state == 3)
						state = 0; // f to d

					// Status codes 1 to 5 are remapped, with 3 becoming 100; codes 6 to 9 and -5
					// are reported as they are.
					int st = getInteger(statusId);
					if(st ==1)
						st = 3;
					else if(st ==2)
						st = 4;
					else if(st ==3)
						st = 100;
					else if(st ==4)
						st = 1;
					else if(st ==5)
						st = 2;
					
					// Only 6 and 7 are remapped, to 0 and 100; every other control code is
					// reported raw.
					int control =  getInteger(controlId);
					if(control ==6)
						control = 0;
					else if(control ==7)
						control = 100;
					
					// Hardware 4 becomes 100 and codes 1, 2, 3, 5, 6 and 8 map into 1 to 6; code 7
					// and -5 pass through.
					int hardware = getInteger(hardwareId);
					if(hardware ==1)
						hardware =4;
					else if(hardware ==2)
						hardware = 3;
					else if(hardware ==3)
						hardware = 5;
					else if(hardware ==4)
						hardware = 100;
					else if(hardware ==5)
						hardware = 6;
					else if(hardware ==6)
						hardware =1;
					else if(hardware ==8)
						hardware = 2;
					
					ArrayList retList = new ArrayList();
					retList.add(new Double(state));
					retList.add(new Double(st));
					retList.add(new Double(control));
					retList.add(new Double(hardware));
					
					// A speed that does not parse as a number is reported as -5.
					try{
						retList.add(new Double(speed));
					}catch(Exception e1){
						retList.add(new Double(-5));
					}
					
					// The position of each value in this list fixes which measure it feeds, so the
					// seven deltas must stay in this order behind the five leading values.
					retList.add(getVal(diffErrors, key));
					retList.add(getVal(diffBuffFull, key));
					retList.add(getVal(diffCrc, key));
					retList.add(getVal(diffLinkFail, key));
					retList.add(getVal(diffInTxWord, key));
					retList.add(getVal(diffSigLoss, key));
					retList.add(getVal(diffSyncLoss, key));
					
					if (debug)
						System.out.println("[FcSwPortStateTest] ===> " + portInfo + " ===> " + retList);
					addNewMeasure(portInfo, retList);
					// The label is recorded only after the port has been reported, which is what
					// lets the discoverByState check above keep it once it goes offline.
					if(!discoverList.contains(portInfo))
						discoverList.add(portInfo) ; 
				}
			} catch (Exception e) {
				// An exception abandons the remaining ports, yet finish still runs and stores
				// whatever counters were read this cycle as the next baseline.
				logToErrorFile("[FcSwPortStateTest].computeMeasures()", "Exception ", e.toString());
			}
			finish();
		} else {
			if (debug)
				System.out.println("[FcSwPortStateTest] Else block in  5.2 manager Loop");
			start();
			Hashtable stateHash = new Hashtable();
			Hashtable statusHash = new Hashtable();
			Hashtable controlHash = new Hashtable();
			Hashtable hardwareHash = new Hashtable();
			Hashtable portHash = new Hashtable();
			Hashtable portNumHash = new Hashtable();
			Hashtable speedHash = new Hashtable();
			freeTest();
			if (!runSnmpCmdForOid(startOid1))
				return;

			if (lhs == null || lhs.length == 0)
				return;
			try {

				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith("6.")) {
						lhs[i] = lhs[i].substring(2);
						stateHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("7.")) {
						lhs[i] = lhs[i].substring(2);
						statusHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("17.")) {
						lhs[i] = lhs[i].substring(3);
						portHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("18.")) {
						lhs[i] = lhs[i].substring(3);
						portNumHash.put(lhs[i], rhs[i]);
					}else if (lhs[i].startsWith("15.")) {
						lhs[i] = lhs[i].substring(3);
						speedHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("16.")) {
						lhs[i] = lhs[i].substring(3);
						controlHash.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("23.")) {
						lhs[i] = lhs[i].substring(3);
						hardwareHash.put(lhs[i], rhs[i]);
					}
				}

				if (debug) {
					System.out.println("[FcSwPortStateTest] Snmpwalk state ===> " + stateHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Status ===> " + statusHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Port Name ===> " + portHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Port Number ===> " + portNumHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Speed ===> " + speedHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Control Status ===> " + controlHash.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk Hardware Status ===> " + hardwareHash.size());
				}
				if (!runSnmpCmdForOid(startOid2))
					return;
				if (lhs == null || lhs.length == 0)
					return;

				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith("3.")) {
						lhs[i] = lhs[i].substring(2);
						errors.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("9.")) {
						lhs[i] = lhs[i].substring(2);
						buffFull.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("39.")) {
						lhs[i] = lhs[i].substring(3);
						linkFails.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("40.")) {
						lhs[i] = lhs[i].substring(3);
						crcs.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("41.")) {
						lhs[i] = lhs[i].substring(3);
						inTxWord.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("43.")) {
						lhs[i] = lhs[i].substring(3);
						sigLoss.put(lhs[i], rhs[i]);
					} else if (lhs[i].startsWith("44.")) {
						lhs[i] = lhs[i].substring(3);
						syncLoss.put(lhs[i], rhs[i]);
					}
				}
				if (debug) {

					System.out.println("[FcSwPortStateTest] Snmpwalk No of Errors ===> " + errors.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Buffers Full ===> " + buffFull.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of link Failed ===> " + linkFails.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No Invalid CRC frames rcvd ===> " + crcs.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of invalid words transmitted ===> " + inTxWord.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Signal Loss ===> " + sigLoss.size());
					System.out.println("[FcSwPortStateTest] Snmpwalk No of Synchronization Loss ===> " + syncLoss.size());
				}
				Hashtable diffErrors = getDiff(errors, prevErrors);
				Hashtable diffBuffFull = getDiff(buffFull, prevInputBuffFull);
				Hashtable diffCrc = getDiff(crcs, prevCrc);
				Hashtable diffLinkFail = getDiff(linkFails, prevLinkFail);
				Hashtable diffInTxWord = getDiff(inTxWord, prevInTxWord);
				Hashtable diffSigLoss = getDiff(sigLoss, prevSigLoss);
				Hashtable diffSyncLoss = getDiff(syncLoss, prevSyncLoss);
				// The same row filter and labelling as the newer branch apply here, with the port
				// number taken from column 18.
				for (Enumeration e = portHash.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					String portName = (String) portHash.get(key);
					String portInfo = (String) portNumHash.get(key);
					String statusId = (String) statusHash.get(key);
					String stateId = (String) stateHash.get(key);
					String speed = (String) speedHash.get(key);
					String controlId = (String) controlHash.get(key);
					String hardwareId = (String) hardwareHash.get(key);
					if (portInfo == null || portInfo.trim().length() == 0 || statusId == null || stateId == null
							|| portName == null || speed == null || controlId == null || hardwareId == null)
						continue;
					if (portName.length() > 0)
						portInfo = portInfo + ":" + portName;
					// The text is taken from the raw code before remapping; then 2 becomes 1, 3
					// becomes 0 and every other code, including -5, becomes 2.
					int stateVal = getInteger(stateId);
					String stateStr = getState(stateVal);
					
					if(stateVal ==2)
						stateVal= 1;
					else if(stateVal ==3)
						stateVal =0;
					else 
						stateVal= 2;
					
					// Status 3 gives 1, 4 or 5 give 0, and everything else gives 2.
					int status = getInteger(statusId);
					String statusStr = getStatus(status);
					
					if(status ==3)
							status= 1;
					else if(status ==4 || status == 5)
								status =0;
					else status = 2 ;
							
					// Control 2 or 6 gives 0, 7 gives 1, and everything else gives 2.
					int control =  getInteger(controlId);
					String controlStr = getControlStatus(control);
					
					if(control ==2 || control ==6)
							control =0;
					else if(control ==7)
							control =1;
					else control = 2;
					
					// Hardware 2, 6 or 8 gives 0, 4 gives 1, and everything else gives 2.
					int hardware = getInteger(hardwareId);
					String hardwareStr = getHardwareStatus(hardware);
					if(hardware ==2 || hardware == 6|| hardware ==8 )
						hardware = 0 ;
					else if(hardware ==4)
						hardware= 1 ;
					else hardware= 2 ;
					
					ArrayList retList = new ArrayList();
					retList.add(new Double(stateVal));
					retList.add(new Double(status));
					retList.add(new Double(control));
					retList.add(new Double(hardware));
					try{
						retList.add(new Double(speed));
					}catch(Exception e1){
						retList.add(new Double(-5));
					}
					retList.add(getVal(diffErrors, key));
					retList.add(getVal(diffBuffFull, key));
					retList.add(getVal(diffCrc, key));
					retList.add(getVal(diffLinkFail, key));
					retList.add(getVal(diffInTxWord, key));
					retList.add(getVal(diffSigLoss, key));
					retList.add(getVal(diffSyncLoss, key));
					if (debug)
						System.out.println("[FcSwPortStateTest] ===> " + portInfo + " ===> " + retList);
					addNewMeasure(portInfo, retList);
					// These tables are keyed by label, so two rows with the same label leave only
					// the last row's values.
					ddState.put(portInfo, stateStr);
					ddStatus.put(portInfo, statusStr);
					ddControl.put(portInfo, controlStr);
					ddHardware.put(portInfo, hardwareStr);
					ddStateId.put(portInfo, stateId);
					ddStatusId.put(portInfo, statusId);
					ddContId.put(portInfo, controlId);
					ddHwId.put(portInfo, hardwareId);
					
				}
			} catch (Exception e) {
				// An exception abandons the remaining ports, but finish still stores the counters
				// read so far as the next baseline.
				logToErrorFile("[FcSwPortStateTest].computeMeasures()", "Exception ", e.toString());
			}
			finish();
		}
	}

	/**
	 * Returns -5 when there is no table, when the key has no delta, or when the entry is not a
	 * Double.
	 */
	private Double getVal(Hashtable diffs, String key) {
		Double ret = new Double(-5.0);
		if (diffs == null)
			return ret;
		try {
			Double delta = (Double) diffs.get(key);
			if (delta == null)
				return ret;
			// A port whose state field holds 0 gets -5 for every delta, whatever its counters did.
			if (state == 0)
				delta = new Double(-5.0);
			return delta;
		} catch (Exception e) {
			return ret;
		}
	}

	/**
	 * Unit testing method
	 * 
	 */
	public static void main(String[] args) {
		// Runs a single cycle with empty settings; the arguments go to the base class constructor.
		FcSwPortStateTest dt = new FcSwPortStateTest(args);
		Hashtable ht = new Hashtable();
		dt.computeMeasures(ht);
	}
}
