/*
 * Turns per-host machine tables kept by a CtxXcXDBrMachTest into detailed diagnosis lines and then
 * hands the measurement to uploadResults. Each public method reads one Hashtable field of that
 * object. The table is keyed by host name, and each value is a list of rows, where a row is a list
 * of at least 28 strings. Every method takes the same path: look up the host named in info, build
 * one fieldSep-separated line of 15 columns per row, pass each line to addLine, then call
 * uploadResults and keep its boolean in uploadStatus. The methods differ only in which table they
 * read and, for the three session methods at the end, which row value fills the fifth column.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fieldSep, addLine, uploadResults and logToErrorFile are not declared here and come from
 * EgTest_DD. The only state this class adds is uploadStatus, and every method writes it.
 */
public class CtxXcXDBrMachTest_DD extends EgTest_DD 
{
/**
 * Holds the boolean returned by the most recent uploadResults call made by any method of this
 * object, so each call overwrites the last. It starts false and keeps its old value when a call
 * returns early or when the upload throws.
 */
boolean uploadStatus = false;

	/**
	 * Constructor Method
	 * 
	 * @param strTestName
	 */
	public CtxXcXDBrMachTest_DD(String strTestName) 
	{
		// Only the test name is passed to the superclass, and nothing else is set up here. The
		// tables read by the methods belong to the CtxXcXDBrMachTest passed to each call, not to
		// this object.
		super(strTestName);
	}
	
	/**
	 * Adds one detailed diagnosis line per machine row stored for the host
	 * and uploads the collected results.
	 */
	
