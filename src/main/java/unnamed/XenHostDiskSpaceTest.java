/*
 * Reports volume-group disk space for a Xen host, as one measure per group and, on the remote
 * path, a total. computeMeasures parses local vgdisplay output when the agent is not agentless and
 * doCommand is true. Otherwise, and whenever that command yields nothing, it calls
 * getDiskSpaceRemotely, which reads the DiskInfo table filled by collectMetrics. Once doCommand is
 * cleared it stays false for later calls on the same object, so collection stays remote.
 * Percentages pass through getDoubleValueFor, which rounds them with the inherited round helper.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenHostDiskSpaceTest extends XenGuestTestBase {

	private static long byte2Gb = 1024 * 1024 * 1024;
	boolean doCommand = false;
	/**
	 * The "sudocmd" parameter replaces this prefix unless it is empty or "none" in any case, so
	 * "none" keeps "sudo".
	 */
	private String sudoCmdStr = "sudo";

	public XenHostDiskSpaceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String tmpsudoCmdStr = getValueForParam("sudocmd");
		if ((tmpsudoCmdStr != null) && (tmpsudoCmdStr.length() > 0)
				&& (!tmpsudoCmdStr.equalsIgnoreCase("none"))) {
			sudoCmdStr = tmpsudoCmdStr;
		}

	}

	@Override
	public void computeMeasures(Hashtable param) {

		ArrayList cmdOutput = new ArrayList();
		String cmdStr1 = sudoCmdStr + " /usr/sbin/vgdisplay";
		// Agentless runs, a missing /usr/sbin/vgdisplay and empty command output all end in
		// getDiskSpaceRemotely.
		if (!meAgentless) {
			if (doCommand) {
				File file = new File("/usr/sbin/vgdisplay");
				if (file != null && (!file.exists())) {
					doCommand = false;
				}
			}
			if (doCommand) {
				cmdOutput = XenHelper.getInstance().getCommandOutput(cmdStr1);
				if (cmdOutput == null || cmdOutput.size() == 0) {
					doCommand = false;
					getDiskSpaceRemotely();
				} else {
					if (cmdOutput == null || cmdOutput.size() == 0) {
						System.out
								.println("The commandout for " + cmdStr1
										+ " is null ");
						doCommand = false;
					} else {
						int cmdOut = cmdOutput.size();
						Hashtable vgInfoTable = new Hashtable();
						double vgData[] = null;
						String volName = null;
						// Slots are 0 VG size, 1 PE size, 2 total PE, 3 allocated PE count, 4
						// allocated size, 5 free PE count and 6 free size; a slot that no line
						// fills stays 0.
						vgData = new double[7];
						// Lines without one of the six labels are skipped. Each "VG Name" line
						// stores the previous group's array, if there is one, and starts a fresh
						// array, so later values go to the latest named group.
						for (int i = 0; i < cmdOut; i++) {
							String lineStr = cmdOutput.get(i).toString()
									.trim();
							boolean doneFlag = false;
							int index = lineStr.indexOf("VG Name");
							if (index >= 0) {
								doneFlag = true;
							} else {
								index = lineStr.indexOf("VG Size");
								if (index >= 0) {
									doneFlag = true;
								} else {
									index = lineStr.indexOf("PE Size");
									if (index >= 0) {
										doneFlag = true;
									} else {
										index = lineStr.indexOf("Alloc PE");
										if (index >= 0) {
											doneFlag = true;
										} else {
											index = lineStr
													.indexOf("Free  PE");
											if (index >= 0) {
												doneFlag = true;
											} else {
												index = lineStr
														.indexOf("Total PE");
												if (index >= 0) {
													doneFlag = true;
												}
											}
										}
									}
								}
							}
							if (!doneFlag)
								continue;
							if (lineStr.length() == 0)
								continue;
							index = lineStr.indexOf("VG Name");
							if (index > -1) {
								if (volName != null) {
									vgInfoTable.put(volName, vgData);
									vgData = new double[7];
								}
								// The name is the text after the label and one separator
								// character, trimmed.
								volName = lineStr.substring(index
										+ "VG Name".length() + 1).trim();
								continue;
							}
							index = lineStr.indexOf("VG Size");
							// A value that fails to parse is stored as -5. Only the first token is
							// kept, so "VG Size 10.00 GiB" stores 10.0 and drops the unit.
							double tempLong = -5;
							if (index > -1) {
								String valueStr = lineStr.substring(
										index + "VG Size".length() + 1).trim();
								StringTokenizer st = new StringTokenizer(
										valueStr);
								try {
									tempLong = Double.parseDouble(st
											.nextToken());
								} catch (Exception e) {

								}
								vgData[0] = tempLong;
								continue;
							}
							index = lineStr.indexOf("PE Size");
							if (index > -1) {
								String valueStr = lineStr.substring(
										index + "PE Size".length() + 1).trim();
								StringTokenizer st = new StringTokenizer(
										valueStr);
								try {
									tempLong = Double.parseDouble(st
											.nextToken());
								} catch (Exception e) {

								}
								vgData[1] = tempLong;
								continue;
							}
							index = lineStr.indexOf("Total PE");
							if (index > -1) {
								String valueStr = lineStr.substring(
										index + "Total PE".length() + 1).trim();
								StringTokenizer st = new StringTokenizer(
										valueStr);
								try {
									tempLong = Double.parseDouble(st
											.nextToken());
								} catch (Exception e) {

								}
								vgData[2] = tempLong;
								continue;
							}
							// The value is split on "/". "Alloc PE / Size 1024 / 4.00 GiB" puts
							// 1024 in slot 3 and, from the text before the first space of "4.00
							// GiB", 4.0 in slot 4. If the size part has no space, slot 4 stays -5.
							index = lineStr.indexOf("Alloc PE / Size");
							if (index > -1) {
								String valueStr = lineStr.substring(
										index + "Alloc PE / Size".length() + 1)
										.trim();
								StringTokenizer st = new StringTokenizer(
										valueStr, "/");
								tempLong = -5;
								double tempLong1 = -5;
								try {
									tempLong = Double.parseDouble(st
											.nextToken().trim());
									String subStr = st.nextToken().trim();
									int ind = subStr.indexOf(" ");
									if (ind >= 0) {
										tempLong1 = Double.parseDouble(subStr
												.substring(0, ind));
									}
								} catch (Exception e) {

								}
								vgData[3] = tempLong;
								vgData[4] = tempLong1;
								continue;
							}
							// The label has two spaces, matching the filter above; it is parsed
							// like the allocated line into slots 5 and 6.
							index = lineStr.indexOf("Free  PE / Size");
							if (index > -1) {
								String valueStr = lineStr.substring(
										index + "Free  PE / Size".length() + 1)
										.trim();
								StringTokenizer st = new StringTokenizer(
										valueStr, "/");
								tempLong = -5;
								double tempLong1 = -5;
								try {
									tempLong = Double.parseDouble(st
											.nextToken().trim());
									String subStr = st.nextToken().trim();
									int ind = subStr.indexOf(" ");
									if (ind >= 0) {
										tempLong1 = Double.parseDouble(subStr
												.substring(0, ind));
									}
								} catch (Exception e) {

								}
								vgData[5] = tempLong;
								vgData[6] = tempLong1;
								continue;
							}
						}
						// The last group has no "VG Name" line after it, so it is stored here.
						if (volName != null)
							vgInfoTable.put(volName, vgData);
						Enumeration volNames = vgInfoTable.keys();
						while (volNames.hasMoreElements()) {
							volName = (String) volNames.nextElement();
							vgData = (double[]) vgInfoTable.get(volName);
							if (vgData == null || vgData.length < 7)
								continue;
							ArrayList arrayList = new ArrayList();
							int i = 0;
							for (i = 0; i < 5; i++) {
								arrayList.add(new Double(vgData[i]));
							}
							// Used percentage is allocated size over VG size, e.g. 4.0 of 10.0
							// gives 40.0. Because units are dropped, this assumes both sizes are
							// printed in the same unit. A VG size of zero or less, a negative
							// result, or a name that starts with "DVD" and ends with "drives"
							// reports -5.
							double space = -5;
							if (vgData[0] > 0)
								space = (vgData[4] * 100) / (vgData[0]);
							if (space < 0)
								space = -5;
							if (volName.startsWith("DVD")
									&& volName.endsWith("drives"))
								space = -5;
							// Each list holds eight values: slots 0 to 4, then the percentage,
							// then slots 5 and 6.
							arrayList.add(new Double(space));
							for (i = 5; i < 7; i++) {
								arrayList.add(new Double(vgData[i]));
							}
							addNewMeasure(volName, arrayList);
						}
					}

				}
			} else {
				getDiskSpaceRemotely();
			}
		} else {
			getDiskSpaceRemotely();
		}
	}

	/**
	 * Parses the string and divides by 1024, e.g. "2048" gives 2.0; null, empty or unparsable
	 * input gives 0.
	 */
	public double getDoubleValue(String doubleStr) {
		double mval = 0;
		if (doubleStr != null && doubleStr.length() != 0) {
			try {
				mval = Double.parseDouble(doubleStr);
				mval = mval / 1024;
			} catch (Exception e) {
			}
		}
		return mval;
	}

	public void getDiskSpaceRemotely() {
		try {

			// A failed collection is only logged; whatever table is cached under reportingName +
			// ":DiskInfo" is still reported.
			boolean flag = collectMetrics();
			if (!flag) {
				System.out.println("[Xenhostdiskspacetest] Error in getting metrics ==>");
			}
			hostDiskInfo = (Hashtable) measureListTable.get(reportingName
					+ ":DiskInfo");
			if (hostDiskInfo != null && hostDiskInfo.size() > 0) {
				double totalFreeSpace = 0;
				double totalSize = 0;
				double totalInuse = 0;
				double totalRemaining = 0;
				double totalInUsePercentage = 0;
				double totalAvailablePercentageTotal = 0;
				double totalNewInuse = 0;
				double totalInUsePercentageTotal = 0;
				double totalRemainingTotal = 0;
				double totalAvailablePercentage = 0;
				for (Object key : hostDiskInfo.keySet()) {
					String partitionName = key.toString();
					ArrayList diskinfo =(ArrayList) hostDiskInfo.get(partitionName);
					// Entries with fewer than nine values are skipped; the first nine are read in
					// the order below.
					if (diskinfo == null || diskinfo.size() < 9)
						continue;
					double vgSize = ((Double) diskinfo.get(0)).doubleValue();
					double vgFreeSize = ((Double) diskinfo.get(1)).doubleValue();
					double peSize = ((Double) diskinfo.get(2)).doubleValue();
					double allocPeSize = ((Double) diskinfo.get(3)).doubleValue();
					double allocSize = ((Double) diskinfo.get(4)).doubleValue();
					double allocPer = ((Double) diskinfo.get(5)).doubleValue();
					double freePeSize = ((Double) diskinfo.get(6)).doubleValue();
					double freeSize = ((Double) diskinfo.get(7)).doubleValue();
					double newFreeSize = ((Double) diskinfo.get(8)).doubleValue();
					// Slots 2, 3 and 6 are recomputed from the sizes: vgSize 100 and allocSize 40
					// give 25600, 10240 and 15360. Each is replaced only when its source is not
					// negative.
					if (vgSize >= 0) {
						peSize = vgSize * 256;
					}
					if (allocSize >= 0) {
						allocPeSize = allocSize * 256;
					}
					if (allocPeSize >= 0 && peSize >= 0) {
						freePeSize = peSize - allocPeSize;
					}
					// With vgSize 100, newFreeSize 60 and allocSize 40, newinuse is 40, the first
					// percentage is 60.0 (newFreeSize over vgSize) and x is allocSize over
					// newFreeSize, about 66.67. Both percentages are capped at 100 and stay 0
					// unless both of their operands are positive.
					double newinuse = vgSize - newFreeSize;
					double tempInUsePercentage = 0;
					double x = 0.0;
					if (newFreeSize > 0 && vgSize > 0) {
						tempInUsePercentage = (newFreeSize / vgSize) * 100;
						tempInUsePercentage = getDoubleValueFor(tempInUsePercentage);
						if (tempInUsePercentage >= 100) {
							tempInUsePercentage = 100;
						}
					}
					if (newFreeSize > 0 && allocSize > 0) {
						x = (allocSize / newFreeSize) * 100;
						x = getDoubleValueFor(x);
						if (x >= 100) {
							x = 100;
						}
					}
					// The totals sum, in this order, vgSize, slot 2, slot 3, allocSize, slot 6,
					// freeSize, newFreeSize and newinuse.
					totalFreeSpace = totalFreeSpace + vgSize;
					totalSize = totalSize + peSize;
					totalInuse = totalInuse + allocPeSize;
					totalRemaining = totalRemaining + allocSize;
					totalInUsePercentage = totalInUsePercentage + freePeSize;
					totalAvailablePercentage = totalAvailablePercentage+ freeSize;
					totalRemainingTotal = totalRemainingTotal + newFreeSize;
					totalNewInuse = totalNewInuse + newinuse;
					allocPer = getDoubleValueFor(allocPer);
					if (allocPer >= 100)
						allocPer = 100;
					// Slot 1 is always reported as -5 and the PE counts are truncated to whole
					// numbers; the four extra values are added only when measureCount is at least
					// 9.
					ArrayList mlist = new ArrayList();
					mlist.add(new Double(vgSize));
					mlist.add(new Double(-5));
					mlist.add(new Double((long) peSize));
					mlist.add(new Double((long) allocPeSize));
					mlist.add(new Double(allocSize));
					mlist.add(new Double(allocPer));
					mlist.add(new Double((long) freePeSize));
					mlist.add(new Double(freeSize));
					if (measureCount >= 9) {
						mlist.add(new Double(newFreeSize));
						mlist.add(new Double(newinuse));
						mlist.add(new Double(tempInUsePercentage));
						mlist.add(new Double(x));
					}
					addNewMeasure(partitionName, mlist);
				}
				// The total percentage is summed allocSize over summed vgSize, rounded and capped
				// at 100; a zero sum of vgSize makes the quotient infinite or NaN.
				double tot = (totalRemaining / totalFreeSpace) * 100;
				tot = getDoubleValueFor(tot);
				if (tot >= 100) {
					tot = 100;
				}
				ArrayList totalArray = new ArrayList();
				totalArray.add(new Double(totalFreeSpace));
				totalArray.add(new Double(-5));
				totalArray.add(new Double((long) totalSize));
				totalArray.add(new Double((long) totalInuse));
				totalArray.add(new Double(totalRemaining));
				totalArray.add(new Double(tot));
				totalArray.add(new Double((long) totalInUsePercentage));
				totalArray.add(new Double(totalAvailablePercentage));
				// The last two totals are summed newFreeSize over summed vgSize, and summed
				// allocSize over summed newFreeSize. Each is rounded, capped at 100, and stays 0
				// unless both of its operands are positive.
				if (totalRemainingTotal > 0 && totalFreeSpace > 0) {
					totalAvailablePercentageTotal = (totalRemainingTotal / totalFreeSpace) * 100;
					totalAvailablePercentageTotal = getDoubleValueFor(totalAvailablePercentageTotal);
					if (totalAvailablePercentageTotal >= 100) {
						totalAvailablePercentageTotal = 100;
					}
				}
				if (totalRemainingTotal > 0
						&& totalRemaining > 0) {
					totalInUsePercentageTotal = (totalRemaining / totalRemainingTotal) * 100;
					totalInUsePercentageTotal = getDoubleValueFor(totalInUsePercentageTotal);
					if (totalInUsePercentageTotal >= 100) {
						totalInUsePercentageTotal = 100;
					}
				}
				if (measureCount >= 9) {
					totalArray.add(new Double(totalRemainingTotal));
					totalArray.add(new Double(totalNewInuse));
					totalArray.add(new Double(
							totalAvailablePercentageTotal));
					totalArray.add(new Double(totalInUsePercentageTotal));
				}
				addNewMeasure("Total", totalArray);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Parses the string from round(val, 2) back into a number, falling back to val when that
	 * string is null, blank or unparsable.
	 */
	private double getDoubleValueFor(double val) {
		String temp = round(val, 2);
		double tempDouble = -5;
		if (temp == null)
			return val;
		temp = temp.trim();
		if (temp.length() == 0)
			return val;
		try {
			tempDouble = Double.parseDouble(temp);
		} catch (Exception e) {
			return val;
		}
		return tempDouble;
	}

	/**
	 * Runs one collection with empty parameters.
	 */
	public static void main(String[] args) {
		XenHostDiskSpaceTest vmObj = new XenHostDiskSpaceTest(args);
		vmObj.computeMeasures(new Hashtable());
	}

}
