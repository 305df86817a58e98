/*
 * Runs the storage CLI's SSD listing and parses its stdout as "key = value" records, one per SSD.
 * It reports one health measure per SSD, keyed by the SSD name. Each record's health state goes
 * through checkState. When that value is above zero, a detail line of ID, SP, slot, health
 * details, model and serial number, joined by fieldSep, is also kept in vnxeSSDDDHT under the same
 * name, where VNXeSSDTest_DD reads it. freeTest empties that table between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeSSDTest extends VNXeBase {

	/**
	 * Number of values in each measure list; it also sets the size of the all -5 default list
	 * added when nothing is parsed.
	 */
	private static final int VNXE_SSD_MEASURE_COUNT = 1;

	/**
	 * Maps an SSD name to a one-element list holding its detail line. It is filled only for SSDs
	 * whose health value is above zero, and the detail-diagnosis class reads it through the test
	 * object.
	 */
	public Hashtable vnxeSSDDDHT = new Hashtable();

	public VNXeSSDTest(String[] parameters) {
		super(parameters);

		setMeasureCount(VNXE_SSD_MEASURE_COUNT);

	}

	@Override
	public void freeTest() {
		// Replaces the table with a new one, dropping every detail line from the previous run.
		vnxeSSDDDHT = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable previousMeasuresTable) {
		debugComputeMeasures(previousMeasuresTable, false);
	}

	public void debugComputeMeasures(Hashtable previousMeasuresTable,
			boolean debugRun) {
		// debugRun only stops addNewMeasure from being called; parsing, logging and the filling of
		// vnxeSSDDDHT still happen.
		collectMeasures(previousMeasuresTable, spaIP, debugRun);
	}

	public void collectMeasures(Hashtable previousMeasuresTable, String spaIP,
			boolean debugRun) {

		try {

			// actioincelName holds the name of the record being read and is set only from "name"
			// lines.
			String actioincelName = null,healthState=null, ssdId = null;

			// Per-record fields are overwritten as their lines arrive and are never reset, so a
			// record lacking a field keeps the previous record's value.
			String storageProcessor = null, slotId = null, healthDetails = null, emcPartNumber = null, serialNumber = null;

			// -5 is the starting value; checkState overwrites it before each use.
			double measureVal = -5;

			String cmds = null;
			// Only versions 1600 and 3200 select an SSD command; for any other version cmds stays
			// null.
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				cmds = VNXE_1600_CMDS.get("SSD");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				cmds = VNXE_3200_CMDS.get("SSD");
			}

			String cmd = cmdPath + " " + cmds;

			if (debug)
				printOut(cmdPathDebug + " " + cmds);

			Hashtable testdtHT = new Hashtable();

			// Runs the command with tmp_timeout and decodes its output as UTF-16. Index 0 of the
			// result holds the stdout lines and index 1 the stderr lines, as the error logging
			// below shows.
			ArrayList outputAL = egu.getExecOutputLines(cmd, tmp_timeout, cmd,
					"UTF-16");
			ArrayList cmdOPAL = null;
			ArrayList cmdErrOPAL = null;

			if ((outputAL != null) && (!outputAL.isEmpty())
					&& (outputAL.size() >= 2)) {

				cmdOPAL = (ArrayList) outputAL.get(0);
				cmdErrOPAL = (ArrayList) outputAL.get(1);

				// Non-empty stderr is logged but does not return, so parsing still runs over
				// whatever stdout holds.
				if ((cmdErrOPAL != null) && (!cmdErrOPAL.isEmpty())
						&& (cmdErrOPAL.size() > 0)) {

					printOut("[Error] OutputArrayList error line "
							+ cmdErrOPAL + " OutputArrayList lines " + cmdOPAL,
							debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ cmdErrOPAL
							+ " OutputArrayList lines "
							+ cmdOPAL);

					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");

				} else if ((cmdOPAL == null) || (cmdOPAL.isEmpty())
						|| (cmdOPAL.size() == 0)) {
					printOut("[Error] OutputArrayList error line "
							+ cmdErrOPAL + " OutputArrayList lines " + cmdOPAL,
							debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ cmdErrOPAL
							+ " OutputArrayList lines "
							+ cmdOPAL);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			} else {
				// With fewer than two lists, stdout and stderr cannot be told apart, so nothing is
				// reported, not even default values.
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			if ((cmdOPAL != null) && (!cmdOPAL.isEmpty())
					&& (cmdOPAL.size() > 0)) {
				String cmdOPLine = null, cmdOPTmpLine = null;
				ArrayList diskInfoAL = null;
				int cmdOPCount = cmdOPAL.size();
				
				for (int c = 0; c < cmdOPCount; c++) {

					cmdOPLine = (String) cmdOPAL.get(c);

					if ((cmdOPLine != null)
							&& (cmdOPLine.trim().length() != 0)) {
						// Lines are trimmed and matched in lower case, so prefixes such as "name"
						// or "sp" match whatever the indentation or case.
						cmdOPLine = cmdOPLine.trim();

						cmdOPTmpLine = cmdOPLine.toLowerCase();

						printOut("OutputLine-------> :" + cmdOPLine, debug);
						printOut("OutputTmpLine-------> :" + cmdOPTmpLine,
								debug);

						// At the first of these four server messages the whole run stops, before
						// any measure or default value is added.
						if (cmdOPTmpLine
								.startsWith("the system was unable to connect to the storage server")) {
							printOut(cmdOPLine);
							putErrorMessageToLogfile(cmdOPLine);
							return;
						} else if (cmdOPTmpLine
								.startsWith("you do not have access to perform the requested operation")) {
							printOut("Error in Connection either user/pass incorrect : "
									+ cmdOPLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
									+ cmdOPLine);
							return;
						} else if (cmdOPTmpLine
								.startsWith("internal error on server side")) {
							printOut("Error Internal error on server side : "
									+ cmdOPLine);
							putErrorMessageToLogfile("Error Internal error on server side : "
									+ cmdOPLine);
							return;
						} else if (cmdOPTmpLine
								.startsWith("remote server is not available")) {
							printOut("Error Remote server is not available : "
									+ cmdOPLine);
							putErrorMessageToLogfile("Error Remote server is not available : "
									+ cmdOPLine);
							return;
						}

							// a new "name" line closes the previous SSD record
							if (cmdOPTmpLine.startsWith("name")) {
								// The new name is read first, but the previous record is flushed
								// with the fields gathered so far before actioincelName moves on.
								// On the first "name" line actioincelName is still null, so
								// nothing is flushed.
								String nameToken=getTokens(cmdOPLine, "=");
								
								if ((actioincelName != null) && (actioincelName.trim().length() != 0)) {
									// Health value of the record just ended. Its list goes into
									// testdtHT even when the value is not above zero.
									measureVal = checkState(healthState);
									ArrayList healthStatusAL = new ArrayList();
									healthStatusAL.add(new Double(measureVal));

									if ((actioincelName != null)
											&& (actioincelName.trim().length() > 0)) {
										testdtHT.put(actioincelName, healthStatusAL);
									}

									// Only SSDs with a health value above zero get a detail line,
									// and a name equal to "-5" is kept out of the detail table.
									if (measureVal > 0) {
										diskInfoAL = null;

										String cmdOutputLine = ssdId
												+ fieldSep
												+ storageProcessor
												+ fieldSep
												+ slotId
												+ fieldSep
												+ healthDetails
												+ fieldSep
												+ emcPartNumber
												+ fieldSep
												+ serialNumber;

										diskInfoAL = new ArrayList();
										diskInfoAL.add(cmdOutputLine);

										if ((actioincelName != null)
												&& (actioincelName.trim().length() > 0)
												&& (!actioincelName
														.equalsIgnoreCase("-5"))) {
											vnxeSSDDDHT.put(actioincelName, diskInfoAL);
										}
									}
									actioincelName = nameToken;
								} else {
									actioincelName = nameToken;
								}
							}
							// indexOf lets "health state" appear anywhere in the line; "health
							// details" lines do not contain it and are handled further down.
							if (cmdOPTmpLine.indexOf("health state") > -1) {
								healthState = getTokens(cmdOPLine, "=");
								// A "-5" result from getTokens is shown as "-" in the detail line;
								// each field below is treated the same way.
								if (healthState.equalsIgnoreCase("-5")) {
									healthState = "-";
								}
							}

							// The substring test alone also matches words that only contain "id",
							// so the line is split on whitespace as well. For example, "1: id =
							// ssd_0" gives the tokens "1:", "id", "=", "ssd_0", which sets isen to
							// true.
							if (cmdOPTmpLine.indexOf("id") > -1) {
								StringTokenizer st = new StringTokenizer(
										cmdOPTmpLine);

								String token = null;
								boolean isen = false;
								while (st.hasMoreTokens()) {
									token = st.nextToken().trim();
									if (token.equalsIgnoreCase("id")) {
										isen = true;
									}
								}

								if (isen) {
									ssdId = getTokens(cmdOPLine, "=");

									if (ssdId.equalsIgnoreCase("-5")) {
										ssdId = "-";
									}
								}
							}

							if (cmdOPTmpLine.startsWith("sp")) {
								storageProcessor = getTokens(cmdOPLine, "=");

								if (storageProcessor.equalsIgnoreCase("-5")) {
									storageProcessor = "-";
								}
							}

							if (cmdOPTmpLine.startsWith("slot")) {
								slotId = getTokens(cmdOPLine, "=");

								if (slotId.equalsIgnoreCase("-5")) {
									slotId = "-";
								}
							}

							if (cmdOPTmpLine.startsWith("health details")) {
								healthDetails = getTokens(cmdOPLine, "=");

								if (healthDetails.equalsIgnoreCase("-5")) {
									healthDetails = "-";
								}
							}

							if (cmdOPTmpLine.startsWith("model")) {
								emcPartNumber = getTokens(cmdOPLine, "=");

								if (emcPartNumber.equalsIgnoreCase("-5")) {
									emcPartNumber = "-";
								}
							}

							if (cmdOPTmpLine.startsWith("serial number")) {
								serialNumber = getTokens(cmdOPLine, "=");

								if (serialNumber.equalsIgnoreCase("-5")) {
									serialNumber = "-";
								}
							}
						
					}
				}

				// The last record has no later "name" line, so it is flushed here. Unlike the
				// flush inside the loop, this one also keeps the health list out of testdtHT for a
				// "-5" name. If no "name" line was seen, actioincelName is null and nothing is
				// stored.
				measureVal = checkState(healthState);

				ArrayList healthStatusAL = new ArrayList();
				healthStatusAL.add(new Double(measureVal));

				if ((actioincelName != null) && (actioincelName.trim().length() > 0)
						&& (!actioincelName.equalsIgnoreCase("-5"))) {
					testdtHT.put(actioincelName, healthStatusAL);
				}

				if (measureVal > 0) {
					diskInfoAL = null;

					String cmdOutputLine = ssdId + fieldSep
							+ storageProcessor + fieldSep + slotId + fieldSep
							+ healthDetails + fieldSep + emcPartNumber
							+ fieldSep + serialNumber;

					diskInfoAL = new ArrayList();
					diskInfoAL.add(cmdOutputLine);

					if ((actioincelName != null)
							&& (actioincelName.trim().length() > 0)) {
						vnxeSSDDDHT.put(actioincelName, diskInfoAL);
					}
				}
			}

			printOut("VNXE SSD hashtable before adding measure " + testdtHT,
					debug);

			// Each entry becomes one measure with the SSD name as its descriptor; Hashtable
			// enumeration gives no fixed order.
			if ((testdtHT != null) && (!testdtHT.isEmpty())
					&& (testdtHT.size() > 0)) {

				ArrayList measureAL = null;
				String measureId = null;

				Enumeration keys = testdtHT.keys();
				while ((keys != null) && (keys.hasMoreElements())) {
					measureId = (String) keys.nextElement();

					measureAL = (ArrayList) testdtHT.get(measureId);

					printOut("info " + measureId + " measureArrayList "
							+ measureAL, debug);

					if (!debugRun)
						addNewMeasure(measureId, measureAL);
				}

			} else {

				// When nothing was parsed, a single list of VNXE_SSD_MEASURE_COUNT values, each
				// -5, is added with no descriptor, so the test still reports.
				ArrayList defaultValuesAL = new ArrayList();

				for (int c = 0; c < VNXE_SSD_MEASURE_COUNT; c++) {

					defaultValuesAL.add(new Double(-5));
				}

				if (!debugRun)
					addNewMeasure(defaultValuesAL);

				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}

		} catch (Exception e) {

			// Any exception ends the run after logging, and no default values are added here.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");

			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		// The standalone entry runs a full non-debug collection with an empty previous-measure
		// table.
		VNXeSSDTest testObj = new VNXeSSDTest(args);

		Hashtable previousMeasuresTable = new Hashtable();
		testObj.computeMeasures(previousMeasuresTable);

	}
}
