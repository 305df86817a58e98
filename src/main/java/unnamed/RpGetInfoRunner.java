/*
 * Refreshes the cached data for one resource-pool key on its own thread. The constructor starts
 * the thread, and run calls doTheWork. doTheWork opens a RpGetInfoConnectionThread on the given
 * RpGetInfo, waits through checkForTimeout, then updates RpGetInfo's static tables under the key.
 * Every path removes a non-empty key from processingRPs. Successful results are also stored in
 * resultsHash and rpConfigDetailsHash.
 */
package unnamed;

import java.util.Vector;

public class RpGetInfoRunner extends Thread {
	String index = null;
	/**
	 * Optional lock object; when it is non-null, each update to the shared tables happens while
	 * holding it.
	 */
	Vector syncV = null;
	RpGetInfo rpi = null;

	public RpGetInfoRunner(Vector syncV, String index, RpGetInfo rpi) {
		this.index = index;
		this.syncV = syncV;
		this.rpi = rpi;
		this.start();
	}

	public void run() {
		doTheWork(syncV, index, rpi);
	}

	/**
	 * run ignores the returned vector; it is the stored results on success and null otherwise.
	 */
	private Vector doTheWork(Vector syncV, String index, RpGetInfo rpi) {

		RpGetInfoConnectionThread rpci = null;
		int index2 = 0;
		try {
			long currentTime = System.currentTimeMillis();
			// lastRunTime is stamped before the connection starts, so it marks the start of the
			// attempt, not its end.
			rpi.lastRunTime = currentTime;
			rpci = new RpGetInfoConnectionThread(rpi);
			boolean finishedInTime = rpi.checkForTimeout(rpci);
			currentTime = System.currentTimeMillis();

			// The update time is recorded for every attempt that gets this far, including timeouts
			// and failures.
			RpGetInfo.ht_lastUpdateHash.put(index, new Long(currentTime));
			boolean vcTimedOut = false;
			Vector resultsVec = (Vector) RpGetInfo.resultsHash.get(index);
			// A VC-level timeout counts only when earlier results already exist for this key; with
			// no previous results, the attempt is judged by finishedInTime alone.
			if (resultsVec != null && resultsVec.size() > 0 && rpi.vc != null
					&& rpi.vc.isAnyTimeout == true) {
				vcTimedOut = true;
			}
			if (!finishedInTime || vcTimedOut) {
				System.out.println("[" + this.getClass().getName()
						+ "] Connection timedout with the Esxserver/VC ["
						+ index + "] ");
				if (syncV != null) {
					synchronized (syncV) {
						if (index != null && index.length() > 0) {
							RpGetInfo.processingRPs.remove(index);
						}
					}
				} else if (index != null && index.length() > 0) {
					RpGetInfo.processingRPs.remove(index);
				}
			} else if (rpci.done) {
				if (rpci.status) {
					if (syncV != null) {
						synchronized (syncV) {
							// Null results leave the previously stored entry in place instead of
							// clearing it.
							if (rpi.results != null) {
								RpGetInfo.resultsHash.put(index, rpi.results);
							}
							if (rpi.rpConfigDetails != null) {
								RpGetInfo.rpConfigDetailsHash.put(index,
										rpi.rpConfigDetails);
							}
							RpGetInfo.processingRPs.remove(index);
						}
					} else {
						if (rpi.results != null) {
							RpGetInfo.resultsHash.put(index, rpi.results);
						}
						if (rpi.rpConfigDetails != null) {
							RpGetInfo.rpConfigDetailsHash.put(index, rpi.rpConfigDetails);
						}
						RpGetInfo.processingRPs.remove(index);
					}
					return rpi.results;
				} else {
					if (syncV != null) {
						synchronized (syncV) {
							if (index != null && index.length() > 0) {
								RpGetInfo.processingRPs.remove(index);
							}
							return null;
						}
					} else {
						if (index != null && index.length() > 0) {
							RpGetInfo.processingRPs.remove(index);
						}
						return null;
					}
				}
			} else {
				// Reached when the wait ended in time but the worker has not set done; the attempt
				// is treated as a failure.
				if (syncV != null) {
					synchronized (syncV) {
						if (index != null && index.length() > 0) {
							RpGetInfo.processingRPs.remove(index);
						}
						return null;
					}
				} else {
					if (index != null && index.length() > 0) {
						RpGetInfo.processingRPs.remove(index);
					}
					return null;
				}
			}
		} catch (Exception e) {
			if (syncV != null) {
				synchronized (syncV) {
					if (index != null && index.length() > 0) {
						RpGetInfo.processingRPs.remove(index);
					}
					return null;
				}
			} else {
				if (index != null && index.length() > 0) {
					RpGetInfo.processingRPs.remove(index);
				}
				return null;
			}
		}

		return null;

	}

}
