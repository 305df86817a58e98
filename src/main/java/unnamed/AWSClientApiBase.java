/*
 * Collects per-region API data for one service and caches it in a static table keyed by
 * "reportingName#service", with the two ELB variants merged into one key. getPerformanceData
 * throttles refreshes per key: it runs getApiData only once 90% of the measure time has passed
 * since the last run, and stores the result (an empty table if null). getApiData resolves the
 * region list, drops excluded regions and starts one AWSClientAPIRequestThread per region while
 * keeping at most maxCloudThreads alive. It merges each finished thread's ht_outData and abandons
 * threads older than the timeout. getServiceData reads the cache.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Base class returns the AWS result data
 */
class AWSClientApiBase {
	private CloudInfo cInfo = null;
	private String reportingName = "";
	private String serviceName = "";
	private static String sync = new String("awsapi");
	/**
	 * This is replaced in getPerformanceData by the lock string shared by all instances with the
	 * same str_index.
	 */
	private String syncString = new String("aws");
	private static Hashtable syncStringHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	private static Hashtable ht_AllServiceData = new Hashtable();
	String str_index = "";

	public AWSClientApiBase(CloudInfo cinfo) {
		this.cInfo = cinfo;
		if (cInfo != null) {
			reportingName = cInfo.getReportingName();
			serviceName = cInfo.getServiceName();
			cInfo.getAWSAccessKey();
			str_index = reportingName + "#" + serviceName;
			if (serviceName.equalsIgnoreCase("ELB_Application")
					|| serviceName.equalsIgnoreCase("ELB_Network")) {
				str_index = reportingName + "#" + "AppNwELB";
			}
		}
	}

	/**
	 * The argument is used directly as the cache key, so it must have the str_index form
	 * "reportingName#service". A missing key returns a new empty table.
	 */
	public Hashtable getServiceData(String serviceName) {
		Hashtable ht_ServiceData = new Hashtable();
		if (ht_AllServiceData != null
				&& ht_AllServiceData.containsKey(serviceName)) {
			ht_ServiceData = (Hashtable) ht_AllServiceData.get(serviceName);
		}
		return ht_ServiceData;
	}

	/**
	 * Returns true in every case, including when the refresh is skipped or getApiData fails.
	 */
	public boolean getPerformanceData() {
		boolean flag = false;

		synchronized (sync) {
			syncString = (String) syncStringHash.get(str_index);
			if (syncString == null) {
				syncString = new String(str_index);
				syncStringHash.put(str_index, syncString);
				lastTimeHash.put(str_index, (new Long(0)));
			}
		}
		synchronized (syncString) {
			Long tempLong = (Long) lastTimeHash.get(str_index);
			long lastPerfTime = 0;
			if (tempLong != null)
				lastPerfTime = tempLong.longValue();
			// With getMeasureTime() of 300000, a refresh runs once 270000 ms have passed; the
			// first call always qualifies because the last time starts at 0.
			if ((System.currentTimeMillis() - lastPerfTime) >= (0.90 * cInfo
					.getMeasureTime()))
				flag = true;

			if (flag) {
				// The time is stamped inside the lock, so other callers for the same key see a
				// recent stamp and skip while this fetch runs outside the lock.
				lastTimeHash.put(str_index, (new Long(System
						.currentTimeMillis())));
			}
		}
		if (flag) {
			Hashtable ht_result = getApiData();
			// The time is stamped again after the fetch, so the next window counts from when the
			// fetch completed.
			lastTimeHash.put(str_index,
					(new Long(System.currentTimeMillis())));
			if (ht_result == null)
				ht_result = new Hashtable();
			ht_AllServiceData.put(str_index, ht_result);
		}
		return true;
	}

