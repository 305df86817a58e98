/*
 * Starts snapshot tracking for a component on request. isWatcherNull looks the component up by
 * GUID. If the component has no SnapShotTaker and start is true, a new task is scheduled on the
 * component's timer, and both task and timer are stored back on the component. The method returns
 * true when the component is unknown, or when it has no task and start is false. It returns false
 * when a task exists or was just scheduled.
 */
package com.eg.apm;

import java.util.Timer;

public final class SnapShotTakerWatcher {

	/**
	 * Milliseconds, used as both the initial delay and the period, so the first snapshot comes 30
	 * s after scheduling and repeats about every 30 s.
	 */
	final static long trackingPeriod = 30000L; 
	protected static String loggerDispStr = "[SnapShotTakerTracker]";

	private SnapShotTakerWatcher() {}

	private static final void scheduleTracking(String guid,
			JavaAPMComponent component, SnapShotTaker snapTaker) {
		// The passed-in argument is overwritten; a fresh task is always built from guid.
		snapTaker = new SnapShotTaker(guid);
		Timer SnapShotTakerTimer = component.getSnapShotTakerTimer();
		if (SnapShotTakerTimer == null){
			// The timer is a daemon, so its thread does not keep the JVM alive; the name carries
			// the GUID for thread dumps.
			SnapShotTakerTimer = new Timer(new StringBuilder("JavaAPMSnapShotTaker_").append(guid).toString(), true);
		}
		SnapShotTakerTimer.schedule(snapTaker, trackingPeriod, trackingPeriod);
		component.setSnapShotTaker(snapTaker);
		component.setSnapShotTakerTimer(SnapShotTakerTimer);
		JavaBTMOffloadLogger.btmOffLoadLogger
				.debug("{} eG APM Java - BTM Snapshot Taker Tracking started for {}",
						loggerDispStr, guid);		
	}

	public static boolean isWatcherNull(boolean start, String guid) {
		JavaAPMComponent component = APMComponentIDRepository
				.getJavaAPMComponent(guid);
		if (component == null) {
			return true;
		}
		SnapShotTaker snapTaker = component.getSnapShotTaker();
		if (snapTaker == null) {
			if (start) {
				synchronized (SnapShotTakerWatcher.class) {
					if (snapTaker != null) { // Check again, now in a
												// synchronized scope
						return true;
					}					
					scheduleTracking(guid, component, snapTaker);
				}
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

}
