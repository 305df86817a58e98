/*
 * Reports the status and recent error count of each device in the SNMP host-resources device
 * table. runSnmpCmdForOid() refills the shared lhs and rhs arrays, which hold the row indices and
 * the values. Each array must therefore be read before the next query overwrites it. Device
 * descriptions are rediscovered on every fourth call and kept in indexToDescMap. Error counters
 * are kept between calls so that each call reports the change since the previous one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HostDeviceTest extends EgSnmpGenericTest {
	private static String descrOid = ".1.3.6.1.2.1.25.3.2.1.3";
	private static String statusOid = ".1.3.6.1.2.1.25.3.2.1.5";
	private static String errorsOid = ".1.3.6.1.2.1.25.3.2.1.6" ;
	private static int numMeasures = 2;
	/**
	 * Starting at -1 makes the first call's increment reach 0, so devices are discovered at once.
	 */
	private int rediscCount = -1;
	private int maxRediscPeriod = 4;
	private int numDevices = 0;
	private Hashtable indexToDescMap = new Hashtable();
	private Hashtable indexToLastErrorsMap = new Hashtable();

	public HostDeviceTest(String[] parms) {
		super(parms);
		setMeasureCount(numMeasures);
	}
	
	private void discDevices() {
		rediscCount++;
		// The count cycles 0, 1, 2, 3, 0, and discovery runs only when it is 0, which is every
		// fourth call.
		if (rediscCount >= maxRediscPeriod) {
			rediscCount = 0;
		}
		
		// periodically discover devices
		if (rediscCount != 0) {
			return; // = Not yet a time for rediscovery
		}
		
		if (!runSnmpCmdForOid(descrOid) || lhs == null || lhs.length <= 0) {
			// no SNMP data received
			rediscCount = -1; // => force discovery
			return;
		}
		
		indexToDescMap = new Hashtable();
		ArrayList descs = new ArrayList();
		for (int descIdx = 0; descIdx < lhs.length; descIdx++) {
			String thisDesc = rhs[descIdx];
			// A repeated description gets its index appended, so a second "Disk" at index 5
			// becomes "Disk_5" and descriptor names stay unique.
			if (descs.contains(thisDesc)) {
				thisDesc = thisDesc + '_' + lhs[descIdx];
			}
			descs.add(thisDesc);
			indexToDescMap.put(lhs[descIdx], thisDesc);			
		}
		descs = null;
		
		numDevices = lhs.length;				
	}
	
	public void computeMeasures(Hashtable criticalIndices) {
		discDevices();

		// numDevices stays at the value from the last successful discovery between rediscoveries.
		if (numDevices == 0) {
			return;
		}
		
		boolean haveErrorData = false;
		haveErrorData = runSnmpCmdForOid(errorsOid);

		Hashtable indexToErrorsMap = new Hashtable();
		if (haveErrorData && lhs != null && lhs.length > 0) {
			for (int errIdx = 0; errIdx < lhs.length; errIdx++) {
				String errIdxStr = lhs[errIdx];
				double errorCount = -1.0;
				try {
					errorCount = Double.parseDouble(rhs[errIdx]);
				} catch (Exception e) {
					errorCount = -1.0;					
				}
				// Negative or unparsable counters are left out, so those devices report no change.
				if (errorCount >= 0) {
					indexToErrorsMap.put(errIdxStr, new Double(errorCount));
				}
			}
		}
		
		if (!runSnmpCmdForOid(statusOid) || lhs == null || lhs.length == 0) {
			return;
		}		
		for (int statusIdx = 0; statusIdx < lhs.length; statusIdx++) {
			String idxStr = lhs[statusIdx];
			
			double statusVal = -1.0;
			try {
				statusVal = Double.parseDouble(rhs[statusIdx]);
			} catch (Exception e) {
				statusVal = -1.0;				
			}
			// translate the SNMP device status into the reported state value
			if (statusVal == 1.0) {
				statusVal = 5.0;
			} else if (statusVal == 2.0) {
				statusVal = 100.0;
			} else if (statusVal == 3.0) {
				statusVal = 1.0;
			} else if (statusVal == 5.0) {
				statusVal = 0.0;
			}
			
			ArrayList deviceMsrs = new ArrayList();
			String devName = (String) (indexToDescMap.get(idxStr));
			// Indices that were not present at the last discovery are skipped.
			if (devName == null) {
				continue;
			}
			// Stays 0 when there is no current or previous counter, as on a device's first sample.
			double errorsDiff = 0.0;
			Double errorsObj = (Double) (indexToErrorsMap.get(idxStr));
			
			if (errorsObj != null) {
				double currErrors = errorsObj.doubleValue();
				Double lastErrorsObj = (Double) (indexToLastErrorsMap.get(idxStr));
				if (lastErrorsObj != null) {
					double lastErrors = lastErrorsObj.doubleValue();
					if (lastErrors >= 0 && currErrors >= 0) { 
						// last errors counter was checked in computeMeasures() before this one => diff meaningful
						errorsDiff = currErrors - lastErrors;
						if (errorsDiff < 0) {
							errorsDiff = -1.0; // error counter was reset
						}
					}
				}
			}

			deviceMsrs.add(new Double(statusVal));
			deviceMsrs.add(new Double(errorsDiff));
			addNewMeasure(devName, deviceMsrs);
		}
		
		// The next call compares against this call's counters; a device with no counter this time
		// has no baseline next time.
		indexToLastErrorsMap = indexToErrorsMap;
	}
}
