/*
 * Collects cache measures for each SP by running command-line queries through
 * egu.getExecOutputLines and parsing their text output. It records one 17-value list per SP
 * through addNewMeasure and keeps per-interval drill-down rows in five public tables.
 * collectMeasures does all the work in three steps. First it lists the SP ids in a table keyed by
 * the uppercased id. Then it appends six cache page values, one command each, and then a maximum
 * and an average from each of five commands run over the time window from timeConvertion. Values
 * are found by their position in each SP's list, so the order of the commands fixes the order of
 * the measures, and -5.0 marks a missing value throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fields used here but not declared here, such as cmdPath, vnxeVersion, tmp_timeout, fieldSep,
 * intervalCLI, spaIP and egu, come from VNXeBase or a class above it.
 */
public class VNXeCacheTest extends unnamed.VNXeBase
{

	public VNXeCacheTest(String args[])
	{
		super(args);
		// Registers 17 measures. This is the same count as VNXE_CACHE_MEASURE_COUNT and as the
		// length of every list collectMeasures passes to addNewMeasure, so a new measure means
		// changing all three together.
		setMeasureCount(17);

	}

	/**
	 * Length of the -5.0 fallback lists built when no SP can be read; it must equal the 17 values
	 * built for each SP at the end of collectMeasures.
	 */
	private static final int VNXE_CACHE_MEASURE_COUNT = 17;

	/**
	 * Read hit drill-down rows keyed by uppercased SP id, each row a fieldSep-joined string of
	 * seven columns. collectMeasures puts into this table only for an SP whose read hit maximum is
	 * above zero and never removes entries, so a row set from an earlier call stays until freeTest
	 * replaces the table.
	 */
	public Hashtable vnxECacheReadHitDDHT = new Hashtable();
	/**
	 * Same layout as the read hit table, with the value in the read miss column and filled only
	 * when the read miss maximum is above zero.
	 */
	public Hashtable vnxECacheReadMissDDHT = new Hashtable();
	/**
	 * Same layout, with the value in the write hit column, filled only when the write hit maximum
	 * is above zero.
	 */
	public Hashtable vnxECacheWriteHitDDHT = new Hashtable();
	/**
	 * Same layout, with the value in the write miss column, filled only when the write miss
	 * maximum is above zero.
	 */
	public Hashtable vnxECacheWriteMissDDHT = new Hashtable();
	/**
	 * Same layout, with the value in the last, dirty column, filled only when the dirty bytes
	 * maximum is above zero.
	 */
	public Hashtable vnxECacheDirtyDDHT = new Hashtable();


	/**
	 * Replaces all five drill-down tables with new empty ones, dropping rows kept from earlier
	 * runs; anyone holding a reference to an old table still sees its old contents.
	 */
	public void freeTest()
	{
		vnxECacheReadHitDDHT = new Hashtable();
		vnxECacheReadMissDDHT = new Hashtable();
		vnxECacheWriteHitDDHT = new Hashtable();
		vnxECacheWriteMissDDHT = new Hashtable();
		vnxECacheDirtyDDHT = new Hashtable();
	}

	/**
	 * This method is used compute the cache measures of each SP
	 * @param table measurement table passed on by the caller
	 * @exception No exceptions are thrown by this function
	 */

	public void computeMeasures(Hashtable table) {
		// Passes update as false so that every addNewMeasure call in collectMeasures is made.
		boolean update = false;
		debugComputeMeasures(table, update);
	}

	/**
	 * With update true the same commands, parsing, logging and drill-down tables run, but no
	 * addNewMeasure call is made. The SP address passed on is always spaIP.
	 */
	public void debugComputeMeasures(Hashtable table, boolean update) {
		collectMeasures(table, spaIP, update);
	}

