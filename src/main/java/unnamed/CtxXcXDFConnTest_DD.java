/*
 * Builds the detailed-diagnosis lines for the five connection-failure measures and uploads them.
 * Each public `*_dd` method casts the supplied test to `CtxXcXDFConnTest` and takes the per-reason
 * table that test's `computeMeasures` filled. It removes a leading "+" from the descriptor in
 * `info` and passes the table, descriptor and a table label to `setUploadData`. That method turns
 * each stored record into one `fieldSep`-joined line through `addLine`, and `uploadResults` then
 * sends them. If the chosen table is null or empty, the method returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDFConnTest_DD extends EgTest_DD {

	/**
	 * Controls whether "All" and "...:All" descriptors expand into rows from many groups; while
	 * false, they are looked up as plain keys.
	 */
	private boolean reportDDForAllInfo = false;
	/**
	 * Holds the result of the most recent `uploadResults` call from any of the five methods.
	 */
	boolean uploadStatus = false;
	
	
	
	/**
	 * Creates a new CtxXcXDFConnTest_DD. 
	 */
	public CtxXcXDFConnTest_DD(String testName){
		super(testName);
		
				
	}
	
	
	 /**
	  * Instruction to upload all the Xd Client connection failure information records.
	  */
	public void Client_conn_failures_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testOBJ){
		Hashtable myHash = null;
		try{
			
			// `testOBJ` must be the `CtxXcXDFConnTest` that produced the measures; a different
			// type throws here, the empty catch swallows it, and the upload still runs with no
			// lines added.
			myHash = ((CtxXcXDFConnTest) testOBJ).clientConnFailHash;
			
			if(myHash == null || myHash.size() == 0){
				 return;
			 }
			
			String clientConnFailMeasureName = info;
			// A leading "+" is dropped only for the map lookup; uploadResults still receives the
			// original info string.
			if(clientConnFailMeasureName.startsWith("+")){
				clientConnFailMeasureName = info.substring(1, info.length());
			}
			
			// The third argument is a table label; `setUploadData` does not use it when building
			// lines.
			setUploadData(myHash, clientConnFailMeasureName, "ConnectionFailures");
								
				
		}catch(Exception ex){}
		
		
		try{
			
			// Reached whenever the table was non-empty, even if building the lines failed part
			// way.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
		
	}
	
	
	 /**
	  * Instruction to upload all the Xd registration failures due to configuration errors
	  */
	public void Config_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testOBJ){
		Hashtable myHash = null;
		try{
			
			// Same flow as the client-failure method, but over configuration-error rows (reason
			// code 5).
			myHash = ((CtxXcXDFConnTest) testOBJ).configErrorHash;
			
			if(myHash == null || myHash.size() == 0){
				 return;
			 }
			
			String configErrorMeasureName = info;
			// "+Sales" becomes "Sales" for the lookup only; `uploadResults` still receives the
			// original `info`.
			if(configErrorMeasureName.startsWith("+")){
				configErrorMeasureName = info.substring(1, info.length());
			}
			
			setUploadData(myHash, configErrorMeasureName, "ConfigurationErrors");
								
				
		}catch(Exception ex){}
		
		
		try{
			
			// Upload failures are printed and logged but not thrown, so the caller cannot see them
			// except through `uploadStatus`.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
		
	}
	
	
	/**
	  * Instruction to upload all the Xd registration failures due to bad machines
	  */
	public void Machine_failures_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testOBJ){
		Hashtable myHash = null;
		try{
			
			// Same flow over machine-failure rows (reason code 2).
			myHash = ((CtxXcXDFConnTest) testOBJ).machFailHash;
			
			if(myHash == null || myHash.size() == 0){
				 return;
			 }
			
			String badMachinesMeasureName = info;
			if(badMachinesMeasureName.startsWith("+")){
				badMachinesMeasureName = info.substring(1, info.length());
			}
			
			// The label differs per method; line content and lookup rules are the same for all
			// five tables.
			setUploadData(myHash, badMachinesMeasureName, "MachineFailures");
								
				
		}catch(Exception ex){}
		
		
		try{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
		
	}
	
	
	/**
	  * Instruction to upload all the Xd registration failures due to unavailable capacities
	  */
	public void Unavail_capacity_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testOBJ){
		Hashtable myHash = null;
		try{
			
			// Same flow over unavailable-capacity rows (reason code 3).
			myHash = ((CtxXcXDFConnTest) testOBJ).unavailCapacityHash;
			
			if(myHash == null || myHash.size() == 0){
				 return;
			 }
			
			String unavailCapMeasureName = info;
			if(unavailCapMeasureName.startsWith("+")){
				unavailCapMeasureName = info.substring(1, info.length());
			}
			
			// For example, the descriptor "Server OS Machines:Web" selects only that group's
			// capacity rows, unless expansion is turned on.
			setUploadData(myHash, unavailCapMeasureName, "UnavailableCapacity");
								
				
		}catch(Exception ex){}
		
		
		try{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
		
	}
	
	
	/**
	  * Instruction to upload all the Xd registration failures due to unavailable licenses
	  */
	public void Unavail_licenses_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testOBJ){
		Hashtable myHash = null;
		try{
			
			// Same flow over unavailable-license rows (reason code 4).
			myHash = ((CtxXcXDFConnTest) testOBJ).unavailLicHash;
			
			if(myHash == null || myHash.size() == 0){
				 return;
			 }
			
			String unavailLicMeasureName = info;
			if(unavailLicMeasureName.startsWith("+")){
				unavailLicMeasureName = info.substring(1, info.length());
			}
			
			// The descriptor must match the key exactly, including its machine-type prefix;
			// `Hashtable` lookup is case-sensitive.
			setUploadData(myHash, unavailLicMeasureName, "UnavailableLicenses");
								
				
		}catch(Exception ex){}
		
		
		try{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
		
	}
	
	
	
	 /**
	 * Adds the detailed diagnosis lines of the given measure descriptor
	 * @param dataHash detailed diagnosis records keyed by descriptor
	 *
	 */
	private void setUploadData(Hashtable dataHash, String currentMeasureName, String tableName){
		// Picks one of three cases. "All" with expansion on takes every group. A machine-type
		// "...:All" with expansion on takes that type's groups. Anything else takes the one key
		// equal to the descriptor.
		try{
			
			// "All" is compared ignoring case, but it expands only when `reportDDForAllInfo` is
			// true; otherwise it falls to the last branch and is looked up as an ordinary key.
			if(currentMeasureName.equalsIgnoreCase("All") && reportDDForAllInfo == true){
					
				Enumeration dataKeys = dataHash.keys();
				String key = null;
				
				while(dataKeys.hasMoreElements()){
					
					key = (String) dataKeys.nextElement();						
					ArrayList list = (ArrayList) dataHash.get(key);
					// Groups without rows of this reason are skipped; `computeMeasures` stores an
					// empty list for each group with failures but none of this kind.
					if(list == null || list.size() == 0){
						 continue;
					}
						
					String dgUid = null;
					String connFailReason = null;
					String machCatalUid = null;
					String hoursSinceLastReg = null;
					String lastLogonFailureTm = null;
					String failuresLastHour = null;
					String lastRegistrationTime = null;
					
					String clientIPCn = null;
					String clientIPCt = null;
					String clientIPCs = null;
					
					String brokerIPCn = null;
					String brokerIPCt = null;
					String brokerIPCs = null;
					String brokerIPMid = null;
					String brokerIP = null;
					
					String curLogonState = null;
					String registrationState = null;
					String lastRegistrationFailure = null;
					
					ArrayList ddRecord = null;
					int listSize = list.size();
					for(int l = 0; l < listSize; l++){								
						ddRecord = (ArrayList) list.get(l);
						// Null entries and entries with fewer than 18 values are skipped, because
						// indices 0 to 17 are read below.
						if(ddRecord == null || (ddRecord.size() < 18)){
							continue;
						}
							 
						
						dgUid = (String) ddRecord.get(0);
						connFailReason = (String) ddRecord.get(1);
						machCatalUid = (String) ddRecord.get(2);
						hoursSinceLastReg = (String) ddRecord.get(3);
						lastLogonFailureTm = (String) ddRecord.get(4);
						failuresLastHour = (String) ddRecord.get(5);
						lastRegistrationTime = (String) ddRecord.get(6);
						
						clientIPCn = (String) ddRecord.get(7);
						clientIPCt = (String) ddRecord.get(8);
						clientIPCs = (String) ddRecord.get(9);
						
						brokerIPCn = (String) ddRecord.get(10);
						brokerIPCt = (String) ddRecord.get(11);
						brokerIPCs = (String) ddRecord.get(12);
						brokerIPMid = (String) ddRecord.get(13);
						brokerIP = (String) ddRecord.get(14);
						
						curLogonState = (String) ddRecord.get(15);
						registrationState = (String) ddRecord.get(16);
						lastRegistrationFailure = (String) ddRecord.get(17);
							
						// The 18 values are joined in the order `getDDInformation` built them. A
						// null value is added by string concatenation as the text "null".
						String everySingleLine = dgUid + fieldSep + connFailReason + fieldSep + machCatalUid + fieldSep + hoursSinceLastReg
													+ fieldSep + lastLogonFailureTm + fieldSep + failuresLastHour + fieldSep + lastRegistrationTime
													+ fieldSep + clientIPCn + fieldSep + clientIPCt + fieldSep + clientIPCs + fieldSep
													+ brokerIPCn + fieldSep + brokerIPCt + fieldSep + brokerIPCs + fieldSep + brokerIPMid + fieldSep
													+ brokerIP + fieldSep + curLogonState + fieldSep + registrationState + fieldSep + lastRegistrationFailure;
							
							
							
						this.addLine(everySingleLine);
						
					}
					
				}
				
			}else { 
				boolean isServerDG = false;
				boolean isClientDG = false;
				boolean isServerAndClientDG = false;
				
				// Both old and new descriptor spellings are accepted for each machine type,
				// matching the names `computeMeasures` emits.
				if(currentMeasureName.equalsIgnoreCase("Windows Server OS:All") || currentMeasureName.equalsIgnoreCase("Server OS Machines:All")){
					isServerDG = true;
					isServerAndClientDG = true;
				}else if(currentMeasureName.equalsIgnoreCase("Windows Client OS:All") || currentMeasureName.equalsIgnoreCase("Desktop OS Machines:All")){
					isClientDG = true;
					isServerAndClientDG = true;
				}
				
				
				if(isServerAndClientDG && reportDDForAllInfo){
				
					Enumeration dataKeys = dataHash.keys();
					String key = null;
					
					while(dataKeys.hasMoreElements()){
						
						key = (String) dataKeys.nextElement();
											
						// Keys are excluded by the opposite type's prefix only. For example,
						// "Server OS Machines:All" skips "Desktop OS Machines:Sales" but keeps
						// "Server OS Machines:Web" and any key without a prefix.
						if(isServerDG && (key.startsWith("Windows Client OS:") || key.startsWith("Desktop OS Machines:"))){
							continue;
						}
						
						if(isClientDG && (key.startsWith("Windows Server OS:") || key.startsWith("Server OS Machines:"))){
							continue;
						}		
						
						
						ArrayList list = (ArrayList) dataHash.get(key);
						if(list == null || list.size() == 0){
							 continue;
						}
							
						String dgUid = null;
						String connFailReason = null;
						String machCatalUid = null;
						String hoursSinceLastReg = null;
						String lastLogonFailureTm = null;
						String failuresLastHour = null;
						String lastRegistrationTime = null;
						
						String clientIPCn = null;
						String clientIPCt = null;
						String clientIPCs = null;
						
						String brokerIPCn = null;
						String brokerIPCt = null;
						String brokerIPCs = null;
						String brokerIPMid = null;
						String brokerIP = null;
						
						String curLogonState = null;
						String registrationState = null;
						String lastRegistrationFailure = null;
						
						ArrayList ddRecord = null;
						int listSize = list.size();
						for(int l = 0; l < listSize; l++){								
							ddRecord = (ArrayList) list.get(l);
							if(ddRecord == null || (ddRecord.size() < 18)){
								continue;
							}
								 
							
							dgUid = (String) ddRecord.get(0);
							connFailReason = (String) ddRecord.get(1);
							machCatalUid = (String) ddRecord.get(2);
							hoursSinceLastReg = (String) ddRecord.get(3);
							lastLogonFailureTm = (String) ddRecord.get(4);
							failuresLastHour = (String) ddRecord.get(5);
							lastRegistrationTime = (String) ddRecord.get(6);
							
							clientIPCn = (String) ddRecord.get(7);
							clientIPCt = (String) ddRecord.get(8);
							clientIPCs = (String) ddRecord.get(9);
							
							brokerIPCn = (String) ddRecord.get(10);
							brokerIPCt = (String) ddRecord.get(11);
							brokerIPCs = (String) ddRecord.get(12);
							brokerIPMid = (String) ddRecord.get(13);
							brokerIP = (String) ddRecord.get(14);
							
							curLogonState = (String) ddRecord.get(15);
							registrationState = (String) ddRecord.get(16);
							lastRegistrationFailure = (String) ddRecord.get(17);
								
							String everySingleLine = dgUid + fieldSep + connFailReason + fieldSep + machCatalUid + fieldSep + hoursSinceLastReg
														+ fieldSep + lastLogonFailureTm + fieldSep + failuresLastHour + fieldSep + lastRegistrationTime
														+ fieldSep + clientIPCn + fieldSep + clientIPCt + fieldSep + clientIPCs + fieldSep
														+ brokerIPCn + fieldSep + brokerIPCt + fieldSep + brokerIPCs + fieldSep + brokerIPMid + fieldSep
														+ brokerIP + fieldSep + curLogonState + fieldSep + registrationState + fieldSep + lastRegistrationFailure;
								
								
								
							this.addLine(everySingleLine);
							
						}
						
					}
				
				}else{
				
						
					// Direct lookup of a single group. A missing key or an empty list adds no
					// lines, and `uploadResults` still runs afterwards.
					ArrayList list = (ArrayList) dataHash.get(currentMeasureName);
					if(list != null && list.size() != 0){	
						
						String dgUid = null;
						String connFailReason = null;
						String machCatalUid = null;
						String hoursSinceLastReg = null;
						String lastLogonFailureTm = null;
						String failuresLastHour = null;
						String lastRegistrationTime = null;
						
						String clientIPCn = null;
						String clientIPCt = null;
						String clientIPCs = null;
						
						String brokerIPCn = null;
						String brokerIPCt = null;
						String brokerIPCs = null;
						String brokerIPMid = null;
						String brokerIP = null;
						
						String curLogonState = null;
						String registrationState = null;
						String lastRegistrationFailure = null;
						
						ArrayList ddRecord = null;
						int listSize = list.size();
						for(int l = 0; l < listSize; l++){								
							ddRecord = (ArrayList) list.get(l);
							// Same 18-value minimum as the other branches, so null records from
							// `getDDInformation` produce no line.
							if(ddRecord == null || (ddRecord.size() < 18)){
								continue;
							}
								 
							
							dgUid = (String) ddRecord.get(0);
							connFailReason = (String) ddRecord.get(1);
							machCatalUid = (String) ddRecord.get(2);
							hoursSinceLastReg = (String) ddRecord.get(3);
							lastLogonFailureTm = (String) ddRecord.get(4);
							failuresLastHour = (String) ddRecord.get(5);
							lastRegistrationTime = (String) ddRecord.get(6);
							
							clientIPCn = (String) ddRecord.get(7);
							clientIPCt = (String) ddRecord.get(8);
							clientIPCs = (String) ddRecord.get(9);
							
							brokerIPCn = (String) ddRecord.get(10);
							brokerIPCt = (String) ddRecord.get(11);
							brokerIPCs = (String) ddRecord.get(12);
							brokerIPMid = (String) ddRecord.get(13);
							brokerIP = (String) ddRecord.get(14);
							
							curLogonState = (String) ddRecord.get(15);
							registrationState = (String) ddRecord.get(16);
							lastRegistrationFailure = (String) ddRecord.get(17);
								
							// The same line layout is used in every branch, so rows look identical
							// however they were selected.
							String everySingleLine = dgUid + fieldSep + connFailReason + fieldSep + machCatalUid + fieldSep + hoursSinceLastReg
														+ fieldSep + lastLogonFailureTm + fieldSep + failuresLastHour + fieldSep + lastRegistrationTime
														+ fieldSep + clientIPCn + fieldSep + clientIPCt + fieldSep + clientIPCs + fieldSep
														+ brokerIPCn + fieldSep + brokerIPCt + fieldSep + brokerIPCs + fieldSep + brokerIPMid + fieldSep
														+ brokerIP + fieldSep + curLogonState + fieldSep + registrationState + fieldSep + lastRegistrationFailure;
								
								
								
							this.addLine(everySingleLine);								
						}
					}
				}
			}
			
			
		}catch(Exception ex){
			// A failure part way keeps the lines already added; the exception is printed and not
			// rethrown.
			ex.printStackTrace();
		}
	}

}