	private Hashtable getApiData() {

		try {
			String str_ec2RegionName = cInfo.getEc2RegionName();

			ArrayList alEc2RegionNames = new ArrayList();
			// "all" is matched case-insensitively. A null region name throws here, and the method
			// returns null.
			if (str_ec2RegionName.equalsIgnoreCase("all")) {
				alEc2RegionNames = CloudConstants.getAWSRegions();
			} else {
				alEc2RegionNames.add(str_ec2RegionName);
			}

			if ((alEc2RegionNames == null) || (alEc2RegionNames.size() == 0)
					|| (serviceName == null) || (serviceName.length() == 0))
				return null;

			int regionLen = alEc2RegionNames.size();
			Vector threadVectors = new Vector();
			Hashtable ht = new Hashtable();
			int maxThreads = CloudConstants.maxCloudThreads;
			for (int i = 0; i < regionLen; i++) {
				String region = (String) alEc2RegionNames.get(i);
				if ((region == null) || (region.length() <= 0))
					continue;
				boolean isFound = false;
				// skip excluded regions
				ArrayList excludeRegion = cInfo.getExcludeRegion();
				int excludeSize = 0;
				if (excludeRegion != null && excludeRegion.size() > 0)
					excludeSize = excludeRegion.size();
				for (int j = 0; j < excludeSize; j++) {
					String excRegName = (String) excludeRegion.get(j);
					if ((excRegName == null)
							|| (!(isPaternMatch(region.toLowerCase(),
									excRegName.toLowerCase()))))
						continue;
					isFound = true;
					break;
				}

				if (isFound)
					continue;
				try {
					long currentTime = System.currentTimeMillis();
					// The timeout is in milliseconds; for example, a commandTimeOut of 30 gives
					// 60000.
					long timeout = 2 * VmInfo.commandTimeOut * 1000;
					long allowedTime = currentTime - timeout;
					// Blocks until a slot frees up, either because a thread finished or because
					// one was abandoned for running past the timeout.
					while (threadVectors.size() >= maxThreads) {
						for (int j = 0; j < threadVectors.size(); j++) {
							AWSClientAPIRequestThread apiRequest = (AWSClientAPIRequestThread) threadVectors
									.get(j);
							if (apiRequest.done) {
								Hashtable ht_outData = apiRequest.ht_outData;
								if (ht_outData != null) {
									ht.putAll(ht_outData);
								}
								// After a removal, j is stepped back so the element that shifted
								// into this index is not skipped.
								threadVectors.remove(j);
								j--;
							} else if (System.currentTimeMillis() - timeout > apiRequest.startTime) {
								try {
									// An abandoned thread is interrupted and dropped, and its data
									// is never merged.
									apiRequest.interrupt();
								} catch (Exception e) {
								}
								threadVectors.remove(j);
								j--;
							}
						}

						if (threadVectors.size() >= maxThreads) {
							try {
								Thread.currentThread();
								Thread.sleep(100L);
							} catch (Exception ex) {
							}
						}
					}

					// The constructor starts the thread immediately.
					threadVectors.add(new AWSClientAPIRequestThread(region,
							cInfo));
				} catch (Exception ex) {
				}
			}
			long timeout = 2 * VmInfo.commandTimeOut * 1000;
			// Drains the remaining threads, polling every 100 ms until each one has finished or
			// timed out.
			while (threadVectors.size() > 0) {
				// Kill the threads which are running for a long time.
				long allowedTime = System.currentTimeMillis() - timeout;
				for (int i = 0; i < threadVectors.size(); i++) {
					AWSClientAPIRequestThread apiRequest = (AWSClientAPIRequestThread) threadVectors
							.get(i);
					if (apiRequest.done) {
						Hashtable ht_outData = apiRequest.ht_outData;
						if (ht_outData != null) {
							// Results are keyed by region, so if two threads return the same
							// region key, the later merge replaces the earlier one.
							ht.putAll(ht_outData);
						}
						threadVectors.remove(i);
						i--;
					} else if (apiRequest.startTime < allowedTime) {
						try {
							apiRequest.interrupt();
						} catch (Exception e) {
						}
						threadVectors.remove(i);
						i--;
					}
				}

				if ((threadVectors == null) || (threadVectors.size() == 0)) {
					return ht;
				}
				try {
					Thread.currentThread();
					Thread.sleep(100L);
				} catch (Exception ex) {
				}
			} // end of while (threadVectors.size() > 0)
			return ht;
		} catch (Exception e) {
		}
		// Any exception yields null, which getPerformanceData caches as an empty table.
		return null;
	}

	/**
	 * Matches exactly (ignoring case) or by substring after removing one leading or trailing "*".
	 * For example, "us-*" becomes "us-", which matches "us-east-1". A plain "east" also matches
	 * "us-east-1", and "*east*" looks for the literal text "east*".
	 */
	private boolean isPaternMatch(String inputstr, String patern) {
		if ((inputstr == null) || (patern == null))
			return false;
		String matcher = "";

		if (inputstr.equalsIgnoreCase(patern))
			return true;
		if (patern.startsWith("*"))
			matcher = patern.substring(patern.indexOf("*") + 1);
		else if (patern.endsWith("*"))
			matcher = patern.substring(0, patern.indexOf("*"));
		else
			matcher = patern;
		if (inputstr.indexOf(matcher) != -1)
			return true;
		else
			return false;
	}

	/**
	 * Builds a CloudInfo from the decrypted keys and the service name, then calls getApiData
	 * directly, bypassing both the throttle and the cache.
	 */
	public static void main(String arr[]) {
		if (arr.length < 3) {
			System.out
					.println("Usage java AWSClientApiBase <AccessKey> <scretKey> <serviceName>");
			return;
		}
		CloudInfo cInfo = new CloudInfo("abc");
		String accKey = EgCrypt.decrypt(arr[0]);
		String secKey = EgCrypt.decrypt(arr[1]);
		cInfo.setAWSAccessKey(accKey);
		cInfo.setAWSSecretKey(secKey);
		cInfo.setServiceName(arr[2]);
		AWSClientApiBase obj = new AWSClientApiBase(cInfo);
		obj.getApiData();

	}
}
