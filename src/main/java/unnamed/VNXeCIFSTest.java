/*
 * Collects CIFS performance figures from a VNXe storage system by running its command-line tool
 * and parsing the text it prints. collectMeasures first runs the SP listing to learn the storage
 * processor ids. It then runs five counter commands (reads, writes, total calls, read bytes, write
 * bytes) over a time window from timeConvertion, gathering each SP's maximum and average plus a
 * per-interval series. The ten summary values per SP go to addNewMeasure, while the series become
 * seven-column rows kept in the five public detail tables, which persist across runs until
 * freeTest replaces them. Missing values are marked with -5 throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * CIFS performance measurement for VNXe storage processors.
 */
public class VNXeCIFSTest extends VNXeBase {

	/**
	 * Ten values are reported per storage processor: a maximum and an average for each of the five
	 * counters. This is also the length of the all -5 list sent when no SP is found.
	 */
	private static final int VNXE_CIFS_MEASURE_COUNT = 10;

	/**
	 * Per-SP interval rows for read IOPS, keyed by the upper-cased SP id. Each row is date, time
	 * and five value columns joined by fieldSep, with this counter's value in the first value
	 * column and "-" in the others. A row list is stored only when that SP's read IOPS maximum is
	 * above zero.
	 */
	public Hashtable vnxECIFSReadIOPSDDHT = new Hashtable();
	/**
	 * Same layout as the read IOPS table, with the value in the second value column.
	 */
	public Hashtable vnxECIFSWriteIOPSDDHT = new Hashtable();
	/**
	 * Same layout, with the total calls value in the third value column.
	 */
	public Hashtable vnxECIFSTotalIOPSDDHT = new Hashtable();
	/**
	 * Same layout, with the read bandwidth value, already divided by 1024, in the fourth value
	 * column.
	 */
	public Hashtable vnxECIFSReadBandwidthDDHT = new Hashtable();
	/**
	 * Same layout, with the write bandwidth value, already divided by 1024, in the fifth value
	 * column.
	 */
	public Hashtable vnxECIFSWriteBandwidthDDHT = new Hashtable();
	
	/**
	 * Passes the command-line arguments to the base class and tells it that each SP measure
	 * carries VNXE_CIFS_MEASURE_COUNT values.
	 */
	public VNXeCIFSTest(String[] args) {
		super(args);
		setMeasureCount(VNXE_CIFS_MEASURE_COUNT);
	}

	/**
	 * Replaces the five detail tables rather than clearing them, so a caller still holding an old
	 * table keeps its contents. collectMeasures never resets these tables itself, so rows from an
	 * earlier run stay until this is called.
	 */
	@Override
	public void freeTest() {
		vnxECIFSReadIOPSDDHT = new Hashtable();
		vnxECIFSWriteIOPSDDHT = new Hashtable();
		vnxECIFSTotalIOPSDDHT = new Hashtable();
		vnxECIFSReadBandwidthDDHT = new Hashtable();
		vnxECIFSWriteBandwidthDDHT = new Hashtable();
	}

	/**
	 * Entry point used by the base class: runs a real collection against spaIP, so measures are
	 * reported.
	 */
	@Override
	public void computeMeasures(Hashtable variableList) {
		debugComputeMeasures(variableList, false);
	}

	/**
	 * Same as computeMeasures but lets the caller set dryrun. With dryrun true, every parse and
	 * log step still runs, but addNewMeasure is never called.
	 */
	public void debugComputeMeasures(Hashtable variableList, boolean dryrun) {
		collectMeasures(variableList, spaIP, dryrun);
	}

