/*
 * Runs as a timer task for one JVM GUID: it refreshes its registered component's snapshot, then
 * the transmit copy of its transaction-flow discovery object. It does this only while the
 * component's status is MANAGED_OFFLOAD. run catches every exception and logs it, because an
 * exception escaping a TimerTask kills the Timer thread and cancels its other scheduled tasks.
 */
package com.eg.apm;

import com.eg.jtm.BTMDiscovery;

import java.util.TimerTask;

final class SnapShotTaker extends TimerTask {

	protected static String loggerDispStr = "[SnapShotTaker]";
	private String jvmGUID;


	public SnapShotTaker(String guid) {
		jvmGUID = guid;
	}

	@Override
	public void run() {
		try {
			doSnapShot();
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Unable to do SnapShotTaker for - {}: {}", loggerDispStr, jvmGUID, e);
		}
	}

	private void doSnapShot() {
       // With a null GUID the task does nothing on each tick.
       if(jvmGUID != null){
		JavaAPMComponent component = APMComponentIDRepository
				.getJavaAPMComponent(jvmGUID);
		// An unregistered component, or one in any status but MANAGED_OFFLOAD, is skipped quietly;
		// the task stays scheduled and checks again on the next tick.
		if (component == null || component.getStatus() != Status.MANAGED_OFFLOAD) {
			return;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger
				.trace("{} Doing snapshot for - {} , JavaAPMComponent Obj - {} ",
						loggerDispStr, jvmGUID, component);
		if (component != null) {
			component.updateSnapShot();
		}
		
		// update snapshot of transaction flow test data
		try{
			BTMDiscovery btmDiscoveryObj = JavaTransactionFlowUtility.getBTMDiscoveryObject(jvmGUID);
			if(btmDiscoveryObj!=null){
				JavaBTMOffloadLogger.btmOffLoadLogger.trace(" updating transaction flow test data for {}", jvmGUID);
				btmDiscoveryObj.updateTransmitCopy();
			}
		}
		catch(Exception updEx){
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} exception while updating transaction flow test data {}", loggerDispStr, updEx);		
		}
	 }
	}

}
