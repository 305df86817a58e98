package unnamed;

import java.lang.management.MemoryUsage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

/**
 * Listens to the garbage collection notifications of the target java application (attached by
 * ListenerThread to every GarbageCollector MBean) and hands each collection to
 * JVMGCDataRepository under the node id, where JVMGCTest picks them up.
 *
 * Each collection is stored as a list: type ("F" for a full/major GC, "M" for a minor GC), the time
 * stamp, the duration in milliseconds (Long), the memory used per pool after the GC and the memory
 * used per pool before the GC (Hashtables of pool name to Long bytes).
 */
public class GCNotificationListener implements NotificationListener {

	private String nodeId = null;

	private long measurePeriod = 0;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public GCNotificationListener(String nodeId, long measurePeriod) {
		this.nodeId = nodeId;
		this.measurePeriod = measurePeriod;
	}

	public void handleNotification(Notification notification, Object handback) {
		try {
			if (notification == null || !GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION.equals(notification.getType())) {
				return;
			}
			GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo.from((CompositeData) notification.getUserData());
			GcInfo gcInfo = info.getGcInfo();
			if (gcInfo == null) {
				return;
			}
			String gcAction = info.getGcAction();
			String typeOfGc = "M";
			// "end of major GC" is what the collectors of the old generation report
			if (gcAction != null && gcAction.toLowerCase().indexOf("major") > -1) {
				typeOfGc = "F";
			}
			String timeStamp = null;
			synchronized (dateFormat) {
				timeStamp = dateFormat.format(new Date(notification.getTimeStamp()));
			}

			ArrayList gcDetail = new ArrayList();
			gcDetail.add(typeOfGc);
			gcDetail.add(timeStamp);
			gcDetail.add(new Long(gcInfo.getDuration()));
			gcDetail.add(getUsedTable(gcInfo.getMemoryUsageAfterGc()));
			gcDetail.add(getUsedTable(gcInfo.getMemoryUsageBeforeGc()));

			ArrayList gcDataList = new ArrayList();
			gcDataList.add(gcDetail);
			JVMGCDataRepository.JVMSetRepository(nodeId, gcDataList, measurePeriod);
		} catch (Exception e) {
			System.out.println("GCNotificationListener - Exception while handling the notification for the " + nodeId + " : " + e.getMessage());
		}
	}

	/**
	 * Pool name to the bytes used in that pool.
	 */
	private Hashtable getUsedTable(Map usage) {
		Hashtable usedTable = new Hashtable();
		if (usage == null) {
			return usedTable;
		}
		for (Iterator it = usage.keySet().iterator(); it.hasNext();) {
			Object poolName = it.next();
			MemoryUsage memoryUsage = (MemoryUsage) usage.get(poolName);
			if (poolName != null && memoryUsage != null) {
				usedTable.put(poolName.toString(), new Long(memoryUsage.getUsed()));
			}
		}
		return usedTable;
	}
}
