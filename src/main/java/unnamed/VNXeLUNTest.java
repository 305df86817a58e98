/*
 * Collects health and performance measures for the LUNs of a storage array by running command-line
 * queries and parsing their text output into one 15-value measure row per LUN. computeMeasures
 * passes control to debugComputeMeasures, which calls collectMeasures with spaIP. That method
 * first maps host ids to host names, then reads the LUN configuration into lists keyed '<SP>/<LUN
 * id>', then runs seven metric commands in a fixed order, each appending a maximum and an average
 * to every LUN list. A last pass reads those lists by position, scales and rounds the values, adds
 * the rows and fills the public detailed-diagnosis tables, which stay on the instance until
 * freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Runs either from main or through the inherited measure calls; the measure count set in the
 * constructor must equal the 15 values that every added row carries.
 */
public class VNXeLUNTest extends VNXeBase {

	// base info
	private static final int VNXE_LUN_MEASURE_COUNT = 15;

	// detailed diagnosis data per LUN
	public Hashtable vnxeLUNDDHT = new Hashtable();

	/**
	 * Each per-metric table maps a row name ('<SP>/<LUN name>', or the '<SP>/<LUN id>' key when no
	 * name is known) to a list of 18-column lines, one per reporting interval, with the SP in
	 * column 2, the pool in column 11 and the metric value in its own column. Total IOPS sits in
	 * column 14. A LUN gets an entry only when that metric's rounded maximum is above zero, and
	 * collectMeasures only adds entries, so entries from an earlier run stay until freeTest.
	 */
	public Hashtable vnxeTotalIOPSDDHT = new Hashtable();

	/**
	 * Write IOPS lines carry the rounded value in column 13, unscaled.
	 */
	public Hashtable vnxeWriteIOPSDDHT = new Hashtable();

	/**
	 * Read IOPS lines carry the rounded value in column 12, unscaled.
	 */
	public Hashtable vnxeReadIOPSDDHT = new Hashtable();

	/**
	 * Data read lines carry the value divided by 1024 in column 15.
	 */
	public Hashtable vnxeDataReadsDDHT = new Hashtable();

	/**
	 * Data write lines carry the value divided by 1024 in column 16.
	 */
	public Hashtable vnxeDataWritesDDHT = new Hashtable();

	/**
	 * Queue length lines carry the rounded value in column 17, unscaled.
	 */
	public Hashtable vnxeQLengthDDHT = new Hashtable();

	/**
	 * Response time lines carry the value divided by 1000 in column 18, the last column.
	 */
	public Hashtable vnxeResponseTimeDDHT = new Hashtable();

	// Constructor
	public VNXeLUNTest(String[] args) {
		// The base constructor receives the raw arguments first; the row width of 15 is set right
		// after, before any measure can be added.
		super(args);

		// set measure count
		setMeasureCount(VNXE_LUN_MEASURE_COUNT);
	}

	/**
	 * Replaces all eight detailed-diagnosis tables with new empty ones. collectMeasures only puts
	 * into them and never clears them, so without this call the entries of an earlier collection
	 * stay next to the new ones.
	 */
	@Override
	public void freeTest() {
		vnxeLUNDDHT = new Hashtable();
		vnxeTotalIOPSDDHT = new Hashtable();
		vnxeReadIOPSDDHT = new Hashtable();
		vnxeWriteIOPSDDHT = new Hashtable();
		vnxeDataReadsDDHT = new Hashtable();
		vnxeDataWritesDDHT = new Hashtable();
		vnxeQLengthDDHT = new Hashtable();
		vnxeResponseTimeDDHT = new Hashtable();
	}

	/**
	 * Collects and adds the rows; the same as debugComputeMeasures with skipAdd set to false.
	 */
	@Override
	public void computeMeasures(Hashtable measuresList) {

		debugComputeMeasures(measuresList, false);
	}

	/**
	 * With skipAdd true the whole parse still runs, filling the detailed-diagnosis tables and
	 * printing debug output, but no measure row is added. spaIP is passed on as the key.
	 */
	public void debugComputeMeasures(Hashtable measuresList, boolean skipAdd) {
		// collect measures
		collectMeasures(measuresList, spaIP, skipAdd);
	}

