/*
 * Turns the logon rows a CtxXcXDCLogonTest collected in logonDDHash into detailed-diagnosis lines
 * and uploads them. They go up once for the component test and, when a site is configured, again
 * for the site-level test. No_of_logins_dd is the entry point: it strips a leading "+" from the
 * target, lets setUploadData pick the matching rows and add them as lines, then calls
 * uploadResults under the component test name. setUploadData also copies each row into
 * siteDataList when the site is configured; those copies are added again and uploaded under the
 * site-level name, with a target that names the controller host. getTimeInSecs converts the nine
 * numeric fields of each row before they are joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCLogonTest_DD extends EgTest_DD {
	
	/**
	 * Rows kept for the site-level upload; replaced by a new list on every setUploadData call, so
	 * it holds only the current call's rows.
	 */
	private ArrayList siteDataList =  new ArrayList();
	/**
	 * Test from the latest No_of_logins_dd call; setUploadData reads its site flag.
	 */
	private CtxXcXDCLogonTest logonTest = null;
	
	/**
	 * Result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;

	public CtxXcXDCLogonTest_DD(String agent){
	   super(agent);
	   
	  }

	/**
	 * A null or empty hash returns before any upload, while an exception in the first try block is
	 * swallowed and the uploads below still run with whatever lines were added before it.
	 */
	public void No_of_logins_dd(String pAttrName,String pArg1, String pArg2, 
			String debug, String handler, String version,
			String target, String patch_no, String nResPerQuery,
			String RetentionPolicyGroup, EgTest test){
		
		try{
			
			// Any other test type raises a ClassCastException here, which the empty catch absorbs.
			logonTest = (CtxXcXDCLogonTest) test;
			
			Hashtable dataDS = logonTest.logonDDHash;
			if(dataDS == null || dataDS.size() == 0)
				return;
			
			String hostTarget = target;
			// Only the leading "+" is removed for the lookup, e.g. "+All" becomes "All"; the site
			// upload below still starts from the original target.
			if(target.startsWith("+"))
				hostTarget = target.substring(1, target.length());
		      setUploadData(dataDS,hostTarget ,"Logons");
			}catch(Exception ex){
		
		}
		// testName is set before each uploadResults call and chooses which test the lines are
		// stored under.
		testName = "CtxXcXDCLogonTest";
		
		try{
		      	uploadStatus =  uploadResults(pAttrName,pArg1, debug, handler, version,target, patch_no, nResPerQuery,RetentionPolicyGroup);
		      	// A failed component upload also skips the site upload.
		      	if(!uploadStatus)
		      		return;
		      	
		      	if(!logonTest.isCtxSiteConfigured)
		      		return;
		      	
		      	int LVcount = siteDataList.size();
		      	
		      	String rowData = "";
		      	// Adds each saved row again, so the site-level upload carries the same lines as
		      	// the component one.
		      	for(int LVint = 0; LVint < LVcount; LVint++){
		      		rowData = (String)siteDataList.get(LVint);
		      		addLine(rowData);
		      	}
				
				//Upload data to site Level DS
		      	testName = "CtxXcXDSLogonTest";
		      	// Drops the first character of target and prefixes "+", the controller host and a
		      	// colon, e.g. "+All" with controller "ctl" gives "+ctl:All"; a target that did not
		      	// start with "+" still loses its first character.
		      	String modifiedTarget = "+"+logonTest.hostNameOfController+":"+target.substring(1);
		      	
				String ctxSiteName = logonTest.ctxSiteName;
				String ctxSitePort = logonTest.ctxSitePort;
		      	
		      	// Compared with the first call, the site name and port take the places of debug
		      	// and handler, and the site name also takes the place of patch_no.
		      	uploadStatus =  uploadResults(pAttrName,pArg1, logonTest.ctxSiteName, ctxSitePort, version,modifiedTarget, ctxSiteName, nResPerQuery,RetentionPolicyGroup);
		      	if(uploadStatus)
		      		return;
		      	System.out.println("failed to upload the measures for "+testName);
			}catch(Exception ex){
				// An exception in either upload is printed and logged, and the method ends.
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	/**
	 * Chooses rows by hostName in one of three modes and adds one line per usable row. A row is
	 * used only when it is a non-null list with at least 24 entries, read in order as host, nine
	 * Long values and fourteen strings. Any exception, such as a cast failure on a field of
	 * another type, is caught at the end and stops all remaining rows, while lines already added
	 * stay added.
	 */
	private void setUploadData(Hashtable dataDS,String hostName, String serviceName ){
		
		// Replaced first, so rows from an earlier call never reach the site upload.
		siteDataList =  new ArrayList();
		try{			
			// "All" in any case takes every key of the hash, each key mapping to a list of rows.
			if(hostName.equalsIgnoreCase("All")){
				// Send data for all keys
				Enumeration eKeys = dataDS.keys();
				String key = "";
				ArrayList silo = null;
				while(eKeys.hasMoreElements()){
					key = (String) eKeys.nextElement();
					silo = (ArrayList)dataDS.get(key);
					if(silo == null || silo.size() == 0)
						continue;
					ArrayList eachDS = null;
					int LVCountValues = 0;
					int DSval = silo.size();
					for(int LVint = 0; LVint < DSval; LVint++){
					eachDS = (ArrayList)silo.get(LVint);
					if(eachDS == null || eachDS.size() < 24)
						continue;
					LVCountValues = 0;
					//key
					String host = (String) eachDS.get(LVCountValues++);
					//Unregistered_Connections
					Long UnregisteredConnections = (Long) eachDS.get(LVCountValues++);
					//Unregistered_Connections_p95
					Long UnregisteredConnectionsP95 = (Long) eachDS.get(LVCountValues++);
					//Unregistered_Connections_p9999
					Long UnregisteredConnectionsP9999 = (Long) eachDS.get(LVCountValues++);
					//No_of_fail_logins
					Long NoOfFailedLogins = (Long) eachDS.get(LVCountValues++);
					//No_of_fail_logins_p95
					Long NoOfFailedLoginsP95 = (Long) eachDS.get(LVCountValues++);
					//No_of_fail_logins_p9999
					Long NoOfFailedLoginsP9999 = (Long) eachDS.get(LVCountValues++);
					//InvalidConnections
					Long InvalidConnections = (Long) eachDS.get(LVCountValues++);
					//InvalidConnections_p95
					Long InvalidConnectionsP95 = (Long) eachDS.get(LVCountValues++);
					//InvalidConnections_p9999
					Long InvalidConnectionsP9999 = (Long) eachDS.get(LVCountValues++);
					//Machines
					String machines = (String) eachDS.get(LVCountValues++);
					//Brokers
					String brokers = (String) eachDS.get(LVCountValues++);
					//Sessions
					String sessions = (String) eachDS.get(LVCountValues++);
					//Unregistered_Connections_clientIPs
					String clientIPs = (String) eachDS.get(LVCountValues++);
					//fmt_UnregisteredConnectionsClientIPs
					String fmtUnregisteredConnectionsClientIPs = (String) eachDS.get(LVCountValues++);
					//connectionUserWithSessionID
					String connectionUserWithSessionID = (String) eachDS.get(LVCountValues++);
					String fmtFailLoginUserWithSessionID = (String) eachDS.get(LVCountValues++);
					String failLoginUserWithSessionID = (String) eachDS.get(LVCountValues++);
					String fmtFailLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String failLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String fmtInvalidLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String invalidLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String fmtOtherDetails = (String) eachDS.get(LVCountValues++);
					String otherDetails = (String) eachDS.get(LVCountValues++);
					
					// All nine numeric fields go through the same conversion, e.g. 4000 becomes
					// 4.0 and 3 becomes 0.003.
					double unregisterConnectiondouble = getTimeInSecs(UnregisteredConnections);
					double unregisterConnectionP95double = getTimeInSecs(UnregisteredConnectionsP95);
					double unregisterConnectionP9999double = getTimeInSecs(UnregisteredConnectionsP9999);
					double noOfFailLoginDbl = getTimeInSecs(NoOfFailedLogins);
					double noOfFailLoginsP95Dbl = getTimeInSecs(NoOfFailedLoginsP95);
					double noOfFailLoginsP9999Dbl = getTimeInSecs(NoOfFailedLoginsP9999);
					double invalidConnectiondbl = getTimeInSecs(InvalidConnections);
					double invalidConnectionP95dbl = getTimeInSecs(InvalidConnectionsP95);
					double invalidConnectionP9999dbl = getTimeInSecs(InvalidConnectionsP9999);
					
					// Each line is host, the nine converted values, then the fourteen strings,
					// joined by fieldSep; doubles print in Java's default form, e.g. 1500 becomes
					// "1.5" and 0 becomes "0.0".
					String rowData = host +fieldSep+unregisterConnectiondouble+fieldSep+
							unregisterConnectionP95double+fieldSep+unregisterConnectionP9999double+fieldSep+
							noOfFailLoginDbl+fieldSep+noOfFailLoginsP95Dbl+fieldSep+noOfFailLoginsP9999Dbl+fieldSep+
							invalidConnectiondbl+fieldSep+invalidConnectionP95dbl+fieldSep+invalidConnectionP9999dbl+fieldSep+
							machines+fieldSep+ brokers+fieldSep+sessions+fieldSep+clientIPs+fieldSep+
							fmtUnregisteredConnectionsClientIPs+fieldSep+connectionUserWithSessionID+fieldSep+
							fmtFailLoginUserWithSessionID+fieldSep+failLoginUserWithSessionID+fieldSep+
							fmtFailLoginUserWithSessionIDWithIP+fieldSep+failLoginUserWithSessionIDWithIP+fieldSep+
							fmtInvalidLoginUserWithSessionIDWithIP+fieldSep+invalidLoginUserWithSessionIDWithIP+fieldSep+
							fmtOtherDetails+fieldSep+otherDetails;
					
					addLine(rowData); 
					// Rows are copied only when the site is configured, the same check that gates
					// the site upload.
					if(logonTest.isCtxSiteConfigured)
						siteDataList.add(rowData);
					}
				}
				return;
			}else{
				// Two family names select keys of one kind: the server forms skip keys beginning
				// with the client prefixes, and the client forms skip keys beginning with the
				// server prefixes. Names match ignoring case, but prefixes match exactly, so a key
				// with any other prefix is kept in both modes.
				boolean allOS = false; //To check for allOS typed
				boolean serverOS = false;
				boolean clientOS = false;
				if(hostName.equalsIgnoreCase("Windows Server OS:All") || hostName.equalsIgnoreCase("Server OS Machines:All")){
					allOS = true;
					serverOS = true;
				}else if(hostName.equalsIgnoreCase("Windows Client OS:All") || hostName.equalsIgnoreCase("Desktop OS Machines:All")){
					clientOS = true;
					allOS = true;
				}
				
				if(allOS){
					//Loop each OS
					String key = "";
					ArrayList silo = null;
					Enumeration eKeys = dataDS.keys();
		             		// Keys come in the hash's own enumeration order, so the order of lines
		             		// is not fixed.
		             		while(eKeys.hasMoreElements()){
						key = (String) eKeys.nextElement();
						if(serverOS){		
							if(key.startsWith("Windows Client OS:")||key.startsWith("Desktop OS Machines:"))
								continue;
						}else if(clientOS){
							if(key.startsWith("Windows Server OS:")||key.startsWith("Server OS Machines:"))
								continue;
						}
						silo = (ArrayList)dataDS.get(key);
						if(silo == null || silo.size() == 0)
							continue;
						ArrayList eachDS = null;
						int LVCountValues = 0;
						int DSval = silo.size();
					for(int LVint = 0; LVint < DSval; LVint++){
						eachDS = (ArrayList)silo.get(LVint);
						if(eachDS == null || eachDS.size() < 24)
							continue;
						LVCountValues = 0;
						//key
						String host = (String) eachDS.get(LVCountValues++);
						//Unregistered_Connections
						Long UnregisteredConnections = (Long) eachDS.get(LVCountValues++);
						//Unregistered_Connections_p95
						Long UnregisteredConnectionsP95 = (Long) eachDS.get(LVCountValues++);
						//Unregistered_Connections_p9999
						Long UnregisteredConnectionsP9999 = (Long) eachDS.get(LVCountValues++);
						//No_of_fail_logins
						Long NoOfFailedLogins = (Long) eachDS.get(LVCountValues++);
						//No_of_fail_logins_p95
						Long NoOfFailedLoginsP95 = (Long) eachDS.get(LVCountValues++);
						//No_of_fail_logins_p9999
						Long NoOfFailedLoginsP9999 = (Long) eachDS.get(LVCountValues++);
						//InvalidConnections
						Long InvalidConnections = (Long) eachDS.get(LVCountValues++);
						//InvalidConnections_p95
						Long InvalidConnectionsP95 = (Long) eachDS.get(LVCountValues++);
						//InvalidConnections_p9999
						Long InvalidConnectionsP9999 = (Long) eachDS.get(LVCountValues++);
						//Machines
						String machines = (String) eachDS.get(LVCountValues++);
						//Brokers
						String brokers = (String) eachDS.get(LVCountValues++);
						//Sessions
						String sessions = (String) eachDS.get(LVCountValues++);
						//Unregistered_Connections_clientIPs
						String clientIPs = (String) eachDS.get(LVCountValues++);
						//fmt_UnregisteredConnectionsClientIPs
						String fmtUnregisteredConnectionsClientIPs = (String) eachDS.get(LVCountValues++);
						//connectionUserWithSessionID
						String connectionUserWithSessionID = (String) eachDS.get(LVCountValues++);
						String fmtFailLoginUserWithSessionID = (String) eachDS.get(LVCountValues++);
						String failLoginUserWithSessionID = (String) eachDS.get(LVCountValues++);
						String fmtFailLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
						String failLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
						String fmtInvalidLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
						String invalidLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
						String fmtOtherDetails = (String) eachDS.get(LVCountValues++);
						String otherDetails = (String) eachDS.get(LVCountValues++);
						
						double unregisterConnectiondouble = getTimeInSecs(UnregisteredConnections);
						double unregisterConnectionP95double = getTimeInSecs(UnregisteredConnectionsP95);
						double unregisterConnectionP9999double = getTimeInSecs(UnregisteredConnectionsP9999);
						double noOfFailLoginDbl = getTimeInSecs(NoOfFailedLogins);
						double noOfFailLoginsP95Dbl = getTimeInSecs(NoOfFailedLoginsP95);
						double noOfFailLoginsP9999Dbl = getTimeInSecs(NoOfFailedLoginsP9999);
						double invalidConnectiondbl = getTimeInSecs(InvalidConnections);
						double invalidConnectionP95dbl = getTimeInSecs(InvalidConnectionsP95);
						double invalidConnectionP9999dbl = getTimeInSecs(InvalidConnectionsP9999);
						
						String rowData = host +fieldSep+unregisterConnectiondouble+fieldSep+
								unregisterConnectionP95double+fieldSep+unregisterConnectionP9999double+fieldSep+
								noOfFailLoginDbl+fieldSep+noOfFailLoginsP95Dbl+fieldSep+noOfFailLoginsP9999Dbl+fieldSep+
								invalidConnectiondbl+fieldSep+invalidConnectionP95dbl+fieldSep+invalidConnectionP9999dbl+fieldSep+
								machines+fieldSep+ brokers+fieldSep+sessions+fieldSep+clientIPs+fieldSep+
								fmtUnregisteredConnectionsClientIPs+fieldSep+connectionUserWithSessionID+fieldSep+
								fmtFailLoginUserWithSessionID+fieldSep+failLoginUserWithSessionID+fieldSep+
								fmtFailLoginUserWithSessionIDWithIP+fieldSep+failLoginUserWithSessionIDWithIP+fieldSep+
								fmtInvalidLoginUserWithSessionIDWithIP+fieldSep+invalidLoginUserWithSessionIDWithIP+fieldSep+
								fmtOtherDetails+fieldSep+otherDetails;
						
						addLine(rowData); 
						if(logonTest.isCtxSiteConfigured)
							siteDataList.add(rowData);
						}
					}
					return;
				}
				
				//Single OS entity data to upload
				ArrayList eachDS = null;
				int LVCountValues = 0;
				// Any other hostName is looked up as an exact, case-sensitive key; a missing or
				// empty entry adds nothing.
				ArrayList silo = (ArrayList)dataDS.get(hostName);
				if(silo == null || silo.size() == 0)
					return;
				int DSval = silo.size();
				for(int LVint = 0; LVint < DSval; LVint++){
					eachDS = (ArrayList)silo.get(LVint);
					// Same 24-entry check and field order as in the two modes above.
					if(eachDS == null || eachDS.size() < 24)
						continue;
					LVCountValues = 0;
					//key
					String host = (String) eachDS.get(LVCountValues++);
					//Unregistered_Connections
					Long UnregisteredConnections = (Long) eachDS.get(LVCountValues++);
					//Unregistered_Connections_p95
					Long UnregisteredConnectionsP95 = (Long) eachDS.get(LVCountValues++);
					//Unregistered_Connections_p9999
					Long UnregisteredConnectionsP9999 = (Long) eachDS.get(LVCountValues++);
					//No_of_fail_logins
					Long NoOfFailedLogins = (Long) eachDS.get(LVCountValues++);
					//No_of_fail_logins_p95
					Long NoOfFailedLoginsP95 = (Long) eachDS.get(LVCountValues++);
					//No_of_fail_logins_p9999
					Long NoOfFailedLoginsP9999 = (Long) eachDS.get(LVCountValues++);
					//InvalidConnections
					Long InvalidConnections = (Long) eachDS.get(LVCountValues++);
					//InvalidConnections_p95
					Long InvalidConnectionsP95 = (Long) eachDS.get(LVCountValues++);
					//InvalidConnections_p9999
					Long InvalidConnectionsP9999 = (Long) eachDS.get(LVCountValues++);
					//Machines
					String machines = (String) eachDS.get(LVCountValues++);
					//Brokers
					String brokers = (String) eachDS.get(LVCountValues++);
					//Sessions
					String sessions = (String) eachDS.get(LVCountValues++);
					//Unregistered_Connections_clientIPs
					String clientIPs = (String) eachDS.get(LVCountValues++);
					//fmt_UnregisteredConnectionsClientIPs
					String fmtUnregisteredConnectionsClientIPs = (String) eachDS.get(LVCountValues++);
					//connectionUserWithSessionID
					String connectionUserWithSessionID = (String) eachDS.get(LVCountValues++);
					String fmtFailLoginUserWithSessionID = (String) eachDS.get(LVCountValues++);
					String failLoginUserWithSessionID = (String) eachDS.get(LVCountValues++);
					String fmtFailLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String failLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String fmtInvalidLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String invalidLoginUserWithSessionIDWithIP = (String) eachDS.get(LVCountValues++);
					String fmtOtherDetails = (String) eachDS.get(LVCountValues++);
					String otherDetails = (String) eachDS.get(LVCountValues++);
					
					double unregisterConnectiondouble = getTimeInSecs(UnregisteredConnections);
					double unregisterConnectionP95double = getTimeInSecs(UnregisteredConnectionsP95);
					double unregisterConnectionP9999double = getTimeInSecs(UnregisteredConnectionsP9999);
					double noOfFailLoginDbl = getTimeInSecs(NoOfFailedLogins);
					double noOfFailLoginsP95Dbl = getTimeInSecs(NoOfFailedLoginsP95);
					double noOfFailLoginsP9999Dbl = getTimeInSecs(NoOfFailedLoginsP9999);
					double invalidConnectiondbl = getTimeInSecs(InvalidConnections);
					double invalidConnectionP95dbl = getTimeInSecs(InvalidConnectionsP95);
					double invalidConnectionP9999dbl = getTimeInSecs(InvalidConnectionsP9999);
					
					String rowData = host +fieldSep+unregisterConnectiondouble+fieldSep+
							unregisterConnectionP95double+fieldSep+unregisterConnectionP9999double+fieldSep+
							noOfFailLoginDbl+fieldSep+noOfFailLoginsP95Dbl+fieldSep+noOfFailLoginsP9999Dbl+fieldSep+
							invalidConnectiondbl+fieldSep+invalidConnectionP95dbl+fieldSep+invalidConnectionP9999dbl+fieldSep+
							machines+fieldSep+ brokers+fieldSep+sessions+fieldSep+clientIPs+fieldSep+
							fmtUnregisteredConnectionsClientIPs+fieldSep+connectionUserWithSessionID+fieldSep+
							fmtFailLoginUserWithSessionID+fieldSep+failLoginUserWithSessionID+fieldSep+
							fmtFailLoginUserWithSessionIDWithIP+fieldSep+failLoginUserWithSessionIDWithIP+fieldSep+
							fmtInvalidLoginUserWithSessionIDWithIP+fieldSep+invalidLoginUserWithSessionIDWithIP+fieldSep+
							fmtOtherDetails+fieldSep+otherDetails;
					
					addLine(rowData); 
					if(logonTest.isCtxSiteConfigured)
						siteDataList.add(rowData);
					}

				return;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * API used to convert milliseconds to seconds.
	 */
	private double getTimeInSecs(Long mSecs){
		// A null gives 0. The value is narrowed to int first, so a value outside the int range
		// wraps before conversion.
		double secs = 0;
		if(mSecs != null ){	
			try{
				secs = mSecs.intValue(); 
			}catch(Exception e){}
		}
		// Only positive values are divided by 1000, e.g. 2500 gives 2.5; zero and negative values
		// come back unchanged, so -1 stays -1.0.
		if( secs > 0)
			secs =  secs / 1000.0;
		return secs;
	}
 
}
