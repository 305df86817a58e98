/*
 * Reports libvirt domain job metrics. After collectMeasures fills measureHashTable, it looks up
 * the table keyed "DomainJobInfoDetails:" plus the reporting name and adds one measure per
 * non-blank metric name that has a non-empty value list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KVMDmnJobInfoTest extends KVMTestBase {

	public KVMDmnJobInfoTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;		
	}	

	public void computeMeasures(Hashtable jmxResult) {
		try {
			collectMeasures();
			if ((measureHashTable == null) || (measureHashTable.size() == 0)) {
				return;
			}
			// If no job-info entry exists for this reporting name, no measures are added for this
			// run.
			if (!measureHashTable.containsKey("DomainJobInfoDetails:" + reportingName)) {
				return;
			}
			Hashtable resultsht = (Hashtable) measureHashTable
					.get("DomainJobInfoDetails:" + reportingName);
			if ((resultsht == null) || (resultsht.size() == 0)) {
				return;
			}
			ArrayList values;
			String metricName;			
			for(Enumeration keys = resultsht.keys(); keys.hasMoreElements();){
				metricName = (String) keys.nextElement();				
				if (metricName == null) 
					continue;
				
				metricName = metricName.trim();				
				
				if (metricName.length() == 0) 
					continue;
				
				values = (ArrayList) resultsht.get(metricName);
				
				if ((values == null) || (values.size() == 0))
					continue;

				addNewMeasure(metricName, values);
			}
		} catch (Exception e) {
			String stackTraceStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", stackTraceStr);
		}
	}

	public static void main(String args[]) {
		KVMDmnJobInfoTest instance = new KVMDmnJobInfoTest(args);
		Hashtable jmxResult = new Hashtable();
		instance.computeMeasures(jmxResult);
	}
}
