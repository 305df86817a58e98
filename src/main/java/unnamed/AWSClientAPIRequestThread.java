/*
 * Fetches API data for one service in one region on its own thread, which the constructor starts.
 * Work is shared across threads through static tables keyed by "accessKey#region#service";
 * ELB_Application and ELB_Network share the key "AppNwELB". run takes a per-key lock from
 * syncVecs. If processingRegion already holds the key, it copies any cached result from
 * ht_AllServiceApiData and finishes. Otherwise it registers the key, calls the helper method
 * chosen by service name, stores the result under the region and caches it. It then unregisters
 * the key. Callers poll done and read ht_outData.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

class AWSClientAPIRequestThread extends Thread {
	/**
	 * Set by stopRunning; run only prints it.
	 */
	private volatile boolean isThreadStop = false;
	private String serviceName = "";
	private String region = "";
	/**
	 * run sets this on each exit that ends normally or through a caught Exception.
	 */
	public boolean done = false;
	private CloudInfo cInfo = null;
	private String reportingName = "";
	/**
	 * Reset when run begins; pollers compare it against their timeout to abandon slow threads.
	 */
	public long startTime = System.currentTimeMillis();
	public Hashtable ht_outData = new Hashtable();
	public static Hashtable ht_AllServiceApiData = new Hashtable();
	/**
	 * A class-wide lock that guards the creation of each per-key lock string.
	 */
	private static String syncStr = new String("awsClientApi");
	public static Hashtable syncVecs = new Hashtable();
	public static Vector processingRegion = new Vector();
	private String str_Index = "";

	public AWSClientAPIRequestThread(String region, CloudInfo cInfo) {
		this.region = region;
		this.cInfo = cInfo;
		String awsKey = cInfo.getAWSAccessKey();
		serviceName = cInfo.getServiceName();
		// For example, access key K, region r1 and service ELB give "K#r1#ELB".
		str_Index = awsKey + "#" + region + "#" + serviceName;
		if (serviceName.equalsIgnoreCase("ELB_Application")
				|| serviceName.equalsIgnoreCase("ELB_Network")) {
			str_Index = awsKey + "#" + region + "#" + "AppNwELB";
		}
		// The thread starts before the constructor returns, so the fields above must already be
		// assigned; reportingName is still "".
		start();
	}

	public void stopRunning() {
		isThreadStop = true;
	}

	@Override
	public void run() {
		// lock object specific to the access key, region and API
		String sync = (String) syncVecs.get(str_Index);

		if (sync == null) {
			// The first call for a key creates that key's lock string and registers it under the
			// class-wide lock.
			synchronized (syncStr) {
				if (sync == null) {
					sync = new String(str_Index);
					syncVecs.put(str_Index, sync);
				}
			}
		}
		startTime = System.currentTimeMillis();
		boolean added = false;
		try {

			synchronized (sync) {
				// Another thread is already fetching this key. The cached data may come from an
				// earlier run or be absent, in which case ht_outData stays empty.
				if (processingRegion.contains(str_Index)) {
					done = true;
					if (ht_AllServiceApiData.containsKey(str_Index)) {
						ht_outData = (Hashtable) ht_AllServiceApiData
								.get(str_Index);
					}
					return;
				} else {
					processingRegion.add(str_Index);
					added = true;
				}
			}
			CloudConnection cConn = new CloudConnection(cInfo);
			AWSClientApiHelper apiHelper = new AWSClientApiHelper(reportingName);
			Hashtable ht = null;
			System.out.println(" AWSClientAPIRequestThread isThreadStop => "
					+ isThreadStop);
			// Any other service name leaves ht null, so nothing is stored or cached.
			if (serviceName.equalsIgnoreCase("ELB"))
				ht = apiHelper.getClasicElbAPIData(cConn, region);
			else if (serviceName.equalsIgnoreCase("ELB_Application")
					|| serviceName.equalsIgnoreCase("ELB_Network"))
				ht = apiHelper.getElbAPIData(cConn, region);
			else if (serviceName.equalsIgnoreCase("WorkSpaces_ID"))
				ht = apiHelper.getWorkspaceIdData(cConn, region);
			else if (serviceName.equalsIgnoreCase("VPC_EC2"))
				ht = apiHelper.getEC2VPCData(cConn, region);

			if ((ht != null) && (ht.size() > 0) && (region != null)) {
				ht_outData.put(region, ht);
				ht_AllServiceApiData.put(str_Index, ht_outData);
			}

			if (sync != null) {
				synchronized (sync) {
					// When an exception is thrown before this point, the index is removed from
					// processingRegion in the catch block.
					processingRegion.remove(str_Index);
				}
			}

			done = true;
		} catch (Exception e) {
			// added ensures a thread removes only a key it registered itself.
			if (added) {
				synchronized (sync) {
					processingRegion.remove(str_Index);
				}
			}
			done = true;
			e.printStackTrace();
		}
	}

}
