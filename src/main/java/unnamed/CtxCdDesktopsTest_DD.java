/*
 * Turns per-machine detail rows held by a CtxCdDesktopsTest into delimited text lines for upload,
 * with one public entry point per machine state. Each *_dd method casts the passed test into the
 * shared obj field and picks that test's hashtable for its state. It strips a leading "+" from the
 * instance name and hands the table to setUploadData, which formats each matching row and passes
 * it to addLine. The method then calls uploadResults with its original arguments. setUploadData
 * depends on obj having been assigned first, because it uses obj's converters to turn numeric
 * codes into text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdDesktopsTest_DD extends EgTest_DD {

	/**
	 * The test whose tables and code-to-text converters are in use. Every *_dd method overwrites
	 * it on each call, and setUploadData reads it, so it must be set before any row is formatted.
	 */
	private CtxCdDesktopsTest obj = null;

	/**
	 * Gates the scan of every instance when the instance name is "All". While it is false, "All"
	 * is looked up in the table as an ordinary key like any other instance name.
	 */
	private boolean reportDDForAllInfo = false;

	/**
	 * Holds the result of the most recent uploadResults call made by any of the *_dd methods.
	 */
	boolean uploadStatus = false;

	public CtxCdDesktopsTest_DD(String fileName){
		super(fileName);
	}

	/**
	 * Emits the detail lines for the "Total" measure of one instance. If the test's table is null
	 * or empty, the method returns before uploadResults is reached, so nothing is uploaded. An
	 * exception while building lines is ignored, and the upload still runs with whatever lines
	 * were already added.
	 */
	public void Total_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			// The cast throws for any other EgTest. That exception lands in the empty catch, so no
			// lines are added, but uploadResults below still runs.
			obj = (CtxCdDesktopsTest) test;

			Hashtable totalMachHash = obj.totalMachHash;

			// This return leaves the whole method, not just the try block, which is why an empty
			// or missing table skips the upload entirely.
			if(totalMachHash == null || totalMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			// A leading "+" on the instance is dropped only for the table lookup, so "+Site1"
			// reads the "Site1" entry. The untrimmed info is still what goes to uploadResults.
			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			// Appends one formatted line per row stored under configInstance. With an "All"
			// instance and reportDDForAllInfo set, it appends lines for every instance in the
			// table.
			setUploadData(totalMachHash,configInstance,"Total");
		}catch(Exception ex){
		}

		try{
			// Runs in its own try so that a failure during row formatting cannot stop the upload.
			// Upload errors are printed and logged but not rethrown, and info still carries its
			// "+" here.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_machines_dd, reading the powered-off table and skipping the upload when
	 * that table is null or empty.
	 */
	public void Powered_off_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable poweredOffMachHash = obj.poweredOffMachHash;

			if(poweredOffMachHash == null || poweredOffMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(poweredOffMachHash,configInstance,"PoweredOff");
		}catch(Exception ex){
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_machines_dd, reading the suspended table.
	 */
	public void Suspended_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable suspendedMachHash = obj.suspendedMachHash;

			if(suspendedMachHash == null || suspendedMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(suspendedMachHash,configInstance,"Suspended");
		}catch(Exception ex){
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}

	/**
	 * Same flow as Total_machines_dd, reading the resuming table.
	 */
	public void Resuming_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable resumingMachHash = obj.resumingMachHash;

			if(resumingMachHash == null || resumingMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(resumingMachHash,configInstance,"Resuming");
		}catch(Exception ex){
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_machines_dd, reading obj.UnavailableMachHash, whose field name starts
	 * with a capital letter unlike its siblings.
	 */
	public void Unavailable_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable unavailableMachHash = obj.UnavailableMachHash;

			if(unavailableMachHash == null || unavailableMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(unavailableMachHash,configInstance,"Unavailable");
		}catch(Exception ex){
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_machines_dd, reading the maintenance table and passing "MaintenanceMode"
	 * as the state name.
	 */
	public void Maintenance_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable maintenanceMachHash = obj.maintenanceMachHash;

			if(maintenanceMachHash == null || maintenanceMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(maintenanceMachHash,configInstance,"MaintenanceMode");
		}catch(Exception ex){
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_machines_dd, reading the pending-update table.
	 */
	public void Pending_update_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable pendingUpdateMachHash = obj.pendingUpdateMachHash;

			if(pendingUpdateMachHash == null || pendingUpdateMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(pendingUpdateMachHash,configInstance,"PendingUpdate");
		}catch(Exception ex){
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Same flow as Total_machines_dd, reading the preparing table.
	 */
	public void Preparing_machines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (CtxCdDesktopsTest) test;

			Hashtable preparingMachHash = obj.preparingMachHash;

			if(preparingMachHash == null || preparingMachHash.size() == 0 ){
				return;
			}

			String configInstance = info;

			if(info.startsWith("+")){
				configInstance = info.substring(1,info.length());
			}

			setUploadData(preparingMachHash,configInstance,"Preparing");
		}catch(Exception ex){
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Formats machine rows from machHash into delimited lines. Each table entry maps an instance
	 * name to a list of rows, and each row is a list of at least 30 values read by fixed index;
	 * shorter or null rows are skipped. The catch wraps both branches, so an exception such as a
	 * value of an unexpected type is printed and stops the remaining rows, while lines already
	 * added stay.
	 */
	private void setUploadData(Hashtable machHash,String configInstance,String machineStateType){
		try{
			// Because equalsIgnoreCase is used, "all" or "ALL" also match, but only while
			// reportDDForAllInfo is true. Otherwise the name falls through to the single-key
			// lookup below.
			if(configInstance.equalsIgnoreCase("All") && reportDDForAllInfo){

				ArrayList machineList = null;
				ArrayList machineDetails = null;

				Enumeration enum1 = machHash.keys();

				while(enum1.hasMoreElements()){

					// Keys are cast to String, and each value is the row list for one instance.
					machineList = (ArrayList) machHash.get((String)enum1.nextElement());

					if(machineList == null || machineList.size() == 0){
						continue;
					}

					int mlSize = machineList.size();

					for(int i=0;i<mlSize;i++){

						machineDetails = (ArrayList) machineList.get(i);

						// Rows with fewer than 30 values are skipped, since the code reads indexes
						// up to 28.
						if(machineDetails == null || machineDetails.size() < 30){
							continue;
						}

						String siteName = (String) machineDetails.get(0);
						String wgName = (String) machineDetails.get(1);
						String machineName = (String) machineDetails.get(2);
						String userName = (String) machineDetails.get(3);

						// Tri-state flags: null becomes "-", true becomes "Yes" and false becomes
						// "No". The power flag at index 5 uses "On"/"Off" instead.
						Boolean boolVal = (Boolean) machineDetails.get(4);
						String inMaintainStr = "-";
						if(boolVal != null){
							if(boolVal){
								inMaintainStr = "Yes";
							}else{
								inMaintainStr = "No";
							}
						}

						boolVal = (Boolean) machineDetails.get(5);
						String isPoweredStr = "-";
						if(boolVal != null){
							if(boolVal){
								isPoweredStr = "On";
							}else{
								isPoweredStr = "Off";
							}
						}

						boolVal = (Boolean) machineDetails.get(6);
						String isPreparingStr = "-";
						if(boolVal != null){
							if(boolVal){
								isPreparingStr = "Yes";
							}else{
								isPreparingStr = "No";
							}
						}

						String hostedMachineName = (String) machineDetails.get(7);
						String hostingServerName = (String) machineDetails.get(8);
						String machineUID = (String) machineDetails.get(9);

						// Numeric codes at indexes 11, 13, 15, 22, 26, 27 and 28 are turned into
						// text by obj's converters. Index 16 goes through getIntValue and is
						// written as a plain number.
						Integer intVal = (Integer) machineDetails.get(11);
						String regStateStr = obj.getRegistrationState(intVal);
						
						intVal = (Integer) machineDetails.get(13);
						String deregReasonStr = obj.getLastDeregisteredReason(intVal);

						intVal = (Integer) machineDetails.get(15);
						String ddPowStateStr = obj.getPowerState(intVal);

						intVal = (Integer) machineDetails.get(16);
						int ddUptimeVal = obj.getIntValue(intVal);
						
						String currentLoggedInUserName = (String) machineDetails.get(17);
						String hypervisorConnectionName = (String) machineDetails.get(20);	
						
						boolVal = (Boolean) machineDetails.get(21);
						String inSecTransitStr = "-";
						if(boolVal != null){
							if(boolVal){
								inSecTransitStr = "Yes";
							}else{
								inSecTransitStr = "No";
							}
						}
						
						intVal = (Integer) machineDetails.get(22);
						String machState = obj.getFaultState(intVal);
						
						// When the fault state reads "None" in any case, both the fault column and
						// the deregistration reason are written as "-", so a reason is shown only
						// alongside a fault.
						if(machState.equalsIgnoreCase("None")){
							machState = "-";
							deregReasonStr = "-";
						}
						
						String powMgmtProviderName = (String)machineDetails.get(23);
						String machTagName = (String)machineDetails.get(25);
						
						intVal = (Integer) machineDetails.get(26);
						String prServiceTypeStr = obj.getProvisiongType(intVal);
						
						intVal = (Integer) machineDetails.get(27);
						String userChangesStr = obj.getPersistentUserChange(intVal);
						
						intVal = (Integer) machineDetails.get(28);
						String allocTypeStr = obj.getAllocationType(intVal);
						
						// Joins 23 fields with fieldSep in a fixed column order that differs from
						// the row's index order. For example, the hosted machine name at index 7
						// is the third column, and the machine name at index 2 is the seventh. A
						// null string value is written as "null".
						String uploadStr =  siteName+fieldSep+
										 	wgName+fieldSep+
										 	hostedMachineName+fieldSep+
										 	hostingServerName+fieldSep+
											machineUID+fieldSep+
										 	userName+fieldSep+
										 	machineName+fieldSep+
											machState+fieldSep+
											deregReasonStr+fieldSep+
										 	hypervisorConnectionName+fieldSep+
											inMaintainStr+fieldSep+
											isPoweredStr+fieldSep+
											isPreparingStr+fieldSep+
											inSecTransitStr+fieldSep+
											regStateStr+fieldSep+
											ddPowStateStr+fieldSep+
											ddUptimeVal+fieldSep+
											currentLoggedInUserName+fieldSep+	
											powMgmtProviderName+fieldSep+
											machTagName+fieldSep+
											prServiceTypeStr+fieldSep+
											userChangesStr+fieldSep+
											allocTypeStr;
						
						addLine(uploadStr);
						
					}

				}

				// Returns so the single-instance lookup below does not also run after the full
				// scan.
				return;
			}

			// Single-instance path: only the rows stored under exactly this key, after the caller
			// stripped any "+". A missing key adds no lines.
			ArrayList machineList = (ArrayList) machHash.get(configInstance);

			if(machineList == null || machineList.size() == 0){
				return;
			}

			ArrayList machineDetails = null;

			int mlSize = machineList.size();

			// Uses the same per-row formatting as the "All" scan above. Any change to the columns
			// must be made in both loops to keep the two line layouts equal.
			for(int i=0;i<mlSize;i++){

				machineDetails = (ArrayList) machineList.get(i);

				if(machineDetails == null || machineDetails.size() < 30){
					continue;
				}

				String siteName = (String) machineDetails.get(0);
				String wgName = (String) machineDetails.get(1);
				String machineName = (String) machineDetails.get(2);
				String userName = (String) machineDetails.get(3);

				Boolean boolVal = (Boolean) machineDetails.get(4);
				String inMaintainStr = "-";
				if(boolVal != null){
					if(boolVal){
						inMaintainStr = "Yes";
					}else{
						inMaintainStr = "No";
					}
				}

				boolVal = (Boolean) machineDetails.get(5);
				String isPoweredStr = "-";
				if(boolVal != null){
					if(boolVal){
						isPoweredStr = "On";
					}else{
						isPoweredStr = "Off";
					}
				}
				
				boolVal = (Boolean) machineDetails.get(6);
				String isPreparingStr = "-";
				if(boolVal != null){
					if(boolVal){
						isPreparingStr = "Yes";
					}else{
						isPreparingStr = "No";
					}
				}
				
				String hostedMachineName = (String) machineDetails.get(7);
				String hostingServerName = (String) machineDetails.get(8);
				String machineUID = (String) machineDetails.get(9);

				Integer intVal = (Integer) machineDetails.get(11);
				String regStateStr = obj.getRegistrationState(intVal);
				
				intVal = (Integer) machineDetails.get(13);
				String deregReasonStr = obj.getLastDeregisteredReason(intVal);

				intVal = (Integer) machineDetails.get(15);
				String ddPowStateStr = obj.getPowerState(intVal);

				intVal = (Integer) machineDetails.get(16);
				int ddUptimeVal = obj.getIntValue(intVal);
				
				String currentLoggedInUserName = (String) machineDetails.get(17);
				String hypervisorConnectionName = (String) machineDetails.get(20);	
				
				boolVal = (Boolean) machineDetails.get(21);
				String inSecTransitStr = "-";
				if(boolVal != null){
					if(boolVal){
						inSecTransitStr = "Yes";
					}else{
						inSecTransitStr = "No";
					}
				}
				
				intVal = (Integer) machineDetails.get(22);
				String machState = obj.getFaultState(intVal);
				
				// Same "None" rule as the scan branch, blanking both the fault state and the
				// deregistration reason.
				if(machState.equalsIgnoreCase("None")){
					machState = "-";
					deregReasonStr = "-";
				}
				
				String powMgmtProviderName = (String)machineDetails.get(23);
				String machTagName = (String)machineDetails.get(25);
				
				intVal = (Integer) machineDetails.get(26);
				String prServiceTypeStr = obj.getProvisiongType(intVal);
				
				intVal = (Integer) machineDetails.get(27);
				String userChangesStr = obj.getPersistentUserChange(intVal);
				
				intVal = (Integer) machineDetails.get(28);
				String allocTypeStr = obj.getAllocationType(intVal);
				
				// This column order must match the one built in the scan branch, since both
				// produce lines for the same upload.
				String uploadStr =  siteName+fieldSep+
								 	wgName+fieldSep+
								 	hostedMachineName+fieldSep+
								 	hostingServerName+fieldSep+
									machineUID+fieldSep+
								 	userName+fieldSep+
								 	machineName+fieldSep+
									machState+fieldSep+
									deregReasonStr+fieldSep+
								 	hypervisorConnectionName+fieldSep+
									inMaintainStr+fieldSep+
									isPoweredStr+fieldSep+
									isPreparingStr+fieldSep+
									inSecTransitStr+fieldSep+
									regStateStr+fieldSep+
									ddPowStateStr+fieldSep+
									ddUptimeVal+fieldSep+
									currentLoggedInUserName+fieldSep+	
									powMgmtProviderName+fieldSep+
									machTagName+fieldSep+
									prServiceTypeStr+fieldSep+
									userChangesStr+fieldSep+
									allocTypeStr;
				
				addLine(uploadStr); 

			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
