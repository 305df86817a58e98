/*
 * Builds diagnosis lines for five failure measures and then uploads the measure results. Each
 * public *_dd method reads its own Hashtable from the CtxCdFConnTest passed in and strips a
 * leading "+" from info. It hands the table to setUploadData, which turns the chosen rows into
 * fieldSep-joined lines through addLine, and then calls uploadResults. The table step must come
 * first so the lines exist before the upload. The instance fields reportDDForAllInfo and
 * uploadStatus are shared by all these methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdFConnTest_DD extends EgTest_DD {

	/**
	 * Gates both aggregate branches in setUploadData. While false, "All" style info values fall
	 * through to a plain key lookup, so they produce lines only if the table has a key with
	 * exactly that text.
	 */
	private boolean reportDDForAllInfo = false;
	/**
	 * Holds the outcome of the latest uploadResults call. Any of the five public methods can
	 * overwrite it, so it reflects only the most recent upload.
	 */
	boolean uploadStatus = false;

    /**
     * Passes the test name straight to EgTest_DD; no other state is set here.
     */
    public CtxCdFConnTest_DD(String name) {
        super(name);        
    }

    /**
     * Handles connection failures using clientConnFailHash. Any exception in the first try, such
     * as a ClassCastException when egClass is not a CtxCdFConnTest, is swallowed and the upload
     * still runs. A missing or empty table instead returns early, so nothing is uploaded at all.
     */
    public void Client_conn_failures_dd (String methodName , String measureName , String targetHost,
    		String reportingName, String portNo, String siteName , String info , String msmtHost , String msmtTime ,
    		String state , EgTest egClass) {
        String categoryAli = null;
        try {
        	Hashtable htable = ((CtxCdFConnTest)egClass).clientConnFailHash;
        	// This return skips uploadResults as well, not just the diagnosis lines.
        	if(htable == null || htable.size() == 0) {        		
        		return;
        	}
        	// A leading "+" on info is dropped before lookup, so "+Windows Server OS:All"
        	// selects the same rows as "Windows Server OS:All".
        	String machineType =  info;
        	// A null info throws a NullPointerException here, which the empty catch swallows, so
        	// the upload below still runs with a null info.
        	if(info.startsWith("+"))
        		machineType =  info.substring(1,info.length());
        	setUploadData(htable , machineType , "ConnectionFailures");
        }  catch (Exception e) { }
        try {
        	// The full info, including any leading "+", is passed to the upload, not the stripped
        	// machine type.
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	if(!uploadStatus) {        		        
        		return;
        	}        	
        } catch (Exception ex) {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        }       
    }
    
    /**
     * Same sequence as Client_conn_failures_dd, but it reads configErrorHash; an empty or missing
     * table again skips the upload.
     */
    public void Config_errors_dd (String methodName , String measureName , String targetHost,
    		String reportingName, String portNo, String siteName , String info , String msmtHost , String msmtTime ,
    		String state , EgTest egClass) {
    	String categoryAli = null;
        try {
        	Hashtable htable = ((CtxCdFConnTest)egClass).configErrorHash;
        	if(htable == null || htable.size() == 0) {        		
        		return;
        	}
        	String machineType =  info;
        	if(info.startsWith("+"))
        		machineType =  info.substring(1,info.length());
        	setUploadData(htable , machineType , "ConfigurationErrors");
        }  catch (Exception e) { }
        try {
        	// Receives the unstripped info, exactly as in the other four methods.
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	if(!uploadStatus) {        		        
        		return;
        	}        	
        } catch (Exception ex) {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        } 
    }
    
    /**
     * Same sequence, driven by machFailHash.
     */
    public void Machine_failures_dd (String methodName , String measureName , String targetHost,
    		String reportingName, String portNo, String siteName , String info , String msmtHost , String msmtTime ,
    		String state , EgTest egClass) {
    	String categoryAli = null;
        try {
        	Hashtable htable = ((CtxCdFConnTest)egClass).machFailHash;
        	if(htable == null || htable.size() == 0) {        		
        		return;
        	}
        	String machineType =  info;
        	if(info.startsWith("+"))
        		machineType =  info.substring(1,info.length());
        	setUploadData(htable , machineType , "MachineFailures");
        }  catch (Exception e) { }
        try {
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	if(!uploadStatus) {        		        
        		return;
        	}        	
        } catch (Exception ex) {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        } 
    }
    
    /**
     * Same sequence, driven by unavailCapacityHash.
     */
    public void Unavail_capacity_dd (String methodName , String measureName , String targetHost,
    		String reportingName, String portNo, String siteName , String info , String msmtHost , String msmtTime ,
    		String state , EgTest egClass) {
    	String categoryAli = null;
        try {
        	Hashtable htable = ((CtxCdFConnTest)egClass).unavailCapacityHash;
        	if(htable == null || htable.size() == 0) {        		
        		return;
        	}
        	String machineType =  info;
        	if(info.startsWith("+"))
        		machineType =  info.substring(1,info.length());
        	setUploadData(htable , machineType , "UnavailableCapacity");
        }  catch (Exception e) { }
        try {
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	if(!uploadStatus) {        		        
        		return;
        	}        	
        } catch (Exception ex) {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        } 
    }

    /**
     * Same sequence, driven by unavailLicHash.
     */
    public void Unavail_licenses_dd (String methodName , String measureName , String targetHost,
    		String reportingName, String portNo, String siteName , String info , String msmtHost , String msmtTime ,
    		String state , EgTest egClass) {
    	String categoryAli = null;
        try {
        	Hashtable htable = ((CtxCdFConnTest)egClass).unavailLicHash;
        	if(htable == null || htable.size() == 0) {        		
        		return;
        	}
        	String machineType =  info;
        	if(info.startsWith("+"))
        		machineType =  info.substring(1,info.length());
        	setUploadData(htable , machineType , "UnavailableLicenses");
        }  catch (Exception e) { }
        try {
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	if(!uploadStatus) {        		        
        		return;
        	}        	
        } catch (Exception ex) {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        }                 
    }
    
    /**
     * Picks rows in one of three modes. In the first, "All" with the flag set takes every key. In
     * the second, a server or client group with the flag set takes every key except those of the
     * other group. Otherwise it takes one exact key. Each row that is non-null and has at least 18
     * entries becomes one line through addLine. Any exception ends the scan, but lines already
     * added stay.
     */
    private void setUploadData(Hashtable htable, String machineType, String category) {
        try {
        	// equalsIgnoreCase means "all" or "ALL" also select this branch.
        	if(machineType.equalsIgnoreCase("All") && reportDDForAllInfo) {
        		// Hashtable gives no defined key order, so lines from different keys may come out
        		// in any order.
        		Enumeration keysEnum = htable.keys();
        		String osType =  null;
        		while(keysEnum.hasMoreElements()) {
        			osType = (String)keysEnum.nextElement();
        			// A value that is not an ArrayList throws here, and the outer catch ends the
        			// whole method, not just this key.
        			ArrayList categoryDD = (ArrayList)htable.get(osType);
                	if(categoryDD == null || categoryDD.size() == 0) {        		
                		continue;
                	}
                	int size = categoryDD.size();
                	for (int i = 0; i < size; i++) {
                		ArrayList row = (ArrayList) categoryDD.get(i);
                		// Rows with fewer than 18 entries are skipped silently. Entries past index
                		// 17 are ignored.
                		if (row != null && row.size() >= 18) {
                			// Each get is cast to String, so a non-String entry aborts the run. A
                			// null entry is allowed and later appears as the text "null".
                			String OS_ID = (String) row.get(0);
                			String OS_Family = (String) row.get(1);
                			String ActiveDirectoryID = (String) row.get(2);
                			String SiteName = (String) row.get(3);
                			String BrokerName = (String) row.get(4);
                			String ClientID = (String) row.get(5);
                			String ClientName = (String) row.get(6);
                			String EventLevel = (String) row.get(7);
                			String EventType = (String) row.get(8);   
                			String ClientVersion = (String) row.get(9);
                			String ReportedDateTime = (String) row.get(10);
                			String SupportPersonnel = (String) row.get(11);
                			String DNSName = (String) row.get(12); 
                			String hotfixes = (String) row.get(13);
                			String downloaded = (String) row.get(14);  
                			String Ram  = (String) row.get(15);
                			String IPAddress = (String) row.get(16);
                			String ButtonStatus = (String) row.get(17);
                			
                			// Joins 18 fields with 17 separators. For example, a row whose fields
                			// are A through R gives "A"+fieldSep+"B"+…+fieldSep+"R".
                			String LineData=OS_ID+fieldSep+OS_Family+fieldSep+ActiveDirectoryID+fieldSep+SiteName+fieldSep+BrokerName+fieldSep+ClientID+fieldSep+ClientName+fieldSep+EventLevel+fieldSep+EventType+fieldSep+ClientVersion+fieldSep+ReportedDateTime+fieldSep+SupportPersonnel+fieldSep+DNSName+fieldSep+hotfixes+fieldSep+downloaded+fieldSep+Ram+fieldSep+IPAddress+fieldSep+ButtonStatus;       
                			addLine(LineData);
                		}
                	}     			
        		}
        		// Returning here keeps the exact-key lookup below from running for "All".
        		return;
        	} else {
        		// For example, "Server OS Machines:All" sets isServerOS, while "Windows Server
        		// OS:Pool1" sets neither flag and goes to the exact lookup.
        		boolean isServerOS =  false , isClientOS= false;
        		if(machineType.equalsIgnoreCase("Windows Server OS:All") || machineType.equalsIgnoreCase("Server OS Machines:All")){
        			isServerOS = true;
            	} else if(machineType.equalsIgnoreCase("Windows Client OS:All") || machineType.equalsIgnoreCase("Desktop OS Machines:All")){
        			isClientOS = true;
            	}
                    	
        		// All machines of one OS group: skip the keys of the other group
        		if((isServerOS || isClientOS) && reportDDForAllInfo) {
            		Enumeration keysEnum = htable.keys();
            		String osType =  null;
            		while(keysEnum.hasMoreElements()) {
            			osType = (String)keysEnum.nextElement();
            			
            			// The prefix tests are case-sensitive, unlike the equalsIgnoreCase match
            			// above. For example, with isServerOS set, "Desktop OS Machines:Pool1" is
            			// skipped, but a key with neither group's prefix is still included.
            			if(isServerOS && (osType.startsWith("Windows Client OS:") || osType.startsWith("Desktop OS Machines:")))
            				continue;
            			
            			if(isClientOS && (osType.startsWith("Windows Server OS:") || osType.startsWith("Server OS Machines:")))
            				continue;
            			
            			// Same row handling as the "All" branch; only the set of keys differs.
            			ArrayList categoryDD = (ArrayList)htable.get(osType);
                    	if(categoryDD == null || categoryDD.size() == 0) {        		
                    		continue;
                    	}
                    	int size = categoryDD.size();
                    	for (int i = 0; i < size; i++) {
                    		ArrayList row = (ArrayList) categoryDD.get(i);
                    		if (row != null && row.size() >= 18) {
                    			String OS_ID = (String) row.get(0);
                    			String OS_Family = (String) row.get(1);
                    			String ActiveDirectoryID = (String) row.get(2);
                    			String SiteName = (String) row.get(3);
                    			String BrokerName = (String) row.get(4);
                    			String ClientID = (String) row.get(5);
                    			String ClientName = (String) row.get(6);
                    			String EventLevel = (String) row.get(7);
                    			String EventType = (String) row.get(8);   
                    			String ClientVersion = (String) row.get(9);
                    			String ReportedDateTime = (String) row.get(10);
                    			String SupportPersonnel = (String) row.get(11);
                    			String DNSName = (String) row.get(12); 
                    			String hotfixes = (String) row.get(13);
                    			String downloaded = (String) row.get(14);  
                    			String Ram  = (String) row.get(15);
                    			String IPAddress = (String) row.get(16);
                    			String ButtonStatus = (String) row.get(17);
                    			
                    			// Same 18-field layout as the other branches, so every mode yields
                    			// lines with identical columns.
                    			String LineData=OS_ID+fieldSep+OS_Family+fieldSep+ActiveDirectoryID+fieldSep+SiteName+fieldSep+BrokerName+fieldSep+ClientID+fieldSep+ClientName+fieldSep+EventLevel+fieldSep+EventType+fieldSep+ClientVersion+fieldSep+ReportedDateTime+fieldSep+SupportPersonnel+fieldSep+DNSName+fieldSep+hotfixes+fieldSep+downloaded+fieldSep+Ram+fieldSep+IPAddress+fieldSep+ButtonStatus;       
                    			addLine(LineData);
                    		}
                    	}     			
            		}
            		// Prevents the exact lookup below from also running for the group value.
            		return;
            	}
        	}
        	// Also reached for group values when the flag is false. Hashtable.get matches
        	// case-sensitively, so "windows server os:all" only finds a key spelled exactly that
        	// way.
        	ArrayList categoryDD = (ArrayList)htable.get(machineType);
        	// An absent or empty key adds no lines, but the caller still goes on to upload.
        	if(categoryDD == null || categoryDD.size() == 0) {        		
        		return;
        	}
        	int size = categoryDD.size();
        	for (int i = 0; i < size; i++) {
        		ArrayList row = (ArrayList) categoryDD.get(i);
        		if (row != null && row.size() >= 18) {
        			String OS_ID = (String) row.get(0);
        			String OS_Family = (String) row.get(1);
        			String ActiveDirectoryID = (String) row.get(2);
        			String SiteName = (String) row.get(3);
        			String BrokerName = (String) row.get(4);
        			String ClientID = (String) row.get(5);
        			String ClientName = (String) row.get(6);
        			String EventLevel = (String) row.get(7);
        			String EventType = (String) row.get(8);   
        			String ClientVersion = (String) row.get(9);
        			String ReportedDateTime = (String) row.get(10);
        			String SupportPersonnel = (String) row.get(11);
        			String DNSName = (String) row.get(12); 
        			String hotfixes = (String) row.get(13);
        			String downloaded = (String) row.get(14);  
        			String Ram  = (String) row.get(15);
        			String IPAddress = (String) row.get(16);
        			String ButtonStatus = (String) row.get(17);
        			
        			// For example, a row whose ReportedDateTime is null yields the text "null" in
        			// that column.
        			String LineData=OS_ID+fieldSep+OS_Family+fieldSep+ActiveDirectoryID+fieldSep+SiteName+fieldSep+BrokerName+fieldSep+ClientID+fieldSep+ClientName+fieldSep+EventLevel+fieldSep+EventType+fieldSep+ClientVersion+fieldSep+ReportedDateTime+fieldSep+SupportPersonnel+fieldSep+DNSName+fieldSep+hotfixes+fieldSep+downloaded+fieldSep+Ram+fieldSep+IPAddress+fieldSep+ButtonStatus;       
        			addLine(LineData);	
        		}
        	}
        } catch (Exception e) {
        	// The exception is printed and swallowed, so the calling *_dd method continues to
        	// uploadResults.
        	e.printStackTrace();
        }         
    }

}