	/**
	 * Reads the host and LUN configuration, then collects the LUN
	 * performance metrics and adds one measure row per LUN.
	 * 
	 * @param measuresList
	 * @param key
	 * @param skipAdd
	 *            when true, the measures are collected but not added
	 */
	public void collectMeasures(Hashtable measuresList, String key,
			boolean skipAdd) {

		// Becomes false when the configuration pass yields no LUN. The metric pass then builds the
		// LUN lists from metric output alone and pads the positions that configuration would have
		// filled.
		boolean isLunConfig = true;

		// <SP>/<LUN id> -> health state, size and metric values
		Hashtable vnxeLunHT = new Hashtable();
		// <SP>/<LUN id> -> configuration detail line
		Hashtable lunNddHT = new Hashtable();
		// <SP>/<LUN id> -> <SP>/<LUN name>
		Hashtable lunIdNameHT = new Hashtable();

		// These scratch variables are shared by all the parsing loops; jmxMetric holds whatever
		// value was last read from a line, so each use reads it right after setting it.
		int totalOutputListSize = 0;
		int tmpCount = 0;
		String tmpStr = null;
		String ddMeasureLine = null;
		String ddMeasureTmpLine = null;
		String jmxMetric = null;

		// Any exception during collection, such as a cast or index failure on unexpected output,
		// ends in the catch at the bottom, which prints and logs it and adds no further rows for
		// that run.
		try {

			// host id -> host name
			Hashtable idNameHT = new Hashtable();

			String discoverHostCMD = null;

			// Only '1600' and '3200', in any case, select a command from the per-version command
			// tables.
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				discoverHostCMD = VNXE_1600_CMDS.get("host");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				discoverHostCMD = VNXE_3200_CMDS.get("host");
			}
			String exeAllProccessCmd = cmdPath + " " + discoverHostCMD;
			if (debug) {
				printOut(cmdPathDebug + " " + discoverHostCMD);
			}

			// The result is read as a list whose element 0 holds the output lines and element 1
			// the error lines; output is decoded as UTF-16.
			ArrayList outputArrayList = egu.getExecOutputLines(exeAllProccessCmd,
					tmp_timeout, exeAllProccessCmd, "UTF-16");

			// A missing result or one with fewer than two lists falls to the final else, which
			// only logs, so no row is added.
			if (outputArrayList != null && !outputArrayList.isEmpty()
					&& outputArrayList.size() >= 2) {
				ArrayList outLineArrayList = (ArrayList) outputArrayList.get(0);
				ArrayList errorLineArrayList = (ArrayList) outputArrayList
						.get(1);

				// Error lines are logged but do not stop the run. Because of the else below,
				// parsing of the output lines still goes on when there are any.
				if (errorLineArrayList != null
						&& !errorLineArrayList.isEmpty()
						&& errorLineArrayList.size() > 0) {
					printOut("[Error] OutputArrayList error line "
							+ errorLineArrayList + " OutputArrayList lines "
							+ outLineArrayList);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errorLineArrayList
							+ " OutputArrayList lines "
							+ outLineArrayList);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				}

				else if (outLineArrayList == null || outLineArrayList.isEmpty()
						|| outLineArrayList.size() == 0) {
					// Reached only when there are no error lines and no output lines; the whole
					// collection stops here.
					printOut("[Error] OutputArrayList error line "
							+ errorLineArrayList + " OutputArrayList lines "
							+ outLineArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errorLineArrayList
							+ " OutputArrayList lines "
							+ outLineArrayList);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
				if (outLineArrayList != null && !outLineArrayList.isEmpty()
						&& outLineArrayList.size() > 0) {

					String currentId = null;
					String currentName = null;

					totalOutputListSize = outLineArrayList.size();

					// The loop treats the output as blocks of 'key = value' lines, each block
					// opened by a line holding a standalone 'id' token and carrying a line that
					// starts with 'name'.
					for (tmpCount = 0; tmpCount < totalOutputListSize; tmpCount++) {
						tmpStr = (String) outLineArrayList.get(tmpCount);

						if (tmpStr == null || tmpStr.trim().length() == 0) {
							continue;
						}
						ddMeasureLine = tmpStr.trim();
						ddMeasureTmpLine = ddMeasureLine.toLowerCase();

						printOut("OutputLine-------> :" + ddMeasureLine, debug);
						printOut("OutputTmpLine-------> :" + ddMeasureTmpLine,
								debug);

						// In this host pass an unreachable-server line is only logged and parsing
						// continues. The three messages below each end the whole collection.
						if (ddMeasureTmpLine
								.startsWith("the system was unable to connect to the storage server")) {
							printOut(ddMeasureLine);
							putErrorMessageToLogfile(ddMeasureLine);
						}

						if (ddMeasureTmpLine
								.startsWith("you do not have access to perform the requested operation")) {
							printOut("Error in Connection either user/pass incorrect : "
									+ ddMeasureLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
									+ ddMeasureLine);
							return;
						}

						if (ddMeasureTmpLine
								.startsWith("internal error on server side")) {
							printOut("Error Internal error on server side : "
									+ ddMeasureLine);
							putErrorMessageToLogfile("Error Internal error on server side : "
									+ ddMeasureLine);
							return;
						}

						if (ddMeasureTmpLine
								.startsWith("remote server is not available")) {
							printOut("Error Remote server is not available : "
									+ ddMeasureLine);
							putErrorMessageToLogfile("Error Remote server is not available : "
									+ ddMeasureLine);
							return;
						}

						// a new "id" line starts the next host
						if (ddMeasureTmpLine.indexOf("id") > -1) {
							// indexOf alone would also match words that merely contain 'id'; the
							// token scan keeps only lines where 'id' stands alone between spaces,
							// e.g. 'id = x' splits into 'id', '=', 'x'.
							StringTokenizer vnxeResponseFilter = new StringTokenizer(
									ddMeasureTmpLine);
							boolean isJunctionFound = false;
							String tmpToken;
							while (vnxeResponseFilter.hasMoreTokens()) {
								tmpToken = vnxeResponseFilter.nextToken()
										.trim();
								if (tmpToken.equalsIgnoreCase("id")) {

									isJunctionFound = true;
								}
							}
							if (isJunctionFound) {

								// The value is taken from the original-case line, so ids keep
								// their case as keys of idNameHT.
								jmxMetric = getTokens(ddMeasureLine, "=");

								// When an earlier id exists, its host is saved before the new id
								// takes over. The saved name is the one set by the last 'name'
								// line, so a block without a name line gets the name of the block
								// before it.
								if (currentId != null
										&& currentId.trim().length() != 0) {

									if (currentId != null
											&& currentId.trim().length() > 0) {
										idNameHT.put(currentId, currentName);
									}

									currentId = jmxMetric;

								} else {

									currentId = jmxMetric;
								}

							}
						}

						// Any line starting with 'name' sets the current host name; a value of
						// '-5' is stored as '-'.
						if (ddMeasureTmpLine.startsWith("name")) {
							currentName = getTokens(ddMeasureLine, "=");
							if (currentName.equalsIgnoreCase("-5")) {
								currentName = "-";
							}
						}

					}

					// The last host has no following id line to store it, so it is stored here; an
					// id read as '-5' is skipped.
					if (currentId != null && currentId.trim().length() > 0
							&& !currentId.equalsIgnoreCase("-5")) {
						idNameHT.put(currentId, currentName);
					}

				}

				// lun

				String lunCmd = null;
				// The LUN configuration command is chosen by version in the same way, and its
				// output is checked with the same rules as the host command.
				if (vnxeVersion.equalsIgnoreCase("1600")) {
					lunCmd = VNXE_1600_CMDS.get("lun");
				} else if (vnxeVersion.equalsIgnoreCase("3200")) {
					lunCmd = VNXE_3200_CMDS.get("lun");
				}
				exeAllProccessCmd = cmdPath + " " + lunCmd;

				if (debug) {
					printOut(cmdPathDebug + " " + lunCmd);
				}

				outputArrayList = egu
						.getExecOutputLines(exeAllProccessCmd, tmp_timeout,
								exeAllProccessCmd, "UTF-16");

				// Here a missing result ends the collection, whereas for the host command the
				// outer else only logged it.
				if (outputArrayList == null || outputArrayList.isEmpty()
						|| outputArrayList.size() < 2) {
					printOut("Error  outarraylist value is null");
					putErrorMessageToLogfile("Error  outarraylist value is null");
					return;
				}

				outLineArrayList = (ArrayList) outputArrayList.get(0);
				errorLineArrayList = (ArrayList) outputArrayList.get(1);

				if (errorLineArrayList != null
						&& !errorLineArrayList.isEmpty()
						&& errorLineArrayList.size() > 0) {
					printOut("[Error] OutputArrayList error line "
							+ errorLineArrayList + " OutputArrayList lines "
							+ outLineArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errorLineArrayList
							+ " OutputArrayList lines "
							+ outLineArrayList);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				}

				else if (outLineArrayList == null || outLineArrayList.isEmpty()
						|| outLineArrayList.size() == 0) {
					printOut("[Error] OutputArrayList error line "
							+ errorLineArrayList + " OutputArrayList lines "
							+ outLineArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errorLineArrayList
							+ " OutputArrayList lines "
							+ outLineArrayList);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}

				if (outLineArrayList != null && !outLineArrayList.isEmpty()
						&& outLineArrayList.size() > 0) {

					// Reset here, so the id-to-name map holds only the LUNs of this output.
					lunIdNameHT = new Hashtable();

					// These holders are shared by all LUN blocks and are only overwritten when
					// their line appears, so a block that lacks a line keeps the previous LUN's
					// value. Each is written into the LUN's entries when the next id line, or the
					// end of the output, closes the block.
					String healthState = null;
					String currentId = null;
					double lunSize = 0.0;

					String fullAttachedName = null;
					String spOwner = null;
					String healthDetails = null;
					String creationTime = null;
					String lastmodifiedTime = null;
					String accessHostName = null;
					String snapshotCount = null;
					String replicationDestination = null;
					String WWN = null;
					String thinProvisioning = null;

					ArrayList healthStateSizeList = null;
					ArrayList dataList = null;

					totalOutputListSize = outLineArrayList.size();

					// Within a LUN block the field lines may come in any order; only the id line
					// has a fixed role, closing the block before it.
					for (tmpCount = 0; tmpCount < totalOutputListSize; tmpCount++) {
						tmpStr = (String) outLineArrayList.get(tmpCount);

						if (tmpStr == null || tmpStr.trim().length() == 0) {
							continue;
						}

						ddMeasureLine = tmpStr.trim();
						ddMeasureTmpLine = ddMeasureLine.toLowerCase();

						printOut("OutputLine-------> :" + ddMeasureLine, debug);
						printOut("OutputTmpLine-------> :" + ddMeasureTmpLine,
								debug);

						// In this pass each of the four server messages ends the collection at
						// once.
						if (ddMeasureTmpLine
								.startsWith("the system was unable to connect to the storage server")) {
							printOut(ddMeasureLine);
							putErrorMessageToLogfile(ddMeasureLine);
							return;
						}

						if (ddMeasureTmpLine
								.startsWith("you do not have access to perform the requested operation")) {
							printOut("Error in Connection either user/pass incorrect : "
									+ ddMeasureLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
									+ ddMeasureLine);
							return;
						}

						if (ddMeasureTmpLine
								.startsWith("internal error on server side")) {
							printOut("Error Internal error on server side : "
									+ ddMeasureLine);
							putErrorMessageToLogfile("Error Internal error on server side : "
									+ ddMeasureLine);
							return;
						}

						if (ddMeasureTmpLine
								.startsWith("remote server is not available")) {
							printOut("Error Remote server is not available : "
									+ ddMeasureLine);
							putErrorMessageToLogfile("Error Remote server is not available : "
									+ ddMeasureLine);
							return;
						}

						// a new "id" line closes the previous LUN
						if (ddMeasureTmpLine.indexOf("id") > -1
								&& ddMeasureTmpLine.indexOf("storage pool id") < 0) {
							// The 'storage pool id' exclusion keeps a pool id line inside a LUN
							// block from closing that block, since such a line also holds a
							// standalone 'id' token.
							StringTokenizer vnxeResponseFilter = new StringTokenizer(
									ddMeasureTmpLine);
							boolean isJunctionFound = false;
							String tmpToken;
							while (vnxeResponseFilter.hasMoreTokens()) {
								tmpToken = vnxeResponseFilter.nextToken()
										.trim();
								if (tmpToken.equalsIgnoreCase("id")) {
									isJunctionFound = true;
								}
							}
							if (isJunctionFound) {

								// The trimmed value becomes the id of the block that starts now;
								// it waits in jmxMetric until the previous block has been stored
								// under the old id.
								jmxMetric = getTokens(ddMeasureLine, "=")
										.trim();

								if (currentId != null
										&& currentId.trim().length() != 0) {

									// checkState gives the numeric health value that is placed at
									// position 0 of the LUN list.
									double value = checkState(healthState);

									// host ids to host names
									if (accessHostName.indexOf(",") > -1) {
										// A comma-separated list of host ids is looked up one by
										// one and rejoined with commas, e.g. '1, 2' with hosts
										// named 'a' and 'b' gives 'a,b' once the trailing comma is
										// cut. A single value is looked up directly, so a value
										// absent from idNameHT, such as '-', turns into null.
										String name = "";

										StringTokenizer st = new StringTokenizer(
												accessHostName, ",");

										while (st.hasMoreTokens()) {
											String tmp = st.nextToken()
													.trim();
											String namenew = (String) idNameHT
													.get(tmp);
											name = name + namenew + ",";

										}

										if (name.lastIndexOf(",") > -1) {
											accessHostName = name.substring(0,
													name.length() - 1);
										} else {
											accessHostName = name;
										}
									} else {
										accessHostName = (String) idNameHT
												.get(accessHostName);
									}

									// Position 0 holds the health value and position 1 the size in
									// GB; each metric pass later appends a maximum and an average
									// after these two.
									healthStateSizeList = new ArrayList();
									healthStateSizeList.add(new Double(value));

									healthStateSizeList.add(new Double(
											lunSize));

									// The key joins the upper-cased SP owner and the id, e.g.
									// owner 'spa' and id '3' give 'SPA/3'. The metric pass must
									// produce the same key for its values to land on this LUN. An
									// id of '-5' gets no health or configuration entry but still a
									// name mapping.
									if (currentId != null
											&& currentId.trim().length() > 0) {
										if (!currentId.equalsIgnoreCase("-5")) {
											vnxeLunHT.put(spOwner.toUpperCase()
													+ "/" + currentId,
													healthStateSizeList);
										}

										dataList = new ArrayList();

										// The configuration line has 18 fieldSep-separated
										// columns: ten configuration fields, then eight '-'
										// columns. These line up with the per-metric lines built
										// later, which use column 11 for the pool and columns 12
										// to 18 for the metric values.
										dataList.add(fullAttachedName
												+ fieldSep
												+ spOwner
												+ fieldSep
												+ healthDetails
												+ fieldSep
												+ accessHostName
												+ fieldSep
												+ thinProvisioning
												+ fieldSep
												+ snapshotCount
												+ fieldSep
												+ replicationDestination
												+ fieldSep
												+ WWN
												+ fieldSep
												+ creationTime
												+ fieldSep
												+ lastmodifiedTime
												+ fieldSep
												+ "-"
												+ fieldSep
												+ "-"
												+ fieldSep
												+ "-"
												+ fieldSep
												+ "-"
												+ fieldSep
												+ "-"
												+ fieldSep
												+ "-"
												+ fieldSep
												+ "-"
												+ fieldSep + "-");

										if (!currentId.equalsIgnoreCase("-5")) {
											lunNddHT.put(spOwner.toUpperCase()
													+ "/" + currentId, dataList);
										}

										// Maps the LUN key to '<SP>/<LUN name>', the name under
										// which the row and all detailed tables are later stored.
										lunIdNameHT.put(
												spOwner.toUpperCase() + "/"
														+ currentId,
												spOwner.toUpperCase() + "/"
														+ fullAttachedName);
									}

									currentId = jmxMetric;

								} else {

									currentId = jmxMetric;
								}
							}
						}

						if (ddMeasureTmpLine.startsWith("health state")) {
							healthState = getTokens(ddMeasureLine, "=").trim();
						}

						// Only the part before '(' is parsed. For a value such as '10737418240
						// (10.0G)', 10737418240 / 1073741824 gives 10.0. A value of '-5' leaves
						// the previous size in place.
						if (ddMeasureTmpLine.startsWith("size")) {

							jmxMetric = getTokens(ddMeasureLine, "=");
							if (!jmxMetric.equalsIgnoreCase("-5")) {

								if (jmxMetric.indexOf("(") > -1) {
									jmxMetric = jmxMetric.substring(0,
											jmxMetric.indexOf("("));
								}

								// A value that does not parse sets the size to -5.0.
								try {
									// bytes to GB
									lunSize = Double.parseDouble(jmxMetric)
											/ 1073741824.0;
									lunSize = removeExpAndRound(lunSize);
								} catch (Exception e) {
									lunSize = -5.0;
									e.printStackTrace();
								}

							}
						}

						// Each text field below follows one rule: the value after '=' is trimmed
						// and a value of '-5' is replaced by '-'.
						if (ddMeasureTmpLine.startsWith("name")) {
							fullAttachedName = getTokens(ddMeasureLine, "=")
									.trim();
							if (fullAttachedName.equalsIgnoreCase("-5")) {
								fullAttachedName = "-";
							}
						}

						if (ddMeasureTmpLine.startsWith("sp owner")) {
							spOwner = getTokens(ddMeasureLine, "=").trim();
							if (spOwner.equalsIgnoreCase("-5")) {
								spOwner = "-";
							}

						}
						if (ddMeasureTmpLine.startsWith("health details")) {
							healthDetails = getTokens(ddMeasureLine, "=")
									.trim();
							if (healthDetails.equalsIgnoreCase("-5")) {
								healthDetails = "-";
							}

						}
						if (ddMeasureTmpLine.startsWith("creation time")) {
							creationTime = getTokens(ddMeasureLine, "=").trim();
							if (creationTime.equalsIgnoreCase("-5")) {
								creationTime = "-";
							}
						}
						if (ddMeasureTmpLine.startsWith("last modified time")) {
							lastmodifiedTime = getTokens(ddMeasureLine, "=")
									.trim();
							if (lastmodifiedTime.equalsIgnoreCase("-5")) {
								lastmodifiedTime = "-";
							}

						}

						if (ddMeasureTmpLine.startsWith("lun access hosts")) {
							accessHostName = getTokens(ddMeasureLine, "=")
									.trim();
							if (accessHostName.equalsIgnoreCase("-5")) {
								accessHostName = "-";
							}

						}

						if (ddMeasureTmpLine.startsWith("snapshot count")) {
							snapshotCount = getTokens(ddMeasureLine, "=")
									.trim();
							if (snapshotCount.equalsIgnoreCase("-5")) {
								snapshotCount = "-";
							}

						}

						if (ddMeasureTmpLine
								.startsWith("replication destination")) {
							replicationDestination = getTokens(ddMeasureLine,
									"=").trim();
							if (replicationDestination.equalsIgnoreCase("-5")) {
								replicationDestination = "-";
							}

						}

						// Colons are removed with the local replaceAll, e.g. '60:06:01' becomes
						// '600601'. A value without any colon is shown as '-'.
						if (ddMeasureTmpLine.startsWith("wwn")) {
							WWN = getTokens(ddMeasureLine, "=").trim();

							if (WWN.equalsIgnoreCase("-5")) {
								WWN = "-";
							} else {
								if (WWN.indexOf(":") > -1) {
									WWN = replaceAll(WWN, ":", "");
								} else {
									WWN = "-";
								}

							}

						}

						if (ddMeasureTmpLine
								.startsWith("thin provisioning enabled")) {
							thinProvisioning = getTokens(ddMeasureLine, "=")
									.trim();
							if (thinProvisioning.equalsIgnoreCase("-5")) {
								thinProvisioning = "-";
							}

						}

					}

					// last LUN of the output
					double value = checkState(healthState);

					// The end of the output closes the last LUN block just as an id line closes
					// the others. This repeats the host mapping and entry building above, so a
					// change to one copy needs the same change here.
					if (accessHostName.indexOf(",") > -1) {
						String name = "";

						StringTokenizer st = new StringTokenizer(
								accessHostName, ",");
						while (st.hasMoreTokens()) {
							String tmp = st.nextToken().trim();
							String namenew = (String) idNameHT.get(tmp);
							name = name + namenew + ",";

						}

						if (name.lastIndexOf(",") > -1) {
							accessHostName = name.substring(0,
									name.length() - 1);
						} else {
							accessHostName = name;
						}
					} else {
						accessHostName = (String) idNameHT.get(accessHostName);
					}
					healthStateSizeList = new ArrayList();
					healthStateSizeList.add(new Double(value));
					healthStateSizeList.add(new Double(lunSize));

					// When the output held no id line, currentId stays null and no LUN entry is
					// made.
					if (currentId != null && currentId.trim().length() > 0) {
						if (!currentId.equalsIgnoreCase("-5")) {
							vnxeLunHT.put(spOwner.toUpperCase() + "/"
									+ currentId, healthStateSizeList);
						}

						dataList = new ArrayList();

						dataList.add(fullAttachedName
								+ fieldSep
								+ spOwner
								+ fieldSep
								+ healthDetails
								+ fieldSep
								+ accessHostName
								+ fieldSep
								+ thinProvisioning
								+ fieldSep
								+ snapshotCount
								+ fieldSep
								+ replicationDestination
								+ fieldSep
								+ WWN
								+ fieldSep
								+ creationTime
								+ fieldSep
								+ lastmodifiedTime
								+ fieldSep
								+ "-"
								+ fieldSep
								+ "-"
								+ fieldSep
								+ "-"
								+ fieldSep
								+ "-"
								+ fieldSep
								+ "-"
								+ fieldSep
								+ "-"
								+ fieldSep
								+ "-"
								+ fieldSep + "-");

						if (!currentId.equalsIgnoreCase("-5")) {
							lunNddHT.put(spOwner.toUpperCase() + "/"
									+ currentId, dataList);
						}
						lunIdNameHT.put(spOwner.toUpperCase() + "/"
								+ currentId, spOwner.toUpperCase() + "/"
								+ fullAttachedName);
					}
				}

				printOut("Before performance metric collect vnxELUNHT "
						+ vnxeLunHT, debug);
				printOut("Before performance metric collect lunNddHT "
						+ lunNddHT, debug);

				// With no configured LUN there is no health value to show. Collection still goes
				// on, and the LUN lists are then built from the metric output.
				if (vnxeLunHT == null || vnxeLunHT.isEmpty()
						|| vnxeLunHT.size() == 0) {
					isLunConfig = false;
					printOut("Lun configuration not found. Health statewill not display");
					putInfoMessageToLogfile("Lun configuration not found. Health state will not display");

				}

				// Only a result of exactly two entries, from and to, lets the metric pass run; any
				// other result logs an error and adds no row.
				ArrayList timeList = timeConvertion();

				if (timeList != null && !timeList.isEmpty()
						&& timeList.size() == 2) {
					String fromTime = (String) timeList.get(0);
					String toTime = (String) timeList.get(1);

					// The parser below relies on each metric output holding a line starting with
					// 'summary', followed by 'average' and 'maximum' sections.
					String timeRange = "-from '" + fromTime + "' -to  '" + toTime
							+ "' -interval " + intervalCLI + " -summary";

					// metric name -> per LUN detailed diagnosis values
					Hashtable measureInfo = new Hashtable();

					// The order of this list fixes the meaning of k below: 0 response time, 1
					// queue length, 2 reads, 3 writes, 4 read bytes, 5 write bytes, 6 total calls.
					// The same order decides the list positions read in the final loop, so adding
					// or moving a command means changing both.
					ArrayList luninfoList = new ArrayList();

					// With any version other than 1600 or 3200 the list stays empty and the metric
					// loop does not run, so each LUN list keeps only its first two entries.
					if (vnxeVersion.equalsIgnoreCase("1600")) {

						luninfoList.add(VNXE_1600_CMDS.get("lunResponseTime"));
						luninfoList.add(VNXE_1600_CMDS.get("lunQueueLength"));
						luninfoList.add(VNXE_1600_CMDS.get("lunReads"));
						luninfoList.add(VNXE_1600_CMDS.get("lunWrites"));
						luninfoList.add(VNXE_1600_CMDS.get("lunReadBytes"));
						luninfoList.add(VNXE_1600_CMDS.get("lunWriteBytes"));
						luninfoList.add(VNXE_1600_CMDS.get("lunTotalCalls"));

					} else if (vnxeVersion.equalsIgnoreCase("3200")) {
						luninfoList.add(VNXE_3200_CMDS.get("lunResponseTime"));
						luninfoList.add(VNXE_3200_CMDS.get("lunQueueLength"));
						luninfoList.add(VNXE_3200_CMDS.get("lunReads"));
						luninfoList.add(VNXE_3200_CMDS.get("lunWrites"));
						luninfoList.add(VNXE_3200_CMDS.get("lunReadBytes"));
						luninfoList.add(VNXE_3200_CMDS.get("lunWriteBytes"));
						luninfoList.add(VNXE_3200_CMDS.get("lunTotalCalls"));
					}

					// Each pass runs one metric command and appends its values to every LUN list,
					// so after pass k each list must hold (k+1)*2+2 entries, e.g. 4 after response
					// time and 16 after all seven.
					for (int k = 0; k < luninfoList.size(); k++) {
						printOut("VNXE LUN vnxELUNHT measure : " + vnxeLunHT,
								debug);
						printOut(
								"VNXE LUN vnxELUNHT measure : " + vnxeLunHT.size(),
								debug);
						// getvalues
						exeAllProccessCmd = cmdPath + " "
								+ (String) luninfoList.get(k) + " "
								+ timeRange;

						if (debug) {
							printOut(cmdPathDebug + " " + luninfoList.get(k)
									+ " " + timeRange);
						}

						outputArrayList = egu
								.getExecOutputLines(exeAllProccessCmd,
										tmp_timeout, exeAllProccessCmd,
										"UTF-16");

						// A missing result for any metric ends the whole collection, so no rows
						// are added even when earlier metrics succeeded.
						if (outputArrayList == null
								|| outputArrayList.isEmpty()
								|| outputArrayList.size() < 2) {

							printOut("Error  outarraylist value is null");
							putErrorMessageToLogfile("Error  outarraylist value is null");
							return;

						}

						outLineArrayList = (ArrayList) outputArrayList.get(0);
						errorLineArrayList = (ArrayList) outputArrayList.get(1);

						if (errorLineArrayList != null
								&& !errorLineArrayList.isEmpty()
								&& errorLineArrayList.size() > 0) {

							printOut("[Error] OutputArrayList error line "
									+ errorLineArrayList
									+ " OutputArrayList lines "
									+ outLineArrayList, debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "
									+ errorLineArrayList
									+ " OutputArrayList lines "
									+ outLineArrayList);
							printOut("Error in execute commands", debug);
							putErrorMessageToLogfile("Error in execute commands");

						}

						else if (outLineArrayList == null
								|| outLineArrayList.isEmpty()
								|| outLineArrayList.size() == 0) {

							printOut("[Error] OutputArrayList error line "
									+ errorLineArrayList
									+ " OutputArrayList lines "
									+ outLineArrayList, debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "
									+ errorLineArrayList
									+ " OutputArrayList lines "
									+ outLineArrayList);
							printOut("Error in execute commands output null",
									debug);
							putErrorMessageToLogfile("Error in execute commands output null");
							return;
						}

						if (outLineArrayList != null
								&& !outLineArrayList.isEmpty()
								&& outLineArrayList.size() > 0) {

							// Carries the last pool name seen, so that following lines whose first
							// column is the SP are tagged with that pool.
							String previousPollName = "";

							// <SP>/<LUN id> -> average value
							Hashtable queryCountHashTable = new Hashtable();
							// <SP>/<LUN id> -> maximum value
							Hashtable summaryCountHashTable = new Hashtable();

							// The output is read as a state machine. Lines before 'summary' hold
							// per-interval values; after it, an 'average' line starts the averages
							// and a 'maximum' line switches to maxima until the end.
							boolean startSummary = false;
							boolean startAvg = false;
							boolean startMaximum = false;

							// <SP>/<LUN id> -> list of [pool, sp, value] per interval
							Hashtable previousDDDataHT = new Hashtable();

							totalOutputListSize = outLineArrayList.size();

							for (tmpCount = 0; tmpCount < totalOutputListSize; tmpCount++) {
								tmpStr = (String) outLineArrayList
										.get(tmpCount);

								if (tmpStr == null
										|| tmpStr.trim().length() == 0) {
									continue;
								}
								ddMeasureLine = tmpStr.trim();
								ddMeasureTmpLine = ddMeasureLine.toLowerCase();

								printOut("OutputLine-------> :" + ddMeasureLine,
										debug);
								printOut("OutputTmpLine-------> :"
										+ ddMeasureTmpLine, debug);

								if (ddMeasureTmpLine.startsWith("summary")) {
									startSummary = true;

								}

								if (startSummary == false) {

									// Only lines mentioning 'spa' or 'spb' anywhere carry values;
									// other lines, such as headers, are skipped.
									if (ddMeasureTmpLine.indexOf("spa") > -1
											|| ddMeasureTmpLine.indexOf("spb") > -1) {

										StringTokenizer st = new StringTokenizer(
												ddMeasureLine, "|");

										String poolName;
										// A line made only of '|' characters gives no tokens, so
										// the pool name is '-'.
										if (st.countTokens() == 0) {

											poolName = "-";
										} else {
											poolName = st.nextToken().trim();
										}

										// A first column equal to SPA or SPB is the SP rather than
										// a pool, so the pool from an earlier line is kept.
										if (poolName.trim().length() > 0
												&& poolName != null
												&& !poolName
														.equalsIgnoreCase("SPA")
												&& !poolName
														.equalsIgnoreCase("SPB")) {
											previousPollName = poolName;
										}

										if (ddMeasureTmpLine.indexOf("spa") > -1
												|| ddMeasureTmpLine
														.indexOf("spb") > -1) {

											// Only a result of exactly three items (LUN key, SP
											// name, value) is used; any other shape skips the
											// line. The LUN key must equal a '<SP>/<LUN id>' key
											// from configuration for the values to join that LUN.
											ArrayList jmxKeyValList = getSPLineKeyValues(ddMeasureLine);

											if (jmxKeyValList != null
													&& !jmxKeyValList.isEmpty()
													&& jmxKeyValList.size() == 3) {
												String fullAttachedName = (String) jmxKeyValList
														.get(0);
												String spName = (String) jmxKeyValList
														.get(1);
												double value = ((Double) jmxKeyValList
														.get(2)).doubleValue();

												// Per-interval values build up a list of [pool, SP,
												// value] lists under the LUN key, in output order,
												// one item per interval.
												if (previousDDDataHT
														.containsKey(fullAttachedName)) {

													jmxMetric = "" + value;

													ArrayList dataList = (ArrayList) previousDDDataHT
															.get(fullAttachedName);

													ArrayList lunMeasureList = new ArrayList();
													lunMeasureList
															.add(previousPollName);
													lunMeasureList.add(spName);
													lunMeasureList
															.add(jmxMetric);

													dataList.add(lunMeasureList);

													previousDDDataHT.put(
															fullAttachedName,
															dataList);

												} else {

													jmxMetric = "" + value;

													ArrayList lunMeasureList = new ArrayList();
													lunMeasureList
															.add(previousPollName);
													lunMeasureList.add(spName);
													lunMeasureList
															.add(jmxMetric);

													ArrayList dataList = new ArrayList();
													dataList.add(lunMeasureList);

													previousDDDataHT.put(
															fullAttachedName,
															dataList);

												}
											}

										}
									}
								}

								if (startSummary == true) {

									if (ddMeasureTmpLine
											.startsWith("average")) {
										startAvg = true;

									}

									if (ddMeasureTmpLine
											.startsWith("maximum")) {
										startAvg = false;

										startMaximum = true;

									}

									// Average rows fill queryCountHashTable; a later row for the
									// same LUN key replaces an earlier one.
									if (startAvg == true) {

										if (ddMeasureTmpLine
												.indexOf("spa") > -1
												|| ddMeasureTmpLine
														.indexOf("spb") > -1) {

											ArrayList jmxKeyValList = getSPLineKeyValues(ddMeasureLine);

											if (jmxKeyValList != null
													&& !jmxKeyValList
															.isEmpty()
													&& jmxKeyValList.size() == 3) {
												String fullAttachedName = (String) jmxKeyValList
														.get(0);
												double value = ((Double) jmxKeyValList
														.get(2))
														.doubleValue();
												queryCountHashTable
														.put(new String(
																fullAttachedName),
																new Double(
																		value));
											}

										}
									}

								}

								// startMaximum is only ever set inside the summary section, so
								// this check needs no summary test. Maxima go to
								// summaryCountHashTable.
								if (startMaximum == true) {

									if (ddMeasureTmpLine.indexOf("spa") > -1
											|| ddMeasureTmpLine.indexOf("spb") > -1) {

										ArrayList jmxKeyValList = getSPLineKeyValues(ddMeasureLine);

										if (jmxKeyValList != null
												&& !jmxKeyValList.isEmpty()
												&& jmxKeyValList.size() == 3) {
											String fullAttachedName = (String) jmxKeyValList
													.get(0);
											double value = ((Double) jmxKeyValList
													.get(2)).doubleValue();
											summaryCountHashTable.put(
													fullAttachedName,
													new Double(value));
										}

									}

								}

							}

							// getDDHT turns the per-interval lists into a per-LUN table stored
							// under the metric name that k selects. The final loop reads each of
							// its entries as a string of three fieldSep-separated tokens: pool,
							// SP, value. A metric with no per-interval lines gets no table, so its
							// detailed lists are skipped later.
							if (previousDDDataHT != null
									&& !previousDDDataHT.isEmpty()
									&& previousDDDataHT.size() > 0) {

								Hashtable ddFieldValueHT = getDDHT(previousDDDataHT);
								if (k == 0) {
									measureInfo.put("RESPONSETIME",
											ddFieldValueHT);
								}

								if (k == 1) {
									measureInfo.put("QUEUELENGTH",
											ddFieldValueHT);
								}

								if (k == 2) {
									measureInfo.put("READIOPS", ddFieldValueHT);
								}

								if (k == 3) {
									measureInfo
											.put("WRITEIOPS", ddFieldValueHT);
								}
								if (k == 4) {
									measureInfo
											.put("DATAREAD", ddFieldValueHT);
								}
								if (k == 5) {
									measureInfo.put("DATAWRITE",
											ddFieldValueHT);
								}
								if (k == 6) {
									measureInfo.put("TOTALIOPS",
											ddFieldValueHT);
								}

							}

							printOut("isLUNConfig " + isLunConfig);

							// With configuration, only LUNs found there get values, and metric
							// values for other keys are dropped. Each LUN gets two entries per
							// metric, with -5.0 added for a value that was not reported, so
							// positions stay aligned.
							if (isLunConfig) {

								// append maximum then average to each configured LUN
								if (vnxeLunHT != null && !vnxeLunHT.isEmpty()
										&& vnxeLunHT.size() > 0) {
									// Hashtable key order is unspecified, which does not matter
									// here because each list is updated on its own.
									Enumeration LUNenum = vnxeLunHT.keys();
									while (LUNenum != null
											&& LUNenum.hasMoreElements()) {
										String LUNkey = (String) LUNenum
												.nextElement();
										ArrayList dataList = (ArrayList) vnxeLunHT
												.get(LUNkey);

										if (summaryCountHashTable
												.containsKey(LUNkey)) {
											double value = (Double) summaryCountHashTable
													.get(LUNkey);
											dataList.add(new Double(value));
										} else {
											dataList.add(new Double(-5.0));
										}

										if (queryCountHashTable
												.containsKey(LUNkey)) {
											double value = (Double) queryCountHashTable
													.get(LUNkey);
											dataList.add(new Double(value));
										} else {
											dataList.add(new Double(-5.0));
										}
									}
								}

							} else {

								// Without configuration, lists come from the metric output alone:
								// maxima first, then averages, each appended to an existing list
								// or starting a new one.
								if (summaryCountHashTable != null
										&& !summaryCountHashTable.isEmpty()
										&& summaryCountHashTable.size() > 0) {
									Enumeration LUNenum = summaryCountHashTable
											.keys();
									while (LUNenum != null
											&& LUNenum.hasMoreElements()) {
										String LUNkey = (String) LUNenum
												.nextElement();
										double value = (Double) summaryCountHashTable
												.get(LUNkey);
										// A key already created by the maxima loop gets its
										// average appended after its maximum.
										if (vnxeLunHT.containsKey(LUNkey)) {
											((ArrayList) vnxeLunHT.get(LUNkey))
													.add(new Double(value));
										} else {
											ArrayList dataList = new ArrayList();
											dataList.add(new Double(value));
											vnxeLunHT.put(LUNkey, dataList);
										}
									}
								}

								if (queryCountHashTable != null
										&& !summaryCountHashTable.isEmpty()
										&& queryCountHashTable.size() > 0) {
									Enumeration LUNenum = queryCountHashTable
											.keys();
									while (LUNenum != null
											&& LUNenum.hasMoreElements()) {
										String LUNkey = (String) LUNenum
												.nextElement();
										double value = (Double) queryCountHashTable
												.get(LUNkey);
										if (vnxeLunHT.containsKey(LUNkey)) {
											((ArrayList) vnxeLunHT.get(LUNkey))
													.add(new Double(value));
										} else {
											ArrayList dataList = new ArrayList();
											dataList.add(new Double(value));
											vnxeLunHT.put(LUNkey, dataList);
										}
									}
								}

								// pad missing values so every list keeps its positions
								if (vnxeLunHT != null && !vnxeLunHT.isEmpty()
										&& vnxeLunHT.size() > 0) {
									Enumeration LUNenum = vnxeLunHT.keys();
									while (LUNenum != null
											&& LUNenum.hasMoreElements()) {
										ArrayList dataList = (ArrayList) vnxeLunHT
												.get((String) LUNenum
														.nextElement());
										// The target size after pass k is (k+1)*2+2. A list of
										// exactly 2 was started in this pass, so -5.0 values go in
										// front: two for health and size at k 0, or (k+1)*2 at a
										// later k, e.g. six at k 2, giving 8. A list that already
										// existed but missed this metric is topped up at the end,
										// e.g. from 4 to 6 at k 1.
										if (dataList.size() != (k + 1) * 2 + 2) {
											if (dataList.size() == 2 && k == 0) {
												dataList.add(0, new Double(-5.0));
												dataList.add(1, new Double(-5.0));
											}
											if (dataList.size() == 2 && k != 0) {
												for (int index = 0; index < (k + 1) * 2; index++) {
													dataList.add(index,
															new Double(-5.0));
												}
												continue;
											}
											for (int size = dataList.size(); size < (k + 1) * 2 + 2; size++) {
												dataList.add(new Double(-5.0));
											}
										}
									}
								}
							}

						}

					}

					printOut("VNXE LUN hashtable of lunName and ddLine before adding measure :"
							+ lunNddHT, debug);

					printOut("VNXE LUN hashtable before adding measure : "
							+ vnxeLunHT, debug);

					printOut("LUN ID and LUN name mapping : " + lunIdNameHT,
							debug);

					// One row is built per LUN key. Each list must hold 16 entries by now;
					// otherwise get throws and the outer catch ends the run.
					if (vnxeLunHT != null && !vnxeLunHT.isEmpty()
							&& vnxeLunHT.size() > 0) {

						// Rows are added in Hashtable key order, which is not sorted.
						Enumeration LUNenum = vnxeLunHT.keys();

						String LUNkey = null;

						while (LUNenum != null
								&& LUNenum.hasMoreElements()) {

							LUNkey = (String) LUNenum.nextElement();
							// The row is named '<SP>/<LUN name>' from configuration, or the raw
							// key when the LUN came only from metric output.
							String fullPathFileSystemName = (String) lunIdNameHT
									.get(LUNkey);
							if (fullPathFileSystemName == null) {
								fullPathFileSystemName = LUNkey;
							}

							ArrayList dataList = (ArrayList) vnxeLunHT.get(LUNkey);

							// health state, size, then maximum and average of each metric
							double lunState = (Double) dataList.get(0);
							double lunSize = (Double) dataList.get(1);
							double responseTimeMax = (Double) dataList.get(2);
							double responseTimeAvg = (Double) dataList.get(3);
							double queueLengthMax = (Double) dataList.get(4);
							double queueLengthAvg = (Double) dataList.get(5);
							double readIopsMax = (Double) dataList.get(6);
							double readIopsAvg = (Double) dataList.get(7);
							double writeIopsMax = (Double) dataList.get(8);
							double writeIopsAvg = (Double) dataList.get(9);
							double dataReadMax = (Double) dataList.get(10);
							double dataReadAvg = (Double) dataList.get(11);
							double dataWriteMax = (Double) dataList.get(12);
							double dataWriteAvg = (Double) dataList.get(13);
							double totalIopsMax = (Double) dataList.get(14);
							double totalIopsAvg = (Double) dataList.get(15);

							// Byte values are divided by 1024 and response times by 1000, while
							// -5.0 is left as it is so a missing value keeps its marker. For
							// example, a read maximum of 2048 becomes 2.0, and a response time of
							// 1500 becomes 1.5.
							if (dataReadMax != -5.0) {
								dataReadMax = dataReadMax / 1024.0;
							}
							if (dataReadAvg != -5.0) {
								dataReadAvg = dataReadAvg / 1024.0;
							}
							if (dataWriteMax != -5.0) {
								dataWriteMax = dataWriteMax / 1024.0;
							}
							if (dataWriteAvg != -5.0) {
								dataWriteAvg = dataWriteAvg / 1024.0;
							}
							if (responseTimeMax != -5.0) {
								responseTimeMax = responseTimeMax / 1000.0;
							}
							if (responseTimeAvg != -5.0) {
								responseTimeAvg = responseTimeAvg / 1000.0;
							}

							removeExpAndRound(lunSize);
							responseTimeMax = removeExpAndRound(responseTimeMax);
							responseTimeAvg = removeExpAndRound(responseTimeAvg);
							queueLengthMax = removeExpAndRound(queueLengthMax);
							queueLengthAvg = removeExpAndRound(queueLengthAvg);
							readIopsMax = removeExpAndRound(readIopsMax);
							readIopsAvg = removeExpAndRound(readIopsAvg);
							writeIopsMax = removeExpAndRound(writeIopsMax);
							writeIopsAvg = removeExpAndRound(writeIopsAvg);
							dataReadMax = removeExpAndRound(dataReadMax);
							dataReadAvg = removeExpAndRound(dataReadAvg);
							dataWriteMax = removeExpAndRound(dataWriteMax);
							dataWriteAvg = removeExpAndRound(dataWriteAvg);
							totalIopsMax = removeExpAndRound(totalIopsMax);
							totalIopsAvg = removeExpAndRound(totalIopsAvg);

							// The row holds 15 values in this order: health, then maximum and
							// average of response time, queue length, read IOPS, write IOPS, data
							// read, data write and total IOPS. The size at position 1 is not part
							// of it.
							ArrayList measureArrayList = new ArrayList();
							measureArrayList.add(new Double(lunState));
							measureArrayList.add(new Double(responseTimeMax));
							measureArrayList.add(new Double(responseTimeAvg));
							measureArrayList.add(new Double(queueLengthMax));
							measureArrayList.add(new Double(queueLengthAvg));
							measureArrayList.add(new Double(readIopsMax));
							measureArrayList.add(new Double(readIopsAvg));
							measureArrayList.add(new Double(writeIopsMax));
							measureArrayList.add(new Double(writeIopsAvg));
							measureArrayList.add(new Double(dataReadMax));
							measureArrayList.add(new Double(dataReadAvg));
							measureArrayList.add(new Double(dataWriteMax));
							measureArrayList.add(new Double(dataWriteAvg));
							measureArrayList.add(new Double(totalIopsMax));
							measureArrayList.add(new Double(totalIopsAvg));

							// vnxeLUNDDHT always gets an entry for the row name, holding an empty
							// list when the LUN had no configuration line.
							ArrayList ddrealInfo = new ArrayList();

							if (lunNddHT.containsKey(LUNkey)) {

								ddrealInfo = (ArrayList) lunNddHT.get(LUNkey);
							}

							vnxeLUNDDHT.put(fullPathFileSystemName, ddrealInfo);

							// Each metric block below follows one pattern: it turns the LUN's
							// per-interval strings into 18-column lines with the SP in column 2,
							// the pool in column 11 and the scaled value in that metric's column.
							// The lines are stored only when the metric's maximum is above 0.0, so
							// a zero or -5.0 maximum leaves no detailed entry.
							if (measureInfo.containsKey("DATAWRITE")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("DATAWRITE");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										// A string that does not split into exactly three tokens
										// leaves all three as '-', and parsing '-' then fails,
										// giving -5.0.
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										// Data values are divided by 1024 like the row values,
										// e.g. 4096 gives 4.0.
										double roundedValue = removeExpAndRound(parsedValue / 1024.0);
										String roundedStr = "" + roundedValue;

										// The data write value goes in column 16.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ roundedStr + fieldSep + "-"
												+ fieldSep + "-");

									}

									if (dataWriteMax > 0.0) {
										vnxeDataWritesDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}

							}

							if (measureInfo.containsKey("DATAREAD")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("DATAREAD");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										// Scaled by 1024 in the same way as data writes.
										double roundedValue = removeExpAndRound(parsedValue / 1024.0);
										String roundedStr = "" + roundedValue;

										// The data read value goes in column 15.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + roundedStr
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-");

									}

									if (dataReadMax > 0.0) {
										vnxeDataReadsDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}

							}

							if (measureInfo.containsKey("READIOPS")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("READIOPS");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										// IOPS values are only rounded, not scaled.
										double roundedValue = removeExpAndRound(parsedValue);
										String roundedStr = "" + roundedValue;

										// The read IOPS value goes in column 12.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + roundedStr
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-");
									}

									if (readIopsMax > 0.0) {
										vnxeReadIOPSDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}
							}

							if (measureInfo.containsKey("WRITEIOPS")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("WRITEIOPS");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										double roundedValue = removeExpAndRound(parsedValue);
										String roundedStr = "" + roundedValue;

										// The write IOPS value goes in column 13.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + "-" + fieldSep
												+ roundedStr + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-");

									}

									if (writeIopsMax > 0.0) {
										vnxeWriteIOPSDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}
							}

