/*
 * Gathers host-initiator health by running two CLI commands in order: a host listing that maps
 * host ids to names, then an initiator listing. Each initiator block becomes one health value plus
 * one detail string. Commands are taken from VNXE_1600_CMDS or VNXE_3200_CMDS by vnxeVersion. Both
 * outputs are read line by line, and a line with a standalone "id" token starts a new record. For
 * that reason a record is stored only when the next id line appears, or after the loop for the
 * last record. Health values go to addNewMeasure under "hostname/initid", or the bare id when no
 * name is known. The detail strings go into vnxEInitiDDHT under the same keys, which
 * VNXeInitiTest_DD reads later, and freeTest replaces that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeInitiTest extends VNXeBase {

	// initilaize specific hashtables for DD
	public Hashtable vnxEInitiDDHT = new Hashtable();

	// Initializing measure count
	private final static int VNXE_INITITATOR_MEASURE_COUNT = 1;

	/**
	 * One measure per object, matching the single health value placed first in each value list
	 * built below.
	 */
	public VNXeInitiTest(String[] args) {
		super(args);

		// Calling super class setmeasurecount method
		setMeasureCount(VNXE_INITITATOR_MEASURE_COUNT);
	}

	/* Release all memory at the end of the collection. */
	@Override
	public void freeTest() {
		// Replacing the table drops every detail list from the last collection; VNXeInitiTest_DD
		// reads the field again on each call.
		vnxEInitiDDHT = new Hashtable();
	}

	/*************************************************************************
	 * Get the data from the cli and fill Egestack objects
	 ************************************************************************/
	@Override
	public void computeMeasures(Hashtable egThresholds) {
		// The live path always runs with testMode false, so measures are registered.
		debugComputeMeasures(egThresholds, false);
	}

	public void debugComputeMeasures(Hashtable egThresholds, boolean testMode) {

		// Passes the inherited spaIP through; testMode true suppresses every addNewMeasure call in
		// the collection.
		collectMeasures(egThresholds, spaIP, testMode);
	}

	public void collectMeasures(Hashtable egThresholds, String spaIP,
			boolean testMode) {

		try {

			// host_id and host_name hold the host record currently being read, until the next id
			// line closes it.
			String host_id = null;
			String host_name = null;

			ArrayList hostoutputArrayList = null;
			ArrayList hostoutputLines = null;
			ArrayList hosterrorLines = null;
			String HostCmd = null;
			int outputLineIndex = 0;
			String outputLineLower = null;
			StringTokenizer token = null;
			// hostNames maps host id to host name and is used later to turn an initiator's host
			// field into a readable name.
			Hashtable hostNames = new Hashtable();

			// ----------------------------------------------------------------------
			// host cli command execution
			// ----------------------------------------------------------------------

			// Getting host command for specific vnxe

			if (vnxeVersion.equalsIgnoreCase("1600")) {
				// Only versions "1600" and "3200" select a command; for any other version HostCmd
				// stays null, and string concatenation puts the text "null" into the command.
				HostCmd = VNXE_1600_CMDS.get("host");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				HostCmd = VNXE_3200_CMDS.get("host");

			}

			String host_exeCmd = cmdPath + " " + HostCmd;

			if (debug) {
				printOut(cmdPathDebug + " " + HostCmd);
			}

			// Same contract as the initiator run below: element 0 holds output lines and element 1
			// holds error lines.
			hostoutputArrayList = egu.getExecOutputLines(host_exeCmd,
					tmp_timeout, host_exeCmd, "UTF-16");

			if (hostoutputArrayList == null || hostoutputArrayList.isEmpty()
					|| hostoutputArrayList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			hostoutputLines = (ArrayList) hostoutputArrayList.get(0);
			hosterrorLines = (ArrayList) hostoutputArrayList.get(1);

			// With no error lines, empty output ends the collection; with error lines, they are
			// logged and any output still gets parsed.
			if (hosterrorLines == null || hosterrorLines.isEmpty()
					|| hosterrorLines.size() <= 0) {

				if (hostoutputLines == null || hostoutputLines.isEmpty()
						|| hostoutputLines.size() == 0) {
					printOut("[Error] OutputArrayList error line "
							+ hosterrorLines + " OutputArrayList lines "
							+ hostoutputLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ hosterrorLines + " OutputArrayList lines "
							+ hostoutputLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			} else {
				printOut("[Error] OutputArrayList error line " + hosterrorLines
						+ " OutputArrayList lines " + hostoutputLines);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "
						+ hosterrorLines + " OutputArrayList lines "
						+ hostoutputLines);
				printOut("Error in execute commands", debug);
				putErrorMessageToLogfile("Error in execute commands");
			}

			if (hostoutputLines != null && !hostoutputLines.isEmpty()
					&& hostoutputLines.size() > 0) {

				for (outputLineIndex = 0; outputLineIndex < hostoutputLines.size(); outputLineIndex++) {

					String hostCliLine = (String)hostoutputLines.get(outputLineIndex);

					// Blank lines are skipped before trimming, so they never reach the prefix
					// checks.
					if (hostCliLine == null || hostCliLine.trim().length() == 0) {
						continue;
					}
					hostCliLine = hostCliLine.trim();
					outputLineLower = hostCliLine.toLowerCase();
					printOut("OutputLine-------> :" + hostCliLine, debug);
					printOut("OutputTmpLine-------> :" + outputLineLower, debug);

					// A connection failure is only logged here and the loop continues, unlike the
					// three checks below and the same check on the initiator output, which all
					// return.
					if (outputLineLower.startsWith("the system was unable to connect to the storage server")) {
						printOut(hostCliLine);
						putErrorMessageToLogfile(hostCliLine);

					}

					if (outputLineLower.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "
								+ hostCliLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ hostCliLine);

						return;
					}
					if (outputLineLower.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "
								+ hostCliLine);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ hostCliLine);
						return;
					}
					if (outputLineLower.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "
								+ hostCliLine);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ hostCliLine);
						return;
					}

					// indexOf("id") also matches words such as "valid", so the tokenizer below
					// requires a whole token equal to "id" before the line counts as a record
					// start.
					if (outputLineLower.indexOf("id") > -1) {

						int index_ofid = 0;
						token = new StringTokenizer(outputLineLower);
						String str = null;
						while (token.hasMoreTokens()) {
							str = token.nextToken();
							str = str.trim();
							if (str.equalsIgnoreCase("id")) {
								index_ofid = 1;
							}
						}
						if (index_ofid != 0) {
							String newHostId = getTokens(hostCliLine, "=");

							// store the previous host before starting the next one
							if (host_id == null || host_id.trim().length() == 0) {
								host_id = newHostId;
							} else {
								if (host_id != null && host_id.trim().length() > 0) {
									hostNames.put(host_id, host_name);
								}
								host_id = newHostId;
							}
						}
					}

					// Only a line starting with "name" sets the host name, and a "-5" result is
					// shown as "-".
					if (outputLineLower.startsWith("name")) {
						host_name = getTokens(hostCliLine, "=");
						if (host_name.equalsIgnoreCase("-5")) {
							host_name = "-";
						}
					}
				}

				// The last host has no following id line, so it is stored here; an id of "-5" is
				// not stored.
				if (host_id != null && host_id.trim().length() > 0
						&& !host_id.equalsIgnoreCase("-5")) {
					hostNames.put(host_id, host_name);
				}
			}

			// ----------------------------------------------------------------
			// Initiator cli command execution
			// -----------------------------------------------------------------

			ArrayList initioutputArrayList = null;
			// Second pass: the initiator listing is parsed with the same record-per-id scheme, now
			// with health and detail fields.
			ArrayList initioutputLines = null;
			ArrayList initierrorLines = null;
			String InitCmd = null;
			int initioutputLineIndex = 0;
			String initioutputLineLower = null;
			StringTokenizer inittoken = null;

			// Getting initiator command for specific vnxe
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				InitCmd = VNXE_1600_CMDS.get("initiator");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				InitCmd = VNXE_3200_CMDS.get("initiator");

			}

			String init_exeCmd = cmdPath + " " + InitCmd;

			if (debug)
				printOut(cmdPathDebug + " " + InitCmd);

			// hostFileHashtabe maps an object key to a two-element list: index 0 is the health
			// value as a Double and index 1 is the detail string.
			Hashtable hostFileHashtabe = new Hashtable();

			initioutputArrayList = egu.getExecOutputLines(init_exeCmd,
					tmp_timeout, init_exeCmd, "UTF-16");

			// A failed or short result here ends the collection, even though the host names were
			// already gathered.
			if (initioutputArrayList == null || initioutputArrayList.isEmpty()
					|| initioutputArrayList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			initioutputLines = (ArrayList) initioutputArrayList.get(0);
			initierrorLines = (ArrayList) initioutputArrayList.get(1);

			if (initierrorLines == null || initierrorLines.isEmpty()
					|| initierrorLines.size() <= 0) {

				if (initioutputLines == null || initioutputLines.isEmpty()
						|| initioutputLines.size() == 0) {
					printOut("[Error] OutputArrayList error line "
							+ initierrorLines + " OutputArrayList lines "
							+ initioutputLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ initierrorLines + " OutputArrayList lines "
							+ initioutputLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			} else {
				printOut("[Error] OutputArrayList error line "
						+ initierrorLines + " OutputArrayList lines "
						+ initioutputLines, debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "
						+ initierrorLines + " OutputArrayList lines "
						+ initioutputLines);
				printOut("Error in execute commands", debug);
				putErrorMessageToLogfile("Error in execute commands");
			}

			String initid = null;
			String inithealthstate = null;
			String inituid = null;
			String initinitiatortype = null;
			String initportsloggedin = null;
			String initihealthdetails = null;
			String inithost = null;
			// The health value starts at -5.0, and checkState replaces it each time a record is
			// closed.
			double numhealstate = -5.0;

			if (initioutputLines != null && !initioutputLines.isEmpty()
					&& initioutputLines.size() > 0) {

				for (initioutputLineIndex = 0; initioutputLineIndex < initioutputLines.size(); initioutputLineIndex++) {

					String initiCliLine = (String)initioutputLines.get(initioutputLineIndex);

					if (initiCliLine == null || initiCliLine.trim().length() == 0) {

						continue;
					}

					initiCliLine = initiCliLine.trim();
					initioutputLineLower = initiCliLine.toLowerCase();
					printOut("OutputLine-------> :" + initiCliLine, debug);
					printOut("OutputTmpLine-------> :" + initioutputLineLower,
							debug);

					// Unlike the host pass, a connection failure here ends the collection.
					if (initioutputLineLower.startsWith("the system was unable to connect to the storage server")) {
						printOut(initiCliLine);
						putErrorMessageToLogfile(initiCliLine);
						return;
					}

					if (initioutputLineLower.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "
								+ initiCliLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ initiCliLine);
						return;
					}
					if (initioutputLineLower.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "
								+ initiCliLine);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ initiCliLine);
						return;
					}
					if (initioutputLineLower.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "
								+ initiCliLine);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ initiCliLine);
						return;
					}

					// Lines containing "uid" are excluded first, since "uid" contains "id"; the
					// UID line is then never mistaken for a record start.
					if (initioutputLineLower.indexOf("id") > -1
							&& initioutputLineLower.indexOf("uid") == -1) {

						int index_ofid = 0;
						inittoken = new StringTokenizer(initioutputLineLower);
						String str = null;

						while (inittoken.hasMoreTokens()) {
							str = inittoken.nextToken();
							str = str.trim();
							if (str.equalsIgnoreCase("id")) {
								index_ofid = 1;
							}
						}
						if (index_ofid != 0) {
							String newInitId = getTokens(initiCliLine, "=");

							// store the previous initiator before starting the next one
							if (initid == null || initid.trim().length() == 0) {
								initid = newInitId;
							} else {
								// An id line closes the previous initiator: the fields gathered
								// since the last id line are stored under the old initid, and then
								// initid moves to the new value.
								numhealstate = checkState(inithealthstate);

								String hostname = null;
								// inithost holds the host id from the initiator block, and
								// hostNames from the first pass turns it into a name, falling back
								// to "-".
								hostname = (String) hostNames.get(inithost);

								if (hostname == null
										|| hostname.trim().length() == 0) {
									hostname = "-";
								}

								// Detail string: host name, UID, initiator type, ports logged in
								// and health details, joined in that order by fieldSep.
								String dd_returnString = hostname + fieldSep
										+ inituid + fieldSep + initinitiatortype
										+ fieldSep + initportsloggedin + fieldSep
										+ initihealthdetails;

								ArrayList initivalueArrayList = new ArrayList();
								initivalueArrayList.add(new Double(numhealstate));
								initivalueArrayList.add(dd_returnString);

								// An empty or "-5" id is not stored; because an unknown host name
								// was set to "-" above, the bare-id key is used exactly when no
								// name was found.
								if (initid != null && initid.trim().length() > 0
										&& !initid.equalsIgnoreCase("-5")) {
									if (hostname == null
											|| hostname.trim().length() == 0
											|| hostname.equalsIgnoreCase("-")) {
										hostFileHashtabe.put(initid,
												initivalueArrayList);
									} else {
										// For example, host name "esx1" and id "I_3" give the key
										// "esx1/I_3".
										hostFileHashtabe.put(hostname + "/"
												+ initid, initivalueArrayList);
									}
								}

								initid = newInitId;
							}
						}

					}

					// Field lines are matched by prefix on the lowercased text; health state is
					// kept raw for checkState, while the other fields turn "-5" into "-".
					if (initioutputLineLower.startsWith("health state")) {
						inithealthstate = getTokens(initiCliLine, "=");
					}
					if (initioutputLineLower.startsWith("health details")) {
						initihealthdetails = getTokens(initiCliLine, "=");
						if (initihealthdetails.equalsIgnoreCase("-5")) {
							initihealthdetails = "-";
						}
					}

					if (initioutputLineLower.startsWith("uid")) {
						inituid = getTokens(initiCliLine, "=");
						if (inituid.equalsIgnoreCase("-5")) {
							inituid = "-";
						}
					}

					if (initioutputLineLower.startsWith("host")) {
						inithost = getTokens(initiCliLine, "=");
						if (inithost.equalsIgnoreCase("-5")) {
							inithost = "-";
						}
					}

					if (initioutputLineLower.startsWith("initiator type")) {
						initinitiatortype = getTokens(initiCliLine, "=");
						if (initinitiatortype.equalsIgnoreCase("-5")) {
							initinitiatortype = "-";
						}
					}

					if (initioutputLineLower.startsWith("ports logged in")) {
						initportsloggedin = getTokens(initiCliLine, "=");
						if (initportsloggedin.equalsIgnoreCase("-5")) {
							initportsloggedin = "-";
						}
					}

				}

				// The last initiator has no later id line to close it, so it is flushed here in
				// the same way.
				numhealstate = checkState(inithealthstate);
				// A null inithost skips the lookup and ends as "-" below.
				String hostname1 = inithost == null ? null : (String)hostNames.get(inithost);

				if (hostname1 == null || hostname1.trim().length() == 0) {
					hostname1 = "-";
				}

				String dd_returnString = hostname1 + fieldSep + inituid + fieldSep
						+ initinitiatortype + fieldSep + initportsloggedin
						+ fieldSep + initihealthdetails;

				ArrayList initivalueArrayList = new ArrayList();
				initivalueArrayList.add(new Double(numhealstate));
				initivalueArrayList.add(dd_returnString);

				if (initid != null && initid.trim().length() > 0
						&& !initid.equalsIgnoreCase("-5")) {
					if (hostname1 == null || hostname1.trim().length() == 0
							|| hostname1.equalsIgnoreCase("-")) {
						hostFileHashtabe.put(initid, initivalueArrayList);
					} else {
						hostFileHashtabe.put(hostname1 + "/" + initid,
								initivalueArrayList);
					}
				}
			}

			printOut(" Inititator hashtable before adding measure :"
					+ hostFileHashtabe, debug);

			// When no initiator was stored, one -5.0 value per measure count is registered without
			// an object name, and the method returns.
			if (hostFileHashtabe == null || hostFileHashtabe.isEmpty()
					|| hostFileHashtabe.size() <= 0) {
				ArrayList measureList_empty = new ArrayList();
				for (int count = 0; count < VNXE_INITITATOR_MEASURE_COUNT; count++) {
					measureList_empty.add(new Double(-5.0));
				}

				if (!testMode) {
					addNewMeasure(measureList_empty);
				}

				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;

			}

			Enumeration non_zeroNames_enum = hostFileHashtabe.keys();
			String objName = "";

			while (non_zeroNames_enum != null
					&& non_zeroNames_enum.hasMoreElements()) {
				objName = (String) non_zeroNames_enum.nextElement();

				ArrayList ht_value = (ArrayList) hostFileHashtabe.get(objName);

				// measureArrayList takes the first VNXE_INITITATOR_MEASURE_COUNT entries (just the
				// health value), and ddmeasureArrayList takes entry 1, the detail string.
				ArrayList measureArrayList = new ArrayList();
				ArrayList ddmeasureArrayList = new ArrayList();

				for (int i = 0; i < VNXE_INITITATOR_MEASURE_COUNT; i++) {
					measureArrayList.add(ht_value.get(i));
				}

				ddmeasureArrayList.add(ht_value.get(1));
				printOut("Info   " + objName + "measureList   "
						+ measureArrayList, debug);
				printOut("ddInfo " + objName + "ddmeasureArrayList "
						+ ddmeasureArrayList, debug);
				numhealstate = ((Double)measureArrayList.get(0)).doubleValue();
				// The detail list is stored under objName, the same key passed to addNewMeasure.
				vnxEInitiDDHT.put(objName, ddmeasureArrayList);
				if (!testMode) {
					addNewMeasure(objName, measureArrayList);
				}
			}

		} catch (Exception e) {
			// Any exception ends the rest of the collection after logging.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}
	public static void main(String[] args) {
		VNXeInitiTest obj = new VNXeInitiTest(args);
		// Goes through computeMeasures, so testMode is false and addNewMeasure is called, unlike
		// the main methods of the _cf classes.
		obj.computeMeasures(new Hashtable());
	}
}
