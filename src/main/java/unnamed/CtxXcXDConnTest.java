/*
 * Counts the connections of each delivery group from the site data that collectMetrics gathers,
 * and reports one count measure per group plus a total. computeMeasures first clears newConnHash
 * and the two found-flags. It then reads the delivery-group and all-connections tables from
 * siteOutputHash. Each connection row is turned into a 22-element detail list by getDDInformation
 * and stored in newConnHash under the same name used for the group's measure. Groups without
 * connections get zero-filled measures from setDefaultMeasures. CtxXcXDConnTest_DD reads
 * newConnHash afterwards, so its contents only match the measures of the most recent
 * computeMeasures call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDConnTest extends CtxXcXDODataBase {
    
    /**
     * Maps each reported group name, prefixed by machine type when that mode is on, to a list of
     * detail lists in the order built by getDDInformation.
     */
    public Hashtable newConnHash = new Hashtable();
    /**
     * The constructor overwrites both defaults: a flag is true only when its parameter, trimmed,
     * equals "true" or "yes" in any case, so a missing parameter gives false.
     */
    private boolean isShowSiteWideInfo = true;
    private boolean isReportByMachineType = true;
    /**
     * Set whenever a single-session group is seen, even one with no connections, and decides
     * whether the desktop "All" total is reported; the server flag below does the same for
     * multi-session groups.
     */
    private boolean isFoundDesktopOSMachines = false;
    private boolean isFoundServerOSMachines = false;

    public CtxXcXDConnTest(String[] args) {
      super(args);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;
      
      String param_value = getValueForParam("Show_site_wide_information");
      // For example, " Yes " gives true, while "1" or a null value gives false.
      if (param_value != null && (((param_value.trim()).equalsIgnoreCase("true")) || ((param_value.trim()).equalsIgnoreCase("yes")))) {
    	  isShowSiteWideInfo = true;
      } else {
    	  isShowSiteWideInfo = false;
      }
      
      param_value = getValueForParam("Report_by_machine_type");
      if (param_value != null && (((param_value.trim()).equalsIgnoreCase("true")) ||  ((param_value.trim()).equalsIgnoreCase("yes")))) {
    	  isReportByMachineType = true;
      } else {
    	  isReportByMachineType = false;
      }
    }
    
    /**
     * Replacing the table drops the details that the detailed-diagnosis upload would read.
     */
    public void freeTest() {
    	newConnHash = new Hashtable();
    }

    public void computeMeasures(Hashtable paramHashTable) {
        
    	try {
    		// Resetting here keeps a group or machine type seen on an earlier run from leaving
    		// details or an "All" total behind.
    		newConnHash = new Hashtable();
    		isFoundDesktopOSMachines = false;
    		isFoundServerOSMachines = false;
    		
    		collectMetrics();
    		
    		// An early return leaves newConnHash empty, so the detailed-diagnosis upload adds no
    		// lines.
    		if(siteOutputHash == null || siteOutputHash.size() == 0) {
    			return;
    		}
    		Hashtable dgHash = (Hashtable)(siteOutputHash.get(reportingName + ":Delivery Groups"));
    		if(dgHash == null || dgHash.size() == 0) {
    			return;
    		}
    		
    		double allCount = 0.0;
        	double desktopOSCount = 0.0;
        	double serverOSCount = 0.0;
        	
        	//get hash with Delivery name as key  and connection info as elements
        	Hashtable connHash = (Hashtable)(siteOutputHash.get(reportingName + ":All Connections"));
        	ArrayList valueArr = null;
        	String dgKey = null;
        	String dgOutput = null;
        	String dgName = null;
        	ArrayList connForDG = null;
        	int connInfoSize = 0;
        	String sessionSupport = null;
        	
        	Enumeration dgEnum = dgHash.keys();
        	while(dgEnum.hasMoreElements()) {
      		dgKey = (String)dgEnum.nextElement();
      		if(dgKey == null || dgKey.trim().length() == 0) {
      			continue;
      		}
      		valueArr = (ArrayList)dgHash.get(dgKey);
      		// Rows are read at indices 1 (group name) and 5 (session-support code), so shorter
      		// rows are skipped.
      		if(valueArr == null || valueArr.size() < 8) {
      			continue;
      		}      		
      		dgName = (String)valueArr.get(1);
      		sessionSupport = getSessionSupport((Integer)valueArr.get(5));
      		
      		// Connections are looked up by the name at index 1 of the group row, not by dgKey.
      		connForDG = (ArrayList)connHash.get(dgName);
      		
      		if(connForDG == null || connForDG.size() == 0) {
      			setDefaultMeasures(dgName, sessionSupport);
      			continue;
      		}
      		
      		double dgCount = 0.0;
      		ArrayList connDetailsArr = new ArrayList();
      		
      		connInfoSize = connForDG.size();
      		for(int loop = 0; loop < connInfoSize; loop++) {
      			ArrayList ddArr = (ArrayList)connForDG.get(loop);
      			// getDDInformation reads up to index 22, so shorter rows are skipped and not
      			// counted.
      			if(ddArr == null || ddArr.size() < 23) {
      				continue;
      			}
      			dgCount += 1.0;
      			ArrayList ddInfo = getDDInformation(ddArr);      			
      			connDetailsArr.add(ddInfo);
      		}
      		// With machine-type reporting, group "Sales" becomes "Desktop OS Machines:Sales" or
      		// "Windows Client OS:Sales", depending on isReportByNewDescriptor. Its count goes to
      		// the desktop or server total. A support value that is neither type keeps the bare
      		// name and joins no total. Counts go to allCount only when machine-type reporting is
      		// off or the support value is null.
      		dgOutput = dgName;
      		if(isReportByMachineType && sessionSupport != null) {
      			if(sessionSupport.equalsIgnoreCase("SingleSession")) {
      				isFoundDesktopOSMachines = true;
      				if(isReportByNewDescriptor) {
                		dgOutput = "Desktop OS Machines:" + dgName;
                	} else {
          				dgOutput = "Windows Client OS:" + dgName;
                	}
          			desktopOSCount += dgCount;
      			} else if(sessionSupport.equalsIgnoreCase("MultiSession")) {
      				isFoundServerOSMachines = true;
      				if(isReportByNewDescriptor) {
                		dgOutput = "Server OS Machines:" + dgName;
                	} else {
          				dgOutput = "Windows Server OS:" + dgName;
                	}
          			serverOSCount += dgCount;
      			}
      		} else {
      			allCount += dgCount;
      		}
      		
      		// The same key is used for the details and the measure, so the detailed-diagnosis
      		// lookup by measure key finds this group's list.
      		newConnHash.put(dgOutput, connDetailsArr);
      		// valueArr is reused as a one-element measure list holding the group's count.
      		valueArr = new ArrayList(); 
      		valueArr.add(new Double(dgCount));
      		addNewMeasure(dgOutput, valueArr);
      	}
      	
      	// For example, single-session groups with 3 and 2 connections give "Desktop OS
      	// Machines:All" = 5.0; a type with only empty groups still reports 0.0 because
      	// setDefaultMeasures set its flag.
      	if(isReportByMachineType) {
      		ArrayList tmpArr = new ArrayList();
      		
      		if(isFoundDesktopOSMachines) {
      			tmpArr.add(new Double(desktopOSCount));
      			if(isReportByNewDescriptor) {
            		addNewMeasure("Desktop OS Machines:" + "All", tmpArr);
            	} else {
            		addNewMeasure("Windows Client OS:" + "All", tmpArr);
            	}
      		}
      		if(isFoundServerOSMachines) {
      			// A fresh list keeps the server total out of the list already handed over for the
      			// desktop total.
      			tmpArr = new ArrayList();
      			tmpArr.add(new Double(serverOSCount));
      			if(isReportByNewDescriptor) {
            		addNewMeasure("Server OS Machines:" + "All", tmpArr);
            	} else {
            		addNewMeasure("Windows Server OS:" + "All", tmpArr);
            	}
      		}
      	} else {
      		ArrayList tmpArr = new ArrayList();
      		tmpArr.add(new Double(allCount));
      		
      		addNewMeasure("All", tmpArr);
      	}
    	} catch (Exception e) {
	        // Any exception ends the pass and is logged; measures already added for earlier groups
	        // remain.
	        String stackTrace = EgInstallInfo.getStackTraceAsString(e);
	        logToErrorFile("ERROR", entity, stackTrace);
	    }
	}
    
    /**
     * Reorders a 23-element raw connection row into the 22-element list that CtxXcXDConnTest_DD
     * splits by position. It converts the SLA value to a Double divided by 1000, turns the two
     * Boolean flags into "Yes", "No" or "-", and adds a category label and reason text derived
     * from the failure code at index 1.
     */
    private ArrayList getDDInformation(ArrayList ddArr) {
		String connectionKey = (String)ddArr.get(0);
		Integer failureCode = (Integer)ddArr.get(1);
		String failureReason = (String)ddArr.get(2);
		String userName = (String)ddArr.get(3);
		String machineName = (String)ddArr.get(4);
		String deliveryGroupName = (String)ddArr.get(5);
		String catalogName = (String)ddArr.get(6);
		String desktopgroupName = (String)ddArr.get(7);
		String sessionStartTime = (String)ddArr.get(8);
		String sessionEndTime = (String)ddArr.get(9);
		String sessionInitState = (String)ddArr.get(10);
		String sessionVMHostingSvr = (String)ddArr.get(11);
		Boolean isReconnected = (Boolean)ddArr.get(12);
		Boolean isPreLaunched = (Boolean)ddArr.get(13); 
		Long sla = (Long)ddArr.get(14);

		String deliveryType = (String)ddArr.get(15);
		String epaDeliveryType = (String)ddArr.get(16);
		String epaStartTime = (String)ddArr.get(17);
		String epaEndTime = (String)ddArr.get(18);
		String epaDuration = (String)ddArr.get(19);
		String epaExperience = (String)ddArr.get(20);
		String epaExperienceReason = (String)ddArr.get(21); 
		
		Integer lc_failureCode = (Integer)ddArr.get(22);
		
		// For example, an SLA of 2500 gives 2.5; null gives 0.0, and zero or a negative value is
		// kept undivided, so -1 stays -1.0.
		double sessionSLA = 0;
		if(sla != null) {
			sessionSLA = sla.longValue();
			if(sessionSLA > 0.0) {
				sessionSLA = sessionSLA/1000;
			}
		}
		String str_isReconnected = "-";
		if(isReconnected != null) {
			if(isReconnected.booleanValue()) {
				str_isReconnected = "Yes";
			} else {
				str_isReconnected = "No";
			}
		}
		
		String str_isPreLaunched = "-";
		if(isPreLaunched != null) {
			if(isPreLaunched.booleanValue()) {
				str_isPreLaunched = "Yes";
			} else {
				str_isPreLaunched = "No";
			}
		}
		
		// Categories 1 to 5 get a label; any other result leaves "-".
		int failureCategory = getConnectionFailureCategory(failureCode);
		
		String str_failureCategory = "-";
	    if (failureCategory == 1){
	    	str_failureCategory = "Client Connection Failure";
	    } else if (failureCategory == 2) {
	    	str_failureCategory = "Machine Failure";
	    } else if (failureCategory == 3) {
	    	str_failureCategory = "No Capacity Available";
	    } else if (failureCategory == 4) {
	    	str_failureCategory = "No License Available";
	    } else if (failureCategory == 5) {
	    	str_failureCategory = "Configuration Errors";
	    } 
	    
		// This reason text, derived from the code, goes to position 2, while the raw reason string
		// from input index 2 goes to position 4.
		String str_failureReason = getConnectionFailureReason(failureCode);
		
		// Positions here form the record layout read by CtxXcXDConnTest_DD: 0 key, 8 SLA as a
		// Double, 19 desktop-group name, 20 reconnect flag, 21 pre-launch flag.
		ArrayList invArr = new ArrayList();
		invArr.add(connectionKey);
		invArr.add(str_failureCategory);
		invArr.add(str_failureReason);
		invArr.add(userName);
		invArr.add(failureReason);
		invArr.add(machineName);
		invArr.add(deliveryGroupName);
		invArr.add(catalogName);
		invArr.add(new Double(sessionSLA));
		invArr.add(deliveryType);
		invArr.add(epaDeliveryType);
		invArr.add(epaStartTime);
		invArr.add(epaEndTime);
		invArr.add(epaDuration);
		invArr.add(epaExperience);
		invArr.add(sessionInitState);
		invArr.add(sessionVMHostingSvr);
		invArr.add(sessionStartTime);
		invArr.add(sessionEndTime);
		invArr.add(desktopgroupName);
		invArr.add(str_isReconnected);
		invArr.add(str_isPreLaunched);
		
		return invArr;
  }
    
    /**
     * Adds measureCount zeros under the same prefixed name computeMeasures would use, and sets the
     * found-flag for the group's machine type so that type's "All" total is still reported.
     */
    private void setDefaultMeasures(String key, String sess) {
  	ArrayList defaultArr = new ArrayList();
  	for (int i = 0; i < measureCount; i++) {
          defaultArr.add(new Double(0.0));
        }
      String tmpStr = key;
	  if(isReportByMachineType && sess != null) {
		  if(sess.equalsIgnoreCase("SingleSession")) {
  			isFoundDesktopOSMachines = true;
			if(isReportByNewDescriptor) {
      		tmpStr = "Desktop OS Machines:" + key;
				} else {
				tmpStr = "Windows Client OS:" + key;
			}
  		}else if (sess.equalsIgnoreCase("MultiSession")) {
  			isFoundServerOSMachines = true;
			if(isReportByNewDescriptor) {
      		tmpStr = "Server OS Machines:" + key;
      		} else {
				tmpStr = "Windows Server OS:" + key;
			}
  		}
  	}
  	addNewMeasure(tmpStr, defaultArr);
  }
  
  /**
   * Only prints a fixed line; it runs none of the measurement code.
   */
  public static void main(String[] args) {
      System.out.println("Hello World!"); 
  }
}
