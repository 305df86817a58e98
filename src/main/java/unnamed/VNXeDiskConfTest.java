/*
 * Runs a "diskShow" command chosen by the "1600" or "3200" version string and parses its key =
 * value output line by line into per-disk state. Each disk block starts at an ID line. The code
 * builds two tables keyed by disk ID: one holds the triple health state, capacity in GB and user
 * capacity in GB, and the other holds name, type and a joined detail string. Each stored disk then
 * gets one addNewMeasure call, labelled "Empty slot/" or "Occupied slot/" plus its name. Detail
 * strings for disks with a nonzero health state go into the public vnxeDiskDDHT, which keeps its
 * entries across calls until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeDiskConfTest extends VNXeBase {
	
	/**
	 * Occupied disks are keyed by disk ID and empty slots by their "Empty slot/<name>" info
	 * string; each value is a one-element list holding the detail string.
	 */
	public Hashtable vnxeDiskDDHT = new Hashtable();
	/**
	 * One value each for health state, capacity and user capacity, matching the index 0 to 2 reads
	 * below and the rows of three -5 defaults.
	 */
	private static final int VNXE_DISK_MEASURE_COUNT = 3;

	/**
	 * Constructor.
	 * @param args
	 *            String[]
	 */
	public VNXeDiskConfTest(String[] args) {
		super(args);
		setMeasureCount(VNXE_DISK_MEASURE_COUNT);
	}

	public void freeTest() {
		// Replacing the table drops detail entries left by earlier runs, since collectMeasures
		// only adds to it.
		vnxeDiskDDHT = new Hashtable();
	}

	public void computeMeasures(Hashtable hashtable) {
		debugComputeMeasures(hashtable, false);
	}

	public void debugComputeMeasures(Hashtable hashtable, boolean test) {
		// Collect the measure information
		collectMeasures(hashtable, spaIP, test);

	}

	/**
	 * Collect VNXe DISK Details
	 * @param hashtable
	 *            Hashtable
	 * @param logicalDeviceId
	 *            String
	 * @param test
	 *            boolean
	 */
	public void collectMeasures(Hashtable hashtable, String logicalDeviceId, boolean test) {
		try {

			Hashtable vnxeDiskHT = new Hashtable();
			Hashtable vnxeDiskNameAndTypeHT = new Hashtable();
			ArrayList allLinesArrayList = null;

			ArrayList errorArrayList = null;
			String command = null;
			String diskID = null;
			int minVNXeToken = 0;

			String version = vnxeVersion;

			// Version matching ignores case, so "1600" selects the 1600 command table and "3200"
			// the 3200 one.
			if (version.equalsIgnoreCase("1600")) {
				command = VNXE_1600_CMDS.get("diskShow");
			} else if (version.equalsIgnoreCase("3200")) {
				command = VNXE_3200_CMDS.get("diskShow");
			}

			if (debug) {
				printOut(cmdPathDebug + " " + command);
			}

			String completeCmd = cmdPath + " " + command;
			allLinesArrayList = egu.getExecOutputLines(completeCmd, tmp_timeout, completeCmd, "UTF-16");

			if (allLinesArrayList != null && !allLinesArrayList.isEmpty() && allLinesArrayList.size() >= 2) {
				ArrayList allLines = (ArrayList) allLinesArrayList.get(0);
				errorArrayList = (ArrayList) allLinesArrayList.get(1);

				// Error lines are logged, but parsing still goes on when output lines exist; only
				// empty output returns early.
				if (errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size() > 0) {
					printOut("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines " + allLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "
							+ allLines);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				} else if (allLines == null || allLines.isEmpty() || allLines.size() == 0) {
					printOut("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines " + allLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "
							+ allLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}

				if (allLines != null && !allLines.isEmpty() && allLines.size() > 0) {
					String index = null;
					String outputTmpLine = null;
					String OutputLine = null;
					String diskNameAndType = null;
					// These hold the latest value read for each field and are not reset when a new
					// ID line starts, so a field absent from one disk's block keeps the value read
					// for the disk before it.
					String diskName = "-", type = "-", healthDetails = "-", rotationalSpeed = "-";
					String currentSpeed = "-", maximumSpeed = "-", wwn = "-", displayName = "-", displayType = "-";
					double health_state = 0;
					double capacity = 0;
					double userCapacity = 0;
					String ddInfo = "-";
					int size = allLines.size();
					// Values read after an ID line belong to that disk until the next ID line
					// flushes them; the last disk is flushed after the loop.
					for (int i = 0; i < size; i++) {
						OutputLine = (String) allLines.get(i);
						if (OutputLine == null || OutputLine.trim().length() == 0) {
							continue;
						}
						OutputLine = OutputLine.trim();
						outputTmpLine = OutputLine.toLowerCase();
						printOut("OutputLine-------> :" + OutputLine,debug);
						printOut("OutputTmpLine-------> :" + outputTmpLine,debug);
						// Each of these four messages ends the run at once, before any table is
						// filled or any measure is added.
						if (outputTmpLine.startsWith("the system was unable to connect to the storage server")) {
							printOut(OutputLine);
							putErrorMessageToLogfile(OutputLine);
							return;
						}
						if (outputTmpLine.startsWith("you do not have access to perform the requested operation")) {
							printOut("Error in Connection either user/pass incorrect : " + OutputLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + OutputLine);
							return;
						}
						if (outputTmpLine.startsWith("internal error on server side")) {
							printOut("Error Internal error on server side : " + OutputLine);
							putErrorMessageToLogfile("Error Internal error on server side : " + OutputLine);
							return;
						}
						if (outputTmpLine.startsWith("remote server is not available")) {
							printOut("Error Remote server is not available : " + OutputLine);
							putErrorMessageToLogfile("Error Remote server is not available : " + OutputLine);
							return;
						}
						// The substring test skips "scsi id" and "pool id" lines, and the token
						// loop then needs "id" as a whole word, so a line such as "lun identifier
						// = x" contains "id" but sets no ID.
						if (outputTmpLine.indexOf("id") > -1 && outputTmpLine.indexOf("scsi id")==-1 && outputTmpLine.indexOf("pool id")==-1) {
							StringTokenizer st = new StringTokenizer(outputTmpLine);
							String tmpToken = null;
							boolean idFound = false;
							while (st.hasMoreTokens()) {
								tmpToken = st.nextToken();
								tmpToken = tmpToken.trim();
								if (tmpToken.equalsIgnoreCase("id")) {
									idFound = true;
								}

							}

							if (idFound) {
								index = getTokens(OutputLine, "=");
								index = index.trim();

								// a new disk starts: store the values collected for the previous one
								if (diskID != null && diskID.trim().length() !=minVNXeToken) {
									// minVNXeToken is 0, so the check above only needs a non-blank
									// previous ID; on the first ID line diskID is null and the
									// else branch just records it.
									ArrayList measureArrayList = new ArrayList();

									// The order health state, capacity, user capacity must match
									// the index 0, 1, 2 reads in the emitting loop.
									measureArrayList.add(new Double(health_state));

									measureArrayList.add(new Double(capacity));
									measureArrayList.add(new Double(userCapacity));

									if (diskID != null && diskID.trim().length() > 0) {
										printOut("prevDiskID " + diskID);
										// An ID read as "-5" is never stored in either table.
										if (!diskID.equalsIgnoreCase("-5")) {
											vnxeDiskHT.put(diskID, measureArrayList);
										}
									}

									// Seven fields joined with fieldSep: ID, health details,
									// display type, rotational speed, current speed, maximum speed
									// and WWN.
									ddInfo = diskID + fieldSep + healthDetails + fieldSep + displayType + fieldSep
											+ rotationalSpeed + fieldSep + currentSpeed + fieldSep + maximumSpeed + fieldSep
											+ wwn;

									ArrayList vnxeDiskNameAndTypeArrayList = new ArrayList();

									vnxeDiskNameAndTypeArrayList.add(diskName);
									vnxeDiskNameAndTypeArrayList.add(type);
									vnxeDiskNameAndTypeArrayList.add(ddInfo);

									if (diskID != null && diskID.trim().length() > 0 && !diskID.equalsIgnoreCase("-5")) {
										vnxeDiskNameAndTypeHT.put(diskID, vnxeDiskNameAndTypeArrayList);
									}
									diskID = index;
								} else {
									diskID = index;
								}

							}
						}
						if (outputTmpLine.startsWith("health state")) {
							diskNameAndType = getTokens(OutputLine, "=").trim();
							// The number from checkState later decides whether the disk's detail
							// string goes into vnxeDiskDDHT.
							health_state = checkState(diskNameAndType);
						}
						if (outputTmpLine.startsWith("name")) {
							diskName = getTokens(OutputLine, "=").trim();
							if (diskName.equalsIgnoreCase("-5")) {
								diskName = "-";
							}
						}
						if (outputTmpLine.startsWith("type")) {
							diskNameAndType = getTokens(OutputLine, "=");
							type = diskNameAndType.trim();
							if (type.equalsIgnoreCase("-5")) {
								// Turning "-5" into "Empty" sends this disk down the empty-slot
								// branch when measures are emitted, while displayType puts "-" in
								// the detail string instead.
								type = "Empty";
							}
							displayType = type;
							if (displayType.equalsIgnoreCase("empty")) {
								displayType = "-";
							}

						}
						if (outputTmpLine.startsWith("capacity")) {// need to
							// cnvt
							// to GB
							diskNameAndType = getTokens(OutputLine, "=");
							// Example: a value 2147483648 followed by a bracketed part is cut to
							// 2147483648 and divided by 1073741824 (2^30), giving 2.0; a parse
							// failure or "-5" gives -5. "user capacity" lines do not start with
							// "capacity", so they skip this branch.
							if (!diskNameAndType.equalsIgnoreCase("-5")) {
								// drop the bracketed part of the value
								if (diskNameAndType.indexOf("(") > -1) {
									diskNameAndType = diskNameAndType.substring(0, diskNameAndType.indexOf("("));
									diskNameAndType = diskNameAndType.trim();
								}
								try {
									capacity = Double.parseDouble(diskNameAndType) / 1073741824.0;
								} catch (Exception ex) {
									capacity = -5;
									ex.printStackTrace();
								}
							} else {
								capacity = -5;
							}
						}
						if (outputTmpLine.startsWith("user capacity")) {// need
							// to
							// cnvt
							// to
							// GB
							diskNameAndType = getTokens(OutputLine, "=");
							// Same cut and division as capacity, with -5 for "-5" or any parse
							// failure.
							if (!diskNameAndType.equalsIgnoreCase("-5")) {
								// drop the bracketed part of the value
								if (diskNameAndType.indexOf("(") > -1) {
									diskNameAndType = diskNameAndType.substring(0, diskNameAndType.indexOf("("));
									diskNameAndType = diskNameAndType.trim();
								}
								try {
									userCapacity = Double.parseDouble(diskNameAndType) / 1073741824.0;
								} catch (Exception ex) {
									userCapacity = -5;
									ex.printStackTrace();
								}
							} else {
								userCapacity = -5;
							}
						}
						// Lines starting "health details" do not match the "health state" prefix,
						// so the two branches never both fire.
						if (outputTmpLine.startsWith("health details")) {
							healthDetails = getTokens(OutputLine, "=").trim();
							if (healthDetails.equalsIgnoreCase("-5")) {
								healthDetails = "-";
							}
						}
						if (outputTmpLine.startsWith("rotational speed")) {
							rotationalSpeed = getTokens(OutputLine, "=").trim();
							if (rotationalSpeed.equalsIgnoreCase("-5")) {
								rotationalSpeed = "-";
							}

						}
						if (outputTmpLine.startsWith("current speed")) {
							currentSpeed = getTokens(OutputLine, "=").trim();
							if (currentSpeed.equalsIgnoreCase("-5")) {
								currentSpeed = "-";
							}

						}
						if (outputTmpLine.startsWith("maximum speed")) {
							maximumSpeed = getTokens(OutputLine, "=").trim();
							if (maximumSpeed.equalsIgnoreCase("-5")) {
								maximumSpeed = "-";
							}

						}
						if (outputTmpLine.startsWith("wwn")) {
							wwn = getTokens(OutputLine, "=").trim();
							if (wwn.equalsIgnoreCase("-5")) {
								wwn = "-";
							}

						}

					}

					// Flushes the last disk, which has no following ID line to trigger the flush
					// in the loop.
					ArrayList measureArrayList = new ArrayList();

					measureArrayList.add(new Double(health_state));

					measureArrayList.add(new Double(capacity));
					measureArrayList.add(new Double(userCapacity));

					if (diskID!= null && diskID.trim().length() > 0) {
						printOut("prevDiskID " + diskID);
						if (!diskID.equalsIgnoreCase("-5")) {
							vnxeDiskHT.put(diskID, measureArrayList);
						}
					}
					ddInfo = diskID + fieldSep + healthDetails + fieldSep + displayType + fieldSep + rotationalSpeed
							+ fieldSep + currentSpeed + fieldSep + maximumSpeed + fieldSep + wwn;

					ArrayList vnxeDiskNameAndTypeArrayList = new ArrayList();

					vnxeDiskNameAndTypeArrayList.add(diskName);
					vnxeDiskNameAndTypeArrayList.add(type);
					vnxeDiskNameAndTypeArrayList.add(ddInfo);
					if (diskID != null && diskID.trim().length() > 0 && !diskID.equalsIgnoreCase("-5")) {
						vnxeDiskNameAndTypeHT.put(diskID, vnxeDiskNameAndTypeArrayList);
					}
				}

			} else {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}
			
			ArrayList measureArrayList = new ArrayList();
			
				if (vnxeDiskHT == null && vnxeDiskHT.size() == 0) {
					measureArrayList = new ArrayList();

					// since VNXE hash table is empty add default values
					for (int i = 0; i < VNXE_DISK_MEASURE_COUNT; i++) {
						measureArrayList.add(new Double(-5));
					}
					if (!test) {
						addNewMeasure(measureArrayList);
					}
					printOut("Error : vnxeDiskHT value is empty");
					putErrorMessageToLogfile("vnxeDiskHT value is empty");
					return;

				}
			
			printOut("VNXE DISK hashtable before adding measure : " + vnxeDiskHT,debug);
			printOut("VNXE DISK hashtable of diskName,type and ddLine before adding measure ::" + vnxeDiskNameAndTypeHT,debug);
			
				// Each stored disk yields exactly one addNewMeasure call in this loop.
				if (vnxeDiskHT != null && vnxeDiskHT.size() > 0) {

					// Iterate through hash table and add info and measures to
					// result hashtable
					for (Enumeration vnxeDiskEnum = vnxeDiskHT.keys(); vnxeDiskEnum != null
							&& vnxeDiskEnum.hasMoreElements();) {
						String key = (String) vnxeDiskEnum.nextElement();
						measureArrayList = (ArrayList) vnxeDiskHT.get(key);
						double healthState = 0.0;
						double cap = 0.0;
						double userCap = 0.0;
						healthState = ((Double) measureArrayList.get(0)).doubleValue();
						cap = ((Double) measureArrayList.get(1)).doubleValue();
						userCap = ((Double) measureArrayList.get(2)).doubleValue();
						cap = removeExpAndRound(cap);
						userCap = removeExpAndRound(userCap);
						// Both tables are filled under the same ID conditions, so every key here
						// has a [name, type, detail] entry.
						ArrayList diskArrayList = (ArrayList) vnxeDiskNameAndTypeHT.get(key);
						ArrayList ddArrayList = new ArrayList();
						String info = "";
						String tmpDisk = (String) diskArrayList.get(0);
						String occupied = "Occupied slot";
						String type1 = (String) diskArrayList.get(1);
						measureArrayList = new ArrayList();
						// Example: a disk with ID d1, name "Disk 1", type "SAS" and health state 1
						// gets info "Occupied slot/Disk 1", its real capacities, and vnxeDiskDDHT
						// d1 mapped to its detail string. An "Empty" type instead gets "Empty
						// slot/<name>", -5 for both capacities, and a detail entry only when its
						// health state is nonzero.
						if (type1.equalsIgnoreCase("Empty")) {
							info = "Empty slot/" + tmpDisk;
							ddArrayList.add(diskArrayList.get(2));
							if ((healthState != 0.0)) {
								vnxeDiskDDHT.put(info, ddArrayList);
							}
							measureArrayList.add(new Double(healthState));

							for (int i = 0; i < 2; i++) {
								measureArrayList.add(new Double(-5));
							}
						} else {
							ddArrayList.add(diskArrayList.get(2));
							if (healthState > 0.0) {
								vnxeDiskDDHT.put(key, ddArrayList);
							}
							info = occupied + "/" + tmpDisk;
							measureArrayList = new ArrayList();
							measureArrayList.add(new Double(healthState));
							measureArrayList.add(new Double(cap));
							measureArrayList.add(new Double(userCap));
						}

						printOut(" info   : " + info + " measureArrayList   : " + measureArrayList,debug);
						printOut(" ddInfo : " + info + " ddMeasureArrayList : " + ddArrayList,debug);
						if (!test) {
							addNewMeasure(info, measureArrayList);
						}
					}
					return;
				} else {
					// When no disk was stored, three -5 values are added once without an info
					// string.
					measureArrayList = new ArrayList();

					// since measureList is empty add default values
					for (int i = 0; i < VNXE_DISK_MEASURE_COUNT; i++) {
						measureArrayList.add(new Double(-5));
					}
					if (!test) {
						addNewMeasure(measureArrayList);
					}
					printOut("Error : Measurelist value is empty.So adding default values");
					putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
					return;
				}
			
		} catch (Exception ex) {
			// Exceptions are logged and not rethrown; measures already added by the loop stay
			// registered.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			ex.printStackTrace();

		}

	}

	/**
	 * Test main code
	 * @param args
	 *            String[]
	 */

	public static void main(String[] args) {
		// Runs through computeMeasures, so test is false and measures are actually added.
		VNXeDiskConfTest test = new VNXeDiskConfTest(args);
		Hashtable data = new Hashtable();
		test.computeMeasures(data);
	}
}