	public void Total_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		// Everything before the upload sits in this try. If the cast, the lookup or any row
		// throws, the row loop stops and the empty catch discards the exception. Control then
		// falls through to the upload with only the lines already added. The two early returns
		// below are different: they leave the method without uploading at all.
		try {
			// The argument must be a CtxXcXDBrMachTest, and this method reads its totalMachDDHash.
			// Any other EgTest subtype makes the cast throw ClassCastException, which the empty
			// catch absorbs, and the upload then still runs with no lines added.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).totalMachDDHash;

			// A null or empty table ends the call here, ahead of the upload block. No lines are
			// added and no upload is made for this host, so uploadStatus keeps whatever the
			// previous call left in it.
			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			// A leading '+' on the host name is not part of the table key, so "+srv01" is looked
			// up as "srv01". Only one character is removed: "++srv01" is looked up as "+srv01". A
			// null info throws on startsWith and is taken by the catch after the loop.
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// Hashtable lookup uses String.equals, so the key must match exactly, case included: a
			// table holding "SRV01" gives nothing for "srv01". The value is cast to ArrayList, and
			// a value of any other type throws inside the try.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			// A host with no entry, or with an empty row list, also returns without uploading.
			// Compare this with a failure inside the loop, after which the upload still happens.
			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			// Rows are handled in list order, so the lines reach addLine in the order the table
			// stores them.
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// A row needs at least 28 entries because indexes 0 to 27 are read below. A null
				// row, or one with, say, 27 entries, is skipped without a line, and the loop goes
				// on to the next row. Entries past index 27 are ignored.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				// Each entry is cast to String. A null entry is accepted here. If it sits at an
				// index other than 18 or 20, StringBuffer.append writes the text null into the
				// line. A non-String entry throws ClassCastException and stops the loop.
				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Index 18 is compared without regard to case. "onlocal" becomes "On local disk",
				// "ONPVD" becomes "Personal vDisk", and any spelling of discard becomes "Discard".
				// Any other value, such as "Unknown", passes through unchanged. A null here throws
				// NullPointerException, which ends the loop at this row.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// Columns are joined by fieldSep and taken from these row indexes in this order:
				// 0, 1, 2, 7, 4, 26, 9, 10, 11, 16, 17, the translated 18, 25, 27, and 20 with '#'
				// turned into ','. Other indexes do not appear in the line. For example, an index
				// 20 of "pc1#pc2#pc3" ends the line as "pc1,pc2,pc3", and a null there throws
				// before anything is built.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				// The sixth column holds index 26, placed ahead of index 9, so column order does
				// not follow row order. Inserting or moving any column here shifts every column
				// after it.
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				// The last column is written without a trailing separator, so a full line holds 14
				// separators for 15 values. An empty value still keeps its place as two adjacent
				// separators.
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// addLine is called once per accepted row, before the upload below. A host list of
				// 3 rows where one row has only 20 entries yields 2 lines.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		// This try lies outside the first one. It therefore runs after the loop finishes and also
		// after a loop exception has been discarded; only the two early returns skip it.
		try{
			// uploadResults receives the original info, with any leading '+' still attached; only
			// the table lookup used the stripped name. Its boolean result replaces the shared
			// uploadStatus.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			// A failure from uploadResults is printed to standard error and recorded through the
			// inherited logToErrorFile. The method then returns normally, and uploadStatus keeps
			// its earlier value because the assignment did not complete.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Follows the same steps as Total_dd, applied to the assignedMachDDHash table of the passed
	 * object. It produces the same 15-column layout, with row index 4 in the fifth column.
	 */
	public void Assigned_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// The table read here is assignedMachDDHash, whatever the local name suggests. If it
			// is null or empty, the method returns before uploading.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).assignedMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			// Prefix handling matches Total_dd: "+hostA" is looked up as "hostA", while the upload
			// below still receives "+hostA". A name with no '+' is used as given.
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Rows shorter than 28 entries are passed over one at a time, so the remaining
				// rows for the host still become lines.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				// The reads run from index 0 through 27. The size check above guarantees that
				// every get here is in range, so the only failures left come from the casts or
				// from later use of a null value.
				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Example: a row whose index 18 is "OnPvd" contributes "Personal vDisk" as the
				// twelfth column. The Discard branch changes only letter case, so "DISCARD"
				// becomes "Discard".
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// A new StringBuffer is made for each row, so no text carries over from the
				// previous row's line.
				StringBuffer sb = new StringBuffer();
				// As in Total_dd, the fifth column appended below is row index 4.
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// Each line is added as soon as it is built. If a later row throws, the lines
				// already added for earlier rows stay in place for the upload.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Runs whenever the first block did not return early, whether or not all rows were
			// turned into lines. The upload gets the same measurement arguments the method
			// received.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			// The stack trace goes to standard error. The error file receives only the fixed text,
			// not the exception message.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd, using the unAssignedMachDDHash table of the passed object. The
	 * line layout is the same, with index 4 as the fifth column.
	 */
	public void Unassigned_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads unAssignedMachDDHash. If the passed object is not a CtxXcXDBrMachTest, the
			// cast throws, no lines are built, and the upload below still runs.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).unAssignedMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			// A null info throws here, and after the empty catch the upload runs with info still
			// null.
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// The key is compared exactly as a String, so a trailing space or a different letter
			// case in info misses the entry and the method returns without uploading.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// The 28-entry minimum is the same for all methods because every one reads up to
				// index 27.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Example: for a row with index 18 of "OnLocal" and index 20 of "u1#u2", the line
				// carries "On local disk" in column 12 and "u1,u2" in column 15.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// Columns appended below, in order: machine name, index 1, index 2, index 7, index
				// 4, index 26, then indexes 9, 10, 11, 16, 17, 18, 25, 27 and 20.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// One line per row that passed the size check and converted without error. A host
				// with 5 good rows gets 5 lines before the single upload below.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Only one upload is made per call, after all lines for the host, no matter how many
			// rows were read.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the regMachDDHash table. Some locals here carry different
	 * names, but they read the same indexes and write them in the same column order, so the lines
	 * match Total_dd's layout.
	 */
	public void Registered_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads regMachDDHash. As elsewhere, an empty or null table returns here with no
			// upload.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).regMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// Only the host's own list is read; other hosts' entries in the same table are not
			// touched by this call.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// A row that is null, or has fewer than 28 entries, is skipped rather than ending
				// the loop.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarmResolved = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastError = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strClusterName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClients = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				// strFarmResolved is row index 4, the same index the other methods call strFarm,
				// and it fills the fifth column below.
				strFarmResolved = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastError = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				// strClusterName is row index 16, the value the other methods keep as
				// strHostingServerName, and it fills the tenth column.
				strClusterName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClients = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Translation of index 18 is identical to the other methods, so all tables show
				// the same wording for the same state.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClients.replace('#',',');

				// Column order matches Total_dd: indexes 0, 1, 2, 7, 4, 26, 9, 10, 11, 16, 17, 18,
				// 25, 27 and 20. Renaming a local here does not change the output, but changing an
				// append order does.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarmResolved); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastError); sb.append(fieldSep);
				sb.append(strClusterName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				// strAssignedClientNamesTemp is built from strAssignedClients, row index 20, with
				// each '#' replaced by ','.
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// The status from this upload replaces whatever an earlier method call left in
			// uploadStatus.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the unRegMachDDHash table, with the index-4 value in the
	 * fifth column.
	 */
	public void Unregistered_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads unRegMachDDHash from the passed object.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).unRegMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// A missing host returns here without an upload; an entry that exists but is not an
			// ArrayList throws and is caught, after which the upload does run.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Rows of 28 or more entries proceed. A 30-entry row is handled exactly like a
				// 28-entry one, since indexes 28 and 29 are not read.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// A null at index 18 stops the loop at this row. Rows listed later for the same
				// host then get no line, but the upload still runs.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// The fifth column is index 4, as in Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// Lines are built row by row, so a row's line depends only on that row's values.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Reached after the loop or after a discarded loop exception, and not reached after
			// either early return.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the agentErrMachDDHash table, with the same column layout.
	 */
	public void Agent_error_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads agentErrMachDDHash. If it is null or empty, the call ends with no lines and no
			// upload.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).agentErrMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// The stripped name is the key; "+agentHost" and "agentHost" both find the entry
			// stored under "agentHost".
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// A short or null row yields no line and no error; later rows are still handled.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// The three recognised values of index 18 are matched in order, and the first
				// case-insensitive match wins. Since they are distinct words, at most one branch
				// applies.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// The fifth column is index 4, as in Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				// Index 11 fills column 9. A null there is written as the text null, not as an
				// empty column.
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// The line is added for this row before the next row is read.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Called with info unchanged, so a '+'-prefixed name reaches the upload with its
			// prefix.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the poweredOnMachDDHash table, with the same column layout.
	 */
	public void Powered_on_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads poweredOnMachDDHash from the passed object.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).poweredOnMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// An exact, case-sensitive key match on the stripped host name is required.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Each row is checked on its own, so one short row does not affect the rows around
				// it.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				// Index 22 is read here but, in this method, is not one of the columns written
				// below.
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				// The fifth column is index 4, as in Total_dd; only the three session methods at
				// the end of the class use a different index here.
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// One addLine call per converted row, all made before the upload.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// If uploadResults throws, the catch below logs it and the method returns normally.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the poweredOffMachDDHash table, with the same column layout.
	 */
	public void Powered_off_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads poweredOffMachDDHash. If the table is empty or null, the method returns here
			// before any upload.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).poweredOffMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// If the key is absent, get returns null and the next check returns without uploading.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// A row needs indexes 0 to 27; anything shorter is skipped.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Example: index 18 of "onpvd" becomes "Personal vDisk", while "OnRemote" is not
				// matched and is written as "OnRemote".
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// The fifth column is index 4, as in Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// If a row throws before this point, it gets no line and no later rows are read.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// The upload result is stored in the field shared by all methods of this object.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the suspendedMachDDHash table, with the same column layout.
	 */
	public void Suspended_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads suspendedMachDDHash from the passed object.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).suspendedMachDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			// Only one leading '+' is removed, and only when it is the first character; a '+'
			// elsewhere in the name stays part of the key.
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// The size check guards all 28 reads below, so none of them can go out of range.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// An index-18 value of "Discard" in any letter case is written as exactly
				// "Discard".
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// The fifth column is index 4, as in Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				// Every '#' in index 20 becomes ',', so "a##b" becomes "a,,b" and the empty name
				// between them is kept.
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Runs once per call, after all rows for the host have been handled or the loop has
			// been cut short.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the otherMachinesDDHash table, with the same column layout.
	 */
	public void Others_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads otherMachinesDDHash from the passed object.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).otherMachinesDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// Lookup uses the stripped host name; the unstripped info goes to the upload.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Rows with fewer than 28 entries are skipped.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Values of index 18 other than the three listed go into the line as they are.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// The fifth column is index 4, as in Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// Each converted row yields one line.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// The upload status replaces the value in the shared field.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the maintenanceModeDDHash table, with the same column layout.
	 */
	public void Maintenance_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads maintenanceModeDDHash from the passed object.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).maintenanceModeDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// A missing host or an empty list returns with no upload.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Null or short rows yield no line.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				// Index 17 is written as column 11 below, unchanged.
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// The fifth column is index 4, as in Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strFarm); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// The line is added before the next row is processed.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Runs unless one of the early returns was taken.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the totalSessionsDDHash table, except that the fifth column
	 * holds row index 21 instead of index 4.
	 */
	public void Total_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads totalSessionsDDHash. A null or empty table returns without uploading.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).totalSessionsDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// The stripped host name is used as the key.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Rows shorter than 28 entries are skipped.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Translation of index 18 is the same as in the machine tables above.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// Columns, in order: indexes 0, 1, 2, 7, 21, 26, 9, 10, 11, 16, 17, 18, 25, 27 and
				// 20. Only the fifth one differs from Total_dd.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				sb.append(strIPAddress); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// One line per converted row.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Called once after the loop.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the establishedSessionsDDHash table, except that the fifth
	 * column holds row index 22.
	 */
	public void Est_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads establishedSessionsDDHash. A null or empty table returns without uploading.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).establishedSessionsDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// Lookup by the stripped host name, with an exact, case-sensitive match.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Rows shorter than 28 entries are skipped.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Same translation of index 18 as the other methods.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// Columns, in order: indexes 0, 1, 2, 7, 22, 26, 9, 10, 11, 16, 17, 18, 25, 27 and
				// 20.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				// Index 22 fills the fifth column here, unlike the index-4 machine tables and the
				// index-21 Total_sessions_dd.
				sb.append(strPowerState); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// One line per converted row.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Called once after the loop.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same processing as Total_dd on the pendingSessionsDDHash table, except that the fifth column
	 * holds row index 23.
	 */
	public void Pending_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestName)
	{
		String finalString = null;
		
		try {
			// Reads pendingSessionsDDHash. A null or empty table returns without uploading.
			Hashtable totalSessionsDDHash = ((CtxXcXDBrMachTest)egTestName).pendingSessionsDDHash;

			if (totalSessionsDDHash == null || totalSessionsDDHash.size() == 0)
				return;
			String requiredHostName = info;
			if (info.startsWith("+"))
				requiredHostName = info.substring(1,info.length());

			// Lookup by the stripped host name.
			ArrayList totalSessionsDDDetails = (ArrayList)totalSessionsDDHash.get(requiredHostName);

			if ( totalSessionsDDDetails == null || totalSessionsDDDetails.size() == 0)
				return;

			int intSize = totalSessionsDDDetails.size();
			for (int i=0; i<intSize; i++) 
			{
				ArrayList alRow = (ArrayList) totalSessionsDDDetails.get(i);
				// Rows shorter than 28 entries are skipped.
				if (alRow == null || alRow.size() < 28)
					continue;

				String strMachineName = null;
				String strDeliveryGroup = null;
				String strAgentVersion = null;
				String strMachineCatalog = null;
				String strFarm = null;
				String strCurrentLoadIndex = null;
				String strRegState = null;
				String strServiceName = null;
				String strSource = null;
				String strRegistrationState = null;
				String strRegistrationAttempts = null;
				String strLastErrorReason = null;
				String strAssociatedUsers = null;
				String strSID = null;
				String strPreviousErrorTime = null; 
				String strSessionSupport = null; 
				String strHostingServerName = null; 
				String strInMaintenanceModeError = null; 
				String strMachineInternalState = null; 
				String strProvisioningType = null; 
				String strAssignedClientNames = null; 
				String strIPAddress = null; 
				String strPowerState = null; 
				String strTotalSessions = null; 
				String strActiveSessions = null;
				String strDisconnectedSessions = null; 
				String strPendingSessions = null; 
				String strEstablResolvedSess = null; 

				strMachineName = (String)alRow.get(0);
				strDeliveryGroup = (String)alRow.get(1);
				strAgentVersion = (String)alRow.get(2);
				strMachineCatalog = (String)alRow.get(3);
				strFarm = (String)alRow.get(4);
				strCurrentLoadIndex = (String)alRow.get(5);
				strRegState = (String)alRow.get(6);
				strServiceName = (String)alRow.get(7);
				strSource = (String)alRow.get(8);
				strRegistrationState = (String)alRow.get(9);
				strRegistrationAttempts = (String)alRow.get(10);
				strLastErrorReason = (String)alRow.get(11);
				strAssociatedUsers = (String)alRow.get(12);
				strSID = (String)alRow.get(13);
				strPreviousErrorTime = (String)alRow.get(14);
				strSessionSupport = (String)alRow.get(15);
				strHostingServerName = (String)alRow.get(16);
				strInMaintenanceModeError = (String)alRow.get(17);
				strMachineInternalState = (String)alRow.get(18);
				strProvisioningType = (String)alRow.get(19);
				strAssignedClientNames = (String)alRow.get(20);
				strIPAddress = (String)alRow.get(21);
				strPowerState = (String)alRow.get(22);
				strTotalSessions = (String)alRow.get(23);
				strActiveSessions = (String)alRow.get(24);
				strDisconnectedSessions = (String)alRow.get(25);
				strPendingSessions = (String)alRow.get(26);
				strEstablResolvedSess = (String)alRow.get(27);
				
				// Same translation of index 18 as the other methods.
				if(strMachineInternalState.equalsIgnoreCase("OnLocal"))
				{
					strMachineInternalState="On local disk";
				}
				
				else if(strMachineInternalState.equalsIgnoreCase("OnPvd"))
				{
					strMachineInternalState="Personal vDisk";
				}
				else if(strMachineInternalState.equalsIgnoreCase("Discard"))
				{
					strMachineInternalState="Discard";
				}
				
				//strAssignedClientNames,replace '#' with ','
				String strAssignedClientNamesTemp = strAssignedClientNames.replace('#',',');

				// Columns, in order: indexes 0, 1, 2, 7, 23, 26, 9, 10, 11, 16, 17, 18, 25, 27 and
				// 20.
				StringBuffer sb = new StringBuffer();
				sb.append(strMachineName); sb.append(fieldSep);
				sb.append(strDeliveryGroup); sb.append(fieldSep);
				sb.append(strAgentVersion); sb.append(fieldSep);
				sb.append(strServiceName); sb.append(fieldSep);
				// Index 23 fills the fifth column here, so this method's lines differ from
				// Total_sessions_dd (index 21) and Est_sessions_dd (index 22) only in that column.
				sb.append(strTotalSessions); sb.append(fieldSep);
				sb.append(strPendingSessions); sb.append(fieldSep);
				sb.append(strRegistrationState); sb.append(fieldSep);
				sb.append(strRegistrationAttempts); sb.append(fieldSep);
				sb.append(strLastErrorReason); sb.append(fieldSep);
				sb.append(strHostingServerName); sb.append(fieldSep);
				sb.append(strInMaintenanceModeError); sb.append(fieldSep);
				sb.append(strMachineInternalState); sb.append(fieldSep);
				sb.append(strDisconnectedSessions); sb.append(fieldSep);
				sb.append(strEstablResolvedSess); sb.append(fieldSep);
				sb.append(strAssignedClientNamesTemp); 

				String strLine = sb.toString();
				
				// One line per converted row.
				addLine(strLine);

			}
		}
		catch(Exception ex) {}
	
		try{
			// Called once after the loop; its result replaces uploadStatus.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus==true)
			{}
			else
			{}									
		}
		catch (Exception e){
			// The stack trace goes to standard error, and the fixed message goes to the error
			// file.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}
