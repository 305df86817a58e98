/*
 * Reads nine directory-access counters for every process instance, either through the local agent
 * or remotely through perfmon. Instance names containing "_Total" are reported directly under the
 * text before "_Total", and names with no space and no "#" are reported as they are. Every other
 * instance is not reported as a measure. Instead, it is split into a group name and a member name,
 * and its values are joined into a "~!~" descriptor. The descriptor is added to
 * ddTotalDescriptorHash under the group, where Exc2013DCConTest_DD reads it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Exc2013DCConTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	/**
	 * Maps a group name to a list of descriptor strings. computeMeasures appends to existing
	 * lists, so descriptors pile up across calls until freeTest replaces the table.
	 */
	public Hashtable ddTotalDescriptorHash = new Hashtable();

	/** CONSTANT DATA **/

	private static final String object = "MSExchange ADAccess Processes";

	private static final String[] counters = { 
	    "LDAP Read Calls/sec"
	        		/*  0 */,
	    "LDAP Read Time"
	        		/*  1 */,
	    "LDAP Search Calls/sec"
	        		/*  2 */,
	    "LDAP Search Time"
	        		/*  3 */,
	    "LDAP Timeout Errors/sec"
	        		/*  4 */,
	    "LDAP Write Calls/sec"
	        		/*  5 */,
	    "LDAP Write Time"
	        		/*  6 */,
	    "Long Running LDAP Operations/min"
	        		/*  7 */,
	    "Number of Outstanding Requests"
	        		/*  8 */,

};
	
	
	public Exc2013DCConTest(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;//NO I18N
	}

	// Here compute values for obtained locations
	public void computeMeasures(
		Hashtable dynamicresult) {

		Hashtable totalParsedTableData = new Hashtable();
		try {
			double[][] counterVal = null;
			String[] objects = null;
			if (meAgentless == false) {
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				objects = EgJNIUtil.discoverInstances(object);
				if (objects == null || objects.length == 0) {
					stopTest();
					return;
				}		
				counterVal = egPerfUtil.getCounterValue(object, objects,
						counters);
			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out
							.println("[Exc2013DCConTest] Failed to get NbtName for : "
									+ targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				objects = EgJNIUtil.discoverPdhInstancesWithTotal(object,
						targetHost);
				if (objects == null || objects.length == 0) {
					stopTest();
					return;
				}
				counterVal = egPerfUtil.getCounterValue(object,
						objects, counters, targetHost, "perfmon");
			}
			
			if (counterVal == null) {
				stopTest();
				return;
			}
			for (int instance = 0; instance < objects.length; instance++) {
				String instanceName = objects[instance];
				if (instanceName == null || (instanceName.length() == 0)
						|| instanceName.trim().equals("")) {
					continue;
				}
				instanceName = instanceName.trim();
				
				ArrayList perfValueList = new ArrayList();

				// Loops over the inherited numOutputFields; the grouping step below reads indices
				// 0 to 8 of each row.
				for (int i = 0; i < numOutputFields; i++) {
					double value = (counterVal[instance][i] < 0) ? -5
							: counterVal[instance][i];
					// Example: a search time of 250 becomes 0.25; -5 placeholders are left as they
					// are.
					if ((i == 1 || i == 3 || i == 6) && value >= 0) {
						value /= 1000; // 1,3,6 actual value msec , convert to seconds
					}
					perfValueList.add(new Double(value));
				}
				// Checked in order: "_Total" wins over "#" and spaces. For example, "abc _Total"
				// is reported as "abc", while "abc#2" and "abc 12" are set aside for grouping.
				if (instanceName.indexOf("_Total") != -1) {
					instanceName = instanceName.substring(0, instanceName.indexOf("_Total"));
					instanceName = instanceName.trim();
					addNewMeasure(instanceName, perfValueList);
				} else if (instanceName.indexOf("#") != -1) {
					totalParsedTableData.put(instanceName, perfValueList);
				} else if (instanceName.lastIndexOf(" ") == -1) {
					addNewMeasure(instanceName, perfValueList);
				} else {
					totalParsedTableData.put(instanceName, perfValueList);
				}
			}

		} catch (Exception err) {
			System.out
					.println("Exception occured while [Exc2013DCConTest] compute measures calling : "
							+ err.getMessage());
			err.printStackTrace(System.err);
		}
		
		// Declared outside the loop, but every entry in totalParsedTableData contains a space or
		// "#", so one of the split branches always sets both before use.
		String instanceList = "";
		String instanceName = "-";

		// Group the per-process values into detailed diagnosis descriptors
		Enumeration keys = totalParsedTableData.keys();
		while (keys.hasMoreElements()) {
			String objectInstance = (String) keys.nextElement();
			if (objectInstance == null || objectInstance.length() == 0) {
				continue;
			}
			ArrayList totalData = (ArrayList)totalParsedTableData.get(objectInstance);
			if (totalData == null || totalData.size() == 0) {
				continue;
			}
			
			double actual_ldap_read_call = (Double)totalData.get(0);
			double actual_ldap_read_time = (Double)totalData.get(1);
			double actual_ldap_search_call = (Double)totalData.get(2);
			double actual_ldap_search_time = (Double)totalData.get(3);
			double actual_ldap_timout_call = (Double)totalData.get(4);
			double actual_ldap_write_call = (Double)totalData.get(5);
			double actual_ldap_write_time = (Double)totalData.get(6);
			double actual_long_ruun_op = (Double)totalData.get(7);
			double actual_no_of_out_req = (Double)totalData.get(8);
	
			// The last space takes priority over "#". Example: "abc 12" gives group "abc" and
			// member "12", "abc#2" gives group "abc" and member "2", and "a#b 7" gives group "a#b"
			// and member "7".
			if (objectInstance.lastIndexOf(" ") != -1) {
				instanceList = objectInstance.substring(0, objectInstance.lastIndexOf(" "));
				instanceList = instanceList.trim();
				instanceName = objectInstance.substring(objectInstance.lastIndexOf(" ")+1);
				instanceName = instanceName.trim();
				
			} else if (objectInstance.indexOf("#") != -1) {
				instanceList = objectInstance.substring(0, objectInstance.indexOf("#"));
				instanceList = instanceList.trim();
				instanceName = objectInstance.substring(objectInstance.indexOf("#")+1);
				instanceName = instanceName.trim();
			} 
			
			// The descriptor is the member name followed by the nine values in counter order, all
			// separated by "~!~".
			String descriptor = instanceName+"~!~"+actual_ldap_read_call+"~!~"+actual_ldap_read_time+"~!~"+actual_ldap_search_call+"~!~"+actual_ldap_search_time+"~!~"+actual_ldap_timout_call+"~!~"+actual_ldap_write_call+"~!~"+actual_ldap_write_time+"~!~"+actual_long_ruun_op+"~!~"+actual_no_of_out_req;
			
			if (ddTotalDescriptorHash.containsKey(instanceList)) {
				ArrayList totalDDDescriptorList = (ArrayList)ddTotalDescriptorHash.get(instanceList);
				// An empty or null list stored under the key is replaced by a new list before the
				// descriptor is added.
				if (totalDDDescriptorList == null || totalDDDescriptorList.size() == 0) {
					totalDDDescriptorList = new ArrayList();
				}
				totalDDDescriptorList.add(descriptor);
				ddTotalDescriptorHash.put(instanceList, totalDDDescriptorList);
			} else {
				ArrayList totalDDDescriptorList = new ArrayList();
				totalDDDescriptorList.add(descriptor);
				ddTotalDescriptorHash.put(instanceList, totalDDDescriptorList);
			}
		}

		
	}
	
	/**
	 * Stops and drops the counter helper so the next computeMeasures call creates a new one.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
	public void freeTest() {
		ddTotalDescriptorHash = new Hashtable();
	}

	
}
