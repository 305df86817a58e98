/*
 * Runs one background refresh of a resource pool's data on its own thread and publishes the
 * results into the static tables of ClusterRpGetInfo. The constructor starts the thread itself.
 * run opens an RpGetInfoConnectionThread for the given ClusterRpGetInfo, checks it with
 * rpi.checkForTimeout and stamps ht_lastUpdateHash. Only a fetch that finished in time with a true
 * status copies ClusterRpData and ClusterRpConfigData into the shared hashes. Each path removes
 * the pool from processingRPs (failure paths only when the name is non-empty), inside a lock on
 * syncV when one is given.
 */
package unnamed;

import java.util.Vector;

public class ClusterRpGetInfoRunner extends Thread {
	String index = null;
	Vector syncV = null;
	ClusterRpGetInfo rpi = null;

	public ClusterRpGetInfoRunner(Vector syncV, String index,
			ClusterRpGetInfo rpi) {
		this.index = index;
		this.syncV = syncV;
		this.rpi = rpi;
		// The fields are assigned before start so that run sees them; constructing a runner is
		// enough to launch the work.
		this.start();
	}

	public void run() {
		doTheWork(syncV, index, rpi);
	}

	private Vector doTheWork(Vector syncV, String resPoolName,
			ClusterRpGetInfo rpi) {

		Vector A_rpInfo = null;

		RpGetInfoConnectionThread connectionThread = null;
		try {
			rpi.lastRunTime = System.currentTimeMillis();
			connectionThread = new RpGetInfoConnectionThread(rpi);
			boolean isWithinTime = rpi
					.checkForTimeout(connectionThread);
			long current = System.currentTimeMillis();
			// The update time is stored even when the fetch later times out or fails.
			ClusterRpGetInfo.ht_lastUpdateHash.put(resPoolName, new Long(current));
			A_rpInfo = null;
			Vector vc = (Vector) ClusterRpGetInfo.ClusterRpDataHash.get(resPoolName);
			// Only when earlier data for this pool exists and rpi.vc reports a timeout is the run
			// forced onto the timeout path. That path keeps the earlier data in place and sets
			// configError.
			if (vc != null && vc.size() > 0) {
				if (rpi.vc != null) {
					boolean isVCTimeOut = rpi.vc.isAnyTimeout;

					// a VC timeout with earlier data present is treated as a timeout
					if (isVCTimeOut) {
						isWithinTime = false;
						rpi.configError = true;
					}
				}
			}

			if (!connectionThread.status)
				rpi.configError = true;

			// New data is published only when the fetch was within time, completed (done) and
			// succeeded (status). Null data or config leaves the previous table entries untouched.
			if (isWithinTime) {
				if (connectionThread.done) {
					if (connectionThread.status) {

						if (syncV != null) {
							synchronized (syncV) {

								if (rpi.ClusterRpData != null)
									ClusterRpGetInfo.ClusterRpDataHash.put(resPoolName,
											rpi.ClusterRpData);

								if (rpi.ClusterRpConfigData != null)
									ClusterRpGetInfo.ClusterRpConfigDataHash.put(
											resPoolName, rpi.ClusterRpConfigData);

								ClusterRpGetInfo.processingRPs.remove(resPoolName);
							}
						} else {

							if (rpi.ClusterRpData != null)
								ClusterRpGetInfo.ClusterRpDataHash.put(resPoolName,
										rpi.ClusterRpData);

							if (rpi.ClusterRpConfigData != null)
								ClusterRpGetInfo.ClusterRpConfigDataHash.put(resPoolName,
										rpi.ClusterRpConfigData);

							ClusterRpGetInfo.processingRPs.remove(resPoolName);
						}
						A_rpInfo = rpi.ClusterRpData;
						return A_rpInfo;
					} else {
						if (syncV != null) {
							synchronized (syncV) {
								if (resPoolName != null
										&& resPoolName.length() > 0)
									ClusterRpGetInfo.processingRPs.remove(resPoolName);
								return null;
							}
						} else {
							if (resPoolName != null
									&& resPoolName.length() > 0)
								ClusterRpGetInfo.processingRPs.remove(resPoolName);
							return null;
						}
					}
				} else {
					if (syncV != null) {
						synchronized (syncV) {
							if (resPoolName != null
									&& resPoolName.length() > 0)
								ClusterRpGetInfo.processingRPs.remove(resPoolName);
							return null;
						}
					} else {
						if (resPoolName != null
								&& resPoolName.length() > 0)
							ClusterRpGetInfo.processingRPs.remove(resPoolName);
						return null;
					}
				}
			} else {
				System.out
						.println("["
								+ this.getClass().getName()
								+ "] Connection timedout with the Esxserver/VC ["
								+ resPoolName + "] ");

				if (syncV != null) {
					synchronized (syncV) {
						if (resPoolName != null
								&& resPoolName.length() > 0)
							ClusterRpGetInfo.processingRPs.remove(resPoolName);
					}
				} else {
					if (resPoolName != null
							&& resPoolName.length() > 0)
						ClusterRpGetInfo.processingRPs.remove(resPoolName);
				}
				return null;
			}

		} catch (Exception e) {
			if (syncV != null) {
				synchronized (syncV) {
					if (resPoolName != null
							&& resPoolName.length() > 0)
						ClusterRpGetInfo.processingRPs.remove(resPoolName);
				}
			} else {
				if (resPoolName != null
						&& resPoolName.length() > 0)
					ClusterRpGetInfo.processingRPs.remove(resPoolName);
			}
			return null;
		}
	}

}
