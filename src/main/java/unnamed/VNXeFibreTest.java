/*
 * Collects health and front-end traffic figures for each Fibre Channel port of a VNXe array and
 * adds them as nine-value measures. collectMeasures runs the version-specific port listing
 * command. It parses that command's key = value lines into one entry per port, keyed by the
 * upper-case SP, a slash and the port id. It then runs four summary statistic commands over the
 * window from timeConvertion and appends a maximum and an average from each command to every
 * port's list. A last pass scales the byte figures, fills the five public detail tables and passes
 * each list to addNewMeasure under an SP/name key, and freeTest resets those tables between
 * cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads state inherited from VNXeBase, such as vnxeVersion, cmdPath, egu, tmp_timeout, fieldSep,
 * intervalCLI and debug, while collecting.
 */
public class VNXeFibreTest extends VNXeBase {

	/** measured DD's hashtable **/
	public Hashtable vnxEFibreDDHT = new Hashtable();

	/**
	 * Detail rows per port for the reads and writes commands, keyed by the SP/name label. Each row
	 * has twelve fieldSep-separated columns, with the count in column 8 for reads or column 9 for
	 * writes, counting from 0.
	 */
	public Hashtable vnxEFibreReadIOPSDDHT = new Hashtable();
	public Hashtable vnxEFibreWriteIOPSDDHT = new Hashtable();
	
	/**
	 * Same row layout for the read-bytes and write-bytes commands, with the scaled byte value in
	 * column 10 for read or column 11 for write.
	 */
	public Hashtable vnxEFibreDataReadDDHT = new Hashtable();
	public Hashtable vnxEFibreDatawriteDDHT = new Hashtable();

	/** measure count **/
	private static final int VNXE_FIBRE_MEASURE_COUNT = 9;

	/** constructor **/
	public VNXeFibreTest(String[] args) {
		// The measure count is set right after the base constructor so the framework expects nine
		// values: the health number plus four max/average pairs built in collectMeasures.
		super(args);
		setMeasureCount(VNXE_FIBRE_MEASURE_COUNT);

	}

	/**
	 * This method is to clear all the collections in test which we want to free
	 * it after every collection cycle
	 */
	@Override
	public void freeTest() {

		/** measured DD's hashtable **/
		vnxEFibreDDHT = new Hashtable();
		// New tables are assigned instead of clearing the old ones, so a reference taken to a
		// previous cycle's table keeps its entries while this cycle starts empty.
		vnxEFibreReadIOPSDDHT = new Hashtable();
		vnxEFibreWriteIOPSDDHT = new Hashtable();
		vnxEFibreDataReadDDHT = new Hashtable();
		vnxEFibreDatawriteDDHT = new Hashtable();
		 
	}

	/**
	 * compute measures will be called by the monitor framework. This method
	 * contains the logic which actually gets the measures from server. Please
	 * add all the measures like this addNewMeasure(measureArrayList).
	 * 
	 * @param mtable
	 */
	@Override
	public void computeMeasures(Hashtable mtable) {

		// With false, each result is passed to addNewMeasure; true would only run the commands and
		// the parsing.
		boolean testing = false;

		/** get measures **/
		debugComputeMeasures(mtable, testing);
	}

	/**
	 * 
	 * This method is created to debug the data, please run all the API which
	 * are used to get the data to complete one collection, here set skipAdd if
	 * we want to skip adding the measure which disturbs framework reporting
	 * 
	 * @param totalMeasures
	 * @param skipAdd
	 */
	public void debugComputeMeasures(Hashtable totalMeasures, boolean skipAdd) {

		/** collect the total measures **/
		collectMeasures(totalMeasures, spaIP, skipAdd);

	}

