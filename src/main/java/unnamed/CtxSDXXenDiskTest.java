/*
 * Turns each disk entry under the reporting name in xenHealthDisksHash into eight measures, keyed
 * by the disk name at index 0, after collectMetrics has refreshed the data. Entries with fewer
 * than seven elements or no name are skipped. Capacity and free space are divided by bytesToGB,
 * values stay -5 where an element is null, and the last measure adds up the positive read and
 * write values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenDiskTest extends CtxSDXTestBase {

	/**
	* Constructor for creating object.
	* @param argv the command line arguments.
	*/
	public CtxSDXXenDiskTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable eghash) {

		try {
			collectMetrics();

			Hashtable xenhostDiskInfo = null;
			if (xenHealthDisksHash != null) {
				if (xenHealthDisksHash.containsKey(reportingName)) {
					xenhostDiskInfo = (Hashtable) xenHealthDisksHash.get(reportingName);
				}
			}

			if (xenhostDiskInfo == null || xenhostDiskInfo.size() == 0) {
				xenhostDiskInfo = new Hashtable();
				return;
			}

			Enumeration enumx = xenhostDiskInfo.keys();

			while(enumx.hasMoreElements()) {
				String xenhostIntname = (String) enumx.nextElement();
				ArrayList xenhostDiskInfoList = (ArrayList) xenhostDiskInfo.get(xenhostIntname);
				if (xenhostDiskInfoList == null || xenhostDiskInfoList.size() < 7) {
					continue;
				}

				String diskname = (String) xenhostDiskInfoList.get(0);

				if (diskname == null || diskname.length() == 0) {
					continue;
				}

		        double capacity = -5;
		        double free = -5;
		        double used = -5;
		        double used_perc = -5;
		        double read = -5;
		        double write = -5;
		        double util = -5;
				// Starts at 0, not -5, so it is 0 when neither read nor write is positive.
				double disk_queueing_time = 0;

				Double capacityObj = (Double) xenhostDiskInfoList.get(2);
				Double freeObj     = (Double) xenhostDiskInfoList.get(3);
				Double utilObj     = (Double) xenhostDiskInfoList.get(4);
				Double readObj     = (Double) xenhostDiskInfoList.get(5);
				Double writeObj    = (Double) xenhostDiskInfoList.get(6);

				if (capacityObj != null) {
					capacity = capacityObj.doubleValue();
				}
				if (freeObj != null) {
					free = freeObj.doubleValue();
				}
				if (readObj != null) {
					read = readObj.doubleValue();
				}
				if (writeObj != null) {
					write = writeObj.doubleValue();
				}
				if (utilObj != null) {
					util = utilObj.doubleValue();
				}

				// Only positive values are converted, so -5 and 0 pass through unchanged.
				if (capacity > 0) {
					capacity = capacity / bytesToGB;
				}

				if (free > 0) {
					free = free / bytesToGB;
				}

				if (capacity >= 0 && free >= 0) {
					// Both values must be known; otherwise used keeps -5.
					used = capacity - free;
					used_perc = free / capacity *100; 
					if (used_perc > 100) {
						used_perc = 100;
					}
				}

				// Example: read 3 and write -5 give 3, while read 3 and write 2 give 5.
				if (read > 0) {
					disk_queueing_time += read;
				}

				if (write > 0) {
					disk_queueing_time += write;
				}

				// Measures are added in this fixed order: capacity, free, used, used_perc, util,
				// read, write, queueing time.
				ArrayList metrics = new ArrayList();
				metrics.add(new Double(capacity));
				metrics.add(new Double(free));
				metrics.add(new Double(used));
				metrics.add(new Double(used_perc));
				metrics.add(new Double(util));
				metrics.add(new Double(read));
				metrics.add(new Double(write));
				metrics.add(new Double(disk_queueing_time));

				addNewMeasure(diskname, metrics);
			}

		}catch(Exception e) {
	    	System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method "+e);
	        String exStr = EgInstallInfo.getStackTraceAsString(e);
	    	logToErrorFile("ERROR",entity, exStr);
	    	e.printStackTrace();
		}
	}

	/**
	* Main method.
	* @param arg the command line arguments.
	*/
	public static void main(String[] arg) {
		CtxSDXXenDiskTest test = new CtxSDXXenDiskTest(arg);
		test.computeMeasures(new Hashtable());
	   }
}
