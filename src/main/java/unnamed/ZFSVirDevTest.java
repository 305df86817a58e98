/*
 * Reports six measures for each device under each ZFS pool of a Solaris host reached over ssh or
 * rexec. computeMeasures runs "zpool iostat -v 2 3" and keeps only the rows after the third group
 * of column headers. It tracks the latest pool row so that each device row is stored under the
 * pool name joined to the device name. It then parses each device's remaining tokens into
 * allocated and free space in gigabytes, read and write operations, and read and write bandwidth
 * scaled to plain units, and passes them to addNewMeasure. Unlike the pool test, the device table
 * is local, so nothing carries over between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZFSVirDevTest extends GenericTest {
	public ZFSVirDevTest(String args[]) {
		super(args);
		// Six measures per device, in the order the final list is built: allocated, free, read
		// ops, write ops, read bandwidth, write bandwidth.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		ZFSVirDevTest zfsvirdevtest = new ZFSVirDevTest(args);
		Hashtable hashtable = new Hashtable();
		// computeMeasures never reads the table passed in.
		zfsvirdevtest.computeMeasures(hashtable);
	}

	public void computeMeasures(Hashtable hashtable) {

		double devUsedSize = -5;
		double devAvgSize = -5;
		double devReadOps = -5;
		double devWriteOps = -5;
		double devReadBand = -5;
		double devWriteBand = -5;

		// Maps pool name plus device name to the device's tokens after its name, kept as strings.
		// A key repeated in a later report replaces the earlier one, so the last report's row is
		// the one used.
		Hashtable devList = new Hashtable();
		try {
			String cmd = "";
			// In perfmon mode collection is skipped; devList stays empty, so nothing is reported.
			if (!isPerfmon) {
				if (isSSH || isRexec) {
					if (alos
							.equalsIgnoreCase("SOLARIS")) {
						if (aluser.equalsIgnoreCase("NONE")
								|| alpassword.equalsIgnoreCase("none")) {
							errorMsg = "ZFSVirDevTest is configured in Agentless and os/aluser can't  be NONE for "
									+ reportingName;
							logToErrorFile("ERROR", entity, errorMsg);
							return;
						}

						String type = "";
						if (isSSH) {
							type = "ssh";
						} else if (isRexec) {
							type = "rexec";
						}

						ZFSTestGeneric ztgen = new ZFSTestGeneric(type,
								targetHost, sshPort, aluser, alpassword);
						cmd = "/usr/sbin/zpool iostat -v 2 3";
						ArrayList virDevArray = ztgen
								.getCmdOutOnSolaris10(cmd);
						if ((virDevArray != null) && (virDevArray.size() > 0)) {

							String virDetData = "";
							String virDetName = "";
							int lineCount = virDevArray.size();
							int dashCount = 0;

							for (int i = 0; i < lineCount; i++) {
								virDetData = (String) virDevArray.get(i);
								virDetData = virDetData.trim();

								if ((virDetData == null)
										|| (virDetData.length() == 0))
									continue;

								if (virDetData.startsWith("----")) {
									continue;
								}

								// Here dashCount counts header lines starting with capacity,
								// operations or bandwidth rather than separator lines, and rows
								// are kept only once three such headers have been seen.
								if (virDetData.startsWith("capacity")
										|| virDetData.startsWith("operations")
										|| virDetData.startsWith("bandwidth")) {
									dashCount = dashCount + 1;
									continue;
								}

								// The column-name line, with "used", "read" and "write" all after
								// its first character, is dropped.
								if (virDetData.indexOf("used") > 0
										&& virDetData.indexOf("read") > 0 && virDetData
											.indexOf("write") > 0) {
									continue;
								}

								// rows before the third header line are skipped
								if (dashCount < 3)
									continue;

								// lines without "/" name the pool, the others are its devices
								if (virDetData.indexOf("/") < 0) {
									StringTokenizer stkv = new StringTokenizer(
											virDetData, " ");
									if (stkv.countTokens() >= 7) {
										virDetName = stkv.nextToken().trim();
									}

								} else {
									StringTokenizer stkd = new StringTokenizer(
											virDetData, " ");

									if (stkd.countTokens() >= 7) {

										String deviceName = stkd.nextToken()
												.trim();

										// The pool name is prefixed with no separator, so pool
										// "p1" and device "/d1" give the key "p1/d1". A device row
										// seen before any pool row gets an empty prefix.
										deviceName = virDetName + deviceName;

										ArrayList deviceList = new ArrayList();

										// Every token after the name is kept; parsing below reads
										// only the first six.
										while (stkd.hasMoreTokens()) {
											String deviceData = stkd
													.nextToken();
											deviceList.add(deviceData);
										}
										devList.put(deviceName, deviceList);
									}

								}
							}
						}

					}

				} else if (!(meAgentless)) {
					// Targets reached by neither ssh nor rexec stop here unless meAgentless is
					// set.
					return;
				}
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, and devices stored so far are still
			// reported.
			e.printStackTrace();
		}

		if (devList != null && devList.size() > 0) {
			Enumeration devListKeys = devList.keys();
			while (devListKeys.hasMoreElements()) {
				String deviceName = (String) devListKeys.nextElement();
				deviceName = deviceName.trim();
				if ((deviceName == null) || (deviceName.length() == 0))
					continue;

				ArrayList deviceList = (ArrayList) devList.get(deviceName);
				if ((deviceList == null) || (deviceList.size() == 0))
					continue;

				String deviceAlloc = "";
				String deviceFree = "";
				String deviceReadOps = "";
				String deviceWriteOps = "";
				String deviceReadBand = "";
				String deviceWriteBand = "";
				// Only lists of six or more tokens are parsed, and any tokens past the sixth are
				// ignored.
				if (deviceList.size() >= 6) {
					deviceAlloc = (String) deviceList.get(0);
					deviceAlloc = deviceAlloc.trim();
					if ((deviceAlloc != null) && (deviceAlloc.length() > 0)) {
						// The trailing unit character scales the value, and both sizes are given in
						// gigabytes, so "2048M" gives 2.0.
						if (deviceAlloc != null) {
							try {
								Double devDet = Double.valueOf(toUnits(deviceAlloc
										.trim(), 3));
								if (devDet != null) {
									devUsedSize = devDet.doubleValue();
								}
							} catch (Exception e) {
								devUsedSize = -5;
							}
						}
					}

					deviceFree = (String) deviceList.get(1);
					deviceFree = deviceFree.trim();
					if ((deviceFree != null) && (deviceFree.length() > 0)) {
						if (deviceFree != null) {
							try {
								Double devDet = Double.valueOf(toUnits(deviceFree
										.trim(), 3));
								if (devDet != null) {
									devAvgSize = devDet.doubleValue();
								}
							} catch (Exception e) {
								devAvgSize = -5;
							}
						}
					}

					deviceReadOps = (String) deviceList.get(2);
					deviceReadOps = deviceReadOps.trim();
					// Ops are parsed without stripping a suffix, so a token such as "1.5K" gives
					// -5.
					if ((deviceReadOps != null) && (deviceReadOps.length() > 0)) {
						try {
							Double devDet = Double.valueOf(deviceReadOps
									.trim());
							if (devDet != null) {
								devReadOps = devDet.doubleValue();
							}
						} catch (Exception e) {
							devReadOps = -5;
						}
					}

					deviceWriteOps = (String) deviceList.get(3);
					deviceWriteOps = deviceWriteOps.trim();
					if ((deviceWriteOps != null)
							&& (deviceWriteOps.length() > 0)) {
						try {
							Double devDet = Double.valueOf(deviceWriteOps
									.trim());
							if (devDet != null) {
								devWriteOps = devDet.doubleValue();
							}
						} catch (Exception e) {
							devWriteOps = -5;
						}
					}

					deviceReadBand = (String) deviceList.get(4);
					deviceReadBand = deviceReadBand.trim();
					if ((deviceReadBand != null)
							&& (deviceReadBand.length() > 0)) {
						try {
							// Bandwidth uses unitPower 0, which keeps plain units, so "1.5K" gives
							// 1536 and a bare "512" stays 512.
							Double devDet = Double.valueOf(toUnits(deviceReadBand
									.trim(), 0));
							if (devDet != null) {
								devReadBand = devDet.doubleValue();
							}
						} catch (Exception e) {
							devReadBand = -5;
						}
					}

					deviceWriteBand = (String) deviceList.get(5);
					deviceWriteBand = deviceWriteBand.trim();
					if ((deviceWriteBand != null)
							&& (deviceWriteBand.length() > 0)) {
						try {
							Double devDet = Double.valueOf(toUnits(deviceWriteBand
									.trim(), 0));
							if (devDet != null) {
								devWriteBand = devDet.doubleValue();
							}
						} catch (Exception e) {
							devWriteBand = -5;
						}
					}
				}

				ArrayList finalArray = new ArrayList();
				finalArray.add(new Double(devUsedSize));
				finalArray.add(new Double(devAvgSize));
				finalArray.add(new Double(devReadOps));
				finalArray.add(new Double(devWriteOps));
				finalArray.add(new Double(devReadBand));
				finalArray.add(new Double(devWriteBand));

				addNewMeasure(deviceName, finalArray);

			}
		}

	}

	/**
	 * Nothing needs releasing, because devList is created anew in each computeMeasures call.
	 */
	public void freeTest() {

	}

	/**
	 * Parses a number with an optional suffix from "BKMGTPEZ", whose index is the power of 1024 it
	 * stands for, and returns it in units of 1024 to the unitPower. With unitPower 3, "1T" gives
	 * 1024 and "3G" gives 3. A token with no suffix counts as index 0, like "B". Unparsable text
	 * throws NumberFormatException, which callers catch and turn into -5.
	 */
	private static double toUnits(String value, int unitPower) {
		int power = 0;
		int idx = "BKMGTPEZ".indexOf(Character.toUpperCase(value
				.charAt(value.length() - 1)));
		if (idx >= 0) {
			power = idx;
			value = value.substring(0, value.length() - 1);
		}
		return Double.parseDouble(value.trim())
				* Math.pow(1024.0, power - unitPower);
	}
}