	/**
	 * unisphere get command line
	 */
	public void collectMeasures(Hashtable mtable, String ipAddress,
			boolean skipMeasure) {

		// Any exception thrown below ends the cycle in the catch block with a log line and a stack
		// trace, and no measure is added for it.
		try {

			/* get fc command */
			String getFCCMD = null;
			String portCMD = null;

			/* fibre runnable hashtable */
			Hashtable vnxEFiber_Measured_HT = new Hashtable();

			/* dditems hashtable */
			Hashtable vnxEFiberdds_HT = new Hashtable();

			/* get the command for the fc */
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				// Only versions 1600 and 3200 are matched, and each has its own command table
				// looked up by the key "fc".
				getFCCMD = VNXE_1600_CMDS.get("fc");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				getFCCMD = VNXE_3200_CMDS.get("fc");
			}

			// cmdPath prefixes the command that runs, while debug output prints cmdPathDebug in
			// its place.
			portCMD = cmdPath + " " + getFCCMD;

			/* debug */
			if (debug)
				printOut(cmdPathDebug + " " + getFCCMD);

			// The result's element 0 holds the standard output lines and element 1 the error
			// lines, read as UTF-16. A null result or one with fewer than two elements skips to
			// the error log at the end.
			ArrayList outArrayList = egu.getExecOutputLines(portCMD, tmp_timeout, portCMD,"UTF-16");

			if (outArrayList != null && !outArrayList.isEmpty()
					&& outArrayList.size() >= 2) {

				/* outputArrayList */
				ArrayList outputArrayList = (ArrayList) outArrayList.get(0);

				/* error line */
				ArrayList errorLine = (ArrayList) outArrayList.get(1);

				// Error lines are logged without returning. Non-empty output is still parsed,
				// while empty output leads to the default -5.0 measure further down.
				if (errorLine != null && !errorLine.isEmpty()
						&& errorLine.size() > 0) {
					printOut("[Error] OutputArrayList error line "+ errorLine + " OutputArrayList lines "+ outputArrayList,debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorLine + " OutputArrayList lines "+ outputArrayList);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				} else if (outputArrayList == null
						|| outputArrayList.isEmpty()
						|| outputArrayList.size() == 0) {
					// With no error lines and no output, the method returns without adding any
					// measure.
					printOut("[Error] OutputArrayList error line "+ errorLine + " OutputArrayList lines "+ outputArrayList,debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorLine + " OutputArrayList lines "+ outputArrayList);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}

				if (outputArrayList != null && !outputArrayList.isEmpty()
						&& outputArrayList.size() > 0) {

					// These values live across loop iterations. Each attribute line overwrites one
					// of them, and they are read when the next id line closes the current port, or
					// after the loop for the last port.
					String healthState = null;
					/* fibre id */
					String ddDiskId = null;
					String fiberName = null;
					String sp = null;
					/* wwn */
					String wwn = null;

					/* health details */
					String healthDetails = null;
					/* Connector type */
					String conType = null;

					String speed = null;
					String reqSpeed = null;
					String availSpeeds = null;

					int size = outputArrayList.size();

					/* loop through the list */
					for (int i = 0; i < size; i++) {

						/* get the output line */
						String outputLine = (String) outputArrayList.get(i);

						// Blank lines are skipped. tmpOutputLine is a lower-case copy, so the
						// prefix checks ignore case while values are taken from the trimmed
						// original line.
						if (outputLine == null
								|| outputLine.trim().length() == 0)
							continue;

						outputLine = outputLine.trim();

						/* debug */
						String tmpOutputLine = outputLine.toLowerCase();
						printOut("OutputLine-------> :" + outputLine, debug);
						printOut("OutputTmpLine-------> :" + tmpOutputLine,debug);

						// These four messages mark a failed connection or a server error. The
						// method returns at once without adding any measure, not even the -5.0
						// defaults.
						if (tmpOutputLine.
								startsWith("the system was unable to connect to the storage server")) {
							printOut(outputLine);
							putErrorMessageToLogfile(outputLine);
							return;

						}
						if (tmpOutputLine
								.startsWith("you do not have access to perform the requested operation")) {
							printOut("Error in Connection either user/pass incorrect : "+ outputLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+ outputLine);
							return;

						}
						if (tmpOutputLine
								.startsWith("internal error on server side")) {
							printOut("Error Internal error on server side : "+ outputLine);
							putErrorMessageToLogfile("Error Internal error on server side : "+ outputLine);
							return;

						}
						if (tmpOutputLine
								.startsWith("remote server is not available")) {
							printOut("Error Remote server is not available : "+ outputLine);
							putErrorMessageToLogfile("Error Remote server is not available : "+ outputLine);
							return;

						} else if ((tmpOutputLine.indexOf("id")) > -1) {

							// A line starts a port only when one whitespace-separated token is
							// exactly "id". A word that merely contains those letters does not
							// count, while "ID = fc_1", lowercased to the tokens id, = and fc_1,
							// does.
							StringTokenizer strkt = new StringTokenizer(
									tmpOutputLine);

							/* array list values */
							String vals = null;
							int totalGot = 0;
							while (strkt.hasMoreTokens()) {
								vals = strkt.nextToken();
								vals = vals.trim();

								if (vals.equalsIgnoreCase("id")) {
									totalGot = 1;
								}

							}

							/* an "id" line starts a new port, so store the previous one first */
							if (totalGot != 0) {
								// The new id is read before the previous port is stored, because
								// ddDiskId still holds the id of the port whose attributes were
								// just collected.
								String newDiskId = getTokens(outputLine, "=").trim();

								// Nothing is stored at the first id line, since no port has been
								// collected yet.
								if (ddDiskId != null && ddDiskId.trim().length() != 0) {
									double ch = 0;

									// checkStateForPort turns the health state text into a number.
									// That number becomes element 0 of the list that later
									// receives eight max and average values.
									ch = this.checkStateForPort(healthState);
									ArrayList statList = new ArrayList();

									statList.add(new Double(ch));

									if (ddDiskId != null
											&& ddDiskId.trim().length() > 0) {
										// Ports are keyed by the upper-case SP, a slash and the
										// id: sp "spa" with id "fc_1" gives "SPA/fc_1". The stat
										// tables must use the same key form to match.
										vnxEFiber_Measured_HT
												.put(sp.toUpperCase()+ "/" + ddDiskId, statList);
									}

									// The detail line joins SP, health details, speed, requested
									// speed, available speeds, connector type and WWN with
									// fieldSep, then pads five "-" columns.
									String ddDetails = sp + fieldSep + healthDetails	+ fieldSep + speed+ fieldSep + reqSpeed + fieldSep
											+ availSpeeds + fieldSep + conType + fieldSep + wwn+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
											+fieldSep+"-";
									ArrayList dditemsList = new ArrayList();
									// Item 0 is the SP/name label that later becomes the measure's
									// instance name, while the table entry itself is keyed by
									// SP/id.
									dditemsList.add(sp.toUpperCase() + "/"+ fiberName);
									dditemsList.add(ddDetails);

									// add ddAttrs hashtable
									if (ddDiskId != null
											&& ddDiskId.trim().length() > 0) {
										vnxEFiberdds_HT.put(sp.toUpperCase()+ "/" + ddDiskId, dditemsList);
									}
								}

								ddDiskId = newDiskId;
							}
						}
						// The attribute checks run on every line, including an id line, and match
						// on lower-case prefixes.
						if (tmpOutputLine.startsWith("name"))
							fiberName = getTokens(outputLine, "=").trim();

						if (tmpOutputLine.startsWith("health state"))
							healthState = getTokens(outputLine, "=").trim();
						// "speed" also starts with "sp", so it is excluded here to keep a speed
						// line from overwriting the SP value.
						if (tmpOutputLine.startsWith("sp")
								&& (!tmpOutputLine.startsWith("speed"))) {
							sp = getTokens(outputLine, "=").trim();

							// A value of -5 is shown as "-" in the detail line. The same
							// substitution is applied to each attribute below, but not to name or
							// health state.
							if (sp.equalsIgnoreCase("-5"))
								sp = "-";
						}

						if (tmpOutputLine.startsWith("wwn")) {
							wwn = getTokens(outputLine, "=").trim();
							if (wwn.equalsIgnoreCase("-5"))
								wwn = "-";
						}

						if (tmpOutputLine.startsWith("health details")) {
							healthDetails = getTokens(outputLine, "=").trim();
							if (healthDetails.equalsIgnoreCase("-5"))
								healthDetails = "-";
						}

						if (tmpOutputLine.startsWith("connector type")) {
							conType = getTokens(outputLine, "=").trim();
							if (conType.equalsIgnoreCase("-5"))
								conType = "-";
						}
						// "requested speed" does not start with "speed", so these two checks never
						// both match one line.
						if (tmpOutputLine.startsWith("speed")) {
							speed = getTokens(outputLine, "=").trim();

							if (speed.equalsIgnoreCase("-5"))
								speed = "-";
						}
						if (tmpOutputLine.startsWith("requested speed")) {
							reqSpeed = getTokens(outputLine, "=").trim();
							if (reqSpeed.equalsIgnoreCase("-5"))
								reqSpeed = "-";

						}
						if (tmpOutputLine.startsWith("available speeds")) {
							availSpeeds = getTokens(outputLine, "=").trim();

							if (availSpeeds.equalsIgnoreCase("-5"))
								availSpeeds = "-";
						}
					}

					/* store the last port of the list */
					double ch = 0;

					// Inside the loop a port is stored only when the next id line arrives, so the
					// last port in the output is stored here.
					ch = this.checkStateForPort(healthState);
					ArrayList statList = new ArrayList();

					statList.add(new Double(ch));

					if (ddDiskId != null && ddDiskId.trim().length() > 0) {
						vnxEFiber_Measured_HT.put(sp.toUpperCase() + "/"
								+ ddDiskId, statList);
					}

					String ddDetails = sp + fieldSep + healthDetails + fieldSep
							+ speed + fieldSep + reqSpeed + fieldSep
							+ availSpeeds + fieldSep + conType + fieldSep + wwn+fieldSep+
							"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
							+fieldSep+"-";

					/* add ddAttrs hashtable */
					ArrayList dditemsList = new ArrayList();
					dditemsList.add(sp.toUpperCase() + "/" + fiberName);
					dditemsList.add(ddDetails);

					// add ddAttrs hashtable
					if (ddDiskId != null && ddDiskId.trim().length() > 0) {
						vnxEFiberdds_HT.put(sp.toUpperCase() + "/" + ddDiskId,
								dditemsList);
					}

				}

				/*******************************************************************************
				 * 
				 * This portion of the code will be used to set the measure
				 * {this code will execute the commands and parse the commands
				 * and add the measure}.
				 ******************************************************************************/
				if (vnxEFiberdds_HT == null || vnxEFiberdds_HT.isEmpty()
						|| vnxEFiberdds_HT.size() == 0) {
					// When no port was parsed, one measure of nine -5.0 values is added without an
					// instance name, and the stat commands are not run.
					ArrayList measureArrayList = new ArrayList();

					for (int d = 0; d < VNXE_FIBRE_MEASURE_COUNT; d++) {
						measureArrayList.add(new Double(-5.0));
					}
					if (!skipMeasure)
						addNewMeasure(measureArrayList);
					printOut("Error : fiberNddHT value is empty");
					putErrorMessageToLogfile("fiberNddHT value is empty");
					return;
				}

				// timeConvertion must return exactly a start and an end time. Anything else logs
				// and returns without any measure.
				ArrayList timeRangeList = timeConvertion();

				if (timeRangeList == null || timeRangeList.isEmpty()
						|| timeRangeList.size() != 2) {
					ArrayList emptyTimeList = new ArrayList();
					printOut("Error in getting time in vnxe "+ emptyTimeList);
					putErrorMessageToLogfile("Error in getting time in vnxe "+ emptyTimeList);
					return;
				}

				String ttStart = (String) timeRangeList.get(0);

				// Both times go into a -from/-to window, with intervalCLI as the interval and
				// -summary appended, and this window is added to every stat command.
				String ttEnd = (String) timeRangeList.get(1);

				/* summary interval of the data collected */
				String summaryIntervalStr = "-from '" + ttStart + "' -to  '" + ttEnd
						+ "' -interval " + intervalCLI + " -summary";

				// Same nine -5.0 default as above, checked on the port-state table that the stat
				// loop appends to.
				if (vnxEFiber_Measured_HT == null
						|| vnxEFiber_Measured_HT.isEmpty()
						|| vnxEFiber_Measured_HT.size() == 0) {
					ArrayList measureArrayList = new ArrayList();

					for (int d = 0; d < VNXE_FIBRE_MEASURE_COUNT; d++) {
						measureArrayList.add(new Double(-5.0));
					}
					if (!skipMeasure)
						addNewMeasure(measureArrayList);
					printOut("Error : measureArrayList value is empty");
					putErrorMessageToLogfile("measureArrayList value is empty");
					return;
				}

				/** stat ht **/
				Hashtable statHTN = new Hashtable();

				/* stat commands, the order decides the stat name and measure index */
				ArrayList statStrList = new ArrayList();

				// The order fixes each command's max/average positions in a port's list: read
				// bytes 1-2, write bytes 3-4, reads 5-6 and writes 7-8. It also fixes which detail
				// table each command fills, through z.
				if (vnxeVersion.equalsIgnoreCase("1600")) {
					statStrList.add(VNXE_1600_CMDS.get("fcFEReadBytes"));
					statStrList.add(VNXE_1600_CMDS.get("fcFEWriteBytes"));
					statStrList.add(VNXE_1600_CMDS.get("fcFEReads"));
					statStrList.add(VNXE_1600_CMDS.get("fcFEWrites"));
				} else if (vnxeVersion.equalsIgnoreCase("3200")) {
					statStrList.add(VNXE_3200_CMDS.get("fcFEReadBytes"));
					statStrList.add(VNXE_3200_CMDS.get("fcFEWriteBytes"));
					statStrList.add(VNXE_3200_CMDS.get("fcFEReads"));
					statStrList.add(VNXE_3200_CMDS.get("fcFEWrites"));
				}

				// Each pass that does not return appends exactly two values to every port, which
				// keeps the nine positions aligned. A pass that returns early ends the whole
				// cycle.
				for (int z = 0; z < statStrList.size(); z++) {
					String getStatCLICMD = (String) statStrList.get(z);

					String perfDetailCMD = cmdPath + " "+ getStatCLICMD + " " + summaryIntervalStr;

					if (debug) {
						printOut(cmdPathDebug + " " + getStatCLICMD + " "
								+ summaryIntervalStr);
					}
					// Same result shape as the port listing, with standard output in element 0 and
					// error lines in element 1.
					ArrayList outArrayList2 = egu.getExecOutputLines(perfDetailCMD, tmp_timeout, perfDetailCMD,"UTF-16");

					// Unlike the port step, a missing result here returns without adding the -5.0
					// default measure.
					if (outArrayList2 == null || outArrayList2.isEmpty()
							|| outArrayList2.size() < 2) {
						printOut("Error  outarraylist value is null");
						putErrorMessageToLogfile("Error  outarraylist value is null");
						return;
					}

					/* outputArrayList */
					ArrayList outputArrayList2 = (ArrayList) outArrayList2.get(0);

					/* error line */
					ArrayList errorLine2 = (ArrayList) outArrayList2.get(1);

					// Error lines are logged, and if standard output still has lines those lines
					// are parsed as usual below.
					if (errorLine2 != null && !errorLine2.isEmpty()
							&& errorLine2.size() > 0) {
						printOut("[Error] OutputArrayList error line "+ errorLine2 + " OutputArrayList lines "+ outputArrayList2,debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorLine2 + " OutputArrayList lines "+ outputArrayList2);
						printOut("Error in execute commands", debug);
						putErrorMessageToLogfile("Error in execute commands");
						// With no output lines for this stat, every port still gets its max and
						// average slots as -5.0 so the positions stay aligned.
						if (outputArrayList2 == null || outputArrayList2.isEmpty()) {
							Enumeration errHTE = vnxEFiber_Measured_HT.keys();
							while (errHTE.hasMoreElements()) {
								ArrayList errList = (ArrayList) vnxEFiber_Measured_HT.get(errHTE.nextElement());
								errList.add(new Double(-5.0));
								errList.add(new Double(-5.0));
							}
						}
					} else if (outputArrayList2 == null || outputArrayList2.isEmpty()
							|| outputArrayList2.size() == 0) {
						// Reached only with no error lines and empty output, and it ends the cycle
						// with no measure.
						printOut("[Error] OutputArrayList error line "+ errorLine2 + " OutputArrayList lines "+ outputArrayList2,debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorLine2 + " OutputArrayList lines "+ outputArrayList2);
						printOut("Error in execute commands output null", debug);
						putErrorMessageToLogfile("Error in execute commands output null");
						return;
					}

					if (outputArrayList2 != null && !outputArrayList2.isEmpty()
							&& outputArrayList2.size() > 0) {

						/* hash table */
						Hashtable spStatsTotalAvgHT = new Hashtable();

						Hashtable spStatsTotalMaxHT = new Hashtable();

						// The output is read as a small state machine. Per-port lines come before
						// a line starting with "summary". After it, an "average" line opens the
						// average section until a "maximum" line switches to the maximum section.
						boolean enteredIntoSummary = false;
						boolean enteredIntoAvg = false;
						boolean enteredIntoMax = false;

						// spName holds the latest first '|' column that is not a bare SPA or SPB,
						// and it is copied into every per-port stat row parsed after it.
						String spName = "";

						/* SP StatHashtable contains stat lines by port */
						Hashtable spStatDDHT = new Hashtable();

						int size2 = outputArrayList2.size();

						for (int j = 0; j < size2; j++) {

							String outputLine = (String) outputArrayList2.get(j);

							if (outputLine == null|| outputLine.trim().length() == 0)
								continue;

							outputLine = outputLine.trim();

							/* debug */
							String tmpOutputLine = outputLine.toLowerCase();
							printOut("OutputLine-------> :" + outputLine, debug);
							printOut("OutputTmpLine-------> :" + tmpOutputLine,debug);

							// Once set, enteredIntoSummary stays true for the rest of the output,
							// so later SP lines go only to the average or maximum tables.
							if (tmpOutputLine.startsWith("summary")) {
								enteredIntoSummary = true;
							}

							/* per port lines come before the summary **/
							if (!enteredIntoSummary) {
								// This check is case-sensitive on the original line, so only lines
								// containing lower-case spa or spb are kept.
								if ((outputLine.indexOf("spa") <= -1)
										&& (outputLine.indexOf("spb") <= -1)) {
									continue;
								}

								StringTokenizer strtk2 = new StringTokenizer(outputLine, "|");

								int totalToken2 = strtk2.countTokens();

								String fCPort = "";

								if (totalToken2 == 0) {
									fCPort = "-";
								} else {
									fCPort = (strtk2.nextToken()).trim();
								}

								// Rows labelled with a bare SPA or SPB leave spName unchanged, so
								// they reuse the label from the last other row.
								if (fCPort.trim().length() > 0 && fCPort != null && (!fCPort.equalsIgnoreCase("SPA") )&& (!fCPort.equalsIgnoreCase("SPB"))) {
									spName = fCPort;
								}

								// getSPLineKeyValues must return three items: a key, a text value
								// and a Double. A result of any other shape is ignored.
								if (((tmpOutputLine.indexOf("spa")) > -1) || ((tmpOutputLine.indexOf("spb")) > -1)) {
									/** send the line and get the array list **/
									ArrayList spStatsCpuUtilArr = getSPLineKeyValues(outputLine);

									/* to get the SP port information **/
									if (spStatsCpuUtilArr != null	&& !spStatsCpuUtilArr.isEmpty() && spStatsCpuUtilArr.size() == 3) {
										String spName1 = (String) spStatsCpuUtilArr.get(0);
										String spAApload = (String) spStatsCpuUtilArr.get(1); 
										double avg = ((Double) spStatsCpuUtilArr.get(2)).doubleValue();

										// Rows are grouped by key in spStatDDHT. Each row is a
										// list of spName, item 1 and item 2 as text, so 12.5
										// becomes "12.5". The first row for a key creates that
										// key's list.
										if (spStatDDHT.containsKey(spName1)) {
											String getStatNameStr = "" + avg;
											ArrayList spDDStatsArrayList = (ArrayList) spStatDDHT.get(spName1);
											/** store in array list **/
											ArrayList spDDStatsArrayList1 = new ArrayList();
											spDDStatsArrayList1.add(spName);
											spDDStatsArrayList1.add(spAApload);
											spDDStatsArrayList1	.add(getStatNameStr);
											spDDStatsArrayList.add(spDDStatsArrayList1);
											spStatDDHT.put(spName1,spDDStatsArrayList);
										} else {
											String getStatNameStr = "" + avg;
											ArrayList spDDStatsArrayList = new ArrayList();
											/* set the SP name **/
											spDDStatsArrayList.add(spName);
											spDDStatsArrayList.add(spAApload);
											spDDStatsArrayList.add(getStatNameStr);

											ArrayList spDdpload = new ArrayList();
											spDdpload.add(spDDStatsArrayList);

											spStatDDHT.put(spName1,spDdpload);
										}

									}

								}

							} else {

								/* get the average for SP XY line **/
								if (tmpOutputLine.startsWith("average")) {
									// An average heading turns on collection of the following SP
									// lines into spStatsTotalAvgHT.
									enteredIntoAvg = true;
								}

								// A maximum heading closes the average section, so later lines
								// land only in spStatsTotalMaxHT.
								if (tmpOutputLine.startsWith("maximum")) {
									enteredIntoAvg = false;
									enteredIntoMax = true;
								}

								if (enteredIntoAvg) {

									if (((tmpOutputLine.indexOf("spa")) > -1)
											|| ((tmpOutputLine.indexOf("spb")) > -1)) {
										/** send the line and get the array list **/
										ArrayList spStatsCpuUtilArr = getSPLineKeyValues(outputLine);

										/* to get the SP port information **/
										if (spStatsCpuUtilArr != null	&& !spStatsCpuUtilArr.isEmpty() && spStatsCpuUtilArr.size() == 3) {
											String spNameAvg = (String) spStatsCpuUtilArr.get(0);
											double pload = ((Double) spStatsCpuUtilArr.get(2)).doubleValue();

											// A repeated key overwrites the earlier entry, so the
											// last average line for a key wins.
											spStatsTotalAvgHT.put(new String(spNameAvg), new Double(pload));
										}

									}

								}

								if (enteredIntoMax) {

									if (((tmpOutputLine.indexOf("spa")) > -1)
											|| ((tmpOutputLine.indexOf("spb")) > -1)) {
										/** send the line and get the array list **/
										ArrayList spStatsCpuUtilArr = getSPLineKeyValues(outputLine);

										/* to get the SP port information **/
										if (spStatsCpuUtilArr != null	&& !spStatsCpuUtilArr.isEmpty() && spStatsCpuUtilArr.size() == 3) {
											String spNameAvg = (String) spStatsCpuUtilArr.get(0);
											double pload = ((Double) spStatsCpuUtilArr.get(2))	.doubleValue();

											// As with averages, the last maximum line for a key
											// wins.
											spStatsTotalMaxHT.put(new String(spNameAvg), new Double(pload));
										}

									}

								}

							}
						}

						printOut("spMaxValueHT " + spStatsTotalMaxHT);
						printOut("spAvgValueHT " + spStatsTotalAvgHT);

						if (spStatDDHT != null
								&& spStatDDHT.size() > 0) {
							// getDDHT regroups the collected rows. Its result is later looked up
							// by each port's SP/id key, so only entries under such keys become
							// detail rows.
							Hashtable ddHT = getDDHT(spStatDDHT);

							// z ties the table to its command: 0 is read bytes, 1 write bytes, 2
							// reads and 3 writes.
							if (z == 0)
								statHTN.put("DATAREAD", ddHT);
							if (z == 1)
								statHTN.put("DATAWRITE", ddHT);
							if (z == 2)
								statHTN.put("READIOPS", ddHT);
							if (z == 3)
								statHTN.put("WRITEIOPS", ddHT);

						}

						if (vnxEFiber_Measured_HT == null
								|| vnxEFiber_Measured_HT.isEmpty()
								|| vnxEFiber_Measured_HT.size() <= 0) {
							ArrayList measureArrayList = new ArrayList();

							for (int d = 0; d < VNXE_FIBRE_MEASURE_COUNT; d++) {
								measureArrayList.add(new Double(-5.0));
							}
							if (!skipMeasure)
								addNewMeasure(measureArrayList);
							printOut("Error : measureArrayList value is empty");
							putErrorMessageToLogfile("measureArrayList value is empty");
							return;
						}

						/** add the max and the average of this stat to every fibre port **/
						Enumeration fibreHTE = vnxEFiber_Measured_HT.keys();
						// For each port the maximum is appended before the average. A port missing
						// from either table gets -5.0 in that slot, so every port gains two values
						// per pass.
						while (fibreHTE != null && fibreHTE.hasMoreElements()) {
							String currentId = (String) fibreHTE.nextElement();

							ArrayList measureArrayList = (ArrayList) vnxEFiber_Measured_HT.get(currentId);

							if (spStatsTotalMaxHT.containsKey(currentId)) {
								double maxValue = ((Double) spStatsTotalMaxHT.get(currentId)).doubleValue();
								measureArrayList.add(new Double(maxValue));
							} else {
								measureArrayList.add(new Double(-5.0));
							}

							// The continue skips the -5.0 append below, which runs only when no
							// average exists for the port.
							if (spStatsTotalAvgHT.containsKey(currentId)) {
								double avgValue = ((Double) spStatsTotalAvgHT.get(currentId)).doubleValue();
								measureArrayList.add(new Double(avgValue));
								continue;
							}
							measureArrayList.add(new Double(-5.0));
						}
					}
				}

				printOut("VNXE fibre hashtable before adding measure : " + vnxEFiber_Measured_HT, debug);
				printOut("VNXE ddfibre hashtable of fibreName and ddLine before adding measure ::"
						+ vnxEFiberdds_HT, debug);

				// Every port list now holds nine values in the order set by the stat commands.
				// Each list is split, scaled and rebuilt before addNewMeasure.
				if (vnxEFiber_Measured_HT != null
						&& !vnxEFiber_Measured_HT.isEmpty()
						&& vnxEFiber_Measured_HT.size() > 0) {

					/** loop the fibre DDs and add the stats **/
					for (
							Enumeration fibreHTE = vnxEFiber_Measured_HT.keys(); fibreHTE !=	null
							&& fibreHTE.hasMoreElements();) {

						String currentId = (String) fibreHTE.nextElement();

						ArrayList measureArrayList = (ArrayList)	vnxEFiber_Measured_HT	.get(currentId);

						// Index 0 is the health number. Indexes 5 to 8 hold the maximum and
						// average from the reads command, then the maximum and average from the
						// writes command.
						double stateName = ((Double) measureArrayList
								.get(0)).doubleValue();
						double maxReadBytesDiskMeas = ((Double) measureArrayList
								.get(1)).doubleValue();
						double avgReadBytesDiskMeas = ((Double) measureArrayList
								.get(2)).doubleValue();
						double maxWriteBytesDiskMeas = ((Double) measureArrayList
								.get(3)).doubleValue();
						double avgWriteBytesDiskMeas = ((Double) measureArrayList
								.get(4)).doubleValue();
						double readBytesDiskMeas = ((Double) measureArrayList
								.get(5)).doubleValue();
						double readDiskMeas = ((Double) measureArrayList
								.get(6)).doubleValue();
						double writeBytesDiskMeas = ((Double) measureArrayList
								.get(7)).doubleValue();
						double writeDiskMeas = ((Double) measureArrayList
								.get(8)).doubleValue();

						/** convert the read and write bytes in to MB, unless not available **/
						if (maxReadBytesDiskMeas != -5.0)
							maxReadBytesDiskMeas = maxReadBytesDiskMeas	/1024;
						// Only the byte figures at indexes 1 to 4 are divided by 1024, so 2048
						// becomes 2.0. The -5.0 marker is left unchanged so it still means no
						// data.
						if (avgReadBytesDiskMeas != -5.0)
							avgReadBytesDiskMeas = avgReadBytesDiskMeas	/1024;

						if (maxWriteBytesDiskMeas != -5.0)
							maxWriteBytesDiskMeas = maxWriteBytesDiskMeas/ 1024;
						if (avgWriteBytesDiskMeas != -5.0)
							avgWriteBytesDiskMeas = avgWriteBytesDiskMeas/ 1024;

						// All eight figures then pass through removeExpAndRound, including -5.0
						// markers and the unscaled counts at indexes 5 to 8.
						maxReadBytesDiskMeas = removeExpAndRound(maxReadBytesDiskMeas);

						avgReadBytesDiskMeas = removeExpAndRound(avgReadBytesDiskMeas);

						maxWriteBytesDiskMeas = removeExpAndRound(	maxWriteBytesDiskMeas);

						avgWriteBytesDiskMeas = removeExpAndRound(	avgWriteBytesDiskMeas);

						readDiskMeas = removeExpAndRound(readDiskMeas);
						writeDiskMeas = removeExpAndRound(writeDiskMeas);
						readBytesDiskMeas = removeExpAndRound(readBytesDiskMeas);
						writeBytesDiskMeas = removeExpAndRound(	writeBytesDiskMeas);

						/* dds */
						ArrayList ddItemArr = (ArrayList) vnxEFiberdds_HT.get(currentId);
						
						ArrayList ddItems= new ArrayList();

						// ddItemArr is the pair stored while parsing. Item 0, the SP/name label,
						// keys every detail table and the measure, and item 1 is the detail line.
						String finalValue = (String) ddItemArr.get(0);
						
						ddItems.add(ddItemArr.get(1));

						// Only a health number above 1 records the port's detail line in
						// vnxEFibreDDHT; lower values add no entry.
						if (stateName > 1) {
							vnxEFibreDDHT.put(finalValue, ddItems);
						}

						/* disk details for read Bytes Disk details **/
						if (statHTN.containsKey("DATAREAD")) {
							Hashtable statHT = (Hashtable) statHTN.get("DATAREAD");

							if (statHT.containsKey(currentId)) {
								ArrayList arrayValue = (ArrayList) statHT.get(currentId);

								ArrayList rdBytes=new ArrayList();

								for (int rd = 0; rd < arrayValue.size(); rd++) {
									String statLine = (String) arrayValue.get(rd);

									// Each stat row must split on fieldSep into exactly three
									// parts: ddisPtr, ddPath and the value. Any other count leaves
									// all three as "-", which fails to parse and becomes -5.0.
									StringTokenizer statTokens = new StringTokenizer(statLine, fieldSep);

									String ddisPtr = "-";
									String ddPath = "-";
									String readBytes = "-";

									if (statTokens.countTokens() == 3) {
										ddisPtr = statTokens.nextToken();
										ddPath = statTokens.nextToken();
										readBytes = statTokens.nextToken().trim();
									}

									double dataReadBytes;
									try {
										dataReadBytes = Double.parseDouble(readBytes);
									} catch (Exception e) {
										dataReadBytes = -5.0;
										e.printStackTrace();
									}

									/** convert the bytes in to MB **/
									dataReadBytes = removeExpAndRound(dataReadBytes / 1024);

									// The row has twelve columns: ddPath, six "-", ddisPtr, then
									// reads, writes, read bytes and write bytes at 8 to 11. This
									// read-bytes row fills only column 10, after division by 1024
									// and rounding.
									rdBytes.add(ddPath+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
											+fieldSep+"-"+fieldSep+"-"+fieldSep+ddisPtr+fieldSep+"-"+fieldSep+"-"+fieldSep+dataReadBytes+fieldSep+"-");
								}

								// The rows are kept only when the port's scaled read-bytes maximum
								// is above zero, so a -5.0 marker or zero traffic leaves no entry.
								if (maxReadBytesDiskMeas > 0.0) {
									vnxEFibreDataReadDDHT.put(finalValue,rdBytes);

								}

							}

						}
						
						/**  write disk details **/
						
						if (statHTN.containsKey("DATAWRITE")) {
							Hashtable statHT = (Hashtable) statHTN.get("DATAWRITE");

							if (statHT.containsKey(currentId)) {
								ArrayList arrayValue = (ArrayList) statHT.get(currentId);

								ArrayList rdBytes=new ArrayList();

								for (int rd = 0; rd < arrayValue.size(); rd++) {
									String statLine = (String) arrayValue.get(rd);

									StringTokenizer statTokens = new StringTokenizer(statLine, fieldSep);

									String ddisPtr = "-";
									String ddPath = "-";
									String writeBytes = "-";

									if (statTokens.countTokens() == 3) {
										ddisPtr = statTokens.nextToken();
										ddPath = statTokens.nextToken();
										writeBytes = statTokens.nextToken().trim();
									}

									double dataWriteBytes;
									try {
										dataWriteBytes = Double.parseDouble(writeBytes);
									} catch (Exception e) {
										dataWriteBytes = -5.0;
										e.printStackTrace();
									}

									/** convert the bytes in to MB **/
									dataWriteBytes = removeExpAndRound(dataWriteBytes / 1024);

									// Same twelve-column row, with the scaled write bytes in
									// column 11.
									rdBytes.add(ddPath+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
											+fieldSep+"-"+fieldSep+"-"+fieldSep+ddisPtr+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+dataWriteBytes);
								}

								// Kept only when the scaled write-bytes maximum at index 3 is
								// above zero.
								if (maxWriteBytesDiskMeas > 0.0) {
									vnxEFibreDatawriteDDHT.put(finalValue,rdBytes);

								}

							}

						}
						
						/**  Read IOPS  **/
						
						if (statHTN.containsKey("READIOPS")) {
							Hashtable statHT = (Hashtable) statHTN.get("READIOPS");

							if (statHT.containsKey(currentId)) {
								ArrayList arrayValue = (ArrayList) statHT.get(currentId);

								ArrayList rdBytes=new ArrayList();

								for (int rd = 0; rd < arrayValue.size(); rd++) {
									String statLine = (String) arrayValue.get(rd);

									StringTokenizer statTokens = new StringTokenizer(statLine, fieldSep);

									String ddisPtr = "-";
									String ddPath = "-";
									String reads = "-";

									if (statTokens.countTokens() == 3) {
										ddisPtr = statTokens.nextToken();
										ddPath = statTokens.nextToken();
										reads = statTokens.nextToken().trim();
									}

									double dataRead;
									try {
										dataRead = Double.parseDouble(reads);
									} catch (Exception e) {
										dataRead = -5.0;
										e.printStackTrace();
									}

									// Read counts are not divided by 1024 and go in column 8.
									rdBytes.add(ddPath+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
											+fieldSep+"-"+fieldSep+"-"+fieldSep+ddisPtr+fieldSep+dataRead+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
								}

								// Kept only when the index 5 value, the reads maximum, is above
								// zero.
								if (readBytesDiskMeas > 0.0) {
									vnxEFibreReadIOPSDDHT.put(finalValue,rdBytes);

								}

							}

						}

						 /**  Write IOPS **/
						
						if (statHTN.containsKey("WRITEIOPS")) {
							Hashtable statHT = (Hashtable) statHTN.get("WRITEIOPS");

							if (statHT.containsKey(currentId)) {
								ArrayList arrayValue = (ArrayList) statHT.get(currentId);

								ArrayList rdBytes=new ArrayList();

								for (int rd = 0; rd < arrayValue.size(); rd++) {
									String statLine = (String) arrayValue.get(rd);

									StringTokenizer statTokens = new StringTokenizer(statLine, fieldSep);

									String ddisPtr = "-";
									String ddPath = "-";
									String writes = "-";

									if (statTokens.countTokens() == 3) {
										ddisPtr = statTokens.nextToken();
										ddPath = statTokens.nextToken();
										writes = statTokens.nextToken().trim();
									}

									double dataWrite;
									try {
										dataWrite = Double.parseDouble(writes);
									} catch (Exception e) {
										dataWrite = -5.0;
										e.printStackTrace();
									}

									// Write counts go unscaled in column 9.
									rdBytes.add(ddPath+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
											+fieldSep+"-"+fieldSep+"-"+fieldSep+ddisPtr+fieldSep+"-"+fieldSep+dataWrite+fieldSep+"-"+fieldSep+"-");
								}

								// Kept only when the index 7 value, the writes maximum, is above
								// zero.
								if (writeBytesDiskMeas > 0.0) {
									vnxEFibreWriteIOPSDDHT.put(finalValue,rdBytes);

								}
								
							}
						}
						
						// The list is rebuilt from the scaled and rounded values in the same
						// order, so the measure still carries nine values.
						measureArrayList = new ArrayList();

						measureArrayList.add(	new Double(	stateName));

						measureArrayList.add(new Double(maxReadBytesDiskMeas));
						measureArrayList.add(new Double(avgReadBytesDiskMeas));
					 	measureArrayList.add(new Double(maxWriteBytesDiskMeas));
						measureArrayList.add(new Double(avgWriteBytesDiskMeas));
						measureArrayList.add(new Double(readBytesDiskMeas));
						measureArrayList.add(new Double(readDiskMeas));
						measureArrayList.add(new Double(writeBytesDiskMeas));
						measureArrayList.add(new Double(writeDiskMeas));

						printOut("info   " + finalValue + " measureArrayList   "+ measureArrayList, debug);
						printOut("ddinfo " + finalValue + " ddmeasureArrayList "+ ddItems, debug);
				
						printOut("DATAREAD DDinfo   " + finalValue + " measureArrayList   "+ vnxEFibreDataReadDDHT, debug);
						printOut("DATAWRITE ddinfo " + finalValue + " ddmeasureArrayList "+ vnxEFibreDatawriteDDHT, debug);
				
						printOut("READIOPS DDinfo   " + finalValue + " measureArrayList   "+ vnxEFibreReadIOPSDDHT, debug);
						printOut("WRITEIOPS ddinfo " + finalValue + " ddmeasureArrayList "+ vnxEFibreWriteIOPSDDHT, debug);

						/** Now add the new measure **/
						if (!skipMeasure)
							addNewMeasure(finalValue, measureArrayList);

					}

					// Returning here skips the default measure below, which is added only when the
					// port table is empty.
					return;
				}

				// Nine -5.0 values without an instance name, as in the earlier empty cases.
				ArrayList measureArrayList = new ArrayList();

				for (int d = 0; d < VNXE_FIBRE_MEASURE_COUNT; d++) {
					measureArrayList.add(new Double(-5.0));
				}
				if (!skipMeasure)
					addNewMeasure(measureArrayList);
				printOut("Error : measureArrayList value is empty.So adding default values");
				putErrorMessageToLogfile("Error : measureArrayList value is empty.So adding default values");
				return;
			}

			// Reached when the port listing call returned null or fewer than two lists, and no
			// measure is added.
			printOut("Error  outarraylist value is null");
			putErrorMessageToLogfile("Error  outarraylist value is null");
			return;

		} catch (Exception e) {
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// Runs one collection cycle from the command line, passing the arguments to the base
		// class.
		VNXeFibreTest fibre = new VNXeFibreTest(args);

		Hashtable hTest = new Hashtable();

		fibre.computeMeasures(hTest);

	}

}
