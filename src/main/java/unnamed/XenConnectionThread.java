/*
 * Runs one connect-and-collect cycle for a single server on its own thread. The thread starts as
 * soon as it is constructed. It asks XenVMInfo for a XenConnectionPool and records it in the
 * shared conPools table under rpName. It then updates the static master maps of the matching test
 * base class, hands the connection to that class to gather or flush metrics, and logs out. Callers
 * poll done and getLastRunTime() to tell when the cycle has finished and how recently it made
 * progress.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenConnectionThread extends Thread {
	/**
	 * A one-element array so the same slot can be passed to setPerformanceMetrics, which receives
	 * this array and can update the time in it.
	 */
	long[] lastRunTime = new long[1];
	public volatile boolean done = false;
	public ESX3iInfo esx = null;

	public String rpName = null;
	public ArrayList arrayObj = new ArrayList();
	public Hashtable conPools = null;
	private Object testReference = null;
	private long maxTime = 5 * 60 * 1000; // default 5 mins
	public boolean isConnected = false;

	/** Returns the lastRunTime
	 * @return long */
	public long getLastRunTime() {
		return lastRunTime[0];
	}

	public XenConnectionThread(ESX3iInfo esx, long time, String rpName, Hashtable conPool, Object testRef) {
		this.esx = esx;
		this.rpName = rpName;
		this.conPools = conPool;
		this.testReference = testRef;
		this.maxTime = time;
		lastRunTime[0] = System.currentTimeMillis();
		// All fields are assigned before start(), so the new thread sees them set.
		start();
	}

	public void run() {
		try {
			// The time is stamped before and after the work. The post-work stamp is skipped if an
			// exception escapes, leaving the earlier time.
			lastRunTime[0] = System.currentTimeMillis();
			isConnected = isConnectedToXen();
			lastRunTime[0] = System.currentTimeMillis();
			done = true;
		} catch (Exception e) {
			System.out.println("Failed to connect to xenserver " + e);
			done = true;
		}
	}
	public boolean isConnectedToXen() {
		Hashtable ht = new Hashtable();
		XenConnectionPool conObj = null;
		try {
			// XenVMInfo returns its result in a table under the key "conObj". A null value leaves
			// isConnected false.
			ht = new XenVMInfo().getConnection(esx, maxTime);
			conObj = (XenConnectionPool) ht.get("conObj");
			if (conObj != null) {
				// isConnected turns true as soon as a pool object exists, even if a later step
				// throws.
				isConnected = true;
				conPools.put(rpName, conObj);
				// A master connection stores its "ip:port" and a timestamp under rpName. Otherwise
				// any stored master entry is removed. Clearing conObj after the logout keeps the
				// catch block from logging out a second time.
				if (testReference instanceof XenGuestTestBase) {
					if (conObj.isMaster) {
						XenGuestTestBase.hostMasterMap.put(rpName, conObj.connectedTo);
						XenGuestTestBase.hostMasterMapTime.put(rpName, new Long(System.currentTimeMillis()));
					} else {
						XenGuestTestBase.hostMasterMap.remove(rpName);
						XenGuestTestBase.hostMasterMapTime.remove(rpName);
					}
					XenGuestTestBase xgtb = (XenGuestTestBase) testReference;
					xgtb.setPerformanceMetrics(conObj, lastRunTime);
					xgtb.disConnect(conObj);
					conObj = null;
				} else if (testReference instanceof XenConfigTestBase) {
					if (conObj.isMaster) {
						XenConfigTestBase.hostMasterMap.put(rpName, conObj.connectedTo);
						XenConfigTestBase.hostMasterMapTime.put(rpName, new Long(System.currentTimeMillis()));
					} else {
						XenConfigTestBase.hostMasterMap.remove(rpName);
						XenConfigTestBase.hostMasterMapTime.remove(rpName);
					}
					XenConfigTestBase xctb = (XenConfigTestBase) testReference;
					xctb.flushMetrics(conObj);
					xctb.disConnect(conObj);
					conObj = null;
				}
			}
		} catch (Exception e) {
			// conObj is still set only when the failure came after the pool was obtained and
			// before its logout, so the session is closed here.
			if (conObj != null) {
				disConnect(conObj);
			}
			System.out.println("Error in establishing connection to Xen_server [" + esx.getEsxHostIp() + "] " + e);
		}
		return isConnected;
	}
	/**
	 * Returns true only for XenGuestTestBase references. XenConfigTestBase and all other objects
	 * give false.
	 */
	public boolean isValidReference(Object ref) {
		if (ref instanceof XenGuestTestBase) {
			return true;
		}
		return false;
	}
	public void disConnect(XenConnectionPool conPool) {
		try {
			conPool.disConnect();
		} catch (Exception e) {
			System.out.println("Error in disconnecting the connection " + e);
		}
	}
}