							if (measureInfo.containsKey("TOTALIOPS")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("TOTALIOPS");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										double roundedValue = removeExpAndRound(parsedValue);
										String roundedStr = "" + roundedValue;

										// The total IOPS value goes in column 14.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + roundedStr
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-");

									}

									if (totalIopsMax > 0.0) {
										vnxeTotalIOPSDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}
							}

							if (measureInfo.containsKey("RESPONSETIME")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("RESPONSETIME");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										// Response times are divided by 1000, matching the row
										// values, e.g. 2500 gives 2.5.
										double roundedValue = removeExpAndRound(parsedValue / 1000.0);
										String roundedStr = "" + roundedValue;

										// The response time value goes in column 18, the last one.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + roundedStr);

									}

									if (responseTimeMax > 0.0) {
										vnxeResponseTimeDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}
							}

							if (measureInfo.containsKey("QUEUELENGTH")) {

								Hashtable secondLvlHT = (Hashtable) measureInfo
										.get("QUEUELENGTH");

								if (secondLvlHT.containsKey(LUNkey)) {

									ArrayList ddDataList = (ArrayList) secondLvlHT
											.get(LUNkey);

									ArrayList ddList = new ArrayList();

									for (int h = 0; h < ddDataList.size(); h++) {

										String ddStr = (String) ddDataList.get(h);
										StringTokenizer st = new StringTokenizer(
												ddStr, fieldSep);
										String poolName = "-";
										String spName = "-";
										String metricValue = "-";
										if (st.countTokens() == 3) {
											poolName = st.nextToken();
											spName = st.nextToken();
											metricValue = st.nextToken().trim();
										}

										double parsedValue;
										try {
											parsedValue = Double
													.parseDouble(metricValue);
										} catch (Exception e) {
											parsedValue = -5.0;
											e.printStackTrace();
										}

										// Queue length values are only rounded, not scaled.
										double roundedValue = removeExpAndRound(parsedValue);
										String roundedStr = "" + roundedValue;

										// The queue length value goes in column 17.
										ddList.add("-" + fieldSep + spName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + poolName
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + "-"
												+ fieldSep + "-" + fieldSep
												+ "-" + fieldSep + roundedStr
												+ fieldSep + "-");

									}

									if (queueLengthMax > 0.0) {
										vnxeQLengthDDHT.put(
												fullPathFileSystemName,
												ddList);
									}
								}
							}

							printOut("realInfo   " + fullPathFileSystemName
									+ " measureArrayList   " + measureArrayList,
									debug);
							printOut("ddrealInfo " + fullPathFileSystemName
									+ " ddmeasureArrayList " + ddrealInfo, debug);
							printOut("vnxeReadIOPSDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList " + vnxeReadIOPSDDHT,
									debug);
							printOut("vnxeWriteIOPSDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList " + vnxeWriteIOPSDDHT,
									debug);
							printOut("vnxeTotalIOPSDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList " + vnxeTotalIOPSDDHT,
									debug);
							printOut("vnxeQLengthDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList " + vnxeQLengthDDHT,
									debug);
							printOut("vnxeResponseTimeDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList "
									+ vnxeResponseTimeDDHT, debug);
							printOut("vnxeDataReadsDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList " + vnxeDataReadsDDHT,
									debug);
							printOut("vnxeDataWritesDDHTddrealInfo "
									+ fullPathFileSystemName
									+ " ddmeasureArrayList " + vnxeDataWritesDDHT,
									debug);

							// With skipAdd true the row is not added, although the detailed tables
							// above are already filled for it.
							if (skipAdd == false) {
								addNewMeasure(fullPathFileSystemName,
										measureArrayList);
							}

						}

					} else {

						// Default values when no LUN values were collected
						ArrayList realInfo = new ArrayList();
						// With no LUN values at all, one unnamed row of 15 values of -5.0 is added
						// through the single-argument addNewMeasure.
						for (int index = 0; index < VNXE_LUN_MEASURE_COUNT; index++) {
							realInfo.add(new Double(-5.0));
						}

						if (skipAdd == false) {
							addNewMeasure(realInfo);
						}

						printOut("Error : Measurelist value is empty.So adding default values");
						putErrorMessageToLogfile("Measurelist value is empty.So adding default values");

					}

				} else {

					// No row is added when the time range could not be built; realInfo is empty
					// and only appears in the log text.
					ArrayList realInfo = new ArrayList();
					printOut("Error in getting time in vnxe " + realInfo);
					putErrorMessageToLogfile("Error in getting time in vnxe "
							+ realInfo);

				}

			} else {

				// Reached when the host command gave no result or fewer than two lists; nothing is
				// added.
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");

			}

		} catch (Exception e) {

			// Rows added before the failure stay added; the rest of the run is dropped.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");

			e.printStackTrace();
		}

	}

	/**
	 * Runs one collection from the command line with the given arguments, passing an empty
	 * measures table.
	 */
	public static void main(String[] args) {
		VNXeLUNTest vnxeLUNTest = new VNXeLUNTest(args);
		// create empty ht
		Hashtable measureList = new Hashtable();
		vnxeLUNTest.computeMeasures(measureList);
	}

	/**
	 * Removes, or replaces, each run of pattern characters between pieces of text, without regular
	 * expressions. StringTokenizer treats every character of pattern as a delimiter and merges
	 * adjacent ones, so leading and trailing delimiters vanish: '60::06:' with ':' and '' gives
	 * '6006', and with '-' gives '60-06'. A source that is empty or made only of delimiters has no
	 * token and is returned unchanged.
	 */
	public String replaceAll(String source, String pattern, String replacement) {
		String result = "";
		String tempName1 = null;

		StringTokenizer neTokenizer = new StringTokenizer(source, pattern);
		try {
			result = neTokenizer.nextToken();
		} catch (NoSuchElementException nsee) {

			return source;

		}
		// Each further piece is joined with the replacement in front of it, so n pieces get n-1
		// replacements.
		while (neTokenizer.hasMoreTokens()) {
			tempName1 = neTokenizer.nextToken();
			result += replacement + tempName1;
		}

		return result;
	}
}
