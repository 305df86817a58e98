/*
 * Gathers ZFS figures for each pool on a Solaris host reached over ssh or rexec, and reports nine
 * measures per pool. computeMeasures first runs "zpool list" and parses each pool row into size,
 * allocated, free, capacity and a health code, kept in poolListHash. It then runs "zpool iostat 2
 * 3" and keeps read and write operations and bandwidth per pool in poolIOStatHash. Finally it
 * joins the two tables by pool name and passes the five plus four values to addNewMeasure. Both
 * tables are fields that keep their entries between calls until freeTest replaces them, and any
 * value that could not be read is -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZFSPoolDetTest extends GenericTest {

	/**
	 * Maps each pool name to its five list values in the order size, allocated, free, capacity,
	 * health; only pools present in this table are ever reported.
	 */
	private Hashtable poolListHash = new Hashtable();

	/**
	 * Maps each pool name to its four iostat values: read ops, write ops, read bandwidth, write
	 * bandwidth.
	 */
	private Hashtable poolIOStatHash = new Hashtable();

	public ZFSPoolDetTest(String args[]) {
		super(args);
		// Nine measures per pool: the five from poolListHash followed by the four from
		// poolIOStatHash, in the order the final list is built at the end of computeMeasures.
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		ZFSPoolDetTest zfspooldettest = new ZFSPoolDetTest(args);
		// computeMeasures never reads the table passed in.
		Hashtable hashtable = new Hashtable();
		zfspooldettest.computeMeasures(hashtable);
	}

	public void computeMeasures(Hashtable hashtable) {
		// Every measure starts at -5, the value left in place when a token is missing or fails to
		// parse.
		double poolSizeValue = -5;
		double poolUsedSize = -5;
		double poolAvlSize = -5;
		double poolCap = -5;
		double poolHealth = -5;

		double poolReadOps = -5;
		double poolWriteOps = -5;
		double poolReadBand = -5;
		double poolWriteBand = -5;
		try {
			String cmd = "";
			// The return leaves before the reporting loop, so in this mode nothing is collected or
			// reported.
			if (isPerfmon) {
				return;
			}
			// Only Solaris targets with a real user and password are queried; the check ignores
			// case, so "none" is rejected like "NONE".
			if (isSSH || isRexec) {
				if (alos
						.equalsIgnoreCase("SOLARIS")) {
					if (aluser.equalsIgnoreCase("NONE")
							|| alpassword.equalsIgnoreCase("none")) {
						errorMsg = "ZFSPoolDetTest is configured in Agentless and os/aluser can't  be NONE for "
								+ reportingName;
						logToErrorFile(
								"ERROR", entity,
								errorMsg);
						return;
					}
					String type = "";
					if (isSSH) {
						type = "ssh";
					} else if (isRexec) {
						type = "rexec";
					}

					// One helper serves both commands; a null result from either command just
					// leaves the matching table unchanged.
					ZFSTestGeneric ztgen = new ZFSTestGeneric(type,
							targetHost, sshPort, aluser, alpassword);
					cmd = "/usr/sbin/zpool list";
					ArrayList poolListArray = ztgen
							.getCmdOutOnSolaris10(cmd);
					if ((poolListArray != null)
							&& (poolListArray.size() > 0)) {

						String poolListData = "";
						String poolName = "";
						int lineCount = poolListArray.size();

						for (int i = 0; i < lineCount; i++) {
							poolListData = (String) poolListArray.get(i);
							// Blank lines, separator lines and the column-name line are dropped so
							// only pool rows reach the tokenizer.
							poolListData = poolListData.trim();

							if ((poolListData == null)
									|| (poolListData.length() == 0))
								continue;

							if (poolListData.startsWith("----")) {
								continue;
							}

							if (poolListData.startsWith("NAME")) {
								continue;
							}

							StringTokenizer stk = new StringTokenizer(
									poolListData, " ");

							// A pool row needs at least seven columns, read in the order name,
							// size, allocated, free, capacity, health and altroot; shorter rows
							// are ignored.
							if (stk.countTokens() >= 7) {
								poolName = stk.nextToken().trim();

								String poolSize = stk.nextToken().trim();
								if ((poolSize != null)
										&& (poolSize.length() > 0)) {
									// The last character, a unit suffix, is dropped before
									// parsing and the value is scaled by it to gigabytes, so
									// "136G" gives 136 and "1T" gives 1024.
									double poolSizeScale = unitScale(poolSize);
									poolSize = poolSize.substring(0,
											poolSize.length() - 1);
									if (poolSize != null) {
										try {
											Double poolDblDet = Double
													.valueOf(poolSize
															.trim());
											if (poolDblDet != null) {
												poolSizeValue = poolDblDet
														.doubleValue() * poolSizeScale;
											}
										} catch (Exception e) {
											poolSizeValue = -5;
										}
									}
								}

								String poolAlloc = stk.nextToken().trim();

								if ((poolAlloc != null)
										&& (poolAlloc.length() > 0)) {
									double poolAllocScale = unitScale(poolAlloc);
									poolAlloc = poolAlloc.substring(0,
											poolAlloc.length() - 1);
									if (poolAlloc != null) {
										try {
											Double poolDblDet = Double
													.valueOf(poolAlloc
															.trim());
											if (poolDblDet != null) {
												// The allocated size is scaled to gigabytes like
												// size and free.
												poolUsedSize = poolDblDet
														.doubleValue() * poolAllocScale;
											}
										} catch (Exception e) {
											poolUsedSize = -5;
										}
									}
								}

								String poolFree = stk.nextToken().trim();

								if ((poolFree != null)
										&& (poolFree.length() > 0)) {

									double poolFreeScale = unitScale(poolFree);
									poolFree = poolFree.substring(0,
											poolFree.length() - 1);
									if (poolFree != null) {
										try {
											Double poolDblDet = Double
													.valueOf(poolFree
															.trim());
											if (poolDblDet != null) {
												poolAvlSize = poolDblDet
														.doubleValue() * poolFreeScale;
											}
										} catch (Exception e) {
											poolAvlSize = -5;
										}
									}
								}

								String poolCapDet = stk.nextToken().trim();

								if ((poolCapDet != null)
										&& (poolCapDet.length() > 0)) {
									// Only the last character is dropped and no scaling is
									// applied, so "45%" gives 45.
									poolCapDet = poolCapDet.substring(0,
											poolCapDet.length() - 1);
									if (poolCapDet != null) {
										try {
											Double poolDblDet = Double
													.valueOf(poolCapDet
															.trim());
											if (poolDblDet != null) {
												poolCap = poolDblDet
														.doubleValue();
											}
										} catch (Exception e) {
											poolCap = -5;
										}
									}
								}

								String poolHealthDet = stk.nextToken()
										.trim();
								// Health is reset for each row, so an unknown state gives -5
								// rather than the previous pool's code.
								poolHealth = -5;

								if ((poolHealthDet != null)
										&& (poolHealthDet.length() > 0)) {

									// Matching ignores case and maps OFFLINE 0, ONLINE 1, DEGRADED
									// 2, UNAVAIL 3, FAULTED 4, REMOVED 5.
									if (poolHealthDet
											.equalsIgnoreCase("ONLINE")) {
										poolHealth = 1;
									} else if (poolHealthDet
											.equalsIgnoreCase("DEGRADED")) {
										poolHealth = 2;
									} else if (poolHealthDet
											.equalsIgnoreCase("FAULTED")) {
										poolHealth = 4;
									} else if (poolHealthDet
											.equalsIgnoreCase("OFFLINE")) {
										poolHealth = 0;
									} else if (poolHealthDet
											.equalsIgnoreCase("UNAVAIL")) {
										poolHealth = 3;
									} else if (poolHealthDet
											.equalsIgnoreCase("REMOVED")) {
										poolHealth = 5;
									}
								}

								// altroot column is read but not used
								stk.nextToken().trim();

								ArrayList poolSpecificList = new ArrayList();
								poolSpecificList
										.add(new Double(poolSizeValue));
								poolSpecificList
										.add(new Double(poolUsedSize));
								poolSpecificList
										.add(new Double(poolAvlSize));
								poolSpecificList.add(new Double(poolCap));
								poolSpecificList
										.add(new Double(poolHealth));

								// A repeated pool name replaces the earlier entry. Entries from
								// earlier calls also stay here unless freeTest has run.
								poolListHash.put(poolName,
										poolSpecificList);

							}
						}
					}

					cmd = "/usr/sbin/zpool iostat 2 3";
					poolListArray = ztgen.getCmdOutOnSolaris10(cmd);
					if ((poolListArray != null)
							&& (poolListArray.size() > 0)) {

						String poolListData = "";
						String poolName = "";
						int lineCount = poolListArray.size();
						// dashCount counts separator lines across the whole output. Because put
						// replaces by name, the last row kept for a pool is the one reported.
						int dashCount = 0;

						for (int i = 0; i < lineCount; i++) {
							poolListData = (String) poolListArray.get(i);
							poolListData = poolListData.trim();

							if ((poolListData == null)
									|| (poolListData.length() == 0))
								continue;

							// Because && binds tighter than ||, a line is skipped if it starts
							// with one of the three words, or if "used", "read" and "write" all
							// appear after its first character.
							if (poolListData.startsWith("capacity")
									|| poolListData.startsWith("operations")
									|| poolListData.startsWith("bandwidth")
									|| poolListData.indexOf("used") > 0
									&& poolListData.indexOf("read") > 0
									&& poolListData.indexOf("write") > 0) {
								continue;
							}

							if (poolListData.startsWith("----")) {
								dashCount = dashCount + 1;
								continue;
							}

							// rows before the third separator line are skipped
							if (dashCount < 3)
								continue;

							StringTokenizer stk = new StringTokenizer(
									poolListData, " ");

							if (stk.countTokens() >= 7) {
								poolName = stk.nextToken().trim();
								// The two tokens after the name are skipped, so the next four are
								// read ops, write ops, read bandwidth and write bandwidth.
								stk.nextToken().trim();
								stk.nextToken().trim();

								String poolReadOpsDet = stk.nextToken()
										.trim();

								if ((poolReadOpsDet != null)
										&& (poolReadOpsDet.length() > 0)) {

									try {
										// A unit suffix on ops and bandwidth tokens is stripped
										// and applied, so a value such as "1.5K" gives 1536.
										Double poolDblDet = Double
												.valueOf(parseScaled(poolReadOpsDet));
										if (poolDblDet != null) {
											poolReadOps = poolDblDet
													.doubleValue();
										}
									} catch (Exception e) {
										poolReadOps = -5;
									}
								}

								String poolWriteOpsDet = stk.nextToken()
										.trim();

								if ((poolWriteOpsDet != null)
										&& (poolWriteOpsDet.length() > 0)) {

									try {
										Double poolDblDet = Double
												.valueOf(parseScaled(poolWriteOpsDet));
										if (poolDblDet != null) {
											poolWriteOps = poolDblDet
													.doubleValue();
										}
									} catch (Exception e) {
										poolWriteOps = -5;
									}
								}

								String poolReadBandDet = stk.nextToken()
										.trim();

								if ((poolReadBandDet != null)
										&& (poolReadBandDet.length() > 0)) {

									try {
										Double PoolDblDet = Double
												.valueOf(parseScaled(poolReadBandDet));
										if (PoolDblDet != null) {
											poolReadBand = PoolDblDet
													.doubleValue();
										}
									} catch (Exception e) {
										poolReadBand = -5;
									}
								}

								String poolWriteBandDet = stk.nextToken()
										.trim();

								if ((poolWriteBandDet != null)
										&& (poolWriteBandDet.length() > 0)) {

									try {
										Double poolDblDet = Double
												.valueOf(parseScaled(poolWriteBandDet));
										if (poolDblDet != null) {
											poolWriteBand = poolDblDet
													.doubleValue();
										}
									} catch (Exception e) {
										poolWriteBand = -5;
									}
								}

								ArrayList poolIOStat = new ArrayList();
								poolIOStat.add(new Double(poolReadOps));
								poolIOStat.add(new Double(poolWriteOps));
								poolIOStat.add(new Double(poolReadBand));
								poolIOStat.add(new Double(poolWriteBand));
								poolIOStatHash.put(poolName, poolIOStat);
							}
						}
					}
				}
			}

			else if (!(meAgentless)) {
				return;
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, and reporting below still runs on whatever
			// was stored before it.
			e.printStackTrace();
		}

		if (poolListHash != null && poolListHash.size() > 0) {
			Enumeration poolKey = poolListHash.keys();
			while (poolKey.hasMoreElements()) {
				String pool = (String) poolKey.nextElement();
				pool = pool.trim();
				if ((pool == null) || (pool.length() == 0))
					continue;

				ArrayList poolSpecificData = (ArrayList) poolListHash.get(pool);
				if ((poolSpecificData == null)
						|| (poolSpecificData.size() == 0))
					continue;

				ArrayList finalPoolData = new ArrayList();

				// A pool's list values are used only when all five are present; otherwise five -5
				// values take their place, so the iostat values always sit at positions five to
				// eight.
				if (poolSpecificData.size() == 5) {
					finalPoolData.addAll(poolSpecificData);
				} else {
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
				}

				// A pool with no iostat entry, or one whose list is not four long, gets four -5
				// values, so every reported list has nine entries. A pool that appears only in
				// iostat output is never reported, because the loop walks poolListHash keys.
				if (poolIOStatHash != null && poolIOStatHash.containsKey(pool)) {
					ArrayList poolIOStat = (ArrayList) poolIOStatHash.get(pool);
					if ((poolIOStat == null) || (poolIOStat.size() != 4)) {
						finalPoolData.add(new Double(-5));
						finalPoolData.add(new Double(-5));
						finalPoolData.add(new Double(-5));
						finalPoolData.add(new Double(-5));

					} else {
						finalPoolData.addAll(poolIOStat);
					}
				} else {
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
					finalPoolData.add(new Double(-5));
				}

				addNewMeasure(pool, finalPoolData);

			}
		}

	}

	/**
	 * Returns the factor that converts a value with the given unit suffix to gigabytes. The
	 * suffix's position in "KMGTPEZ" plus one, less three, is the power of 1024, so "M" gives
	 * 1/1024 and "P" gives 1048576. A last character outside that string gives 1024 to the power
	 * -3.
	 */
	private static double unitScale(String value) {
		int exp = "KMGTPEZ".indexOf(Character.toUpperCase(value
				.charAt(value.length() - 1))) + 1;
		return Math.pow(1024, exp - 3);
	}

	/**
	 * Parses a number with an optional unit suffix into plain units. A suffix found in "KMGTPEZ"
	 * is removed and the number is multiplied by 1024 to the power of its position plus one, so
	 * "3M" gives 3145728 and "250" is read as is. Non-numeric text makes parseDouble throw, and
	 * callers turn that into -5.
	 */
	private static double parseScaled(String value) {
		String num = value.trim();
		int exp = "KMGTPEZ".indexOf(Character.toUpperCase(num
				.charAt(num.length() - 1))) + 1;
		if (exp > 0) {
			num = num.substring(0, num.length() - 1);
		}
		return Double.parseDouble(num) * Math.pow(1024, exp);
	}

	/**
	 * Replaces both tables so the next computeMeasures starts with no pools; without this, pools
	 * from earlier calls would be reported again.
	 */
	public void freeTest() {
		poolListHash = new Hashtable();

		poolIOStatHash = new Hashtable();

	}
}
