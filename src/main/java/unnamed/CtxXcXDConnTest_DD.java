/*
 * Builds and uploads detailed-diagnosis lines for the connection-count measures of
 * CtxXcXDConnTest. New_connections_dd takes the newConnHash of the test instance passed in, strips
 * a leading "+" from info to get the measure key, and calls setUploadData. setUploadData appends
 * one fieldSep-joined line per stored connection record through addLine. uploadResults then sends
 * them, and its result is kept in uploadStatus. Because newConnHash is rebuilt on every
 * computeMeasures, the lines match only that call's measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDConnTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call.
     */
    boolean uploadStatus = false;
    /**
     * Gates the branches that gather records across several keys for "All"-style keys; while
     * false, every key, including "All" ones, is looked up directly.
     */
    private boolean reportDDForAllInfo = false;
    
    public CtxXcXDConnTest_DD(String paramString) {
        super(paramString);
    }

    /**
     * info carries the measure key. A leading "+" is removed before it is used as the
     * lookup key.
     */
    public void New_connections_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest paramEgTest) {
        
    	Object statusFileWriter = null;
    	try {
	    	// A failing cast, or any exception up to setUploadData, is swallowed here and the
	    	// upload below still runs.
	    	Hashtable resultHashTable = ((CtxXcXDConnTest)paramEgTest).newConnHash;
	    	// An empty table returns before uploadResults, so nothing is uploaded for that call.
	    	if(resultHashTable == null || resultHashTable.size() == 0) {
	    		return;
	    	}
	    	String splitStr = info;
	    	// For example, "+Desktop OS Machines:Sales" becomes "Desktop OS Machines:Sales", the
	    	// key under which CtxXcXDConnTest stored that group's details.
	    	if(splitStr.startsWith("+")) {
	    		splitStr = splitStr.substring(1, splitStr.length());
	    	}
	    	setUploadData(resultHashTable, splitStr, "NewConnections");
    	} catch (Exception e) { 
        }
    	 
        try {
            // The original info, still with any leading "+", is passed to the upload.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Chooses the records to write from filterKey. With reportDDForAllInfo set, plain "All" takes
     * every key, and a machine-type "All" key takes every key not prefixed with the other type.
     * Otherwise only the list stored under filterKey itself is used.
     */
    private void setUploadData(Hashtable newConnHash, String filterKey, String fileName) {
    	try {
    		if(filterKey.equalsIgnoreCase("All") && reportDDForAllInfo) {
    			
    			//uploading All the information from each hash
    			ArrayList value = null;
    			String key = null;
    			
    			Enumeration connEnum = newConnHash.keys();
    			while(connEnum.hasMoreElements()) {
    				key = (String)connEnum.nextElement();
	    			value = (ArrayList)newConnHash.get(key);
	    			if(value == null || value.size() == 0) {
	    				continue;
	    			}
	    			int valueSize = value.size();
	    			for (int i = 0; i < valueSize ; i++) {
	    				ArrayList valueArray = (ArrayList)value.get(i);
	    				// Element 21 is read, so records with fewer than 22 elements are skipped.
	    				if(valueArray == null || valueArray.size() < 22) {
	    					continue;
	    				}
	    				
	    				String connKey = (String)valueArray.get(0);
		        		String failureCate = (String)valueArray.get(1);
		        		String failureReason = (String)valueArray.get(2);
		        		String userName = (String)valueArray.get(3);
		        		String machineName = (String)valueArray.get(4);
		        		String dgName = (String)valueArray.get(5);
		        		String catName = (String)valueArray.get(6);
		        		String desktopGroupName = (String)valueArray.get(7);
		        		Double SLA = (Double)valueArray.get(8);
		        		String stTime = (String)valueArray.get(9);
		        		String endTime = (String)valueArray.get(10);
		        		String ddValue = (String)valueArray.get(11);
		        		String epaValue = (String)valueArray.get(12);
		        		String epastTime = (String)valueArray.get(13);
		        		String epaendTime = (String)valueArray.get(14);
		        		String epaDuration = (String)valueArray.get(15);
		        		String epaExperience = (String)valueArray.get(16);
		        		String sessionInitState = (String)valueArray.get(17);
				        String sessionVMHostingSvr = (String)valueArray.get(18);
						String isReconnected = (String)valueArray.get(19);
						String isPreLaunched = (String)valueArray.get(20);
						String str_failureReason = (String)valueArray.get(21);
		        		
		        		 // Fields are written in list order 0 to 19, then element 21, then element
		        		 // 20; going by CtxXcXDConnTest.getDDInformation, 20 is the reconnect flag
		        		 // and 21 the pre-launch flag, whatever the local names say.
		        		 addLine(connKey + fieldSep +
		        			         failureCate + fieldSep + failureReason + fieldSep + 
		        			         userName  + fieldSep + machineName + fieldSep + dgName + fieldSep + 
		        			         catName  + fieldSep + desktopGroupName + fieldSep + SLA + fieldSep + 
		        			         stTime + fieldSep + endTime + fieldSep + ddValue   + fieldSep + 
		        			         epaValue + fieldSep + epastTime + fieldSep + epaendTime + fieldSep + 
		        			         epaDuration + fieldSep + epaExperience + fieldSep + sessionInitState + fieldSep + 
					        		 sessionVMHostingSvr + fieldSep + isReconnected + fieldSep +
					        		 str_failureReason +
					        		 fieldSep + isPreLaunched);
	    			}
    			}
    		} else {
    			//uploading only the value for selected key, otherwise only for all keys
    			boolean isDesktopOS = false;
    			boolean isServerOS = false;
    			boolean isForAllInfo = false;
    			ArrayList value = null;
    		
    			// Both descriptor styles are accepted because CtxXcXDConnTest prefixes keys one
    			// way or the other depending on isReportByNewDescriptor.
    			if(filterKey.equalsIgnoreCase("Windows Server OS:" + "All") || filterKey.equalsIgnoreCase("Server OS Machines:" + "All")) {
    				isServerOS = true;
    				isForAllInfo = true;
    			} else if(filterKey.equalsIgnoreCase("Windows Client OS:" + "All") || filterKey.equalsIgnoreCase("Desktop OS Machines:" + "All")) {
    				isDesktopOS = true;
    				isForAllInfo = true;
    			}
    			// When the flag is off, even a machine-type "All" key falls through to the direct
    			// lookup below.
    			if(isForAllInfo && reportDDForAllInfo) {
    				String key = null;
    				Enumeration connEnum = newConnHash.keys();
    				while(connEnum.hasMoreElements()) {
    					key = (String)connEnum.nextElement();
    	    			// Only the other type's prefixes are excluded, so keys with no
    	    			// machine-type prefix are written for both server and desktop totals.
    	    			if(isServerOS && (key.startsWith("Windows Client OS:") || key.startsWith("Desktop OS Machines:"))) {
    	    				continue;
    	    			} else if(isDesktopOS && (key.startsWith("Windows Server OS:") || key.startsWith("Server OS Machines:"))) {
    	    				continue;
    	    			}
    	    			
		    			value = (ArrayList)newConnHash.get(key);
		    			if(value == null || value.size() == 0) {
		    				continue;
		    			}
		    			int valueSize = value.size();
		    			for (int i = 0; i < valueSize ; i++) {
		    				ArrayList valueArray = (ArrayList)value.get(i);
		    				if(valueArray == null || valueArray.size() < 22) {
		    					continue;
		    				}
		        		
		    				String connKey = (String)valueArray.get(0);
		    				String failureCate = (String)valueArray.get(1);
		    				String failureReason = (String)valueArray.get(2);
		    				String userName = (String)valueArray.get(3);
		    				String machineName = (String)valueArray.get(4);
		    				String dgName = (String)valueArray.get(5);
		    				String catName = (String)valueArray.get(6);
		    				String desktopGroupName = (String)valueArray.get(7);
		    				Double SLA = (Double)valueArray.get(8);
		    				String stTime = (String)valueArray.get(9);
		    				String endTime = (String)valueArray.get(10);
		    				String ddValue = (String)valueArray.get(11);
		    				String epaValue = (String)valueArray.get(12);
		    				String epastTime = (String)valueArray.get(13);
		    				String epaendTime = (String)valueArray.get(14);
		    				String epaDuration = (String)valueArray.get(15);
		    				String epaExperience = (String)valueArray.get(16);
		    				String sessionInitState = (String)valueArray.get(17);
		    				String sessionVMHostingSvr = (String)valueArray.get(18);
		    				String isReconnected = (String)valueArray.get(19);
		    				String isPreLaunched = (String)valueArray.get(20);
		    				String str_failureReason = (String)valueArray.get(21);
		    				
		    				 addLine(connKey + fieldSep +
			        			         failureCate + fieldSep + failureReason + fieldSep + 
			        			         userName  + fieldSep + machineName + fieldSep + dgName + fieldSep + 
			        			         catName  + fieldSep + desktopGroupName + fieldSep + SLA + fieldSep + 
			        			         stTime + fieldSep + endTime + fieldSep + ddValue   + fieldSep + 
			        			         epaValue + fieldSep + epastTime + fieldSep + epaendTime + fieldSep + 
			        			         epaDuration + fieldSep + epaExperience + fieldSep + sessionInitState + fieldSep + 
						        		 sessionVMHostingSvr + fieldSep + isReconnected + fieldSep +
						        		 str_failureReason +
						        		 fieldSep + isPreLaunched);
		    			}
    				}
    			} else {
	    			// A key with no stored list, or an empty one, writes no lines.
	    			value = (ArrayList)newConnHash.get(filterKey);
	    			if(value == null || value.size() == 0) {
	    				return;
	    			}
	    			int valueSize = value.size();
	    			for (int i = 0; i < valueSize ; i++) {
	    				ArrayList valueArray = (ArrayList)value.get(i);
	    				if(valueArray == null || valueArray.size() < 22) {
	    					continue;
	    				}
	        		
	    				String connKey = (String)valueArray.get(0);
	    				String failureCate = (String)valueArray.get(1);
	    				String failureReason = (String)valueArray.get(2);
	    				String userName = (String)valueArray.get(3);
	    				String machineName = (String)valueArray.get(4);
	    				String dgName = (String)valueArray.get(5);
	    				String catName = (String)valueArray.get(6);
	    				String desktopGroupName = (String)valueArray.get(7);
	    				Double SLA = (Double)valueArray.get(8);
	    				String stTime = (String)valueArray.get(9);
	    				String endTime = (String)valueArray.get(10);
	    				String ddValue = (String)valueArray.get(11);
	    				String epaValue = (String)valueArray.get(12);
	    				String epastTime = (String)valueArray.get(13);
	    				String epaendTime = (String)valueArray.get(14);
	    				String epaDuration = (String)valueArray.get(15);
	    				String epaExperience = (String)valueArray.get(16);
	    				String sessionInitState = (String)valueArray.get(17);
	    				String sessionVMHostingSvr = (String)valueArray.get(18);
	    				String isReconnected = (String)valueArray.get(19);
	    				String isPreLaunched = (String)valueArray.get(20);
	    				String str_failureReason = (String)valueArray.get(21);
	    				 addLine(connKey + fieldSep +
		        			         failureCate + fieldSep + failureReason + fieldSep + 
		        			         userName  + fieldSep + machineName + fieldSep + dgName + fieldSep + 
		        			         catName  + fieldSep + desktopGroupName + fieldSep + SLA + fieldSep + 
		        			         stTime + fieldSep + endTime + fieldSep + ddValue   + fieldSep + 
		        			         epaValue + fieldSep + epastTime + fieldSep + epaendTime + fieldSep + 
		        			         epaDuration + fieldSep + epaExperience + fieldSep + sessionInitState + fieldSep + 
					        		 sessionVMHostingSvr + fieldSep + isReconnected + fieldSep +
					        		 str_failureReason +
					        		 fieldSep + isPreLaunched);
	    			}
    			}
    		}
    	} catch (Exception e) {
    		// The stack trace is printed and lines already added stay in place for the upload.
    		e.printStackTrace();
    	}
    }
}