	/**
	 * It returns early without recording anything in several cases: a command gives no result
	 * pair, an output is empty with no error lines, a connection error line is seen, or the time
	 * window can't be built. Any other exception is caught at the end, so measures already
	 * recorded for earlier SPs stay recorded.
	 */
	public void collectMeasures(Hashtable table, String spIP, boolean update) {
		try
		{

			ArrayList measureList = null;
			ArrayList tmpList = null;
			String tmpCmdArg = null;

			// Maps each uppercased SP id to the ArrayList that grows into that SP's values. Index
			// 0 holds the id as read, 1 to 6 the page values of step 2, and 7 to 16 the max/avg
			// pairs of step 3.
			Hashtable vnxeCacheHT = new Hashtable();

			String cmdArg = null;
			int cnt = 0;
			/*
				Step1:To get SP from Connection and populate vnxeCacheHT.

			 */
			if (vnxeVersion.equalsIgnoreCase("1600")) {

				// The version value picks which of two command tables supplies each query, and the
				// same choice is repeated for the commands of steps 2 and 3.
				tmpCmdArg = VNXE_1600_CMDS.get("SP");

			}
			else if (vnxeVersion.equalsIgnoreCase("3200")) {

				tmpCmdArg = VNXE_3200_CMDS.get("SP");

			}

			cmdArg = cmdPath + " " + tmpCmdArg;

			// In debug mode cmdPathDebug is printed in place of cmdPath, while the command
			// actually run is always built from cmdPath.
			if (debug) {
				printOut(cmdPathDebug + " " + tmpCmdArg);
			}

			// The result is read as two lists, output lines at index 0 and error lines at index 1,
			// decoded as UTF-16. A null result or one with fewer than two elements counts as no
			// result.
			ArrayList arrayList = egu.getExecOutputLines(cmdArg, tmp_timeout, cmdArg, "UTF-16");
			if (arrayList == null || arrayList.isEmpty() || arrayList.size() < 2) {

				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");

				return;

			}
			else {

				ArrayList outputArrayList = (ArrayList) arrayList.get(0);
				ArrayList errorArrayList = (ArrayList) arrayList.get(1);

				// Error lines are logged but do not stop the run; parsing below goes on with
				// whatever output lines came back.
				if (errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size() > 0) {

					printOut("[Error] OutputArrayList error line "
							+ errorArrayList + " OutputArrayList lines "
							+ outputArrayList, debug);

					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errorArrayList + " OutputArrayList lines "
							+ outputArrayList);

					printOut("Error in execute commands", debug);

					putErrorMessageToLogfile("Error in execute commands");
				}
				else if (outputArrayList == null || outputArrayList.isEmpty()
						|| outputArrayList.size() == 0) {

					// Empty output with no error lines ends the run before any SP is listed, so
					// nothing is recorded, not even the -5.0 fallback.
					printOut("[Error] OutputArrayList error line "
							+ errorArrayList + " OutputArrayList lines "
							+ outputArrayList, debug);

					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errorArrayList + " OutputArrayList lines "
							+ outputArrayList);

					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");

					return;

				}

				// Also reached after error lines were logged; if the output is then null or empty,
				// parsing is skipped, no SP is found and the -5.0 fallback below is recorded.
				if (outputArrayList != null && !outputArrayList.isEmpty()
						&& outputArrayList.size() > 0) {

					String outputLine = null;
					String outputTmpLineLC = null;
					String tmpSP_A = null;
					String tmpSP_B = null;
					// Ids are handled one behind: tmpSP_B holds the id still pending and tmpSP_A
					// the one just read, so an id is stored only when the next id line arrives or
					// the loop ends.
					cnt = outputArrayList.size();
					/*
						Parse the SP ids here
					*/

					Object obj;

					// Blank lines are skipped; every other line is trimmed and then matched in
					// lower case.
					for (int i = 0; i < cnt; i++) {

						obj = outputArrayList.get(i);
						outputLine = (String) obj;

						if (outputLine != null
								&& outputLine.trim().length() != 0) {

							outputLine = outputLine.trim();
							outputTmpLineLC = outputLine.toLowerCase();

							printOut("OutputLine-------> :" + outputLine, debug);

							printOut("OutputTmpLine-------> :"
									+ outputTmpLineLC, debug);

							// The substring test only pre-filters. A line counts as an id line
							// only when one of its whitespace-separated tokens is exactly id, so a
							// line containing a word such as valid but no lone id token is
							// skipped.
							if (outputTmpLineLC.indexOf("id") > -1) {

								StringTokenizer stValues = new StringTokenizer(
										outputTmpLineLC);
								String nameToken = null;
								boolean flag = false;
								while (stValues.hasMoreTokens()) {
									nameToken = stValues.nextToken().trim();
									if (nameToken.equalsIgnoreCase("id")) {
										flag = true;
									}
								}
								if (flag) {

									// The id is cut from the original-case line with getTokens on
									// =, so the stored id keeps its case while its key below is
									// uppercased.
									tmpSP_A = getTokens(outputLine, "=");

									// The first id only fills the pending slot; from the second
									// one on, the pending id is stored before it is replaced by
									// the new one.
									if (tmpSP_B == null
											|| tmpSP_B.trim().length() == 0) {
										tmpSP_B = tmpSP_A;

									}
									else {
										tmpList = new ArrayList();
										tmpList.add(tmpSP_B);

										// Blank ids and the -5 marker are not stored, so they
										// never become SP keys. A repeated id replaces its earlier
										// entry with a new one-element list.
										if ((tmpSP_B != null)
												&& (tmpSP_B.trim().length() > 0)
												&& !tmpSP_B
												.equalsIgnoreCase("-5")) {

											vnxeCacheHT.put(tmpSP_B
													.toUpperCase(), tmpList);

										}
										tmpSP_B = tmpSP_A;
									}
								}

							}

							// These checks run on every non-blank line, id lines included. Any of
							// the four messages ends the run with nothing recorded, even for SPs
							// already listed.
							if (outputTmpLineLC
									.startsWith("the system was unable to connect to the storage server")) {
								printOut(outputLine);
								putErrorMessageToLogfile(outputLine);

								return;
							}

							else if (outputTmpLineLC
									.startsWith("you do not have access to perform the requested operation")) {
								printOut("Error in Connection either user/pass incorrect : "
										+ outputLine);
								putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
										+ outputLine);
								return;
							}
							else if (outputTmpLineLC
									.startsWith("internal error on server side")) {
								printOut("Error Internal error on server side : "
										+ outputLine);
								putErrorMessageToLogfile("Error Internal error on server side : "
										+ outputLine);
								return;
							}
							else if (outputTmpLineLC
									.startsWith("remote server is not available")) {
								printOut("Error Remote server is not available : "
										+ outputLine);
								putErrorMessageToLogfile("Error Remote server is not available : "
										+ outputLine);
								return;
							}

						}

					}

					// Stores the id still pending after the last line, which the pairing above
					// never reaches; without this the last SP listed would be dropped.
					tmpList = new ArrayList();
					tmpList.add(tmpSP_B);

					if ((tmpSP_B != null) && (tmpSP_B.trim().length() > 0)
							&& !tmpSP_B.equalsIgnoreCase("-5")) {

						vnxeCacheHT.put(tmpSP_B.toUpperCase(), tmpList);

					}

				}
				printOut("vnxeCacheHT " + vnxeCacheHT);
				// With no SP found, one list of 17 -5.0 values is recorded with no SP key, and the
				// run ends before any page or interval command is sent.
				if (vnxeCacheHT == null || vnxeCacheHT.isEmpty()
						|| vnxeCacheHT.size() == 0) {

					/*
							Pass -5 as metrics
					 */

					measureList = new ArrayList();

					for (int i = 0; i < VNXE_CACHE_MEASURE_COUNT; i++) {

						measureList.add(new Double(-5.0));
					}
					if (update == false) {
						addNewMeasure(measureList);
					}
					printOut("Error : vnxeCacheHT value is empty");
					putErrorMessageToLogfile("vnxeCacheHT value is empty");
					return;

				}
				/*
					Step2: Run the cache page commands and append their SPA/SPB values to vnxeCacheHT.
				 */

				ArrayList arrayListCMD = new ArrayList();

				// The order of these six commands fixes indexes 1 to 6 of every SP list. The final
				// step reads those indexes as clean, dirty, flushed blocks, flushes, free and max
				// pages.
				if (vnxeVersion.equalsIgnoreCase("1600")) {

					arrayListCMD.add(VNXE_1600_CMDS.get("cacheCleanPages"));

					arrayListCMD.add(VNXE_1600_CMDS.get("cacheDirtyPages"));

					arrayListCMD.add(VNXE_1600_CMDS.get("cacheFlushedBlocksRate"));

					arrayListCMD.add(VNXE_1600_CMDS.get("cacheFlushesRate"));

					arrayListCMD.add(VNXE_1600_CMDS.get("cacheFreePages"));

					arrayListCMD.add(VNXE_1600_CMDS.get("cacheMaxPages"));

				}
				else if (vnxeVersion.equalsIgnoreCase("3200"))
				{

					arrayListCMD.add(VNXE_3200_CMDS.get("cacheCleanPages"));

					arrayListCMD.add(VNXE_3200_CMDS.get("cacheDirtyPages"));

					arrayListCMD.add(VNXE_3200_CMDS.get("cacheFlushedBlocksRate"));

					arrayListCMD.add(VNXE_3200_CMDS.get("cacheFlushesRate"));

					arrayListCMD.add(VNXE_3200_CMDS.get("cacheFreePages"));

					arrayListCMD.add(VNXE_3200_CMDS.get("cacheMaxPages"));

				}

