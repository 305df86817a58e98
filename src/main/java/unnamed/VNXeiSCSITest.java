/*
 * Collects iSCSI port health and front-end traffic figures from a storage system by running its
 * command-line tool through the base class, and reports them as measures keyed by storage
 * processor and port id. collectMeasures first runs one listing command to get a health value per
 * port. It then runs four timed summary commands and appends each command's maximum and average
 * rows to every port's list, so each port ends with nine values. Series rows from the same
 * commands become drill-down rows in the four public tables, which keep their entries between runs
 * until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeiSCSITest extends VNXeBase
{

	/**
	 * Nine is one health value plus a maximum and an average from each of the four summary
	 * commands; setMeasureCount and every placeholder list below use this size.
	 */
	private static final int VNXE_ISCSI_MEASURE_COUNT = 9;
	/**
	 * The four public tables map a port key such as "SPA/<id>" to drill-down rows from the four
	 * summary commands in order; collectMeasures only puts into them, so entries stay across runs
	 * until freeTest swaps in fresh tables.
	 */
	public Hashtable vnxEISCSIReadIOPSDDHT = new Hashtable();
	public Hashtable vnxEISCSIWriteIOPSDDHT = new Hashtable();
	public Hashtable vnxEISCSIDataReadDDHT = new Hashtable();
	public Hashtable vnxEISCSIDatawriteDDHT = new Hashtable();

	public VNXeiSCSITest(String[] args)
	{
		super(args);
		// Fixing the count at nine keeps the base class in step with the placeholder lists and the
		// per-port lists built in collectMeasures.
		setMeasureCount(VNXE_ISCSI_MEASURE_COUNT);
	}

	/**
	 * Replaces the drill-down tables with empty ones; without it, a port whose value later drops
	 * to zero keeps its earlier rows, since collectMeasures never removes keys.
	 */
	public void freeTest()
	{
		vnxEISCSIReadIOPSDDHT = new Hashtable();
		vnxEISCSIWriteIOPSDDHT = new Hashtable();
		vnxEISCSIDataReadDDHT = new Hashtable();
		vnxEISCSIDatawriteDDHT = new Hashtable();
	}

	/**
	 * This method will collect measures for this test.
	 * 
	 * @param measures
	 */
	public void computeMeasures(Hashtable measures)
	{
		// Debug is off here, so results reach addNewMeasure instead of being only logged.
		debugComputeMeasures(measures, false);
	}

	/**
	 * This method will collect measures for this test.
	 * 
	 * @param measures
	 * @param tmp_debug
	 *            when true the measures are only collected and logged, not
	 *            added
	 */
	public void debugComputeMeasures(Hashtable measures, boolean tmp_debug)
	{
		// spaIP from the base class is passed in as the first value of tmp_spaIP, which
		// collectMeasures later overwrites with the first column of each series row.
		collectMeasures(measures, spaIP, tmp_debug);
	}

	/**
	 * This method computes the measures
	 */
	public void collectMeasures(Hashtable measures, String tmp_spaIP, boolean tmp_debug)
	{
		// Any exception in the steps below, such as a failed cast on unexpected output, is caught
		// at the end and logged, and the run stops with only the measures already added.
		try
		{
			ArrayList measureArrayList = null;
			String tmp_cmd = null;

			String keyValue = null;

			// Maps a port key ("SP/id", with SP upper-cased) to that port's growing value list:
			// the health value first, then two values per summary command.
			Hashtable vnxEiSCSIHT = new Hashtable();

			// Only the 1600 and 3200 version strings choose a command set; the same choice is made
			// again for the four summary commands.
			if (vnxeVersion.equalsIgnoreCase("1600"))
			{
				tmp_cmd = VNXE_1600_CMDS.get("iscsi");
			}
			else if (vnxeVersion.equalsIgnoreCase("3200"))
			{
				tmp_cmd = VNXE_3200_CMDS.get("iscsi");
			}

			String isciCmdline = cmdPath + " " + tmp_cmd;
			if (debug)
			{
				printOut(cmdPathDebug + " " + tmp_cmd);
			}
			// The result is read as UTF-16 and expected as a list whose element 0 holds the output
			// lines and element 1 the error lines; fewer than two elements stops the run with
			// nothing added.
			ArrayList outputArrayList = egu.getExecOutputLines(isciCmdline, tmp_timeout, isciCmdline, "UTF-16");
			if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() < 2)
			{
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}
			else
			{

				ArrayList OutputArrayList = (ArrayList) outputArrayList.get(0);
				ArrayList error_ArrayList = (ArrayList) outputArrayList.get(1);

				// Error lines are logged but do not stop the run, so output that came with them is
				// still parsed; only empty output returns.
				if (error_ArrayList != null && !error_ArrayList.isEmpty() && error_ArrayList.size() > 0)
				{
					printOut("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				}
				else if (OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() == 0)
				{
					printOut("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}

				if (OutputArrayList != null && !OutputArrayList.isEmpty() && OutputArrayList.size() > 0)
				{
					String OutputLine = null;
					String OutputTmpLine = null;

					String healthstate = null;
					String id = null;
					String sp = null;

					int outsize = OutputArrayList.size();

					StringTokenizer st = null;
					boolean ide = false;

					// An id line starts each port record, and the sp and health state lines after
					// it belong to that port; a record is stored when the next id line arrives,
					// and the last one after the loop.
					for (int i = 0; i < outsize; i++)
					{
						OutputLine = (String) OutputArrayList.get(i);
						if (OutputLine == null || OutputLine.trim().length() == 0)
						{
							continue;

						}
						OutputLine = OutputLine.trim();
						OutputTmpLine = OutputLine.toLowerCase();
						printOut("OutputLine-------> :" + OutputLine, debug);
						printOut("OutputTmpLine-------> :" + OutputTmpLine, debug);

						// These four messages, matched on the lower-cased line start, end the run
						// without adding any measure, not even the -5 placeholders.
						if (OutputTmpLine.startsWith("the system was unable to connect to the storage server"))
						{
							printOut(OutputLine);
							putErrorMessageToLogfile(OutputLine);
							return;
						}
						if (OutputTmpLine.startsWith("you do not have access to perform the requested operation"))
						{
							printOut("Error in Connection either user/pass incorrect : " + OutputLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + OutputLine);
							return;
						}
						if (OutputTmpLine.startsWith("internal error on server side"))
						{
							printOut("Error Internal error on server side : " + OutputLine);
							putErrorMessageToLogfile("Error Internal error on server side : " + OutputLine);
							return;
						}
						if (OutputTmpLine.startsWith("remote server is not available"))
						{
							printOut("Error Remote server is not available : " + OutputLine);
							putErrorMessageToLogfile("Error Remote server is not available : " + OutputLine);
							return;
						}

						// The substring test is a cheap filter; the token loop then requires "id"
						// as a whole whitespace-separated word, so a line containing "valid" is
						// skipped. Example: "1: id = port_1" splits into "1:", "id", "=", "port_1"
						// and sets ide.
						if (OutputTmpLine.indexOf("id") > -1)
						{
							st = new StringTokenizer(OutputTmpLine);
							ide = false;
							while (st.hasMoreTokens())
							{
								if (st.nextToken().trim().equalsIgnoreCase("id"))
								{
									ide = true;
								}
							}
							if (ide)
							{
								// The id value is cut from the original-case line, so the key
								// keeps its case; only the SP part is upper-cased.
								String newId = getTokens(OutputLine, "=").trim();
								// a new id line closes the record collected for the previous port
								if (id != null && id.trim().length() != 0)
								{
									// healthstate and sp still hold the previous record's values
									// here because they come after its id line; if a record lacks
									// either line, the earlier record's value carries over.
									double state = checkStateForPort(healthstate);
									measureArrayList = new ArrayList();
									measureArrayList.add(new Double(state));
									if (id != null && id.trim().length() > 0)
									{
										// With sp "spa" and id "port_1" the key is "SPA/port_1";
										// it must equal the first column of the summary rows, or
										// the port gets -5 for that command.
										vnxEiSCSIHT.put(sp.toUpperCase() + "/" + id, measureArrayList);
									}
									id = newId;
								}
								else
								{
									id = newId;
								}
							}

						}

						// Lines are matched lower-cased, but values are cut from the original
						// line, so their case is kept.
						if (OutputTmpLine.startsWith("health state"))
						{
							healthstate = getTokens(OutputLine, "=").trim();
						}
						// Any line starting with "sp" counts, so the SP value comes from the last
						// such line before the next id.
						if (OutputTmpLine.startsWith("sp"))
						{
							sp = getTokens(OutputLine, "=").trim();
							printOut("SP " + sp);
						}
					}

					// Stores the final record, which no later id line closes.
					double state = checkStateForPort(healthstate);
					measureArrayList = new ArrayList();
					measureArrayList.add(new Double(state));
					if (id != null && id.trim().length() > 0)
					{
						vnxEiSCSIHT.put(sp.toUpperCase() + "/" + id, measureArrayList);
					}

				}
				// With no ports found, one unkeyed list of nine -5 values is reported instead
				// (skipped in debug mode), and the summary commands are not run.
				if (vnxEiSCSIHT == null || vnxEiSCSIHT.size() == 0)
				{
					measureArrayList = new ArrayList();
					for (int i = 0; i < VNXE_ISCSI_MEASURE_COUNT; i++)
					{
						measureArrayList.add(new Double(-5));
					}
					if (!tmp_debug)
					{
						addNewMeasure(measureArrayList);
					}

					printOut("Error : vnxEiSCSIHT value is empty");
					putErrorMessageToLogfile("vnxEiSCSIHT value is empty");
					return;
				}

				// timeConvertion must return exactly a start and an end time; anything else only
				// logs an error and adds no measures.
				ArrayList tmptimeRangeList = timeConvertion();
				if (tmptimeRangeList != null && !tmptimeRangeList.isEmpty() && tmptimeRangeList.size() == 2)
				{
					String startime = (String) tmptimeRangeList.get(0);
					String endtime = (String) tmptimeRangeList.get(1);

					// Example: start A, end B and intervalCLI 60 give "-from 'A' -to  'B'
					// -interval 60 -summary", which is appended to each of the four commands.
					String timerange = "-from '" + startime + "' -to  '" + endtime + "' -interval " + intervalCLI + " -summary";
					Hashtable ddListHT = new Hashtable();
					ArrayList cmdArrayList = new ArrayList();
					// Command order fixes meaning: index j from 0 to 3 becomes READIOPS,
					// WRITEIOPS, DATAREAD and DATAWRITE below, and also sets the order in which
					// value pairs are appended to each port list.
					if (vnxeVersion.equalsIgnoreCase("1600"))
					{
						cmdArrayList.add(VNXE_1600_CMDS.get("iscsiFEReads"));
						cmdArrayList.add(VNXE_1600_CMDS.get("iscsiFEWrites"));
						cmdArrayList.add(VNXE_1600_CMDS.get("iscsiFEReadBytes"));
						cmdArrayList.add(VNXE_1600_CMDS.get("iscsiFEWriteBytes"));
					}
					else if (vnxeVersion.equalsIgnoreCase("3200"))
					{
						cmdArrayList.add(VNXE_3200_CMDS.get("iscsiFEReads"));
						cmdArrayList.add(VNXE_3200_CMDS.get("iscsiFEWrites"));
						cmdArrayList.add(VNXE_3200_CMDS.get("iscsiFEReadBytes"));
						cmdArrayList.add(VNXE_3200_CMDS.get("iscsiFEWriteBytes"));
					}
					for (int j = 0; j < cmdArrayList.size(); j++)
					{
						if (debug)
						{
							printOut(cmdPathDebug + " " + cmdArrayList.get(j) + " " + timerange);
						}
						String logOccurTime = cmdPath + " " + (String) cmdArrayList.get(j) + " " + timerange;
						// Each command's result is checked like the listing result; an unusable
						// result returns from the whole method, so values already appended for
						// earlier commands are never reported.
						ArrayList outarraylist = egu.getExecOutputLines(logOccurTime, tmp_timeout, logOccurTime, "UTF-16");
						if (outarraylist == null || outarraylist.size() < 2)
						{
							printOut("Error  outarraylist value is null");
							putErrorMessageToLogfile("Error  outarraylist value is null");
							return;
						}
						else
						{

							// Reuses the listing's variables, which are no longer needed once the
							// port table is built.
							OutputArrayList = (ArrayList) outarraylist.get(0);
							error_ArrayList = (ArrayList) outarraylist.get(1);

							if (error_ArrayList != null && !error_ArrayList.isEmpty() && error_ArrayList.size() > 0)
							{
								printOut("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList, debug);
								putErrorMessageToLogfile("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList);
								printOut("Error in execute commands", debug);
								putErrorMessageToLogfile("Error in execute commands");
							}
							else if (OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() == 0)
							{
								printOut("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList, debug);
								putErrorMessageToLogfile("[Error] OutputArrayList error line " + error_ArrayList + " " + "OutputArrayList lines " + OutputArrayList);
								printOut("Error in execute commands output null", debug);
								putErrorMessageToLogfile("Error in execute commands output null");
								return;
							}

							if (OutputArrayList != null)
							{
								String OutputLine = null;
								String OutputTmpLine = null;

								// Both tables map the first column returned by getSPLineKeyValues
								// to a number and are rebuilt for each command, so values never
								// carry over between commands.
								Hashtable spAvgValueHT = new Hashtable();
								Hashtable spMaxValueHT = new Hashtable();
								ArrayList diskArrayList = null;
								// summary, average and maximum form a small state machine: before
								// the summary line, rows are series samples; after it, rows go to
								// the average table until a maximum line switches them to the
								// maximum table.
								boolean summary = false;
								boolean average = false;
								boolean maximum = false;
								String diskIDName = "";

								Hashtable seriesValueHT = new Hashtable();
								int outsize = OutputArrayList.size();
								StringTokenizer st = null;

								for (int i = 0; i < outsize; i++)
								{
									OutputLine = (String) OutputArrayList.get(i);
									if (OutputLine == null || OutputLine.trim().length() == 0)
									{
										continue;

									}
									OutputLine = OutputLine.trim();
									OutputTmpLine = OutputLine.toLowerCase();
									printOut("OutputLine-------> :" + OutputLine, debug);
									printOut("OutputTmpLine-------> :" + OutputTmpLine, debug);
									// The summary line sets the flag before the check below, so it
									// is never read as a series row.
									if (OutputTmpLine.startsWith("summary"))
									{
										summary = true;
									}

									if (!summary)
									{

										// The test runs on the lower-cased line, so "spa" or "spb"
										// anywhere in it, not only in the first column, marks a
										// row.
										if (OutputTmpLine.indexOf("spa") > -1 || OutputTmpLine.indexOf("spb") > -1)
										{
											st = new StringTokenizer(OutputLine, "|");

											if (st.countTokens() == 0)
											{
												tmp_spaIP = "-";
											}
											else
											{
												// tmp_spaIP is reused here for the first
												// pipe-separated column; a value other than SPA or
												// SPB becomes diskIDName, which stays in force for
												// following rows until another such value appears.
												tmp_spaIP = st.nextToken().trim();
											}
											if (tmp_spaIP.trim().length() > 0 && tmp_spaIP != null && !tmp_spaIP.equalsIgnoreCase("SPA")
													&& !tmp_spaIP.equalsIgnoreCase("SPB"))
											{
												diskIDName = tmp_spaIP.trim();

											}

											if (OutputTmpLine.indexOf("spa") > -1 || OutputTmpLine.indexOf("spb") > -1)
											{
												// getSPLineKeyValues must return three items (key,
												// time and a Double value); any other shape drops
												// the row.
												ArrayList spatokens = getSPLineKeyValues(OutputLine);
												String tmp_format = "-";
												double tmp_value = 0;
												String tmp_time = "-";

												if (spatokens != null && !spatokens.isEmpty() && spatokens.size() == 3)
												{
													tmp_format = (String) spatokens.get(0);
													tmp_time = (String) spatokens.get(1);

													tmp_value = ((Double) spatokens.get(2)).doubleValue();
													// seriesValueHT maps each key to a list of
													// three-item lists [diskIDName, time, value as
													// text]; both branches build that same shape, and
													// the else branch only starts the outer list.
													if (seriesValueHT.containsKey(tmp_format))
													{
														String value = tmp_value + "";
														diskArrayList = (ArrayList) seriesValueHT.get(tmp_format);
														ArrayList ddlist = new ArrayList();
														ddlist.add(diskIDName);
														ddlist.add(tmp_time);
														ddlist.add(value);
														diskArrayList.add(ddlist);
														seriesValueHT.put(tmp_format, diskArrayList);
													}
													else
													{
														String value = tmp_value + "";
														diskArrayList = new ArrayList();
														diskArrayList.add(diskIDName);
														diskArrayList.add(tmp_time);
														diskArrayList.add(value);
														ArrayList internalarr = new ArrayList();
														internalarr.add(diskArrayList);
														seriesValueHT.put(tmp_format, internalarr);
													}

												}

											}

										}

									}
									if (!summary)
									{
										continue;
									}
									// An average line turns on the average table; a maximum line
									// turns it off and turns on the maximum table, so rows after a
									// maximum line never go to averages.
									if (OutputTmpLine.startsWith("average"))
									{
										average = true;
									}
									if (OutputTmpLine.startsWith("maximum"))
									{
										average = false;
										maximum = true;

									}
									if (average && (OutputTmpLine.indexOf("spa") > -1 || OutputTmpLine.indexOf("spb") > -1))
									{
										ArrayList spatokens = getSPLineKeyValues(OutputLine);

										double tmp_value = 0;
										String tmp_obj = "-";

										if (spatokens != null && !spatokens.isEmpty() && spatokens.size() == 3)
										{
											tmp_obj = (String) spatokens.get(0);// key

											tmp_value = ((Double) spatokens.get(2)).doubleValue();
											// A later row with the same key replaces the earlier
											// value.
											spAvgValueHT.put(new String(tmp_obj), new Double(tmp_value));

										}

									}
									if (maximum && (OutputTmpLine.indexOf("spa") > -1 || OutputTmpLine.indexOf("spb") > -1))
									{
										ArrayList spatokens = getSPLineKeyValues(OutputLine);

										double tmp_value = 0;
										String tmp_obj = "-";

										if (spatokens != null && !spatokens.isEmpty() && spatokens.size() == 3)
										{
											tmp_obj = (String) spatokens.get(0);// key

											tmp_value = ((Double) spatokens.get(2)).doubleValue();
											spMaxValueHT.put(new String(tmp_obj), new Double(tmp_value));

										}

									}

								}
								printOut("spMaxValueHT " + spMaxValueHT);
								printOut("spAvgValueHT " + spAvgValueHT);

								Hashtable ddHT = null;
								if (seriesValueHT != null && !seriesValueHT.isEmpty() && seriesValueHT.size() > 0)
								{
									// getDDHT turns the series into per-key drill-down data stored
									// under this command's name; with no series rows nothing is
									// stored, and no port gets drill-down rows for this command.
									ddHT = getDDHT(seriesValueHT);
									if (j == 0)
									{
										ddListHT.put("READIOPS", ddHT);
									}
									if (j == 1)
									{
										ddListHT.put("WRITEIOPS", ddHT);
									}
									if (j == 2)
									{
										ddListHT.put("DATAREAD", ddHT);
									}
									if (j == 3)
									{
										ddListHT.put("DATAWRITE", ddHT);
									}
								}

								if (vnxEiSCSIHT == null || vnxEiSCSIHT.isEmpty() || vnxEiSCSIHT.size() <= 0)
								{
									measureArrayList = new ArrayList();
									for (int tempv = 0; tempv < VNXE_ISCSI_MEASURE_COUNT; tempv++)
									{
										measureArrayList.add(new Double(-5));
									}
									if (!tmp_debug)
									{
										addNewMeasure(measureArrayList);
									}
									printOut("Error : measureArrayList value is empty");
									putErrorMessageToLogfile("measureArrayList value is empty");
									return;
								}
								// Appends exactly two values per port per command, maximum first
								// and then average, with -5 for a key missing from a table; after
								// four commands every list has 1 + 4 x 2 = 9 entries.
								Enumeration enu = vnxEiSCSIHT.keys();
								while (enu != null && enu.hasMoreElements())
								{
									keyValue = (String) enu.nextElement();
									measureArrayList = (ArrayList) vnxEiSCSIHT.get(keyValue);
									if (spMaxValueHT.containsKey(keyValue))
									{
										double tmp_obj = ((Double) spMaxValueHT.get(keyValue)).doubleValue();
										measureArrayList.add(new Double(tmp_obj));
									}
									else
									{
										measureArrayList.add(new Double(-5));
									}
									if (spAvgValueHT.containsKey(keyValue))
									{
										double tmp_obj = ((Double) spAvgValueHT.get(keyValue)).doubleValue();
										measureArrayList.add(new Double(tmp_obj));
									}
									else
									{
										measureArrayList.add(new Double(-5));
									}
								}

							}

						}
					}

					printOut("Before adding measure vnxEiSCSIHT " + vnxEiSCSIHT, debug);
					printOut("Before adding measure vnxeISCSIDDListHT " + ddListHT, debug);
					if (vnxEiSCSIHT == null || vnxEiSCSIHT.isEmpty() || vnxEiSCSIHT.size() <= 0)
					{
						measureArrayList = new ArrayList();
						for (int tempv = 0; tempv < VNXE_ISCSI_MEASURE_COUNT; tempv++)
						{
							measureArrayList.add(new Double(-5));
						}
						if (!tmp_debug)
						{
							addNewMeasure(measureArrayList);
						}
						printOut("Error : Measurelist value is empty.So adding default values");
						putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
						return;
					}

					// Values are read back by position in the order they were appended above:
					// index 0 is the health value, then one pair per command, with indices 5 to 8
					// coming from the two byte commands.
					Enumeration newenum = vnxEiSCSIHT.keys();
					while (newenum != null && newenum.hasMoreElements())
					{
						keyValue = (String) newenum.nextElement();
						measureArrayList = (ArrayList) vnxEiSCSIHT.get(keyValue);

						double sum1 = ((Double) measureArrayList.get(0)).doubleValue();
						double readiopsavg = ((Double) measureArrayList.get(1)).doubleValue();
						double readiopsmax = ((Double) measureArrayList.get(2)).doubleValue();
						double writeiopsavg = ((Double) measureArrayList.get(3)).doubleValue();
						double writeiopsmax = ((Double) measureArrayList.get(4)).doubleValue();
						double dataReadavg = ((Double) measureArrayList.get(5)).doubleValue();
						double readiodatamax = ((Double) measureArrayList.get(6)).doubleValue();
						double writeiodataavg = ((Double) measureArrayList.get(7)).doubleValue();
						double writeiodatamax = ((Double) measureArrayList.get(8)).doubleValue();
						// The byte values at indices 5 to 8 are divided by 1024 unless they are
						// the -5 placeholder, which must stay -5; for example, 3072 becomes 3
						// before rounding.
						if (dataReadavg != -5)
						{
							dataReadavg = dataReadavg / 1024;
						}

						if (readiodatamax != -5)
						{
							readiodatamax = readiodatamax / 1024;
						}

						if (writeiodataavg != -5)
						{
							writeiodataavg = writeiodataavg / 1024;
						}

						if (writeiodatamax != -5)
						{
							writeiodatamax = writeiodatamax / 1024;
						}

						// removeExpAndRound is applied to all eight traffic values, including any
						// -5, after the division, so rounding acts on the scaled number.
						readiopsavg = removeExpAndRound(readiopsavg);
						writeiopsavg = removeExpAndRound(writeiopsavg);

						readiopsmax = removeExpAndRound(readiopsmax);
						writeiopsmax = removeExpAndRound(writeiopsmax);

						dataReadavg = removeExpAndRound(dataReadavg);
						readiodatamax = removeExpAndRound(readiodatamax);

						writeiodataavg = removeExpAndRound(writeiodataavg);
						writeiodatamax = removeExpAndRound(writeiodatamax);

						// Each of the four blocks below rebuilds this command's drill-down entries
						// for the port as six-field rows joined by fieldSep: two identifying
						// fields, then four value slots with only this command's slot filled and
						// the others "-".
						if (ddListHT.containsKey("DATAREAD"))
						{
							Hashtable tmpHT = (Hashtable) ddListHT.get("DATAREAD");
							if (tmpHT.containsKey(keyValue))
							{
								ArrayList tmpDataDList = (ArrayList) tmpHT.get(keyValue);
								String lunname = null;
								String deviceid = null;
								String valuedatastr = null;
								double valuedatadouble = 0;
								ArrayList mpDataList = new ArrayList();
								for (int k = 0; k < tmpDataDList.size(); k++)
								{
									lunname = "-";
									deviceid = "-";
									valuedatastr = "-";
									valuedatadouble = 0;
									String tmpdata = (String) tmpDataDList.get(k);
									// An entry must split on fieldSep into exactly three tokens;
									// otherwise the value stays "-", parsing fails and the value
									// becomes -5.
									StringTokenizer tmpdata1 = new StringTokenizer(tmpdata, fieldSep);
									if (tmpdata1.countTokens() == 3)
									{
										lunname = tmpdata1.nextToken();
										deviceid = tmpdata1.nextToken();
										valuedatastr = tmpdata1.nextToken().trim();

									}
									try
									{

										valuedatadouble = Double.parseDouble(valuedatastr);

									}
									catch (Exception enme)
									{
										valuedatadouble = -5;
										enme.printStackTrace();
									}

									// Scaled by 1024 and rounded like the port's byte totals, so
									// the rows and the port value use the same unit.
									valuedatadouble = valuedatadouble / 1024;
									valuedatadouble = removeExpAndRound(valuedatadouble);
									valuedatastr = valuedatadouble + "";

									// Data read fills the fifth field.
									mpDataList.add(lunname + fieldSep + deviceid + fieldSep + "-" + fieldSep + "-" + fieldSep + valuedatastr + fieldSep + "-");
								}
								// Rows are kept only when the port's scaled value at index 5 is
								// above zero; otherwise any earlier rows for this key stay in the
								// table.
								if (dataReadavg > 0)
								{
									vnxEISCSIDataReadDDHT.put(keyValue, mpDataList);
								}
							}
						}
						if (ddListHT.containsKey("DATAWRITE"))
						{
							Hashtable tmpHT1 = (Hashtable) ddListHT.get("DATAWRITE");
							if (tmpHT1.containsKey(keyValue))
							{
								ArrayList tmpDataDList = (ArrayList) tmpHT1.get(keyValue);
								String lunname = null;
								String deviceid = null;
								String valuedatastr = null;
								double valuedatadouble = 0;
								ArrayList mpDataList = new ArrayList();
								for (int k = 0; k < tmpDataDList.size(); k++)
								{
									lunname = "-";
									deviceid = "-";
									valuedatastr = "-";
									valuedatadouble = 0;
									String tmpdata = (String) tmpDataDList.get(k);
									StringTokenizer tmpdata1 = new StringTokenizer(tmpdata, fieldSep);
									if (tmpdata1.countTokens() == 3)
									{
										lunname = tmpdata1.nextToken();
										deviceid = tmpdata1.nextToken();
										valuedatastr = tmpdata1.nextToken().trim();

									}
									try
									{

										valuedatadouble = Double.parseDouble(valuedatastr);

									}
									catch (Exception enme)
									{
										valuedatadouble = -5;
										enme.printStackTrace();
									}

									valuedatadouble = valuedatadouble / 1024;
									valuedatadouble = removeExpAndRound(valuedatadouble);
									valuedatastr = valuedatadouble + "";

									// Data write fills the sixth field; the rows are kept only
									// when the port's value at index 7 is above zero.
									mpDataList.add(lunname + fieldSep + deviceid + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + valuedatastr);
								}
								if (writeiodataavg > 0)
								{
									vnxEISCSIDatawriteDDHT.put(keyValue, mpDataList);
								}
							}
						}

						if (ddListHT.containsKey("READIOPS"))
						{
							Hashtable tmpHT = (Hashtable) ddListHT.get("READIOPS");
							if (tmpHT.containsKey(keyValue))
							{
								ArrayList tmpDataDList = (ArrayList) tmpHT.get(keyValue);
								String lunname = null;
								String deviceid = null;
								String valuedatastr = null;
								double valuedatadouble = 0;
								ArrayList mpDataList = new ArrayList();

								for (int k = 0; k < tmpDataDList.size(); k++)
								{
									lunname = "-";
									deviceid = "-";
									valuedatastr = "-";
									valuedatadouble = 0;
									String tmpdata = (String) tmpDataDList.get(k);
									StringTokenizer tmpdata1 = new StringTokenizer(tmpdata, fieldSep);
									if (tmpdata1.countTokens() == 3)
									{
										lunname = tmpdata1.nextToken();
										deviceid = tmpdata1.nextToken();
										valuedatastr = tmpdata1.nextToken().trim();

									}
									try
									{

										valuedatadouble = Double.parseDouble(valuedatastr);

									}
									catch (Exception enme)
									{
										valuedatadouble = -5;
										enme.printStackTrace();
									}

									// Values for the first two commands are neither scaled nor
									// rounded, only turned back into text, so a failed parse shows
									// as -5.0.
									valuedatastr = String.valueOf(valuedatadouble);

									// Fills the third field; the rows are kept only when the
									// port's value at index 1 is above zero.
									mpDataList.add(lunname + fieldSep + deviceid + fieldSep + valuedatastr + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
								}
								if (readiopsavg > 0)
								{

									vnxEISCSIReadIOPSDDHT.put(keyValue, mpDataList);

								}

							}
						}
						if (ddListHT.containsKey("WRITEIOPS"))
						{
							Hashtable tmpHT2 = (Hashtable) ddListHT.get("WRITEIOPS");
							if (tmpHT2.containsKey(keyValue))
							{
								ArrayList tmpDataDList = (ArrayList) tmpHT2.get(keyValue);
								String lunname = null;
								String deviceid = null;
								String valuedatastr = null;
								double valuedatadouble = 0;
								ArrayList mpDataList = new ArrayList();
								for (int k = 0; k < tmpDataDList.size(); k++)
								{
									lunname = "-";
									deviceid = "-";
									valuedatastr = "-";
									valuedatadouble = 0;
									String tmpdata = (String) tmpDataDList.get(k);
									StringTokenizer tmpdata1 = new StringTokenizer(tmpdata, fieldSep);
									if (tmpdata1.countTokens() == 3)
									{
										lunname = tmpdata1.nextToken();
										deviceid = tmpdata1.nextToken();
										valuedatastr = tmpdata1.nextToken().trim();

									}
									try
									{

										valuedatadouble = Double.parseDouble(valuedatastr);

									}
									catch (Exception enme)
									{
										valuedatadouble = -5;
										enme.printStackTrace();
									}

									valuedatastr = String.valueOf(valuedatadouble);

									// Fills the fourth field; the rows are kept only when the
									// port's value at index 3 is above zero.
									mpDataList.add(lunname + fieldSep + deviceid + fieldSep + "-" + fieldSep + valuedatastr + fieldSep + "-" + fieldSep + "-");
								}
								if (writeiopsavg > 0)
								{
									vnxEISCSIWriteIOPSDDHT.put(keyValue, mpDataList);
								}

							}
						}

						// A fresh list carries the scaled and rounded values in the same nine
						// positions they were read from, so the reported order matches the
						// appended order.
						measureArrayList = new ArrayList();
						measureArrayList.add(new Double(sum1));
						measureArrayList.add(new Double(readiopsavg));
						measureArrayList.add(new Double(readiopsmax));
						measureArrayList.add(new Double(writeiopsavg));
						measureArrayList.add(new Double(writeiopsmax));
						measureArrayList.add(new Double(dataReadavg));
						measureArrayList.add(new Double(readiodatamax));
						measureArrayList.add(new Double(writeiodataavg));
						measureArrayList.add(new Double(writeiodatamax));

						printOut("info " + keyValue + " measureArrayList " + measureArrayList, debug);
						printOut("DATAREADinfo " + keyValue + " measureArrayList " + vnxEISCSIDataReadDDHT, debug);
						printOut("DATAWRITEinfo " + keyValue + " measureArrayList " + vnxEISCSIDatawriteDDHT, debug);
						printOut("READIOPSinfo " + keyValue + " measureArrayList " + vnxEISCSIReadIOPSDDHT, debug);
						printOut("WRITEIOPSinfo " + keyValue + " measureArrayList " + vnxEISCSIWriteIOPSDDHT, debug);
						// Debug runs only log; otherwise each port is reported under its key.
						if (!tmp_debug)
						{
							addNewMeasure(keyValue, measureArrayList);
						}

					}
				}
				else
				{
					// No measures, not even placeholders, are added when the time range is
					// unavailable; the logged list is always empty.
					measureArrayList = new ArrayList();

					printOut("Error in getting time in vnxe " + measureArrayList);
					putErrorMessageToLogfile("Error in getting time in vnxe " + measureArrayList);

				}
			}
		}
		catch (Exception e)
		{
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}

	public static void main(String[] args)
	{
		// Builds the test from the command-line arguments and runs one collection with debug off,
		// passing a new empty measures table.
		VNXeiSCSITest vis = new VNXeiSCSITest(args);
		Hashtable tmpHT = new Hashtable();
		vis.computeMeasures(tmpHT);
	}

}
