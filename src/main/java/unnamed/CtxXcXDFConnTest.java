/*
 * Counts connection failures for each delivery group in a site and records each failure as a
 * detailed-diagnosis row. `computeMeasures` calls `collectMetrics`, then reads the "Delivery
 * Groups" and "Connection Failures" tables from `siteOutputHash`. It counts each group's failure
 * records by reason code, files the detailed rows into five per-reason tables, and emits one
 * five-value measure per group. It then emits either per-machine-type totals or a single "All"
 * total. The five public tables are rebuilt on every run and are read afterwards by
 * `CtxXcXDFConnTest_DD`, so they must be filled before detailed diagnosis is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CtxXcXDFConnTest computes the connection failure measures for every
 * delivery group of the site.
 */
public class CtxXcXDFConnTest extends CtxXcXDODataBase{
	
	//Detailed diagnosis lists per delivery group, one hash per failure type.
	public Hashtable clientConnFailHash;	
	public Hashtable configErrorHash;
	public Hashtable machFailHash;
	public Hashtable unavailCapacityHash;
	public Hashtable unavailLicHash;
	
	private boolean isShowSiteWideInfo;
	/**
	 * When true, group descriptors get a machine-type prefix and totals are split into desktop and
	 * server rows instead of one "All" row.
	 */
	private boolean isReportByMachineType;
	/**
	 * These flags are set whenever a single-session or multi-session group is seen, by either
	 * `computeMeasures` or `setDefaultMeasures`; they decide which "...:All" rows are emitted.
	 */
	private boolean isFoundDesktopOSMachines;
	private boolean isFoundServerOSMachines;
	
	/**
	 * Creates a new CtxXcXDFConnTest. 
	 */
	public CtxXcXDFConnTest(String args[]){
		super(args);
		clientConnFailHash = new Hashtable();
		configErrorHash = new Hashtable();
		machFailHash = new Hashtable();
		unavailCapacityHash = new Hashtable();
		unavailLicHash = new Hashtable();
		
		isShowSiteWideInfo = true;
		isReportByMachineType = true;		
		isFoundDesktopOSMachines = false;
		isFoundServerOSMachines = false;
	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		
		// Only a trimmed, case-insensitive "true" or "yes" turns an option on; a missing value or
		// any other text turns it off, which overrides the defaults set above.
		String showSiteInfo = getValueForParam("Show_site_wide_information");
		if((showSiteInfo != null) && ((showSiteInfo.trim().equalsIgnoreCase("true")) ||(showSiteInfo.trim().equalsIgnoreCase("yes")))){
			isShowSiteWideInfo = true;
		} else {
			isShowSiteWideInfo = false;
		}
		
		String reportByMachinType = getValueForParam("Report_by_machine_type");
		if((reportByMachinType != null) && ((reportByMachinType.trim().equalsIgnoreCase("true")) ||(reportByMachinType.trim().equalsIgnoreCase("yes")))){
			isReportByMachineType = true;
		} else {
			isReportByMachineType = false;
		}
		
	}	
	
	
	/**
	 * Frees the detailed diagnosis data held by the test.
	 */
	public void freeTest(){
		
		// Fresh empty tables are assigned rather than cleared, so a reference taken earlier keeps
		// the old rows.
		clientConnFailHash = new Hashtable();
		configErrorHash = new Hashtable();
		machFailHash = new Hashtable();
		unavailCapacityHash = new Hashtable();
		unavailLicHash = new Hashtable();
		
	}
	