	/**
	 * The steps run in a fixed order: SP ids first, then the time window, then the five counters
	 * in the order that fills indices 1 to 10 of each SP list, then reporting. Any exception ends
	 * the whole collection in the outer catch with only a log line, so SPs not yet reported get no
	 * measure for this run.
	 */
	public void collectMeasures(Hashtable variableList, String agentIP, boolean dryrun) {
		try {
			String OutputLine = null;
			String spPort = null;
			String spCmd = null;
			String cmds = null;
			ArrayList OutputArrayList = null;
			ArrayList outertmp = null;
			ArrayList errlines = null;
			String OutputTmpLine = null;
			// Maps each upper-cased SP id to its list. The list holds the id at index 0, and each
			// counter appends one maximum and one average, giving eleven entries after the five
			// counters run.
			Hashtable vnxCIFSHT = new Hashtable();
			// getting ports in the server using SP
			if (vnxeVersion.equalsIgnoreCase("1600"))
				spCmd = VNXE_1600_CMDS.get("SP");
			else if (vnxeVersion.equalsIgnoreCase("3200"))
				spCmd = VNXE_3200_CMDS.get("SP");

			// Command tables exist only for models 1600 and 3200. The SP listing command is
			// appended to cmdPath, while cmdPathDebug is the form printed in debug mode.
			cmds = cmdPath + " " + spCmd;
			if (debug)
				printOut(cmdPathDebug + " " + spCmd);

			// getExecOutputLines is read as a two-element list: standard output lines at index 0
			// and error lines at index 1. A shorter result stops the run.
			ArrayList ErrOutputArrayList = egu.getExecOutputLines(cmds, tmp_timeout, cmds, "UTF-16");
			if (ErrOutputArrayList == null || ErrOutputArrayList.isEmpty() || ErrOutputArrayList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			} else {
				OutputArrayList = (ArrayList) ErrOutputArrayList.get(0);
				errlines = (ArrayList) ErrOutputArrayList.get(1);
				// Error lines are logged but do not stop the run; only an empty standard output
				// does.
				if (errlines != null && !errlines.isEmpty() && errlines.size() > 0) {
					printOut("[Error] OutputArrayList error line " + errlines
							+ " OutputArrayList lines " + OutputArrayList,
							debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errlines
							+ " OutputArrayList lines "
							+ OutputArrayList);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				} else if (OutputArrayList == null
						|| OutputArrayList.isEmpty()
						|| OutputArrayList.size() == 0) {
					printOut("[Error] OutputArrayList error line " + errlines
							+ " OutputArrayList lines " + OutputArrayList,
							debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errlines
							+ " OutputArrayList lines "
							+ OutputArrayList);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			}

			// Scans the SP listing for id lines and watches for CLI error messages on every
			// non-blank line.
			if (OutputArrayList != null && !OutputArrayList.isEmpty()
					&& OutputArrayList.size() > 0) {
				String id = null;
				int found = 0;
				StringTokenizer ans1;
				int len = OutputArrayList.size();

				for (int ie = 0; ie < len; ie++) {
					OutputLine = (String) OutputArrayList.get(ie);

					if (OutputLine == null || OutputLine.trim().length() == 0) {
						continue;
					}

					OutputLine = OutputLine.trim();
					OutputTmpLine = OutputLine.toLowerCase();

					printOut("OutputLine-------> :" + OutputLine, debug);
					printOut("OutputTmpLine-------> :" + OutputTmpLine, debug);

					// Collect all spa,spb ids
					if ((OutputTmpLine.indexOf("id")) > -1) {
						// A line counts as an id line only if, after lower-casing, one of its
						// whitespace tokens is exactly "id". A word that merely contains those
						// letters, such as "valid", sets no flag.
						ans1 = new StringTokenizer(OutputTmpLine);
						found = 0;
						while (ans1.hasMoreTokens()) {
							String nextTok = ans1.nextToken().trim();
							if (nextTok.equalsIgnoreCase("id"))
								found = 1;
						}

						if (found != 0) {
							// getTokens with "=" gives the id value from the line. The first id is
							// held in spPort, and each later id stores the held one before taking
							// its place, so an entry is made only when the next id arrives or
							// after the loop. For ids "spa" then "spb", the second id line stores
							// SPA and the loop end stores SPB.
							id = getTokens(OutputLine, "=");

							if ((spPort == null)
									|| (spPort.trim().length()) == 0) {
								spPort = id;
							} else {
								// put the previous values spPort and measure
								// values to vnxCIFSHT
								ArrayList tmpSortedList = new ArrayList();
								tmpSortedList.add(spPort);

								// -5 is the sentinel for a missing value and is never registered
								// as an SP.
								if ((spPort != null) && (spPort.trim().length() >= 0) && (!spPort.equalsIgnoreCase("-5"))) {
									vnxCIFSHT.put(spPort.toUpperCase(), tmpSortedList);
								}
								// update spPOrt value again
								spPort = id;
							}
						}
					}// if
					
					// Any of these four CLI messages ends the run at once without reporting any
					// measure.
					if (OutputTmpLine.startsWith("the system was unable to connect to the storage server")) {
						printOut(OutputLine);
						putErrorMessageToLogfile(OutputLine);
						return;
					}
					
					if (OutputTmpLine.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "  + OutputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + OutputLine);
						return;
					}
					
					if (OutputTmpLine.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : " + OutputLine);
						putErrorMessageToLogfile("Error Internal error on server side : " + OutputLine);
						return;
					}

					if (OutputTmpLine.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : " + OutputLine);
						putErrorMessageToLogfile("Error Remote server is not available : " + OutputLine);
						return;
					}

				}// for

				// put the values for the last id
				ArrayList tmpSortedList = new ArrayList();
				// Stores the last held id, which the loop itself never stores; without this step
				// the final SP would be dropped.
				tmpSortedList.add(spPort);

				if ((spPort != null) && (spPort.trim().length() > 0) && (!spPort.equalsIgnoreCase("-5"))) {
					vnxCIFSHT.put(spPort.toUpperCase(), tmpSortedList);
				}
			}// if
			ArrayList sortedList = new ArrayList();
			// With no SP found, one list of ten -5 values is reported without an SP name, so the
			// run still leaves a result.
			if (vnxCIFSHT == null || vnxCIFSHT.isEmpty() || vnxCIFSHT.size() == 0) {
				ArrayList measureArrayList = new ArrayList();
				for (int i = 0; i < VNXE_CIFS_MEASURE_COUNT; i++) {
					measureArrayList.add(new Double(-5));
				}
				if (!dryrun)
					addNewMeasure(measureArrayList);
				printOut("Error : vnxeCIFSHT value is empty");
				putErrorMessageToLogfile("vnxeCIFSHT value is empty");
				return;
			}

			Hashtable spMaxValueHT = null;
			Hashtable spAvgValueHT = null;

			// getting interval,from and to time
			sortedList = timeConvertion();
			// timeConvertion must give exactly a start and an end time; anything else stops the
			// run before any counter command.
			if (sortedList == null
					|| sortedList.isEmpty()
					|| sortedList.size() != 2) {
				printOut("Error in getting time in vnxe " + new ArrayList());
				putErrorMessageToLogfile("Error in getting time in vnxe " + new ArrayList());
				return;
			}

			String startTime = null;
			String endTime = null;

			startTime = (String) sortedList.get(0);
			endTime = (String) sortedList.get(1);

			// Every counter command shares this window. The parser below expects a line starting
			// with summary, followed by average and maximum sections.
			String options = "-from '" + startTime + "' -to  '" + endTime + "' -interval " + intervalCLI + " -summary";
			// Maps a counter key, such as READIOPS, to the per-SP interval table built from that
			// counter's output.
			Hashtable vnxeCIFSDDListHT = new Hashtable();
			
			Hashtable spltHashMap = new Hashtable();
			ArrayList smoutputList = new ArrayList();

			// counter commands for the VNXe model
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				// The order of these five commands matters. Loop index 0 to 4 selects the counter
				// key and the position of its maximum and average pair in each SP list: read IOPS
				// at 1 and 2, through write bandwidth at 9 and 10.
				smoutputList.add(VNXE_1600_CMDS.get("cifsReads"));
				smoutputList.add(VNXE_1600_CMDS.get("cifsWrites"));
				smoutputList.add(VNXE_1600_CMDS.get("cifsTotalCalls"));
				smoutputList.add(VNXE_1600_CMDS.get("cifsReadBytes"));
				smoutputList.add(VNXE_1600_CMDS.get("cifsWriteBytes"));
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				smoutputList.add(VNXE_3200_CMDS.get("cifsReads"));
				smoutputList.add(VNXE_3200_CMDS.get("cifsWrites"));
				smoutputList.add(VNXE_3200_CMDS.get("cifsTotalCalls"));
				smoutputList.add(VNXE_3200_CMDS.get("cifsReadBytes"));
				smoutputList.add(VNXE_3200_CMDS.get("cifsWriteBytes"));
			}

			for (int ie = 0; ie < smoutputList.size(); ie++) { // smoutputList

				// These flags are reset per command. outputFlag marks that the summary line has
				// been passed, avgStartFlag and maxStartFlag mark the current summary section, and
				// domianData carries the last date seen.
				int maxStartFlag = 0;
				int avgStartFlag = 0;
				int outputFlag = 0;
				String domianData = "";

				cmds = cmdPath + " " + smoutputList.get(ie) + " " + options;

				if (debug)
					printOut(cmdPathDebug + " " + smoutputList.get(ie) + " " + options);

				OutputArrayList = egu.getExecOutputLines(cmds, tmp_timeout, cmds, "UTF-16");

				// Same two-part result as the SP listing; error lines are again only logged.
				if (OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() < 2) {
					printOut("Error  outarraylist value is null");
					putErrorMessageToLogfile("Error  outarraylist value is null");
					return;
				} else {
					outertmp = (ArrayList) OutputArrayList.get(0);
					errlines = (ArrayList) OutputArrayList.get(1);
					if (errlines != null && !errlines.isEmpty()
							&& errlines.size() > 0) {
						printOut("[Error] OutputArrayList error line "
								+ errlines + " OutputArrayList lines "
								+ outertmp, debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line "
								+ errlines
								+ " OutputArrayList lines "
								+ outertmp);
						printOut("Error in execute commands", debug);
						putErrorMessageToLogfile("Error in execute commands");
					} else if (outertmp == null || outertmp.isEmpty()
							|| outertmp.size() == 0) {
						printOut("[Error] OutputArrayList error line "
								+ errlines + " OutputArrayList lines "
								+ outertmp, debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line "
								+ errlines
								+ " OutputArrayList lines "
								+ outertmp);
						printOut("Error in execute commands output null", debug);
						putErrorMessageToLogfile("Error in execute commands output null");
						return;
					}
				}
				if (outertmp != null) {

					String date = "";

					// These tables are rebuilt for each counter, so values from one command never
					// carry into the next.
					spMaxValueHT = new Hashtable();
					spAvgValueHT = new Hashtable();
					spltHashMap = new Hashtable();

					int outArrLen = outertmp.size();
					for (int innt = 0; innt < outArrLen; innt++) {

						OutputLine = (String) outertmp.get(innt);

						if (OutputLine == null
								|| OutputLine.trim().length() == 0)
							continue;

						OutputLine = OutputLine.trim();
						OutputTmpLine = OutputLine.toLowerCase();

						printOut("OutputLine-------> :" + OutputLine, debug);
						printOut("OutputTmpLine-------> :" + OutputTmpLine, debug);

						// Checkig the summary part
						if ((OutputTmpLine.startsWith("summary"))) {
							outputFlag = 1;
						}

						// instant counter field values
						if (outputFlag == 0) {
							// Before the summary, lines naming spa or spb are interval rows. Their
							// first "|" field is the date, unless that field is the SP name
							// itself, in which case the row belongs to the date seen most
							// recently.
							if ((OutputTmpLine.indexOf("spa") > -1)
									|| (OutputTmpLine.indexOf("spb") > -1)) {
								StringTokenizer dataTokenizer = new StringTokenizer(
										OutputLine, "|");
								if (dataTokenizer.countTokens() == 0)
									date = "-";
								else
									date = dataTokenizer.nextToken().trim();

								// lines starting with SPA/SPB keep the last seen date
								if (date.trim().length() > 0 && date != null
										&& !date.equalsIgnoreCase("SPA")
										&& !date.equalsIgnoreCase("SPB")) {
									domianData = date;
								}

								if ((OutputTmpLine.indexOf("spa") > -1)
										|| (OutputTmpLine.indexOf("spb") > -1)) {
									// getSPLineValues must yield exactly an SP name and a Double
									// value; any other shape is skipped. Each accepted row is
									// stored as date, SP and the value as text, appended in output
									// order to that SP's list.
									ArrayList cifsLineValueList = getSPLineValues(OutputLine);
									String SPPort = "-";
									String counterName = null;
									double measValue = 0.0;
									if (cifsLineValueList != null
											&& !cifsLineValueList.isEmpty()
											&& cifsLineValueList.size() == 2) {
										SPPort = (String) cifsLineValueList.get(0);
										measValue = (Double) cifsLineValueList.get(1);

										if (spltHashMap.containsKey(SPPort)) {

											counterName = measValue + "";
											ArrayList counterlist = (ArrayList) spltHashMap.get(SPPort);

											ArrayList countervaluelist = new ArrayList();
											countervaluelist.add(domianData);
											countervaluelist.add(SPPort);
											countervaluelist.add(counterName);
											counterlist.add(countervaluelist);
											spltHashMap.put(SPPort, counterlist);

										} else {

											counterName = measValue + "";
											ArrayList countervaluelist = new ArrayList();
											countervaluelist.add(domianData);
											countervaluelist.add(SPPort);
											countervaluelist.add(counterName);

											ArrayList counterlist = new ArrayList();
											counterlist.add(countervaluelist);
											spltHashMap.put(SPPort, counterlist);
										}

									}
								}
							}
						}

						if (outputFlag != 0) {
							if ((OutputTmpLine.startsWith("average"))) {
								avgStartFlag = 1;
							}

							// A maximum heading ends the average section, so each SP line after
							// the summary is filed under whichever section heading came last.
							if ((OutputTmpLine.startsWith("maximum"))) {
								maxStartFlag = 1;
								avgStartFlag = 0;
							}

							if (avgStartFlag != 0) {
								if ((OutputTmpLine.indexOf("spa") > -1)
										|| (OutputTmpLine.indexOf("spb") > -1)) {
									ArrayList vnxCIFSsumList = getSPLineValues(OutputLine);

									String sppPortName = "-";
									double recValue = 0.0;
									if (vnxCIFSsumList != null
											&& !vnxCIFSsumList.isEmpty()
											&& vnxCIFSsumList.size() == 2) {
										sppPortName = (String) vnxCIFSsumList.get(0);

										recValue = (Double) vnxCIFSsumList.get(1);

										// A later line for the same SP in the same section
										// overwrites the earlier value.
										spAvgValueHT.put(new String(
												sppPortName), new Double(
														recValue));

									}

								}
							}

							if (maxStartFlag != 0) {
								if ((OutputTmpLine.indexOf("spa") > -1)
										|| (OutputTmpLine.indexOf("spb") > -1)) {
									ArrayList vnxCIFSsumList = getSPLineValues(OutputLine);

									String sppPortName = "-";
									double recValue = 0.0;

									if (vnxCIFSsumList != null
											&& !vnxCIFSsumList.isEmpty()
											&& vnxCIFSsumList.size() == 2) {
										sppPortName = (String) vnxCIFSsumList.get(0);

										recValue = (Double) vnxCIFSsumList.get(1);

										spMaxValueHT.put(new String(
												sppPortName), new Double(
														recValue));

									}

								}
							}

						}// if
					}// for for Reading OutputLine

					printOut("spMaxValueHT " + spMaxValueHT);
					printOut("spAvgValueHT " + spAvgValueHT);

					// This is for insatant counters
					if (spltHashMap != null
							&& !spltHashMap.isEmpty()
							&& spltHashMap.size() > 0) {
						// getDDHT turns the per-SP rows into the entries read later, where each
						// entry is expected to split on fieldSep into date, time and value. The
						// value of ie picks the counter key that matches the command order.
						Hashtable ddHT = getDDHT(spltHashMap);

						if (ie == 0) {
							vnxeCIFSDDListHT.put(new String("READIOPS"),
									ddHT);
						}
						if (ie == 1) {
							vnxeCIFSDDListHT.put(new String("WRITEIOPS"),
									ddHT);
						}
						if (ie == 2) {
							vnxeCIFSDDListHT.put(new String("TOTALIOPS"),
									ddHT);
						}
						if (ie == 3) {
							vnxeCIFSDDListHT.put(new String("READBANDWIDTH"),
									ddHT);
						}
						if (ie == 4) {
							vnxeCIFSDDListHT.put(new String("WRITEBANDWIDTH"),
									ddHT);
						}
					}

					if (vnxCIFSHT == null || vnxCIFSHT.isEmpty()
							|| vnxCIFSHT.size() <= 0) {
						ArrayList measureArrayList = new ArrayList();

						for (int i = 0; i < VNXE_CIFS_MEASURE_COUNT; i++) {
							measureArrayList.add(new Double(-5));
						}
						if (!dryrun)
							addNewMeasure(measureArrayList);
						printOut("Error : measureArrayList value is empty");
						putErrorMessageToLogfile("measureArrayList value is empty");
						return;
					}

					String spName = "spa";

					// append max and average of this counter to each SP's list
					Enumeration vnxCEnums = vnxCIFSHT.keys();
					// Appends this counter's maximum, then its average, to every known SP, using
					// -5 when the summary lacks that SP, so each list grows by exactly two per
					// command. The lookup key is the upper-cased id, so it matches only when the
					// summary names the SP in the same form.
					while (vnxCEnums != null && vnxCEnums.hasMoreElements()) {
						spName = (String) vnxCEnums.nextElement();
						ArrayList measureArrayList = (ArrayList) vnxCIFSHT.get(spName);

						if (spMaxValueHT.containsKey(spName)) {
							double MaxMeas = (Double) spMaxValueHT.get(spName);
							measureArrayList.add(new Double(MaxMeas));
						} else {
							measureArrayList.add(new Double(-5));

						}
						if (spAvgValueHT.containsKey(spName)) {
							double AvgMeas = (Double) spAvgValueHT.get(spName);
							measureArrayList.add(new Double(AvgMeas));
						} else {
							measureArrayList.add(new Double(-5));
						}

					}
				}
			}

			printOut("Before adding measure vnxeCIFSDDListHT " + vnxeCIFSDDListHT);
			printOut("Before adding measure vnxeCIFSHT " + vnxCIFSHT);

			// Second guard for an empty SP table. With dryrun true, the list stays empty as well
			// as unreported.
			if (vnxCIFSHT == null || vnxCIFSHT.isEmpty() || vnxCIFSHT.size() <= 0) {
				ArrayList measureArrayList = new ArrayList();
				for (int i = 0; i < VNXE_CIFS_MEASURE_COUNT; i++) {
					if (!dryrun)
						measureArrayList.add(new Double(-5));
				}
				if (!dryrun)
					addNewMeasure(measureArrayList);

				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}

			ArrayList measureList = null;

			// setting values for vnxCIFSHT

			Enumeration vnxCEnums = vnxCIFSHT.keys();
			// Reports each SP: its ten summary values plus, for each counter, its interval series
			// rewritten as detail rows.
			while (vnxCEnums != null && vnxCEnums.hasMoreElements()) {

				String spPortName = (String) vnxCEnums.nextElement();
				measureList = (ArrayList) vnxCIFSHT.get(spPortName);

				double readIOPSMax = 0.0;
				double readIOPSAvg = 0.0;
				double writeIOPSMax = 0.0;
				double writeIOPSAvg = 0.0;
				double totalIOPSMax = 0.0;
				double totalIOPSAvg = 0.0;
				double readBandWidthMax = 0.0;
				double readBandWidthAvg = 0.0;
				double writeBandWidthMax = 0.0;
				double writeBandWidthAvg = 0.0;

				// Index 0 holds the id, and indices 1 to 10 are the five maximum and average pairs
				// in command order. A list shorter than eleven entries throws here, and the outer
				// catch ends the run.
				readIOPSMax = (Double) measureList.get(1);
				readIOPSAvg = (Double) measureList.get(2);
				writeIOPSMax = (Double) measureList.get(3);
				writeIOPSAvg = (Double) measureList.get(4);
				totalIOPSMax = (Double) measureList.get(5);
				totalIOPSAvg = (Double) measureList.get(6);
				readBandWidthMax = (Double) measureList.get(7);
				readBandWidthAvg = (Double) measureList.get(8);
				writeBandWidthMax = (Double) measureList.get(9);
				writeBandWidthAvg = (Double) measureList.get(10);

				// changing the BandWidth from bytes to kb
				if(readBandWidthMax != -5){
					// Converts bytes to units of 1024 bytes, leaving the -5 sentinel unchanged.
					// For example, a read maximum of 524288 becomes 512.0.
					readBandWidthMax = readBandWidthMax/1024;
				}
				if(readBandWidthAvg != -5){
					readBandWidthAvg = readBandWidthAvg/1024;
				}
				if(writeBandWidthMax != -5){
					writeBandWidthMax = writeBandWidthMax/1024;
				}
				if(writeBandWidthAvg != -5){
					writeBandWidthAvg = writeBandWidthAvg/1024;
				}
				
				// Every value, sentinels included, goes through removeExpAndRound before it is
				// reported.
				readIOPSMax = removeExpAndRound(readIOPSMax);
				readIOPSAvg = removeExpAndRound(readIOPSAvg);
				writeIOPSMax = removeExpAndRound(writeIOPSMax);
				writeIOPSAvg = removeExpAndRound(writeIOPSAvg);
				totalIOPSMax = removeExpAndRound(totalIOPSMax);
				totalIOPSAvg = removeExpAndRound(totalIOPSAvg);
				readBandWidthMax = removeExpAndRound(readBandWidthMax);
				readBandWidthAvg = removeExpAndRound(readBandWidthAvg);
				writeBandWidthMax = removeExpAndRound(writeBandWidthMax);
				writeBandWidthAvg = removeExpAndRound(writeBandWidthAvg);

				if (vnxeCIFSDDListHT.containsKey("READIOPS")) {
					Hashtable temDDHT = (Hashtable) vnxeCIFSDDListHT.get("READIOPS");

					if (temDDHT.containsKey(spPortName)) {
						String statsValues = null;
						ArrayList valueList = (ArrayList) temDDHT.get(spPortName);
						ArrayList arr = new ArrayList();

						// Each series entry must split on fieldSep into exactly three tokens.
						// Otherwise date and time stay "-", and the value "-" fails to parse,
						// giving -5 for that row.
						for (int ki = 0; ki < valueList.size(); ki++) {
							statsValues = (String) valueList.get(ki);
							StringTokenizer dateTimeCounter = new StringTokenizer(
									statsValues, fieldSep);

							double ReCValue = 0.0;
							String statDate = "-";
							String statTime = "-";
							String opName = "-";
							if (dateTimeCounter.countTokens() == 3) {
								statDate = dateTimeCounter.nextToken();
								statTime = dateTimeCounter.nextToken();
								opName = dateTimeCounter.nextToken().trim();
							}

							try {
								ReCValue = Double.parseDouble(opName);
							} catch (Exception e) {
								ReCValue = -5;
								e.printStackTrace();
							}

							ReCValue = removeExpAndRound(ReCValue);

							String str = "" + ReCValue; // add formated
							// double value to
							// string

							arr.add(statDate
									+ fieldSep
									+ statTime
									+ fieldSep
									+ str
									+ fieldSep
									+ "-"
									+ fieldSep
									+ "-"
									+ fieldSep
									+ "-"
									+ fieldSep
									+ "-");

						}

						// The series is stored only when the SP's read IOPS maximum is above zero.
						// A zero or -5 maximum leaves any earlier rows for that SP in the table
						// unchanged.
						if (readIOPSMax > 0.0) {
							vnxECIFSReadIOPSDDHT.put(spPortName, arr);
						}

					}// if
				}// if

				// Same steps as read IOPS, with the value placed in the second of the five value
				// columns and gated on the write IOPS maximum.
				if (vnxeCIFSDDListHT.containsKey("WRITEIOPS")) {
					Hashtable temDDHT = (Hashtable) vnxeCIFSDDListHT.get("WRITEIOPS");
					if (temDDHT.containsKey(spPortName)) {
						String statsValues = null;
						ArrayList valueList = (ArrayList) temDDHT.get(spPortName);
						ArrayList arr = new ArrayList();

						for (int ki = 0; ki < valueList.size(); ki++) {
							statsValues = (String) valueList.get(ki);
							StringTokenizer dateTimeCounter = new StringTokenizer(
									statsValues, fieldSep);

							double ReCValue = 0.0;
							String statDate = "-";
							String statTime = "-";
							String opName = "-";
							if (dateTimeCounter.countTokens() == 3) {
								statDate = dateTimeCounter.nextToken();
								statTime = dateTimeCounter.nextToken();
								opName = dateTimeCounter.nextToken().trim();
							}

							try {
								ReCValue = Double.parseDouble(opName);
							} catch (Exception e) {
								ReCValue = -5;
								e.printStackTrace();
							}

							ReCValue = removeExpAndRound(ReCValue);

							String str = "" + ReCValue; // add formated
							// double value to
							// string

							arr.add(statDate
									+ fieldSep
									+ statTime
									+ fieldSep
									+ "-"
									+ fieldSep
									+ str
									+ fieldSep
									+ "-"
									+ fieldSep
									+ "-"
									+ fieldSep
									+ "-");

						}

						if (writeIOPSMax > 0.0) {
							vnxECIFSWriteIOPSDDHT.put(spPortName, arr);
						}

					}// if
				}// if

				// Same steps again, with the total calls value in the third value column.
				if (vnxeCIFSDDListHT.containsKey("TOTALIOPS")) {
					Hashtable temDDHT = (Hashtable) vnxeCIFSDDListHT.get("TOTALIOPS");
					if (temDDHT.containsKey(spPortName)) {
						String statsValues = null;
						ArrayList valueList = (ArrayList) temDDHT.get(spPortName);
						ArrayList arr = new ArrayList();

						for (int ki = 0; ki < valueList.size(); ki++) {
							statsValues = (String) valueList.get(ki);
							StringTokenizer dateTimeCounter = new StringTokenizer(
									statsValues, fieldSep);

							double ReCValue = 0.0;
							String statDate = "-";
							String statTime = "-";
							String opName = "-";
							if (dateTimeCounter.countTokens() == 3) {
								statDate = dateTimeCounter.nextToken();
								statTime = dateTimeCounter.nextToken();
								opName = dateTimeCounter.nextToken().trim();
							}

							try {
								ReCValue = Double.parseDouble(opName);
							} catch (Exception e) {
								ReCValue = -5;
								e.printStackTrace();
							}

							ReCValue = removeExpAndRound(ReCValue);

							String str = "" + ReCValue; // add formated
							// double value to
							// string

							arr.add(statDate + fieldSep + statTime + fieldSep
									+ "-" + fieldSep + "-" + fieldSep + str
									+ fieldSep + "-" + fieldSep + "-");

						}

						if (totalIOPSMax > 0.0) {
							vnxECIFSTotalIOPSDDHT.put(spPortName, arr);
						}

					}// if
				}// if

				// Read bandwidth series: the value goes in the fourth value column, and storage is
				// gated on the read bandwidth maximum.
				if (vnxeCIFSDDListHT.containsKey("READBANDWIDTH")) {
					Hashtable temDDHT = (Hashtable) vnxeCIFSDDListHT.get("READBANDWIDTH");
					if (temDDHT.containsKey(spPortName)) {
						String statsValues = null;
						ArrayList valueList = (ArrayList) temDDHT.get(spPortName);
						ArrayList arr = new ArrayList();

						for (int ki = 0; ki < valueList.size(); ki++) {
							statsValues = (String) valueList.get(ki);
							StringTokenizer dateTimeCounter = new StringTokenizer(
									statsValues, fieldSep);

							double ReCValue = 0.0;
							String statDate = "-";
							String statTime = "-";
							String opName = "-";
							if (dateTimeCounter.countTokens() == 3) {
								statDate = dateTimeCounter.nextToken();
								statTime = dateTimeCounter.nextToken();
								opName = dateTimeCounter.nextToken().trim();
							}

							try {
								ReCValue = Double.parseDouble(opName);
							} catch (Exception e) {
								ReCValue = -5;
								e.printStackTrace();
							}

							// Interval values are divided by 1024 before rounding, matching the
							// units of the summary bandwidth figures.
							ReCValue = removeExpAndRound(ReCValue / 1024);

							String str = "" + ReCValue; // add formated
							// double value to
							// string

							arr.add(statDate + fieldSep + statTime + fieldSep
									+ "-" + fieldSep + "-" + fieldSep + "-"
									+ fieldSep + str + fieldSep + "-");

						}

						if (readBandWidthMax > 0.0) {
							vnxECIFSReadBandwidthDDHT.put(spPortName, arr);
						}

					}// if
				}// if

				// Write bandwidth series: the value goes in the fifth value column, and storage is
				// gated on the write bandwidth maximum.
				if (vnxeCIFSDDListHT.containsKey("WRITEBANDWIDTH")) {
					Hashtable temDDHT = (Hashtable) vnxeCIFSDDListHT.get("WRITEBANDWIDTH");
					if (temDDHT.containsKey(spPortName)) {
						String statsValues = null;
						ArrayList valueList = (ArrayList) temDDHT.get(spPortName);
						ArrayList arr = new ArrayList();

						for (int ki = 0; ki < valueList.size(); ki++) {
							statsValues = (String) valueList.get(ki);
							StringTokenizer dateTimeCounter = new StringTokenizer(
									statsValues, fieldSep);

							double ReCValue = 0.0;
							String statDate = "-";
							String statTime = "-";
							String opName = "-";
							if (dateTimeCounter.countTokens() == 3) {
								statDate = dateTimeCounter.nextToken();
								statTime = dateTimeCounter.nextToken();
								opName = dateTimeCounter.nextToken().trim();
							}

							try {
								ReCValue = Double.parseDouble(opName);
							} catch (Exception e) {
								ReCValue = -5;
								e.printStackTrace();
							}

							ReCValue = removeExpAndRound(ReCValue / 1024);

							String str = "" + ReCValue; // add formated
							// double value to
							// string

							arr.add(statDate + fieldSep + statTime + fieldSep
									+ "-" + fieldSep + "-" + fieldSep + "-"
									+ fieldSep + "-" + fieldSep + str);

						}

						if (writeBandWidthMax > 0.0) {
							vnxECIFSWriteBandwidthDDHT.put(spPortName, arr);
						}

					}// if
				}// if

				// adding vnxCIFSHT values

				ArrayList list = new ArrayList();
				// The reported list drops the id, which is passed as the SP name instead. It keeps
				// the maximum and average pairs for read IOPS, write IOPS, total IOPS, read
				// bandwidth and write bandwidth, in that order.
				list.add(new Double(readIOPSMax));
				list.add(new Double(readIOPSAvg));
				list.add(new Double(writeIOPSMax));
				list.add(new Double(writeIOPSAvg));
				list.add(new Double(totalIOPSMax));
				list.add(new Double(totalIOPSAvg));
				list.add(new Double(readBandWidthMax));
				list.add(new Double(readBandWidthAvg));
				list.add(new Double(writeBandWidthMax));
				list.add(new Double(writeBandWidthAvg));

				printOut("Info " + spPortName + "MeasureList " + list, debug);
				printOut("vnxECIFSReadIOPSDDHTInfo " + spPortName + "MeasureList "
						+ vnxECIFSReadIOPSDDHT, debug);
				printOut("vnxECIFSWriteIOPSDDHTInfo " + spPortName + "MeasureList "
						+ vnxECIFSWriteIOPSDDHT, debug);
				printOut("vnxECIFSTotalIOPSDDHTInfo " + spPortName + "MeasureList "
						+ vnxECIFSTotalIOPSDDHT, debug);
				printOut("vnxECIFSReadBandwidthDDHTInfo " + spPortName
								+ "MeasureList " + vnxECIFSReadBandwidthDDHT,
								debug);
				printOut("vnxECIFSWriteBandwidthDDHTInfo " + spPortName
								+ "vnxECIFSWriteBandwidthDDHTMeasureList "
								+ vnxECIFSWriteBandwidthDDHT, debug);

				// Each SP is reported separately under its id; in dryrun mode the values are only
				// printed.
				if (!dryrun)
					addNewMeasure(spPortName, list);
			}// while

		} catch (Exception err) {
			// Reached by any runtime failure, including a missing index in an SP list or a value
			// that is not a Double. The only results are a log line and a stack trace.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			err.printStackTrace();
		}

	}

	/**
	 * Runs one collection from the command line with an empty variable table; the arguments go to
	 * the base-class constructor.
	 */
	public static void main(String[] argc) {
		new VNXeCIFSTest(argc).computeMeasures(new Hashtable());
	}
}