				// Each command must add exactly one value to every SP list, either the parsed
				// value or -5.0, so that the indexes stay aligned. A missing result, or empty
				// output with no error lines, ends the run with no measure added.
				for (int i1 = 0; i1 < arrayListCMD.size(); i1++) {

					if (debug) {
						printOut(cmdPathDebug + " " + arrayListCMD.get(i1));
					}

					cmdArg = cmdPath + " " + (String) arrayListCMD.get(i1);
					arrayList = egu.getExecOutputLines(cmdArg, tmp_timeout, cmdArg, "UTF-16");
					outputArrayList = null;
					errorArrayList = null;
					// Here a command with no result pair ends the whole run. In step 3 the same
					// case only gives -5.0 values for that metric.
					if (arrayList == null || arrayList.isEmpty()
							|| arrayList.size() < 2)
					{

						if (debug) {

							printOut("Error:  Measures not available");
						}
						putErrorMessageToLogfile("Measures not available");

						return;
					}
					else {

						outputArrayList = (ArrayList) arrayList.get(0);
						errorArrayList = (ArrayList) arrayList.get(1);

						// As in step 1, error lines are only logged. Parsing then continues with
						// whatever output came back, or with an empty list, which gives every SP
						// -5.0 for this command.
						if (errorArrayList != null && !errorArrayList.isEmpty()
								&& errorArrayList.size() > 0) {

							printOut("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList, debug);

							putErrorMessageToLogfile("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList);

							printOut("Error in execute commands", debug);
							putErrorMessageToLogfile("Error in execute commands");

						}
						else if (outputArrayList == null
								|| outputArrayList.isEmpty()
								|| outputArrayList.size() == 0) {

							printOut("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList, debug);

							putErrorMessageToLogfile("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList);

							printOut("Error in execute commands output null", debug);
							putErrorMessageToLogfile("Error in execute commands output null");

							return;
						}

					}
					// After logged error lines the output may still be null; using an empty list
					// lets each SP get its -5.0 in the merge below instead of failing.
					if (outputArrayList == null) {
						outputArrayList = new ArrayList();
					}
					if (outputArrayList != null) {

						String outputLine = null;
						String outputTmpLineLC = null;

						Object obj;
						// Holds at most one value for each of the keys SPA and SPB; a later line
						// mentioning the same SP overwrites the earlier value.
						Hashtable vnxeCacheHTTmp = new Hashtable();
						cnt = outputArrayList.size();

						for (int i = 0; i < cnt; i++) {

							obj = outputArrayList.get(i);
							outputLine = (String) obj;

							if (outputLine != null
									&& outputLine.trim().length() != 0) {

								outputLine = outputLine.trim();
								outputTmpLineLC = outputLine.toLowerCase();

								printOut("OutputLine-------> :" + outputLine, debug);

								printOut("OutputTmpLine-------> :"
										+ outputTmpLineLC, debug);

								// The value is taken from the text starting at spa, so anything
								// before it on the line is ignored. A line mentioning both spa and
								// spb feeds both branches.
								if (outputTmpLineLC.indexOf("spa") > -1) {

									String tmpStrSPA = outputTmpLineLC.substring(
											outputTmpLineLC.indexOf("spa"),
											outputTmpLineLC.length());

									double tmpSPA = getTokensDouble(tmpStrSPA, "|");
									tmpSPA = removeExpAndRound(tmpSPA);

									// Keys here are the literals SPA and SPB, and the merge below
									// looks up the uppercased SP ids. So only an SP whose id
									// uppercases to SPA or SPB gets a parsed value, and any other
									// id gets -5.0.
									vnxeCacheHTTmp.put(new String("SPA"), new Double(tmpSPA));

								}
								if (outputTmpLineLC.indexOf("spb") > -1) {

									String tmpStrSPB = outputTmpLineLC.substring(
											outputTmpLineLC.indexOf("spb"),
											outputTmpLineLC.length());

									double tmpSPB = getTokensDouble(tmpStrSPB, "|");
									tmpSPB = removeExpAndRound(tmpSPB);

									vnxeCacheHTTmp.put(new String("SPB"), new Double(tmpSPB));

								}
							}

						}

						// Same fallback as after step 1: 17 -5.0 values recorded with no SP key,
						// then the run ends.
						if (vnxeCacheHT == null || vnxeCacheHT.isEmpty()
								|| vnxeCacheHT.size() <= 0) {

							/*
							Pass -5 as metrics
							 */

							measureList = new ArrayList();

							//Initialize the default measures with -5

							for (int i2 = 0; i2 < VNXE_CACHE_MEASURE_COUNT; i2++) {

								measureList.add(new Double(-5.0));

							}
							if (update == false) {
								addNewMeasure(measureList);
							}
							printOut("Error : measureArrayList value is empty");
							putErrorMessageToLogfile("measureArrayList value is empty");

							return;

						}
						else {

							Enumeration enum1 = vnxeCacheHT.keys();
							String objKey = null;

							while (enum1 != null && enum1.hasMoreElements()) {

								objKey = (String) enum1.nextElement();

								tmpList = (ArrayList) vnxeCacheHT.get(objKey);

								if (vnxeCacheHTTmp.containsKey(objKey)) {

									double tmpUtilization = ((Double) vnxeCacheHTTmp.get(objKey)).doubleValue();
									tmpList.add(new Double(tmpUtilization));

								}
								else {
									tmpList.add(new Double(-5.0));
								}

							}

						}
					}
				}
				measureList = new ArrayList();
				/*
					Step3: Run the cache hit/miss/dirty commands over the time window and
					collect the maximum, average and drill-down values of each SP.
				 */
				String fromTime, toTime;
				ArrayList currArrayList = null;

				// timeConvertion must return exactly two strings, the from and to times. Anything
				// else ends the run with nothing recorded, even though the page values of step 2
				// were already gathered.
				currArrayList = timeConvertion();

				if (currArrayList == null || currArrayList.isEmpty()
						|| currArrayList.size() != 2) {

					measureList = new ArrayList();

					printOut("Error in getting time in vnxe " + measureList);
					putErrorMessageToLogfile("Error in getting time in vnxe " + measureList);

					return;
				}
				else {
					fromTime = (String) currArrayList.get(0);
					toTime = (String) currArrayList.get(1);

				}

				// Example: with from T1, to T2 and intervalCLI 60, the arguments read -from 'T1'
				// -to  'T2' -interval 60 -summary, with two spaces before the quoted to time.
				String tmpArgCli = "-from '" + fromTime + "' -to  '" + toTime + "' -interval " + intervalCLI + " -summary";

				// Maps READHITS, READMISSES, WRITEHITS, WRITEMISSES and DIRTYSIZE to the per-SP
				// drill-down table of that metric; a metric whose output had no interval SP rows
				// gets no entry.
				Hashtable vnxeCacheDDListHT = new Hashtable();

				ArrayList metricsArrayList = new ArrayList();

				// The position m of each command selects its drill-down key below and its max/avg
				// pair at indexes 7+2m and 8+2m of each SP list. For example, dirty bytes at m 4
				// lands at 15 and 16, so the five commands must stay in this order.
				if (vnxeVersion.equalsIgnoreCase("1600")) {

					metricsArrayList.add(VNXE_1600_CMDS.get("cacheReadHits"));

					metricsArrayList.add(VNXE_1600_CMDS.get("cacheReadMisses"));

					metricsArrayList.add(VNXE_1600_CMDS.get("cacheWriteHits"));

					metricsArrayList.add(VNXE_1600_CMDS.get("cacheWriteMisses"));

					metricsArrayList.add(VNXE_1600_CMDS.get("cacheDirtyBytes"));

				}
				else if (vnxeVersion.equalsIgnoreCase("3200"))
				{
					metricsArrayList.add(VNXE_3200_CMDS.get("cacheReadHits"));

					metricsArrayList.add(VNXE_3200_CMDS.get("cacheReadMisses"));

					metricsArrayList.add(VNXE_3200_CMDS.get("cacheWriteHits"));

					metricsArrayList.add(VNXE_3200_CMDS.get("cacheWriteMisses"));

					metricsArrayList.add(VNXE_3200_CMDS.get("cacheDirtyBytes"));

				}
				for (int m = 0; m < metricsArrayList.size(); m++) {

					cmdArg = cmdPath + " " + (String) metricsArrayList.get(m) + " " + tmpArgCli;
					if (debug) {
						printOut(cmdPathDebug + " " + metricsArrayList.get(m)
								+ " " + tmpArgCli);
					}
					arrayList = egu.getExecOutputLines(cmdArg, tmp_timeout, cmdArg, "UTF-16");
					outputArrayList = null;
					errorArrayList = null;
					// A metric whose command gives no result gets -5.0 values for each SP
					if (arrayList != null && !arrayList.isEmpty()
							&& arrayList.size() >= 2) {

						outputArrayList = (ArrayList) arrayList.get(0);
						errorArrayList = (ArrayList) arrayList.get(1);

						if (errorArrayList != null && !errorArrayList.isEmpty()
								&& errorArrayList.size() > 0) {

							printOut("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList, debug);

							putErrorMessageToLogfile("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList);

							printOut("Error in execute commands", debug);
							putErrorMessageToLogfile("Error in execute commands");

						}
						else if (outputArrayList == null
								|| outputArrayList.isEmpty()
								|| outputArrayList.size() == 0) {

							printOut("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList, debug);

							putErrorMessageToLogfile("[Error] OutputArrayList error line "
									+ errorArrayList + " OutputArrayList lines "
									+ outputArrayList);

							printOut("Error in execute commands output null", debug);
							putErrorMessageToLogfile("Error in execute commands output null");

							return;

						}
					}
					// A missing result leaves the output null. Replacing it with an empty list
					// means parsing finds nothing, so both the max and the avg lookups fail and
					// every SP gets -5.0 twice.
					if (outputArrayList == null) {
						outputArrayList = new ArrayList();
					}
					if (outputArrayList != null) {

						String outputLine = null;
						String outputTmpLineLC = null;
						Object obj;
						// Output is read in two modes. Interval rows come first and feed the
						// drill-down. A line starting with summary switches to summary mode for
						// the rest of the output, where the average and maximum headers choose
						// which table the following SP rows fill.
						boolean isSummary = false;
						Hashtable vnxeCacheSPMaxValueHT = new Hashtable();
						Hashtable vnxeCacheSPAvgValueHT = new Hashtable();
						Hashtable vnxeCacheHTDDTmp = new Hashtable();

						// ddName carries the time of the latest interval row forward to the SP
						// rows after it, and stays - until a time has been seen.
						String ddName = "-";
						String SP_AA = "-";

						double VALUE_ID = 0.0;
						boolean isMaximum = false;
						boolean isAverage = false;
						cnt = outputArrayList.size();

						for (int i = 0; i < cnt; i++) {

							obj = outputArrayList.get(i);
							outputLine = (String) obj;

							if (outputLine != null
									&& outputLine.trim().length() != 0) {

								outputLine = outputLine.trim();
								outputTmpLineLC = outputLine.toLowerCase();

								printOut("OutputLine-------> :" + outputLine, debug);

								printOut("OutputTmpLine-------> :"
										+ outputTmpLineLC, debug);

								// Only a line that begins with summary switches modes, and once
								// set the flag is never cleared for this command's output.
								if (outputTmpLineLC.startsWith("summary")) {

									isSummary = true;
								}

								if (!isSummary) {

									if ((outputTmpLineLC.indexOf("spa") > -1)
											|| (outputTmpLineLC.indexOf("spb") > -1)) {

										// Example: for a row t1 | spa | ... followed by spb | ...,
										// the first token t1 becomes ddName, while the second
										// row's first token spb is not taken as a time, so both
										// rows are filed under t1.
										StringTokenizer stLines = new StringTokenizer(
												outputTmpLineLC, "|");
										String tmpDD = null;
										if (stLines.countTokens() == 0) {
											tmpDD = "-";
										}
										else {
											tmpDD = stLines.nextToken().trim();
										}
										// The first column is kept as the time of the following SP rows
										if ((tmpDD.trim().length() > 0)
												&& (tmpDD != null)
												&& !tmpDD.equalsIgnoreCase("spa")
												&& !tmpDD.equalsIgnoreCase("spb")) {

											ddName = tmpDD;

										}
										if ((outputTmpLineLC.indexOf("spa") > -1)
												|| (outputTmpLineLC.indexOf("spb") > -1)) {

											// getSPLineValues must return exactly an SP name and a
											// Double value; any other shape leaves the row out of
											// the drill-down.
											ArrayList tmpAL = getSPLineValues(outputTmpLineLC);

											SP_AA = "-";

											VALUE_ID = 0.0;
											if ((tmpAL != null) && !tmpAL.isEmpty()
													&& tmpAL.size() == 2) {
												SP_AA = (String) tmpAL.get(0);

												VALUE_ID = ((Double) tmpAL.get(1)).doubleValue();

												// Each SP key collects its time, SP and value
												// triples in output order, with the value kept as
												// text.
												if (vnxeCacheHTDDTmp.containsKey(SP_AA)) {

													String dd = "" + VALUE_ID;
													ArrayList tmpAL1 = (ArrayList) vnxeCacheHTDDTmp.get(SP_AA);

													ArrayList tmpAL11 = new ArrayList();

													tmpAL11.add(ddName);
													tmpAL11.add(SP_AA);
													tmpAL11.add(dd);
													tmpAL1.add(tmpAL11);

													vnxeCacheHTDDTmp.put(SP_AA, tmpAL1);

												}
												else {

													String dd = "" + VALUE_ID;
													ArrayList tmpALL1 = new ArrayList();

													tmpALL1.add(ddName);
													tmpALL1.add(SP_AA);
													tmpALL1.add(dd);

													ArrayList tmpALLAL = new ArrayList();
													tmpALLAL.add(tmpALL1);

													vnxeCacheHTDDTmp.put(SP_AA, tmpALLAL);

												}

											}
										}

									}
								}
								if (isSummary) {

									// average sets only isAverage, while maximum clears isAverage
									// and sets isMaximum, so the SP rows after the maximum header
									// go only to the max table.
									if (outputTmpLineLC.startsWith("average")) {

										isAverage = true;
									}
									if (outputTmpLineLC.startsWith("maximum")) {

										isAverage = false;
										isMaximum = true;
									}

								}
								if (isAverage) {

									if ((outputTmpLineLC.indexOf("spa") > -1)
											|| (outputTmpLineLC.indexOf("spb") > -1)) {

										ArrayList tmpAL = getSPLineValues(outputTmpLineLC);

										SP_AA = "-";

										VALUE_ID = 0.0;
										if ((tmpAL != null) && !tmpAL.isEmpty()
												&& tmpAL.size() == 2) {
											SP_AA = (String) tmpAL.get(0);

											VALUE_ID = ((Double) tmpAL.get(1)).doubleValue();

											// A later average row for the same SP replaces the
											// earlier value; the same holds for the max table
											// below.
											vnxeCacheSPAvgValueHT.put(new String(SP_AA), new Double(VALUE_ID));

										}
									}
								}
								if (isMaximum) {

									if ((outputTmpLineLC.indexOf("spa") > -1)
											|| (outputTmpLineLC.indexOf("spb") > -1)) {

										ArrayList tmpAL = getSPLineValues(outputTmpLineLC);

										SP_AA = "-";

										VALUE_ID = 0.0;
										if ((tmpAL != null) && !tmpAL.isEmpty()
												&& tmpAL.size() == 2) {
											SP_AA = (String) tmpAL.get(0);

											VALUE_ID = ((Double) tmpAL.get(1)).doubleValue();

											vnxeCacheSPMaxValueHT.put(new String(SP_AA), new Double(VALUE_ID));

										}
									}
								}

							}

						}
						printOut("spMaxValueHT " + vnxeCacheSPMaxValueHT);
						printOut("spAvgValueHT " + vnxeCacheSPAvgValueHT);

						Hashtable tmpVnxeCacheDD = new Hashtable();

						if ((vnxeCacheHTDDTmp != null)
								&& !vnxeCacheHTDDTmp.isEmpty()
								&& vnxeCacheHTDDTmp.size() > 0) {

							// getDDHT turns the triples into the per-SP table read in the final
							// step. There each entry is split on fieldSep and must give exactly
							// three fields.
							tmpVnxeCacheDD = getDDHT(vnxeCacheHTDDTmp);

							// m maps to the metric keys in the same order the five commands were
							// added above.
							if (m == 0) {

								vnxeCacheDDListHT.put(new String("READHITS"), tmpVnxeCacheDD);
							}
							if (m == 1) {

								vnxeCacheDDListHT.put(new String("READMISSES"), tmpVnxeCacheDD);
							}
							if (m == 2) {

								vnxeCacheDDListHT.put(new String("WRITEHITS"), tmpVnxeCacheDD);
							}
							if (m == 3) {

								vnxeCacheDDListHT.put(new String("WRITEMISSES"), tmpVnxeCacheDD);
							}
							if (m == 4) {

								vnxeCacheDDListHT.put(new String("DIRTYSIZE"), tmpVnxeCacheDD);
							}

						}

						printOut("vnxeCacheDDListHT " + vnxeCacheDDListHT);

						if (vnxeCacheHT == null || vnxeCacheHT.isEmpty()
								|| vnxeCacheHT.size() <= 0) {

							/*
							 Pass -5 as metrics
							 */

							measureList = new ArrayList();

							for (int i3 = 0; i3 < VNXE_CACHE_MEASURE_COUNT; i3++)
							{

								measureList.add(new Double(-5.0));
							}
							if (update == false) {
								addNewMeasure(measureList);
							}
							printOut("Error : measureArrayList value is empty");
							putErrorMessageToLogfile("measureArrayList value is empty");

							return;

						}
						else {

							// Appends the maximum and then the average for this metric to every
							// SP. An SP with no row in the summary gets -5.0, which keeps all the
							// lists the same length.
							Enumeration enum1 = vnxeCacheHT.keys();
							String objKey = null;

							while (enum1 != null && enum1.hasMoreElements())
							{

								objKey = (String) enum1.nextElement();

								tmpList = (ArrayList) vnxeCacheHT.get(objKey);

								if (vnxeCacheSPMaxValueHT.containsKey(objKey)) {

									double tmpUtilization = ((Double) vnxeCacheSPMaxValueHT.get(objKey)).doubleValue();
									tmpList.add(new Double(tmpUtilization));

								}
								else {
									tmpList.add(new Double(-5.0));
								}
								if (vnxeCacheSPAvgValueHT.containsKey(objKey)) {

									double tmpUtilization = ((Double) vnxeCacheSPAvgValueHT.get(objKey)).doubleValue();
									tmpList.add(new Double(tmpUtilization));

								}
								else {
									tmpList.add(new Double(-5.0));
								}

							}

						}

					}

				}
				printOut("Before adding measure vnxeCacheDDListHT " + vnxeCacheDDListHT);
				printOut("Before adding measure vnxeCacheHT " + vnxeCacheHT);
				// Normally true here, since the run ended earlier whenever no SP was listed; each
				// SP is then turned into one recorded measure list.
				if (vnxeCacheHT != null && !vnxeCacheHT.isEmpty() && vnxeCacheHT.size() > 0) {

					Enumeration enum1 = vnxeCacheHT.keys();
					String objKey = null;

					while (enum1 != null && enum1.hasMoreElements()) {
						/*
							Each SP list holds the SP id, the six cache page values of step 2
							and a maximum and an average for each of the five metrics of step 3.
						 */
						objKey = (String) enum1.nextElement();

						tmpList = (ArrayList) vnxeCacheHT.get(objKey);

						// All start at 0.0. If a list is shorter than 17 elements, the values past
						// the failing index stay 0.0 rather than -5.0.
						double CACHE_CLEAN_PAGES = 0.0;
						double CACHE_DIRTY_PAGES = 0.0;
						double CACHE_FLUSHED_BLOCKS_PER_SECS = 0.0;
						double CACHE_FLUSHES_PER_SECS = 0.0;
						double CACHE_FREE_PAGES = 0.0;
						double CACHE_MAX_PAGES = 0.0;
						double CACHE_READ_CACHE_HITS_MAX = 0.0;
						double CACHE_READ_CACHE_HITS_AVG = 0.0;
						double CACHE_READ_CACHE_MISSES_MAX = 0.0;
						double CACHE_READ_CACHE_MISSES_AVG = 0.0;
						double CACHE_WRITE_CACHE_HITS_MAX = 0.0;
						double CACHE_WRITE_CACHE_HITS_AVG = 0.0;
						double CACHE_WRITE_CACHE_MISSES_MAX = 0.0;
						double CACHE_WRITE_CACHE_MISSES_AVG = 0.0;
						double CACHE_DIRTY_BYTES_MAX = 0.0;
						double CACHE_DIRTY_BYTES_AVG = 0.0;

						// Free Page Percentage (%) = (Cache Free Pages / Cache Max Pages) * 100

						double CACHE_FREE_PAGE_PERCENTAGE = 0.0;

						try {

							// Index 0 is the id itself, so the measures start at index 1.
							CACHE_CLEAN_PAGES = ((Double) tmpList.get(1)).doubleValue();
							CACHE_DIRTY_PAGES = ((Double) tmpList.get(2)).doubleValue();
							CACHE_FLUSHED_BLOCKS_PER_SECS = ((Double) tmpList.get(3)).doubleValue();
							CACHE_FLUSHES_PER_SECS = ((Double) tmpList.get(4)).doubleValue();
							CACHE_FREE_PAGES = ((Double) tmpList.get(5)).doubleValue();
							CACHE_MAX_PAGES = ((Double) tmpList.get(6)).doubleValue();

							CACHE_READ_CACHE_HITS_MAX = ((Double) tmpList.get(7)).doubleValue();
							CACHE_READ_CACHE_HITS_AVG = ((Double) tmpList.get(8)).doubleValue();
							CACHE_READ_CACHE_MISSES_MAX = ((Double) tmpList.get(9)).doubleValue();
							CACHE_READ_CACHE_MISSES_AVG = ((Double) tmpList.get(10)).doubleValue();
							CACHE_WRITE_CACHE_HITS_MAX = ((Double) tmpList.get(11)).doubleValue();
							CACHE_WRITE_CACHE_HITS_AVG = ((Double) tmpList.get(12)).doubleValue();
							CACHE_WRITE_CACHE_MISSES_MAX = ((Double) tmpList.get(13)).doubleValue();
							CACHE_WRITE_CACHE_MISSES_AVG = ((Double) tmpList.get(14)).doubleValue();
							CACHE_DIRTY_BYTES_MAX = ((Double) tmpList.get(15)).doubleValue();
							CACHE_DIRTY_BYTES_AVG = ((Double) tmpList.get(16)).doubleValue();

						} catch (Exception ex) {
							// A short list or an element that is not a Double is logged, and the
							// SP is still recorded with the values read so far.
							printOut("Error in currmeasureList index " + ex);
							putErrorMessageToLogfile("Error in currmeasureList index " + ex);
							ex.printStackTrace();
						}

						// If either input is -5.0 the percentage is -5.0 too. Example: 300 free
						// pages of 1200 max give (300 / 1200) * 100 = 25.0.
						if (CACHE_MAX_PAGES != -5.0
								&& CACHE_FREE_PAGES != -5.0)
						{
							CACHE_FREE_PAGE_PERCENTAGE = (CACHE_FREE_PAGES / CACHE_MAX_PAGES) * 100;
						}
						else
						{
							CACHE_FREE_PAGE_PERCENTAGE = -5.0;
						}

						// Write Page Dirty Ratio (%) = (Cache Dirty Pages / Cache Max Pages) * 100

						double CACHE_WRITE_PAGE_DIRTY_RATIO = 0.0;

						// Example: 60 dirty pages of 1200 max give 5.0. A -5.0 in either value
						// gives -5.0.
						if (CACHE_MAX_PAGES != -5.0
								&& CACHE_DIRTY_PAGES != -5.0)
						{
							CACHE_WRITE_PAGE_DIRTY_RATIO = (CACHE_DIRTY_PAGES / CACHE_MAX_PAGES) * 100;
						}
						else
						{
							CACHE_WRITE_PAGE_DIRTY_RATIO = -5.0;
						}

						// Both derived ratios and all raw values pass through removeExpAndRound
						// before they are recorded or compared with zero in the drill-down checks
						// below.
						CACHE_FREE_PAGE_PERCENTAGE = removeExpAndRound(CACHE_FREE_PAGE_PERCENTAGE);

						CACHE_WRITE_PAGE_DIRTY_RATIO = removeExpAndRound(CACHE_WRITE_PAGE_DIRTY_RATIO);

						CACHE_CLEAN_PAGES = removeExpAndRound(CACHE_CLEAN_PAGES);

						CACHE_DIRTY_PAGES = removeExpAndRound(CACHE_DIRTY_PAGES);

						CACHE_FLUSHED_BLOCKS_PER_SECS = removeExpAndRound(CACHE_FLUSHED_BLOCKS_PER_SECS);

						CACHE_FLUSHES_PER_SECS = removeExpAndRound(CACHE_FLUSHES_PER_SECS);

						CACHE_FREE_PAGES = removeExpAndRound(CACHE_FREE_PAGES);

						CACHE_MAX_PAGES = removeExpAndRound(CACHE_MAX_PAGES);

						CACHE_READ_CACHE_HITS_MAX = removeExpAndRound(CACHE_READ_CACHE_HITS_MAX);

						CACHE_READ_CACHE_HITS_AVG = removeExpAndRound(CACHE_READ_CACHE_HITS_AVG);

						CACHE_READ_CACHE_MISSES_MAX = removeExpAndRound(CACHE_READ_CACHE_MISSES_MAX);

						CACHE_READ_CACHE_MISSES_AVG = removeExpAndRound(CACHE_READ_CACHE_MISSES_AVG);

						CACHE_WRITE_CACHE_HITS_MAX = removeExpAndRound(CACHE_WRITE_CACHE_HITS_MAX);

						CACHE_WRITE_CACHE_HITS_AVG = removeExpAndRound(CACHE_WRITE_CACHE_HITS_AVG);

						CACHE_WRITE_CACHE_MISSES_MAX = removeExpAndRound(CACHE_WRITE_CACHE_MISSES_MAX);

						CACHE_WRITE_CACHE_MISSES_AVG = removeExpAndRound(CACHE_WRITE_CACHE_MISSES_AVG);

						CACHE_DIRTY_BYTES_MAX = removeExpAndRound(CACHE_DIRTY_BYTES_MAX);

						CACHE_DIRTY_BYTES_AVG = removeExpAndRound(CACHE_DIRTY_BYTES_AVG);

						/*
							Read hit drill-down rows: time, SP, read hit value,
							then empty read miss, write hit, write miss and dirty columns.
						 */

						if (vnxeCacheDDListHT.containsKey("READHITS")) {

							// Only this SP's rows are rebuilt here; the table also holds the rows
							// of other SPs, which their own pass of the loop handles.
							Hashtable tmpHT = (Hashtable) vnxeCacheDDListHT.get("READHITS");

							if (tmpHT.containsKey(objKey)) {

								ArrayList tmpOldList = (ArrayList) tmpHT.get(objKey);
								ArrayList tmpNewList = new ArrayList();
								// Each stored row is expected to be time, SP and value joined by
								// fieldSep. The value is parsed again and passed through
								// removeExpAndRound like the recorded measures.
								for (int z = 0; z < tmpOldList.size(); z++) {

									String tmpOldListDDLine = (String) tmpOldList.get(z);

									StringTokenizer stDDLine = new StringTokenizer(
											tmpOldListDDLine, fieldSep);

									String timeDD = "-";
									String spAA = "-";
									String valueDD = "-";
									double dblValue = 0.0;
									// A row that doesn't split into exactly three fields keeps -
									// for time and SP, and parsing - as a number fails, giving
									// -5.0.
									if (stDDLine.countTokens() == 3) {
										timeDD = stDDLine.nextToken();
										spAA = stDDLine.nextToken();
										valueDD = stDDLine.nextToken().trim();
									}
									try {

										// Any text that can't be parsed as a double becomes -5.0
										// after its stack trace is printed.
										dblValue = (new Double(valueDD)).doubleValue();

									} catch (Exception ex1) {
										dblValue = -5.0;
										ex1.printStackTrace();
									}
									dblValue = removeExpAndRound(dblValue);
									valueDD = "" + dblValue;
									tmpNewList.add(timeDD + fieldSep + spAA
											+ fieldSep + valueDD + fieldSep
											+ "-" + fieldSep + "-" + fieldSep + "-"
											+ fieldSep + "-");
								}

								// Rows are kept only when the read hit maximum is above zero. A
								// -5.0 or 0.0 maximum leaves this SP's entry untouched, including
								// any entry left from an earlier run.
								if (CACHE_READ_CACHE_HITS_MAX > 0)
								{

									vnxECacheReadHitDDHT.put(objKey, tmpNewList);
								}
							}
						}
						/*
							Read miss drill-down rows: time, SP, empty read hit column,
							read miss value, then empty write hit, write miss and dirty columns.
						 */

						if (vnxeCacheDDListHT.containsKey("READMISSES")) {

							Hashtable tmpHT = (Hashtable) vnxeCacheDDListHT.get("READMISSES");

							// Same rebuild as for read hits; only the column that holds the value
							// differs.
							if (tmpHT.containsKey(objKey)) {

								ArrayList tmpOldList = (ArrayList) tmpHT.get(objKey);
								ArrayList tmpNewList = new ArrayList();
								for (int z = 0; z < tmpOldList.size(); z++) {

									String tmpOldListDDLine = (String) tmpOldList.get(z);

									StringTokenizer stDDLine = new StringTokenizer(
											tmpOldListDDLine, fieldSep);

									String timeDD = "-";
									String spAA = "-";
									String valueDD = "-";
									double dblValue = 0.0;
									if (stDDLine.countTokens() == 3) {
										timeDD = stDDLine.nextToken();
										spAA = stDDLine.nextToken();
										valueDD = stDDLine.nextToken().trim();
									}
									try {

										dblValue = (new Double(valueDD)).doubleValue();

									} catch (Exception ex1) {
										dblValue = -5.0;
										ex1.printStackTrace();
									}
									dblValue = removeExpAndRound(dblValue);
									valueDD = "" + dblValue;
									tmpNewList.add(timeDD + fieldSep + spAA
											+ fieldSep + "-" + fieldSep + valueDD
											+ fieldSep + "-" + fieldSep + "-"
											+ fieldSep + "-");
								}

								// Kept only when the read miss maximum is above zero.
								if (CACHE_READ_CACHE_MISSES_MAX > 0)
								{
									vnxECacheReadMissDDHT.put(objKey, tmpNewList);
								}

							}
						}

						/*
							Write hit drill-down rows: time, SP, two empty read columns,
							write hit value, then empty write miss and dirty columns.
						 */

						if (vnxeCacheDDListHT.containsKey("WRITEHITS")) {

							Hashtable tmpHT = (Hashtable) vnxeCacheDDListHT.get("WRITEHITS");

							// Same rebuild, with the value moved to the fifth column.
							if (tmpHT.containsKey(objKey)) {

								ArrayList tmpOldList = (ArrayList) tmpHT.get(objKey);
								ArrayList tmpNewList = new ArrayList();
								for (int z = 0; z < tmpOldList.size(); z++) {

									String tmpOldListDDLine = (String) tmpOldList.get(z);

									StringTokenizer stDDLine = new StringTokenizer(
											tmpOldListDDLine, fieldSep);

									String timeDD = "-";
									String spAA = "-";
									String valueDD = "-";
									double dblValue = 0.0;
									if (stDDLine.countTokens() == 3) {
										timeDD = stDDLine.nextToken();
										spAA = stDDLine.nextToken();
										valueDD = stDDLine.nextToken().trim();
									}
									try {

										dblValue = (new Double(valueDD)).doubleValue();

									} catch (Exception ex1) {
										dblValue = -5.0;
										ex1.printStackTrace();
									}
									dblValue = removeExpAndRound(dblValue);
									valueDD = "" + dblValue;
									tmpNewList.add(timeDD + fieldSep + spAA
											+ fieldSep + "-" + fieldSep + "-"
											+ fieldSep + valueDD + fieldSep + "-"
											+ fieldSep + "-");
								}

								// Kept only when the write hit maximum is above zero.
								if (CACHE_WRITE_CACHE_HITS_MAX > 0)
								{
									vnxECacheWriteHitDDHT.put(objKey, tmpNewList);
								}
							}
						}

						/*
							Write miss drill-down rows: time, SP, three empty columns,
							write miss value, then an empty dirty column.
						 */

						if (vnxeCacheDDListHT.containsKey("WRITEMISSES")) {

							Hashtable tmpHT = (Hashtable) vnxeCacheDDListHT.get("WRITEMISSES");

							// Same rebuild, with the value moved to the sixth column.
							if (tmpHT.containsKey(objKey)) {

								ArrayList tmpOldList = (ArrayList) tmpHT.get(objKey);
								ArrayList tmpNewList = new ArrayList();
								for (int z = 0; z < tmpOldList.size(); z++) {

									String tmpOldListDDLine = (String) tmpOldList.get(z);

									StringTokenizer stDDLine = new StringTokenizer(
											tmpOldListDDLine, fieldSep);

									String timeDD = "-";
									String spAA = "-";
									String valueDD = "-";
									double dblValue = 0.0;
									if (stDDLine.countTokens() == 3) {
										timeDD = stDDLine.nextToken();
										spAA = stDDLine.nextToken();
										valueDD = stDDLine.nextToken().trim();
									}
									try {

										dblValue = (new Double(valueDD)).doubleValue();

									} catch (Exception ex1) {
										dblValue = -5.0;
										ex1.printStackTrace();
									}
									dblValue = removeExpAndRound(dblValue);
									valueDD = "" + dblValue;
									tmpNewList.add(timeDD + fieldSep + spAA
											+ fieldSep + "-" + fieldSep + "-"
											+ fieldSep + "-" + fieldSep + valueDD
											+ fieldSep + "-");
								}

								// Kept only when the write miss maximum is above zero.
								if (CACHE_WRITE_CACHE_MISSES_MAX > 0)
								{
									vnxECacheWriteMissDDHT.put(objKey, tmpNewList);
								}

							}
						}
						/*
							Dirty drill-down rows: time, SP, four empty columns, then the dirty value.
						 */

						if (vnxeCacheDDListHT.containsKey("DIRTYSIZE")) {

							Hashtable tmpHT = (Hashtable) vnxeCacheDDListHT.get("DIRTYSIZE");

							// Same rebuild, with the value in the seventh and last column.
							if (tmpHT.containsKey(objKey)) {

								ArrayList tmpOldList = (ArrayList) tmpHT.get(objKey);
								ArrayList tmpNewList = new ArrayList();
								for (int z = 0; z < tmpOldList.size(); z++) {

									String tmpOldListDDLine = (String) tmpOldList.get(z);

									StringTokenizer stDDLine = new StringTokenizer(
											tmpOldListDDLine, fieldSep);

									String timeDD = "-";
									String spAA = "-";
									String valueDD = "-";
									double dblValue = 0.0;
									if (stDDLine.countTokens() == 3) {
										timeDD = stDDLine.nextToken();
										spAA = stDDLine.nextToken();
										valueDD = stDDLine.nextToken().trim();
									}
									try {

										dblValue = (new Double(valueDD)).doubleValue();

									} catch (Exception ex1) {
										dblValue = -5.0;
										ex1.printStackTrace();
									}
									dblValue = removeExpAndRound(dblValue);
									valueDD = "" + dblValue;
									tmpNewList.add(timeDD + fieldSep + spAA
											+ fieldSep + "-" + fieldSep + "-"
											+ fieldSep + "-" + fieldSep + "-"
											+ fieldSep + valueDD);
								}

								// Kept only when the dirty bytes maximum is above zero.
								if (CACHE_DIRTY_BYTES_MAX > 0)
								{
									vnxECacheDirtyDDHT.put(objKey, tmpNewList);
								}

							}
						}

						// The 17 recorded values come in this order: five page values (max pages
						// is left out and used only for the ratios), the five maxima, the five
						// averages in metric order, then the free page percentage and the dirty
						// ratio.
						measureList = new ArrayList();

						measureList.add(new Double(CACHE_CLEAN_PAGES));
						measureList.add(new Double(CACHE_DIRTY_PAGES));
						measureList.add(new Double(CACHE_FLUSHED_BLOCKS_PER_SECS));
						measureList.add(new Double(CACHE_FLUSHES_PER_SECS));
						measureList.add(new Double(CACHE_FREE_PAGES));

						measureList.add(new Double(CACHE_READ_CACHE_HITS_MAX));
						measureList.add(new Double(CACHE_READ_CACHE_MISSES_MAX));
						measureList.add(new Double(CACHE_WRITE_CACHE_HITS_MAX));
						measureList.add(new Double(CACHE_WRITE_CACHE_MISSES_MAX));
						measureList.add(new Double(CACHE_DIRTY_BYTES_MAX));

						measureList.add(new Double(CACHE_READ_CACHE_HITS_AVG));
						measureList.add(new Double(CACHE_READ_CACHE_MISSES_AVG));
						measureList.add(new Double(CACHE_WRITE_CACHE_HITS_AVG));
						measureList.add(new Double(CACHE_WRITE_CACHE_MISSES_AVG));
						measureList.add(new Double(CACHE_DIRTY_BYTES_AVG));

						measureList.add(new Double(CACHE_FREE_PAGE_PERCENTAGE));
						measureList.add(new Double(CACHE_WRITE_PAGE_DIRTY_RATIO));

						printOut("Info " + objKey + "MeasureList " + measureList, debug);

						printOut("vnxECacheReadHitDDHTInfo " + objKey + "MeasureList " + vnxECacheReadHitDDHT, debug);

						printOut("vnxECacheReadMissDDHTInfo " + objKey + "MeasureList " + vnxECacheReadMissDDHT, debug);

						printOut("vnxECacheWriteHitDDHTInfo " + objKey + "MeasureList " + vnxECacheWriteHitDDHT, debug);

						printOut("vnxECacheWriteMissDDHTInfo " + objKey + "MeasureList " + vnxECacheWriteMissDDHT, debug);

						printOut("vnxECacheDirtyDDHTInfo " + objKey + "vnxECacheDirtyDDHTMeasureList " + vnxECacheDirtyDDHT, debug);

						if (update == false) {
							// Recorded under the uppercased SP id. With update true nothing is
							// recorded, and only the drill-down tables change.
							addNewMeasure(objKey, measureList);
						}

					}

				}
				else {

					// Fallback for an empty vnxeCacheHT. With update false, a list of 17 -5.0
					// values is recorded with no key; with update true the list stays empty and
					// nothing is recorded.
					measureList = new ArrayList();

					//Initialize the default measures with -5

					for (int i = 0; i < VNXE_CACHE_MEASURE_COUNT; i++) {
						if (update == false) {
							measureList.add(new Double(-5.0));
						}
					}
					if (update == false) {
						addNewMeasure(measureList);
					}
					printOut("Error : Measurelist value is empty.So adding default values");
					putErrorMessageToLogfile("Measurelist value is empty.So adding default values");

					return;
				}

			}
		} // try


		catch (Exception ex) {
			// Any unexpected exception in the steps above ends here. Measures and drill-down rows
			// already stored are kept, and the SPs not yet reached get nothing.
			printOut("Error in adding measure");

			putErrorMessageToLogfile("Error in adding measure");
			ex.printStackTrace();

		}

	}

	public static void main(String args[])
	{
		// Builds the test from the command-line arguments, which go to the VNXeBase constructor,
		// and runs one pass that records measures with an empty table.
		VNXeCacheTest runtest = new VNXeCacheTest(args);
		Hashtable table = new Hashtable();
		runtest.computeMeasures(table);

	}

}