	/**
	 * From the metrics collected, computes all the required measures for the Test
	 * 
	 */public void computeMeasures(Hashtable tempHash){
		 try{
			 // The tables are replaced at the start of every run, so detailed rows never carry
			 // over from a previous cycle.
			 clientConnFailHash = new Hashtable();
			 configErrorHash = new Hashtable();
			 machFailHash = new Hashtable();
			 unavailCapacityHash = new Hashtable();
			 unavailLicHash = new Hashtable();
			 
			 isFoundDesktopOSMachines = false;
			 isFoundServerOSMachines = false;
			 
			 // After `collectMetrics`, all input is read from `siteOutputHash` under keys built as
			 // `reportingName` plus a table label.
			 collectMetrics();
			 
			 if(siteOutputHash == null || siteOutputHash.size() == 0){
				 return;
			 }
			 
			 Hashtable dgHash = (Hashtable) siteOutputHash.get(reportingName + ":Delivery Groups");
			 if(dgHash == null || dgHash.size() == 0){
				 return;
			 }
			 
			 
			 // Three sets of five counters follow: site totals (used when not reporting by machine
			 // type), server-OS totals and desktop-OS totals.
			 double totalClientConnFailCount = 0.0;
			 double totalConfigErrorCount = 0.0;
			 double totalMachFailCount = 0.0;
			 double totalUnavailCapacityCount = 0.0;
			 double totalUnavailLicCount = 0.0;
			 
			 
			 double serverClientConnFailCount = 0.0;
			 double serverConfigErrorCount = 0.0;
			 double serverMachFailCount = 0.0;
			 double serverUnavailCapacityCount = 0.0;
			 double serverUnavailLicCount = 0.0;
			 
			 
			 double desktopClientConnFailCount = 0.0;
			 double desktopConfigErrorCount = 0.0;
			 double desktopMachFailCount = 0.0;
			 double desktopUnavailCapacityCount = 0.0;
			 double desktopUnavailLicCount = 0.0;
			 
			 
			 // Reason codes as stored in a failure record; codes outside 1 to 5 are skipped and
			 // counted nowhere.
			 int connFailCode = 1;
			 int machFailCode = 2;
			 int unavailCapCode = 3;
			 int unavailLicCode = 4;
			 int configErrorCode = 5;
			 

			 // A group record needs at least 8 entries so that the name at index 1 and the type at
			 // index 5 exist.
			 int dgDataIndex = 1;
			 int dgTypeIndex = 5;
			 int dgDataMinSize = 8;
			 
			 int ddDataFailReasonIndex6 = 6;
			 // A failure record needs at least 27 entries, because `getDDInformation` reads up to
			 // index 26.
			 int ddDataMinSize = 27;
			 
			 String dgName = null;
			 String dgSessionSupport = null;
			 ArrayList dgData = null;
			 
			 double clientConnFailCount = 0.0;			 
			 double configErrorCount = 0.0;			 
			 double machFailCount = 0.0;
			 double unavailCapacityCount = 0.0;
			 double unavailLicCount = 0.0;
			 
			 String currentDGName = null;
			 
			 
			 // A missing failure table is treated as empty, so every group then gets zero-valued
			 // measures instead of being dropped.
			 Hashtable connectionFailureHash = (Hashtable) siteOutputHash.get(reportingName + ":Connection Failures");
			 if(connectionFailureHash == null){
				 connectionFailureHash = new Hashtable();
			 }
			  
			 ArrayList ddData = null;	
			 
			 int ddDataIndex = ddDataFailReasonIndex6;
			 int ddDataMinSize2 = ddDataMinSize;			  
			 
			 ArrayList ddClientConnFailList = null;	
			 ArrayList ddConfigErrorList = null;	
			 ArrayList ddMachFailList = null;	
			 ArrayList ddUnavailCapacityList = null;	
			 ArrayList ddUnavailLicList = null;	
			 
			 Enumeration dgHashKeys = dgHash.keys();
			 while(dgHashKeys.hasMoreElements()){
				 // Blank or null keys are skipped. The group name actually used comes from the
				 // record itself (index 1), not from this key.
				 dgName = (String) dgHashKeys.nextElement();
				 if(dgName == null || (dgName.trim().length() == 0)){
					 continue;
				 }
				 
				 dgData = (ArrayList) dgHash.get(dgName);
				 if(dgData == null || (dgData.size() < dgDataMinSize)){
					 continue;
				 }
				 
				 currentDGName = (String) dgData.get(dgDataIndex);
				 Integer currentDGType = (Integer) dgData.get(dgTypeIndex);
				 // This maps the integer type into a session-support string; the branches below
				 // act only on "SingleSession" or "MultiSession".
				 dgSessionSupport = getSessionSupport(currentDGType);
				 
				 //this delivery group does not have any failure information associated with it.
				 //lets add the dummy information. Otherwise this delivery group will be missed out in the report.
	
				 ArrayList dgSpecificConnectionFailureList = (ArrayList) connectionFailureHash.get(currentDGName);			 
				 // A group with no failure records still gets a row of zeros, so it stays in the
				 // report.
				 if(dgSpecificConnectionFailureList == null || dgSpecificConnectionFailureList.size() == 0){
					 setDefaultMeasures(currentDGName, dgSessionSupport);
					 continue;				 
				 }
				 
				 // Per-group counts are reset here because these variables are declared outside
				 // the loop.
				 clientConnFailCount = 0;	
				 configErrorCount = 0	;		 
				 machFailCount = 0;
				 unavailCapacityCount = 0;
				 unavailLicCount = 0;
				 
				 //create the lists
				 ddClientConnFailList = new ArrayList();	
				 ddConfigErrorList = new ArrayList();	
				 ddMachFailList = new ArrayList();	
				 ddUnavailCapacityList = new ArrayList();	
				 ddUnavailLicList = new ArrayList();	
				
				 
				 Integer failReasonInt;
				 int failReason;
				 int dgSpecificConnectionFailureListSize = dgSpecificConnectionFailureList.size();
				 // Each record adds one to the count for its reason code. For example, reason
				 // codes [1, 1, 3] give a client count of 2 and a capacity count of 1, with two
				 // rows in the client list and one in the capacity list.
				 for(int ddIndx = 0; ddIndx < dgSpecificConnectionFailureListSize; ddIndx++){
					 ddData = (ArrayList) dgSpecificConnectionFailureList.get(ddIndx);
					 if(ddData == null || ddData.size() < ddDataMinSize2){
						 continue;
					 }
					
					 
					 // `getDDInformation` returns null if the record cannot be read; that null is
					 // still added to a list, and `setUploadData` skips it.
					 ArrayList temp = getDDInformation(ddData);					

					 
					 
						 // The reason code is read from index 6 and must be an Integer; any other
						 // type throws, and the outer catch ends the whole run.
						 failReasonInt = (Integer) ddData.get(ddDataIndex);					
						 failReason = failReasonInt.intValue();					

						 if(failReason == connFailCode){
								clientConnFailCount++;	
								ddClientConnFailList.add(temp);
							}else if(failReason == machFailCode){
								machFailCount++;
								ddMachFailList.add(temp);								
							}else if(failReason == unavailCapCode){
								unavailCapacityCount++;	
								ddUnavailCapacityList.add(temp);
							}else if(failReason == unavailLicCode){
								unavailLicCount++;	
								ddUnavailLicList.add(temp);
							}else if(failReason == configErrorCode){
								configErrorCount++;									
								ddConfigErrorList.add(temp);
							}					
					 				 
				 }			 
				
				 
				 
				 
				 String deliveryGroupName = currentDGName;
				 // Counts go to the site totals when machine-type reporting is off or the group
				 // has no session type. When reporting by type, a group whose type is neither
				 // single- nor multi-session keeps its bare name and is added to no total.
				 if(!isReportByMachineType || dgSessionSupport == null){
					 totalClientConnFailCount += clientConnFailCount;
					 totalConfigErrorCount += configErrorCount;
					 totalMachFailCount += machFailCount;
					 totalUnavailCapacityCount += unavailCapacityCount;
					 totalUnavailLicCount += unavailLicCount;
				 }else{
					 
					 if(dgSessionSupport.equalsIgnoreCase("SingleSession")){
						 isFoundDesktopOSMachines = true;
						 if(isReportByNewDescriptor){
							 // For example, a single-session group "Sales" becomes "Desktop OS
							 // Machines:Sales" with the new descriptors, or "Windows Client
							 // OS:Sales" without them.
							 deliveryGroupName = "Desktop OS Machines:" + deliveryGroupName;
						 }else{
							 deliveryGroupName = "Windows Client OS:" + deliveryGroupName;
						 }
						 
						 desktopClientConnFailCount += clientConnFailCount;
						 desktopConfigErrorCount += configErrorCount;
						 desktopMachFailCount += machFailCount;
						 desktopUnavailCapacityCount += unavailCapacityCount;
						 desktopUnavailLicCount += unavailLicCount;
					 }else if(dgSessionSupport.equalsIgnoreCase("MultiSession")){
						 isFoundServerOSMachines = true;
						 if(isReportByNewDescriptor){
							 deliveryGroupName = "Server OS Machines:" + deliveryGroupName;
						 }else{
							 deliveryGroupName = "Windows Server OS:" + deliveryGroupName;
						 }
						 
						 serverClientConnFailCount += clientConnFailCount;
						 serverConfigErrorCount += configErrorCount;
						 serverMachFailCount += machFailCount;
						 serverUnavailCapacityCount += unavailCapacityCount;
						 serverUnavailLicCount += unavailLicCount;
					 }
					 
				 }
				 
				 
				 // The same prefixed name keys the detailed tables and the measure, so the
				 // detailed-diagnosis lookup by descriptor finds these rows.
				 clientConnFailHash.put(deliveryGroupName, ddClientConnFailList);
				 configErrorHash.put(deliveryGroupName, ddConfigErrorList);
				 machFailHash.put(deliveryGroupName, ddMachFailList);
				 unavailCapacityHash.put(deliveryGroupName, ddUnavailCapacityList);
				 unavailLicHash.put(deliveryGroupName, ddUnavailLicList);
				 
				 
				 // The measure order is client failures, configuration errors, machine failures,
				 // unavailable capacity, unavailable licenses. This is not the numeric order of
				 // the reason codes.
				 ArrayList mlist = new ArrayList();
				 mlist.add(new Double(clientConnFailCount));
				 mlist.add(new Double(configErrorCount));
				 mlist.add(new Double(machFailCount));
				 mlist.add(new Double(unavailCapacityCount));
				 mlist.add(new Double(unavailLicCount));
				 addNewMeasure(deliveryGroupName, mlist);

			 }
			 
			 // A type's total row is written only if a group of that type was seen, including
			 // zero-failure groups marked by `setDefaultMeasures`.
			 if(isReportByMachineType){
				 
				 String machineType = null;
				 ArrayList mList = new ArrayList();
				 
				 if(isFoundDesktopOSMachines){	
					 if(isReportByNewDescriptor){
						 machineType = "Desktop OS Machines:All";
					 }else{
						 machineType = "Windows Client OS:All";
					 }
					 
					 
					
					 //add the measures
					 mList.add(new Double(desktopClientConnFailCount));
					 mList.add(new Double(desktopConfigErrorCount));
					 mList.add(new Double(desktopMachFailCount));
					 mList.add(new Double(desktopUnavailCapacityCount));
					 mList.add(new Double(desktopUnavailLicCount));
					 addNewMeasure(machineType, mList);					 
					 
				 }
				 
				 if(isFoundServerOSMachines){
					 // A new list is needed because the desktop list has already been handed to
					 // `addNewMeasure`.
					 mList = new ArrayList();
					 
					 mList.add(new Double(serverClientConnFailCount));
					 mList.add(new Double(serverConfigErrorCount));
					 mList.add(new Double(serverMachFailCount));
					 mList.add(new Double(serverUnavailCapacityCount));
					 mList.add(new Double(serverUnavailLicCount));
					 
					 if(isReportByNewDescriptor){
						 machineType = "Server OS Machines:All";
					 }else{
						 machineType = "Windows Server OS:All";
					 }

					 addNewMeasure(machineType, mList);			 
				 }
				 
			 }else{
				 
				 // Without machine-type reporting, one "All" row carries the sum across all
				 // groups.
				 ArrayList mList = new ArrayList();
				 
				 
				 //add the measures
				 mList.add(new Double(totalClientConnFailCount));
				 mList.add(new Double(totalConfigErrorCount));
				 mList.add(new Double(totalMachFailCount));
				 mList.add(new Double(totalUnavailCapacityCount));
				 mList.add(new Double(totalUnavailLicCount));
				 
				 addNewMeasure("All", mList);
			 }
			

		 }catch(Exception ex){
			 
			 // Any exception ends the run; measures already added stay, and the stack trace is
			 // written to the error log.
			 String exptn = EgInstallInfo.getStackTraceAsString(ex);
			 logToErrorFile("ERROR",entity, exptn );			
		 } 
	 }
	 
