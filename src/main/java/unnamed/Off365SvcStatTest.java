/*
 * Turns the "ServiceHealth:" + reportingName rows gathered by collectMeasures into four event
 * counts per service, plus a table of detail lines per service and event. computeMeasures reads
 * each semicolon-separated row and files a detail line under a "service:EVENT" key in
 * SVCHealth_DDHash. It adds the row's event flags to a running total per service, then reports
 * each service's four totals through addNewMeasure, with getValue turning zero totals into -5.
 * Off365SvcStatTest_DD reads SVCHealth_DDHash, so its details exist only after computeMeasures has
 * filled the table in the same cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Off365SvcStatTest extends Office365Base {	

	/**
	 * Maps keys such as "Exchange:SVC_INTERRUPTION" to a list of detail lines, each a three-item
	 * list of member, message id and more details in that order. Replaced by a new empty table in
	 * freeTest and at the start of every computeMeasures.
	 */
	public Hashtable SVCHealth_DDHash = new Hashtable();
		
	public Off365SvcStatTest(String argv[]) {
		super(argv);
		//we have to initialize measure count here
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
	}

	/**
	* Clears the collected detail information
	*/ 
	public void freeTest(){
		SVCHealth_DDHash = new Hashtable();
	}

	/**
	* Collects the service health measures and the details per service
	*/ 
	public void computeMeasures(Hashtable hash) {
		// Reset first, so that every early return below leaves an empty detail table rather than
		// details from the previous run.
		SVCHealth_DDHash = new Hashtable();
		ArrayList list = null;
		try {
			// Fills measureHashTable, so it must run before any lookup below.
			super.collectMeasures(); 
			// If the measure hash have no elements
            if ((measureHashTable == null) || (measureHashTable.size() == 0))
                return;

			if (!measureHashTable.containsKey("ServiceHealth:" + reportingName))
				return;
           
			// get the Data from the HashTable belongs to a specific machine
            list = (ArrayList) measureHashTable.get("ServiceHealth:" + reportingName);
			if (isDebugOn)
				System.out.println("[" + entity +  "] ServiceHealth list -->" + list);
            // If the Any list does not contain elements.
            if ((list == null) || (list.size() == 0))
                return;

			//If the Dynamic Info list have elements, get the size of the list
            int totalSvc = list.size();
			
			String info 			= null;
			String svcName 			= null;
			String dd_member 		= null;
			String dd_time 			= null;
			String report_event 	= null;
			String message_id 		= null;
			String more_details 	= null;
			
			/* Structure of SVCHealth_DDHash
						Hashtable
							Key - Service Name:ActivityState
							Value - ArrayList
								  - ArrayList --> Details
			*/
			
			Hashtable svcTotalHash = new Hashtable();
			
			//Traverse the list
			for (int idx = 0; idx < totalSvc; idx++) {
				
				info = (String)list.get(idx);
				if ((info == null) || (info.trim().length() == 0))  continue;  // info is null or an empty string
				
				//Tokenize the string based on delimiter ;
				ArrayList strArr = myTokenizer(info.trim(), ";");
				//If any of the information is missing it is not a valid string
				if(strArr == null || strArr.size() < 6) continue;

				// Field order is service name, member, time, event type, message id, more details.
				// Fields 0 to 3 must be non-blank or the row is skipped, while fields 4 and 5 may
				// be blank.
				svcName = ((String)strArr.get(0));
				if (svcName == null || svcName.trim().length() == 0) continue;
				svcName = svcName.trim();
				// A trailing backslash is dropped, so "Exchange\" and "Exchange" build the same
				// keys that the detail handlers look up.
				if (svcName.endsWith("\\"))
					svcName = svcName.substring(0, (svcName.length()-1));
				
				dd_member = ((String)strArr.get(1));
				if (dd_member == null || dd_member.trim().length() == 0) continue;
				
				// The time is only checked for presence and is not stored in the detail line.
				dd_time = ((String)strArr.get(2));
				if (dd_time == null || dd_time.trim().length() == 0) continue;
				
				report_event = ((String)strArr.get(3));
				if (report_event == null || report_event.trim().length() == 0) continue;
				report_event = report_event.trim();
				
				message_id = ((String)strArr.get(4));
				more_details = ((String)strArr.get(5));
				
				// The three items are read back by index 0, 1 and 2 in Off365SvcStatTest_DD, so
				// their order must not change.
				ArrayList eachLine 	= new ArrayList();            
				eachLine.add(dd_member.trim());
				eachLine.add(message_id.trim());
				eachLine.add(more_details.trim());
				
				// For a matching event text (case ignored), exactly one of these flags becomes 1.
				// For any other text all four stay 0, so no detail line is stored, but the service
				// still gets a total entry and is still reported.
				int measure_service_interruption = 0;
				int measure_svc_degradation = 0;
				int measure_restoring_svc = 0;
				int measure_extended_recovery = 0;
				
				if (report_event.equalsIgnoreCase("Service interruption")) {
					
					measure_service_interruption = 1;
					
					// Each of the four branches appends to the list already stored under its key,
					// or starts a new one-item list.
					if (SVCHealth_DDHash.containsKey(svcName + ":SVC_INTERRUPTION")) {
						
						ArrayList detailList = (ArrayList) SVCHealth_DDHash.get(svcName + ":SVC_INTERRUPTION");
						
						if (detailList == null)
								detailList = new ArrayList();
						
						detailList.add(eachLine);
						
						SVCHealth_DDHash.put(svcName + ":SVC_INTERRUPTION", detailList);
						
					} else {
						ArrayList detailList = new ArrayList();
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":SVC_INTERRUPTION", detailList);
					}
				} else if (report_event.equalsIgnoreCase("Service degradation")) {
					
					measure_svc_degradation = 1;
					
					if (SVCHealth_DDHash.containsKey(svcName + ":SVC_DEGRADATION")) {
						ArrayList detailList = (ArrayList) SVCHealth_DDHash.get(svcName + ":SVC_DEGRADATION");
						
						if (detailList == null)
								detailList = new ArrayList();
						
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":SVC_DEGRADATION", detailList);
					} else {
						ArrayList detailList = new ArrayList();
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":SVC_DEGRADATION", detailList);
					}
					
				} else if (report_event.equalsIgnoreCase("Restoring service")) {
					
					measure_restoring_svc = 1;
					
					if (SVCHealth_DDHash.containsKey(svcName + ":RESTORE_SVC")) {
						ArrayList detailList = (ArrayList) SVCHealth_DDHash.get(svcName + ":RESTORE_SVC");
						
						if (detailList == null)
								detailList = new ArrayList();
						
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":RESTORE_SVC", detailList);
					} else {
						ArrayList detailList = new ArrayList();
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":RESTORE_SVC", detailList);
					}
					
				} else if (report_event.equalsIgnoreCase("Extended recovery")) {
					
					measure_extended_recovery = 1;
					
					if (SVCHealth_DDHash.containsKey(svcName + ":EXTENDED_RECOVERY")) {
						ArrayList detailList = (ArrayList) SVCHealth_DDHash.get(svcName + ":EXTENDED_RECOVERY");
						
						if (detailList == null)
								detailList = new ArrayList();
						
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":EXTENDED_RECOVERY", detailList);
					} else {
						ArrayList detailList = new ArrayList();
						detailList.add(eachLine);
						SVCHealth_DDHash.put(svcName + ":EXTENDED_RECOVERY", detailList);
					}
				}
				
				// Flags for this row alone, in the same order as the reported measure:
				// interruption, degradation, restoring, extended recovery.
				ArrayList templist = new ArrayList();
				templist.add(new Double(measure_service_interruption));
				templist.add(new Double(measure_svc_degradation));
				templist.add(new Double(measure_restoring_svc));
				templist.add(new Double(measure_extended_recovery));
				
				// Totals are summed per service name. For example, rows for "Exchange" of
				// interruption, interruption and degradation give [2, 1, 0, 0].
				if (svcTotalHash.containsKey(svcName)) {	
					
					ArrayList tmp = (ArrayList)svcTotalHash.get(svcName);
					if (tmp == null || tmp.size() < 4) continue;
					
					double tmp_measure_service_interruption = ((Double)tmp.get(0)).doubleValue() + measure_service_interruption;
					double tmp_measure_svc_degradation = ((Double)tmp.get(1)).doubleValue() + measure_svc_degradation;
					double tmp_measure_restoring_svc = ((Double)tmp.get(2)).doubleValue() + measure_restoring_svc;
					double tmp_measure_extended_recovery = ((Double)tmp.get(3)).doubleValue() + measure_extended_recovery;
					
					ArrayList temp = new ArrayList();
					temp.add(new Double(tmp_measure_service_interruption));
					temp.add(new Double(tmp_measure_svc_degradation));
					temp.add(new Double(tmp_measure_restoring_svc));
					temp.add(new Double(tmp_measure_extended_recovery));
					
					// A new list replaces the stored one rather than updating it in place.
					svcTotalHash.put(svcName, temp);
				} else {
					svcTotalHash.put(svcName, templist);
				}
			}
			
			if (isDebugOn)
				System.out.println("[" + entity +  "] SVCHealth_DDHash-->" + SVCHealth_DDHash);
			
			// Reached with an empty table when no row passed the checks, in which case no measure
			// is added.
			if (svcTotalHash == null || svcTotalHash.size() == 0)
				return;
			
			// Hashtable enumeration order is not defined, so services are reported in no fixed
			// order.
			for (Enumeration e = svcTotalHash.keys(); e.hasMoreElements();) {
				
				String service_name = (String)e.nextElement();
				if (service_name == null || service_name.trim().length() == 0) continue;
				ArrayList tempList = (ArrayList)svcTotalHash.get(service_name);
				
				if (tempList == null || tempList.size() < 4) continue;
			
				// Zero totals become -5. For example, [2, 1, 0, 0] is reported as [2, 1, -5, -5].
				double measure_service_interruption = getValue( ((Double)tempList.get(0)).doubleValue() );
				double measure_svc_degradation = getValue( ((Double)tempList.get(1)).doubleValue() );
				double measure_restoring_svc = getValue( ((Double)tempList.get(2)).doubleValue() );
				double measure_extended_recovery = getValue( ((Double)tempList.get(3)).doubleValue() );
				
				ArrayList measure = new ArrayList();
				measure.add(new Double(measure_service_interruption));
				measure.add(new Double(measure_svc_degradation));
				measure.add(new Double(measure_restoring_svc));
				measure.add(new Double(measure_extended_recovery));

				if (isDebugOn)
					System.out.println("[" + entity +  "] service_name-->" + service_name + "  [measure]-->" + measure + "  Size-->" + measure.size());
				
				addNewMeasure(service_name, measure);
				
			}
		} catch (Exception ex) {
			// Any exception stops the remaining rows. Measures already added stay added, and
			// SVCHealth_DDHash keeps what was built up to that point.
			String Stacktrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, Stacktrace);
		}
	}

	/**
	* Returns the value if it is positive, otherwise -5
	**/
	double getValue(double i) {
		try {
			// Zero, negative values and NaN all fail this test and return -5.
			if (i > 0) {
				return i;
			}
			return -5;
		} catch (Exception ex) {
			String Stacktrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, Stacktrace);
			return -5;
		}
	}
	
	/**
	 * Runs one collection from the command-line arguments. computeMeasures never reads the table
	 * passed to it.
	 */
	public static void main(String argv[]) throws Exception {
		Off365SvcStatTest obj = new Off365SvcStatTest(argv);
		Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}
}