	 /**
	  * Constructs an ArrayList which holds the detailed information of one connection failure record
	  * @param ddData the raw connection failure record
	  * @return the detailed diagnosis values, or null if the record could not be read
	  */
	 private ArrayList getDDInformation(ArrayList ddData){
		
		
		 
		 // Stays null unless every read below succeeds, so a wrong type at any index makes the
		 // method return null.
		 ArrayList conFailList = null;		 
		 try{
			 // The reason code for the text is read from index 5 here, while `computeMeasures`
			 // classifies by index 6.
			 int failCodeIndex = 5;
			 Integer failCode = (Integer) ddData.get(failCodeIndex);

			 String lastLogonFailure = (String) ddData.get(8);
			 String failuresInLastHour = (String) ddData.get(9);
			 String lastRegistrationAttempt = (String) ddData.get(10);
			 String lastRegistrationFailure = (String) ddData.get(11);
			 String curLogonState = (String) ddData.get(12);
			 String registrationState = (String) ddData.get(13);
			 String xdBrokerIpMid = (String) ddData.get(14);
			 String xdBrokerIp = (String) ddData.get(15);
			 String confLocalIP = (String) ddData.get(18);
			 String confLocalX = (String) ddData.get(19);
			 String confLocalY = (String) ddData.get(20);	
			 String confRemoteIP = (String) ddData.get(21);
			 String confRemoteX = (String) ddData.get(22);
			 String confRemoteY = (String) ddData.get(23);
			 String deliveryGrpUid = (String) ddData.get(24);
			 String hoursSinceLastRegistration = (String) ddData.get(25);
			 String machineCatalogUid = (String) ddData.get(26);			 		 
			  
			 									 
			 String failReason = getConnectionFailureReason(failCode);
			 
			 // The order of these 18 values is the field order that `setUploadData` reads back by
			 // index 0 to 17 and joins into a line.
			 conFailList = new ArrayList();
			 conFailList.add(deliveryGrpUid);
			 conFailList.add(failReason);
			 conFailList.add(machineCatalogUid);
			 conFailList.add(hoursSinceLastRegistration);			 
			 conFailList.add(lastLogonFailure);
			 conFailList.add(failuresInLastHour);
			 conFailList.add(lastRegistrationAttempt);
			 conFailList.add(confLocalIP);
			 conFailList.add(confLocalX);
			 conFailList.add(confLocalY);
			 conFailList.add(confRemoteIP);
			 conFailList.add(confRemoteX);
			 conFailList.add(confRemoteY);
			 conFailList.add(xdBrokerIpMid);
			 conFailList.add(xdBrokerIp);
			 conFailList.add(curLogonState);
			 conFailList.add(registrationState);	
			 conFailList.add(lastRegistrationFailure);
			  
			 
		 }catch(Exception ex){
			 
		 }
		
		
		 return conFailList;	
	 }
	 
	 
	 /**
	  * Adds zero-valued measures for a delivery group that has no connection failures
	  * @param currentDGName
	  * @param dgSessionSupport
	  */
	 private void setDefaultMeasures(String currentDGName, String dgSessionSupport){
		 
		 // All `measureCount` values are zero.
		 ArrayList mlist = new ArrayList();
		 
		 //again attach some default values for the following measures.
		 for(int i=0; i < measureCount; i++){			
			 mlist.add(new Double(0.0));			
		 }
		 
		 String deliveryGroupName = currentDGName;
		 
		 // The prefix rules match those in `computeMeasures`, so zero rows and counted rows share
		 // one naming scheme and feed the same "...:All" flags.
		 if(isReportByMachineType && dgSessionSupport != null){				
			 if(dgSessionSupport.equalsIgnoreCase("SingleSession")){
				 isFoundDesktopOSMachines = true;
				 if(isReportByNewDescriptor){
					 deliveryGroupName = "Desktop OS Machines:" + deliveryGroupName;
				 }else{
					 deliveryGroupName = "Windows Client OS:" + deliveryGroupName;
				 }
				 
				 
			 }else if(dgSessionSupport.equalsIgnoreCase("MultiSession")){
				 isFoundServerOSMachines = true;
				 if(isReportByNewDescriptor){
					 deliveryGroupName = "Server OS Machines:" + deliveryGroupName;
				 }else{
					 deliveryGroupName = "Windows Server OS:" + deliveryGroupName;
				 }
				 
			 }		 
		 }
		 
		 
		 // No detailed rows are stored for such a group, so a detailed-diagnosis request for it
		 // finds no key and adds no lines.
		 addNewMeasure(deliveryGroupName, mlist);
	 }
		

}
